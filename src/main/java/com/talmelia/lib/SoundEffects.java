/*
 * Plays short sounds on one SoundPool of up to five streams, loading each path once and reusing
 * its sound id. Each played stream keeps its pan-and-gain sides, so a change of effects volume can
 * recompute both channels of every tracked stream. A channel's level is the effects volume times
 * that side, clamped to 0..1. Streams leave the map only through stopEffect, stopAllEffects or
 * end.
 */
package com.talmelia.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * The sound effects, on one SoundPool. A path is an asset path, or a file path when it starts
 * with "/".
 */
public class SoundEffects {
    private static final String TAG = "SoundEffects";
    private static final int MAX_STREAMS = 5;

    private final Context mContext;
    /**
     * Source quality 0 on the music stream; at most MAX_STREAMS streams play at once.
     */
    private final SoundPool mPool = new SoundPool(MAX_STREAMS, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps each path to its SoundPool sound id; only soundIdOf adds entries.
     */
    private final HashMap<String, Integer> mSoundIds = new HashMap<>();
    // Each stream's left and right share of the effects volume, from its pan and gain.
    private final HashMap<Integer, float[]> mStreams = new HashMap<>();
    private float mVolume = 1.0f;

    public SoundEffects(Context context) {
        mContext = context;
    }

    public void preloadEffect(String path) {
        soundIdOf(path);
    }

    /**
     * pan goes from -1 (left only) to 1 (right only); gain scales both sides. Returns the stream
     * id for pauseEffect, resumeEffect and stopEffect.
     */
    public int playEffect(String path, boolean isLoop, float pitch, float pan, float gain) {
        // Worked example: pan 0.5 and gain 0.8 give left 0.8 * min(1, 0.5) = 0.4 and right 0.8 *
        // min(1, 1.5) = 0.8; pan 0 leaves both sides at gain.
        float[] sides = {gain * Math.min(1.0f, 1.0f - pan), gain * Math.min(1.0f, 1.0f + pan)};
        // A loop value of -1 repeats until stopped and 0 plays once. Every play uses priority 1,
        // and pitch is passed as the playback rate.
        int streamId = mPool.play(soundIdOf(path), volume(sides[0]), volume(sides[1]), 1,
                isLoop ? -1 : 0, pitch);
        // The unscaled sides are stored so setEffectsVolume can rescale this stream later.
        mStreams.put(streamId, sides);
        return streamId;
    }

    public void pauseEffect(int streamId) {
        mPool.pause(streamId);
    }

    public void resumeEffect(int streamId) {
        mPool.resume(streamId);
    }

    public void stopEffect(int streamId) {
        mPool.stop(streamId);
        mStreams.remove(streamId);
    }

    public void unloadEffect(String path) {
        Integer soundId = mSoundIds.remove(path);
        if (soundId != null) {
            mPool.unload(soundId);
        }
    }

    public void pauseAllEffects() {
        for (int streamId : mStreams.keySet()) {
            mPool.pause(streamId);
        }
    }

    public void resumeAllEffects() {
        for (int streamId : mStreams.keySet()) {
            mPool.resume(streamId);
        }
    }

    public void stopAllEffects() {
        for (int streamId : mStreams.keySet()) {
            mPool.stop(streamId);
        }
        mStreams.clear();
    }

    public float getEffectsVolume() {
        return mVolume;
    }

    public void setEffectsVolume(float volume) {
        mVolume = Math.max(0.0f, Math.min(1.0f, volume));
        for (Map.Entry<Integer, float[]> stream : mStreams.entrySet()) {
            float[] sides = stream.getValue();
            // Each tracked stream gets its stored sides times the new volume; at volume 0.5, sides
            // {1, 0} become 0.5 and 0.
            mPool.setVolume(stream.getKey(), volume(sides[0]), volume(sides[1]));
        }
    }

    public void end() {
        // The pool is final and released here, so the ids in both maps are dropped along with it.
        mPool.release();
        mSoundIds.clear();
        mStreams.clear();
    }

    /**
     * Pauses only the streams that play; onEnterForeground resumes just those.
     */
    public void onEnterBackground() {
        mPool.autoPause();
    }

    public void onEnterForeground() {
        mPool.autoResume();
    }

    private float volume(float side) {
        // Clamped again because a gain above 1 can push a side past 1: gain 2 at pan 0 with volume
        // 1 gives 2, which is played at 1.
        return Math.max(0.0f, Math.min(1.0f, mVolume * side));
    }

    private int soundIdOf(String path) {
        Integer soundId = mSoundIds.get(path);
        // Loads only on the first request for a path; later plays reuse the stored id.
        if (soundId == null) {
            soundId = load(path);
            mSoundIds.put(path, soundId);
        }
        return soundId;
    }

    private int load(String path) {
        try {
            if (path.startsWith("/")) {
                // File paths go straight to SoundPool. Assets need a descriptor, which is closed
                // after load has taken it.
                return mPool.load(path, 1);
            }
            AssetFileDescriptor fd = mContext.getAssets().openFd(path);
            int soundId = mPool.load(fd, 1);
            fd.close();
            return soundId;
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + path, e);
            // Returns 0 for any failure, after logging it.
            return 0;
        }
    }
}
