/*
 * Plays one background track at a time through a single MediaPlayer, loaded from an asset or, when
 * the path starts with "/", from a file. Loading a different path releases the old player first,
 * and the clamped volume is applied again to each new player. Two flags keep pauses made by the
 * user apart from pauses made on entering the background, so onEnterForeground restarts only music
 * that onEnterBackground stopped.
 */
package com.talmelia.lib;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

/**
 * One MediaPlayer for the background music. A path is an asset path, or a file path when it
 * starts with "/".
 */
public class BackgroundMusic {
    private static final String TAG = "BackgroundMusic";

    private final Context mContext;
    /**
     * Null when nothing is loaded or the last load failed; every method checks it before use.
     */
    private MediaPlayer mPlayer;
    private String mCurrentPath;
    private float mVolume = 1.0f;
    /**
     * Set only when music that was playing is paused, so resumeBackgroundMusic does nothing after
     * a stop or on music that was never paused.
     */
    private boolean mPaused;
    /**
     * Set only by onEnterBackground, so a track the user had paused stays paused when the app
     * returns to the foreground.
     */
    private boolean mPausedInBackground;

    public BackgroundMusic(Context context) {
        mContext = context;
    }

    /**
     * Loads path in place of the current music, unless it is the current music already.
     */
    public void preloadBackgroundMusic(String path) {
        // A failed load leaves mPlayer null, so the same path is loaded again on the next call
        // instead of being treated as current.
        if (mPlayer == null || !path.equals(mCurrentPath)) {
            end();
            mPlayer = createPlayer(path);
            mCurrentPath = path;
        }
    }

    public void playBackgroundMusic(String path, boolean isLoop) {
        preloadBackgroundMusic(path);
        if (mPlayer != null) {
            mPlayer.setLooping(isLoop);
            // Rewinding starts the track from position 0 every time, even when the same path was
            // already playing.
            rewindBackgroundMusic();
        }
    }

    public void pauseBackgroundMusic() {
        if (isBackgroundMusicPlaying()) {
            mPlayer.pause();
            mPaused = true;
        }
    }

    public void resumeBackgroundMusic() {
        if (mPlayer != null && mPaused) {
            mPlayer.start();
            mPaused = false;
        }
    }

    public void stopBackgroundMusic() {
        end();
    }

    public void rewindBackgroundMusic() {
        if (mPlayer != null) {
            mPlayer.seekTo(0);
            mPlayer.start();
            mPaused = false;
        }
    }

    public boolean isBackgroundMusicPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    public float getBackgroundVolume() {
        return mVolume;
    }

    public void setBackgroundVolume(float volume) {
        // Clamped to 0..1, so 2.0 becomes 1.0 and -0.5 becomes 0.0; the stored value also sets the
        // volume of players created later.
        mVolume = Math.max(0.0f, Math.min(1.0f, volume));
        if (mPlayer != null) {
            mPlayer.setVolume(mVolume, mVolume);
        }
    }

    public void end() {
        if (mPlayer != null) {
            // A released player can't be used again, so every field is reset and the next preload
            // creates a new player.
            mPlayer.release();
        }
        mPlayer = null;
        mCurrentPath = null;
        mPaused = false;
        mPausedInBackground = false;
    }

    public void onEnterBackground() {
        if (isBackgroundMusicPlaying()) {
            mPlayer.pause();
            mPausedInBackground = true;
        }
    }

    public void onEnterForeground() {
        if (mPlayer != null && mPausedInBackground) {
            mPlayer.start();
        }
        // Cleared in every case, so one background pause restarts the music at most once.
        mPausedInBackground = false;
    }

    private MediaPlayer createPlayer(String path) {
        MediaPlayer player = new MediaPlayer();
        try {
            if (path.startsWith("/")) {
                player.setDataSource(path);
            } else {
                AssetFileDescriptor fd = mContext.getAssets().openFd(path);
                player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
                // Closed only after setDataSource has taken its file descriptor, offset and
                // length.
                fd.close();
            }
            // prepare() is synchronous, so the player is ready to start as soon as it is returned.
            player.prepare();
            player.setVolume(mVolume, mVolume);
            return player;
        } catch (Exception e) {
            Log.e(TAG, "cannot load " + path, e);
            player.release();
            return null;
        }
    }
}
