/*
 * Exercises the overlay as a user would, by clicking views in its windows while HostApp answers as
 * the background Dart side's recorder, player, favorite and saver objects. Each test begins with
 * the bubble shown for two role effects and two background effects, but with the background engine
 * not yet started. Tests that need the console therefore call start first and then click the
 * bubble. Checks read the calls the Dart side received, the visible views, the window count and
 * the latest toast.
 */
package com.melvolin.faudio.assistive_touch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The overlay, used as a user would, with the Dart side played by the host. */
@RunWith(RobolectricTestRunner.class)
public class OverlayTest {

    private HostApp host;

    @Before
    public void showOverlays() throws Exception {
        // The settings give role effects Robot and Child, background effects Rain and Cafe, a time
        // limit of 30 and a play delay of 3.
        host = new HostApp();
        host.call("showOverlays", HostApp.overlaySettings("Robot", "Child", "Rain", "Cafe"));
    }

    private void openConsole() {
        // start must come first, because the console only creates its objects once the background
        // engine runs.
        host.call("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        host.windows().get(0).performClick();
        // Delivers the console's create calls, so the object channels exist for later replies.
        host.idle();
    }

    private String lastReceived() {
        return host.received.get(host.received.size() - 1);
    }

    private void record() {
        host.click(IdResources.assistive_touch_start_record);
        host.reply("recorder", "onStart", Map.of("fileUri", "file:///voice.m4a"));
        host.click(IdResources.assistive_touch_stop_record);
        host.reply("recorder", "onStop", null);
    }

    private static List<Map<String, Object>> items(String prefix, int count, boolean audio) {
        List<Map<String, Object>> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            items.add(audio ? Map.of("id", prefix + i, "name", prefix + i, "uri", "file:///" + prefix + i)
                    : Map.of("id", prefix + i, "name", prefix + i));
        }
        return items;
    }

