/*
 * Plays one scripted session end to end in a single test. App calls reach the plug-in through
 * HostApp, user taps are clicks on overlay views, and Dart replies are pushed through host.reply.
 * After each step, print writes the step and then every message that reached the Dart side since
 * the previous print, so the output reads as a transcript. Each step relies on the state the
 * earlier ones left, so their order matters.
 */
package com.melvolin.faudio.assistive_touch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The example: the host app, its Dart side and Android, played under Robolectric, running every job
 * of the plug-in's channel and its overlay, and printing what each step sent and what came back.
 * Run it with: mvn -q test -Dtest=AssistiveTouchExample
 */
@RunWith(RobolectricTestRunner.class)
public class AssistiveTouchExample {

    private HostApp host;
    /**
     * Index into host.received of the first message not yet printed.
     */
    private int printed;

    /** Prints the step, then what reached the Dart side since the last step. */
    private void print(String step) {
        System.out.println(step);
        for (; printed < host.received.size(); printed++) {
            System.out.println("    Dart side got: " + host.received.get(printed));
        }
    }

    private void app(String method, Object arguments) {
        Object answer = host.call(method, arguments);
        print("app calls " + method + (arguments == null ? "" : " " + arguments) + " -> " + answer);
    }

    private void tap(String what, int id) {
        host.click(id);
        print("user taps " + what);
    }

    private void tapRow(int index) {
        View row = host.row(index);
        // Rows that are not TextViews are taken to be the more row.
        String name = row instanceof TextView ? ((TextView) row).getText().toString() : "more";
        row.performClick();
        host.idle();
        print("user taps the row " + name);
    }

    private void dart(String object, String method, Object arguments) {
        host.reply(object, method, arguments);
        String sent = arguments == null ? "" : " " + arguments;
        // Long arguments are cut at 100 characters to keep the transcript readable.
        print("Dart side sends " + object + " " + method + (sent.length() > 100 ? sent.substring(0, 100) + "..." : sent));
    }

    private void shows(String what, int id) {
        print("  the overlay shows " + what + ": " + (host.find(id) == null ? "no" : "yes"));
    }

    private void printEffects() {
        print("  the recorder page shows " + host.text(IdResources.role_effect_name) + " and "
                + host.text(IdResources.background_effect_name));
    }

