/*
 * Runs FilePlayer against Robolectric's shadow MediaPlayer, collecting every ready callback in
 * ready. It checks that calls made before preparation are replayed in order and that an error
 * reports false.
 */
package com.google.flutter.plugins.audiofileplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** A player made from a file path prepares asynchronously and runs what was asked before. */
@RunWith(RobolectricTestRunner.class)
public class FilePlayerTest {

    private final List<Boolean> ready = new ArrayList<>();

    private FilePlayer player(String path) throws Exception {
        // Registers the path with a 1000 ms duration and no preparation delay, so preparation
        // finishes as soon as the main looper idles.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        FilePlayer player = new FilePlayer("player", path, new PlayerOptions(), false, false);
        player.setReadyListener(ready::add);
        return player;
    }

    @Test
    public void callsBeforePreparationRunInOrderOnceReady() throws Exception {
        FilePlayer player = player("/sdcard/voice.m4a");
        player.setVolume(0.2);
        player.setVolume(0.5);
        player.play();
        // Nothing is ready yet, because prepareAsync cannot complete before the looper runs.
        assertTrue(ready.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), ready);
        assertTrue(player.mediaPlayer.isPlaying());
        // Both volume calls were queued, and the later 0.5 wins because the replay keeps their
        // order.
        assertEquals(0.5f, shadowOf(player.mediaPlayer).getLeftVolume(), 0);
    }

    @Test
    public void aFailedPreparationCallsBackFalse() throws Exception {
        FilePlayer player = player("/sdcard/broken.m4a");
        // Fires the error listener while the player is still unprepared and without idling the
        // looper, so false is the only callback.
        shadowOf(player.mediaPlayer).invokeErrorListener(1, -1004);
        assertEquals(Arrays.asList(false), ready);
    }
}