    @Test
    public void theConsoleWaitsForTheEngineThenCreatesItsObjects() {
        host.windows().get(0).performClick();
        host.idle();
        // Without a started engine, the console opens in its error state.
        assertNotNull(host.find(IdResources.assistive_touch_status_error));
        host.click(IdResources.assistive_touch_retry);
        // Retrying while the engine is still not started leaves the error in place.
        assertNotNull(host.find(IdResources.assistive_touch_status_error));

        host.call("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        host.click(IdResources.assistive_touch_retry);
        // A fresh host has logged nothing before these, so the first five entries must be exactly
        // these create calls in this order. startsWith is used because each call carries its
        // object id.
        String[] created = {"background createConsole", "console createRecorder", "console createPlayer",
                "console createFavorite", "console createSaver"};
        for (int i = 0; i < created.length; i++) {
            assertTrue(host.received.get(i).startsWith(created[i]));
        }
        assertNotNull(host.find(IdResources.assistive_touch_start_record));
    }

    @Test
    public void theEffectButtonsStepThroughTheLists() {
        openConsole();
        host.click(IdResources.change_role_effect);
        // Each click moves to the next effect and wraps at the end: Robot, Child, then Robot
        // again.
        assertEquals("Child", host.text(IdResources.role_effect_name));
        host.click(IdResources.change_role_effect);
        assertEquals("Robot", host.text(IdResources.role_effect_name));
        host.click(IdResources.change_background_effect);
        assertEquals("Cafe", host.text(IdResources.background_effect_name));
    }

    @Test
    public void aFinishedRecordingMovesToThePlayer() {
        openConsole();
        host.click(IdResources.assistive_touch_start_record);
        // The 30 is the timeLimit from the settings.
        assertEquals("recorder start {timeLimit=30}", lastReceived());
        host.reply("recorder", "onStart", Map.of("fileUri", "file:///voice.m4a"));
        // The start button is hidden while recording.
        assertNull(host.find(IdResources.assistive_touch_start_record));
        host.click(IdResources.assistive_touch_stop_record);
        assertEquals("recorder stop", lastReceived());
        host.reply("recorder", "onStop", null);
        assertNotNull(host.find(IdResources.assistive_touch_start_play));
    }

    @Test
    public void playingCountsTheDelayDownWithTheChosenEffects() {
        openConsole();
        record();
        host.click(IdResources.assistive_touch_start_play);
        // The player gets the first effect of each list, the play delay of 3 and the recorded uri.
        assertEquals("player start {backgroundEffect={name=Rain}, roleEffect={name=Robot}, playDelay=3, "
                + "uri=file:///voice.m4a}", lastReceived());
        // Window 1 is the countdown, which starts at the play delay of 3.
        assertEquals("3", ((TextView) host.windows().get(1)).getText().toString());
        host.click(IdResources.assistive_touch_start_play);
        // A second click during the countdown adds no second countdown window.
        assertEquals(2, host.windows().size());
        for (String secondsLeft : new String[] {"2", "1"}) {
            // Each second of looper time lowers the count by one: 3, then 2, then 1.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(secondsLeft, ((TextView) host.windows().get(1)).getText().toString());
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        host.idle();
        // After the third second, the countdown window is removed and only the bubble is left.
        assertEquals(1, host.windows().size());

        host.reply("player", "onStart", null);
        // The play button hides once the player reports it has started, and returns when it
        // completes.
        assertNull(host.find(IdResources.assistive_touch_start_play));
        host.reply("player", "onComplete", null);
        assertNotNull(host.find(IdResources.assistive_touch_start_play));
    }

    @Test
    public void failuresAndAnEarlyStopAreShown() {
        openConsole();
        host.click(IdResources.assistive_touch_start_record);
        host.reply("recorder", "onError", Map.of("message", "no microphone"));
        // A recorder error shows a toast and brings back the record button.
        assertEquals("Recording failed", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.find(IdResources.assistive_touch_start_record));

        record();
        host.click(IdResources.assistive_touch_start_play);
        host.reply("player", "onStart", null);
        host.click(IdResources.assistive_touch_stop_play);
        assertEquals("player stop", lastReceived());
        // Stopping while playing sends stop and leaves only the bubble window.
        assertEquals(1, host.windows().size());
        host.reply("player", "onError", Map.of("message", "bad file"));
        assertEquals("Playing failed", ShadowToast.getTextOfLatestToast());
        assertNotNull(host.find(IdResources.assistive_touch_start_play));
    }

    @Test
    public void favoritesListFoldersAndPageThroughOne() {
        openConsole();
        host.click(IdResources.assistive_touch_favorite);
        assertEquals("favorite fetchAllFavorite", lastReceived());
        host.reply("favorite", "onFetchAllFavorite", items("folder", 2, false));
        // Each folder in the reply becomes one row, labelled with its name.
        assertEquals(Arrays.asList("folder1", "folder2"), host.rows());

        host.row(1).performClick();
        host.idle();
        // Clicking folder2 asks for its first page: pi counts from 1, and a page holds up to 10
        // items.
        assertEquals("favorite fetchFolder {limit=10, pi=1, folderId=folder2}", lastReceived());
        host.reply("favorite", "onFetchFolder", Map.of("code", 0, "data", items("funny", 10, true)));
        // A full page of 10 is followed by a "more" row at index 10.
        assertEquals("more", host.rows().get(10));
        host.row(10).performClick();
        host.idle();
        // The "more" row asks for the next page of the same folder.
        assertEquals("favorite fetchFolder {limit=10, pi=2, folderId=folder2}", lastReceived());
        host.reply("favorite", "onFetchFolder", Map.of("code", 0, "data", items("next", 3, true)));
        // Three items are fewer than the limit of 10, so the new page is appended with no "more"
        // row after it: 10 + 3 = 13 rows.
        assertEquals(13, host.rows().size());
        assertEquals("next3", host.rows().get(12));

        host.row(12).performClick();
        host.idle();
        // An audio row plays its uri with the play delay but with no effects.
        assertEquals("player start {playDelay=3, uri=file:///next3}", lastReceived());
    }

    @Test
    public void favoritesShowTheEmptyAndTheErrorState() {
        openConsole();
        host.click(IdResources.assistive_touch_favorite);
        host.reply("favorite", "onFetchAllFavorite", Collections.emptyList());
        // An empty folder list shows the empty state.
        assertNotNull(host.find(IdResources.assistive_touch_status_empty));

        // A later reply still replaces the empty state with the list.
        host.reply("favorite", "onFetchAllFavorite", items("folder", 1, false));
        host.row(0).performClick();
        host.idle();
        host.reply("favorite", "onFetchFolder", Map.of("code", 1));
        // A nonzero code is shown as the error state.
        assertNotNull(host.find(IdResources.assistive_touch_status_error));
        host.received.clear();
        host.click(IdResources.assistive_touch_retry);
        // Retry repeats the failed request exactly once, with the same folder and page.
        assertEquals(Collections.singletonList("favorite fetchFolder {limit=10, pi=1, folderId=folder1}"), host.received);
    }

    @Test
    public void savedRecordingsAreListedAndPlayed() {
        openConsole();
        host.click(IdResources.assistive_touch_saver);
        assertEquals("saver fetchAllSaver", lastReceived());
        host.reply("saver", "onFetchAllSaver", items("saved", 2, true));
        // Saved recordings are listed one row each, by name.
        assertEquals(Arrays.asList("saved1", "saved2"), host.rows());
        host.row(1).performClick();
        host.idle();
        // Clicking one plays it with the play delay and no effects.
        assertEquals("player start {playDelay=3, uri=file:///saved2}", lastReceived());

        host.reply("saver", "onFetchAllSaver", Collections.emptyList());
        // A later empty reply replaces the list with the empty state.
        assertNotNull(host.find(IdResources.assistive_touch_status_empty));
    }

    @Test
    public void collapseKeepsThePageAndCloseDismisses() {
        openConsole();
        host.click(IdResources.assistive_touch_saver);
        host.click(IdResources.assistive_touch_collapse);
        assertEquals(1, host.windows().size());
        // Collapse removes the console window and leaves the bubble.
        assertNull(host.find(IdResources.assistive_touch_recycler_view));
        host.windows().get(0).performClick();
        host.idle();
        // Clicking the bubble again reopens the console on the saver page it was showing.
        assertNotNull(host.find(IdResources.assistive_touch_recycler_view));

        host.click(IdResources.assistive_touch_close);
        // Close stops the service and removes every window, the bubble included.
        assertNull(host.service);
        assertEquals(0, host.windows().size());
    }
}
