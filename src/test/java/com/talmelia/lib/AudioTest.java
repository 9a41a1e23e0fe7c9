/*
 * Checks background music and sound effects through Helper's static calls, on the activity that
 * AppTestBase launches. A create listener records every MediaPlayer in creation order, so a test
 * can reach the first or second player by index. The effects test reaches the SoundPool by
 * reflection to read each playback's channel volumes and loop count, then checks that music pauses
 * and restarts around a load.
 */
package com.talmelia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.media.SoundPool;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AudioTest extends AppTestBase {
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void recordPlayers() {
        // JUnit runs the superclass's @Before first, so this listener is registered after the
        // launch and records only players the tests create.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    @Test
    public void musicPlaysPausesResumesAndStopsFromAssetAndFile() {
        Helper.playBackgroundMusic("bgm.wav", true);
        assertTrue(Helper.isBackgroundMusicPlaying());
        // players.get(0) is the only player created so far.
        assertTrue(players.get(0).isLooping());
        Helper.pauseBackgroundMusic();
        assertFalse(Helper.isBackgroundMusicPlaying());
        Helper.resumeBackgroundMusic();
        assertTrue(Helper.isBackgroundMusicPlaying());
        Helper.stopBackgroundMusic();
        assertFalse(Helper.isBackgroundMusicPlaying());
        // stopBackgroundMusic released the first player, so this file path creates players.get(1).
        Helper.playBackgroundMusic("/sdcard/song.mp3", false);
        assertTrue(Helper.isBackgroundMusicPlaying());
        assertFalse(players.get(1).isLooping());
    }

    @Test
    public void newPathReplacesPlayingMusicAndKeepsVolume() {
        Helper.preloadBackgroundMusic("bgm.wav");
        Helper.playBackgroundMusic("bgm.wav", true);
        // Preloading and then playing the same path reuses a single player.
        assertEquals(1, players.size());
        Helper.setBackgroundMusicVolume(2.0f);
        // 2.0 is clamped to 1.0.
        assertEquals(1.0f, Helper.getBackgroundMusicVolume(), 0.0f);
        Helper.setBackgroundMusicVolume(0.3f);
        assertEquals(0.3f, shadowOf(players.get(0)).getLeftVolume(), 0.0f);
        Helper.playBackgroundMusic("/sdcard/song.mp3", true);
        // A new path releases the old player, which leaves it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());
        // The 0.3 set earlier carries over to the new player.
        assertEquals(0.3f, shadowOf(players.get(1)).getLeftVolume(), 0.0f);
    }

    @Test
    public void foregroundResumesOnlyMusicThatWasPlaying() {
        Helper.playBackgroundMusic("bgm.wav", true);
        Helper.onEnterBackground();
        assertFalse(Helper.isBackgroundMusicPlaying());
        Helper.onEnterForeground();
        assertTrue(Helper.isBackgroundMusicPlaying());
        // After a user pause nothing is playing, so entering the background marks nothing and
        // returning to the foreground keeps the music paused.
        Helper.pauseBackgroundMusic();
        Helper.onEnterBackground();
        Helper.onEnterForeground();
        assertFalse(Helper.isBackgroundMusicPlaying());
    }

    @Test
    public void effectsPlayWithPanGainAndVolumeAroundLoads() throws Exception {
        Field sound = Helper.class.getDeclaredField("mSound");
        Field pool = SoundEffects.class.getDeclaredField("mPool");
        sound.setAccessible(true);
        pool.setAccessible(true);
        // Helper's static mSound holds the SoundEffects whose mPool is read here.
        ShadowSoundPool soundPool = shadowOf((SoundPool) pool.get(sound.get(null)));

        Helper.preloadEffect("/sdcard/click.wav");
        assertTrue(Helper.playEffect("/sdcard/click.wav", false, 1.0f, 0.5f, 0.8f) > 0);
        ShadowSoundPool.Playback played = soundPool.getPathPlaybacks("/sdcard/click.wav").get(0);
        // pan 0.5 and gain 0.8 at effects volume 1 give left 0.8 * 0.5 = 0.4 and right 0.8 * 1 =
        // 0.8.
        assertEquals(0.4f, played.leftVolume, 0.001f);
        assertEquals(0.8f, played.rightVolume, 0.001f);
        assertEquals(0, played.loop);
        Helper.setEffectsVolume(0.5f);
        assertEquals(0.5f, Helper.getEffectsVolume(), 0.0f);
        Helper.playEffect("/sdcard/click.wav", true, 1.0f, -1.0f, 1.0f);
        played = soundPool.getPathPlaybacks("/sdcard/click.wav").get(1);
        // pan -1 and gain 1 at volume 0.5 give left 1 * 0.5 = 0.5 and right 0; a looping play
        // records -1.
        assertEquals(0.5f, played.leftVolume, 0.001f);
        assertEquals(0.0f, played.rightVolume, 0.001f);
        assertEquals(-1, played.loop);

        Helper.playBackgroundMusic("bgm.wav", true);
        // The test expects beforeLoad to pause the playing music and afterLoad to restart it.
        Helper.beforeLoad();
        assertFalse(Helper.isBackgroundMusicPlaying());
        Helper.afterLoad();
        assertTrue(Helper.isBackgroundMusicPlaying());
    }
}