    private static List<Map<String, String>> audio(String name, int from, int to) {
        List<Map<String, String>> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            items.add(Map.of("id", name + i, "name", name + " " + i, "uri", "file:///audio/" + name + i + ".m4a"));
        }
        return items;
    }

    @Test
    public void run() throws Exception {
        host = new HostApp();
        print("the app attached the plug-in to its engine and its activity");
        app("isSupported", null);
        app("canDrawOverlays", null);
        app("requestManageOverlays", null);
        Intent settings = shadowOf(host.context).getNextStartedActivity();
        print("  Android opens " + settings.getAction() + " for " + settings.getDataString());
        app("isShowing", null);
        app("showOverlays", HostApp.overlaySettings("Robot", "Child", "Rain", "Cafe"));
        Notification notification = shadowOf(host.context.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        print("  the service runs with its notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                + " / " + notification.extras.getCharSequence(Notification.EXTRA_TEXT) + "; overlay windows: " + host.windows().size());
        app("isShowing", null);
        // A second showOverlays while the overlay is showing is expected to leave one window.
        app("showOverlays", HostApp.overlaySettings("Robot", "Child", "Rain", "Cafe"));
        print("  still one overlay window: " + host.windows().size());

        // The bubble is the only window now, and tapping it before start gives the retry page.
        host.windows().get(0).performClick();
        host.idle();
        print("user taps the bubble before the background engine has started");
        shows("the error with its retry", IdResources.assistive_touch_retry);
        app("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        print("  the dispatcher reported initialized: " + BackgroundController.getInstance(host.context).isStarted());
        // Retry now finds the engine started, so it builds the console and shows the recorder
        // page.
        tap("retry", IdResources.assistive_touch_retry);
        printEffects();
        tap("the role effect", IdResources.change_role_effect);
        tap("the background effect", IdResources.change_background_effect);
        printEffects();
        // Each index is 1 after one tap, so the names shown after the update come from position 1
        // of the new lists.
        app("updateOverlays", HostApp.overlaySettings("Giant", "Witch", "Sea", "Forest"));
        printEffects();

        tap("record", IdResources.assistive_touch_start_record);
        dart("recorder", "onError", Map.of("message", "microphone busy"));
        print("  the overlay shows: " + ShadowToast.getTextOfLatestToast());
        tap("record", IdResources.assistive_touch_start_record);
        dart("recorder", "onStart", Map.of("fileUri", "file:///audio/voice.m4a"));
        tap("stop", IdResources.assistive_touch_stop_record);
        dart("recorder", "onStop", null);
        shows("the player page", IdResources.assistive_touch_start_play);
        tap("play", IdResources.assistive_touch_start_play);
        // Reads the count-down as the second window once a second, three times.
        for (int second = 0; second < 3; second++) {
            print("  the count-down shows " + ((TextView) host.windows().get(1)).getText());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        host.idle();
        print("  the count-down has ended; overlay windows: " + host.windows().size());
        dart("player", "onStart", null);
        shows("stop", IdResources.assistive_touch_stop_play);
        dart("player", "onComplete", null);
        shows("play", IdResources.assistive_touch_start_play);
        tap("play", IdResources.assistive_touch_start_play);
        dart("player", "onStart", null);
        tap("stop", IdResources.assistive_touch_stop_play);
        dart("player", "onError", Map.of("message", "file gone"));
        print("  the overlay shows: " + ShadowToast.getTextOfLatestToast());
        tap("back", IdResources.assistive_touch_back);

        tap("favorites", IdResources.assistive_touch_favorite);
        dart("favorite", "onFetchAllFavorite", List.of(Map.of("id", "funny", "name", "Funny"), Map.of("id", "calm", "name", "Calm")));
        print("  the list shows " + host.rows());
        // Opens the first folder, which fetches its page 1.
        tapRow(0);
        dart("favorite", "onFetchFolder", Map.of("code", 2));
        shows("the network error", IdResources.assistive_touch_status_error);
        // Retry repeats the stored page 1 fetch.
        tap("retry", IdResources.assistive_touch_retry);
        dart("favorite", "onFetchFolder", Map.of("code", 0, "data", audio("funny", 1, 10)));
        print("  the list shows " + host.rows());
        // Ten items filled the page, so row 10 is the more row, and tapping it fetches page 2.
        tapRow(10);
        dart("favorite", "onFetchFolder", Map.of("code", 0, "data", audio("funny", 11, 12)));
        print("  the list shows " + host.rows());
        // Row 11 is the last of the 12 audio rows; tapping it plays that audio.
        tapRow(11);
        // Going back from inside a folder returns to the folder list and fetches it again.
        tap("back", IdResources.assistive_touch_back);
        dart("favorite", "onFetchAllFavorite", List.of());
        shows("no favorites", IdResources.assistive_touch_status_empty);
        tap("back", IdResources.assistive_touch_back);

        tap("saved recordings", IdResources.assistive_touch_saver);
        dart("saver", "onFetchAllSaver", audio("saved", 1, 2));
        print("  the list shows " + host.rows());
        // Plays the second saved recording; the idle below runs out its count-down.
        tapRow(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        host.idle();
        tap("collapse", IdResources.assistive_touch_collapse);
        print("  overlay windows: " + host.windows().size());
        // Reopening skips initialize, so the saver page from before is shown again.
        host.windows().get(0).performClick();
        host.idle();
        print("user taps the bubble");
        shows("the saved recordings again", IdResources.assistive_touch_recycler_view);

        app("vibrate", null);
        app("dismissOverlays", null);
        print("  service running: " + (host.service != null) + "; overlay windows: " + host.windows().size()
                + "; notifications: " + shadowOf(host.context.getSystemService(NotificationManager.class)).getAllNotifications().size());
        app("isShowing", null);
    }
}
