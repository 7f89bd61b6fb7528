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

/** Job 18: a player made from a file path prepares asynchronously and runs what was asked before. */
@RunWith(RobolectricTestRunner.class)
public class MTest {

    private final List<Boolean> ready = new ArrayList<>();

    private m player(String path) throws Exception {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        m player = new m("player", path, new g_2(), false, false);
        player.a(ready::add);
        return player;
    }

    @Test
    public void callsBeforePreparationRunInOrderOnceReady() throws Exception {
        m player = player("/sdcard/voice.m4a");
        player.a(0.2);
        player.a(0.5);
        player.c();
        assertTrue(ready.isEmpty());

        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true), ready);
        assertTrue(player.d.isPlaying());
        assertEquals(0.5f, shadowOf(player.d).getLeftVolume(), 0);
    }

    @Test
    public void aFailedPreparationCallsBackFalse() throws Exception {
        m player = player("/sdcard/broken.m4a");
        shadowOf(player.d).invokeErrorListener(1, -1004);
        assertEquals(Arrays.asList(false), ready);
    }
}
