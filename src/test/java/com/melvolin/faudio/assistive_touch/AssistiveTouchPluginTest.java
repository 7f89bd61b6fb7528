/*
 * Checks the plug-in's method channel by calling it the way the app's Dart side would, through a
 * HostApp built fresh before each test. The tests cover detaching from the activity and the
 * engine, the overlay permission calls, start and restore of the background engine with its
 * handles kept in shared preferences, and the foreground service that showOverlays, updateOverlays
 * and dismissOverlays start, change and stop. Every call is delivered on the main looper, and
 * HostApp.idle runs any service the plug-in started, so the assertions read state only after call
 * has returned.
 */
package com.melvolin.faudio.assistive_touch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import io.flutter.embedding.engine.FlutterEngine;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

/** The plug-in's channel, called as the app's Dart side calls it. */
@RunWith(RobolectricTestRunner.class)
public class AssistiveTouchPluginTest {

    private HostApp host;

    @Before
    public void attach() throws Exception {
        // A new HostApp also clears the BackgroundController singleton, so a controller started in
        // an earlier test is not seen here.
        host = new HostApp();
    }

    @Test
    public void detachingClearsTheChannelAndTheActivity() {
        host.plugin.onDetachedFromActivity();
        // The trace-startup extra lives on the activity's intent, so with no activity attached the
        // background engine is started with no shell args at all.
        host.call("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        assertArrayEquals(new String[0], host.background.getShellArgs());

        host.plugin.onDetachedFromEngine(host.binding);
        // Once the plug-in is detached from the engine, its channel has no handler, and the stub
        // executor answers an unhandled channel with notImplemented.
        assertEquals("not implemented", host.call("isSupported", null));
    }

    @Test
    public void isSupportedFromApi23() {
        assertEquals(true, host.call("isSupported", null));
    }

    @Test
    public void canDrawOverlaysAsTheSystemHoldsIt() {
        assertEquals(false, host.call("canDrawOverlays", null));
        ShadowSettings.setCanDrawOverlays(true);
        assertEquals(true, host.call("canDrawOverlays", null));
    }

    @Test
    public void requestManageOverlaysOpensThePermissionScreenInANewTask() {
        assertNull(host.call("requestManageOverlays", null));
        Intent intent = shadowOf(host.context).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.getAction());
        assertEquals("package:" + host.context.getPackageName(), intent.getDataString());
        // This is an equality check, not a bit test, so the intent must carry
        // FLAG_ACTIVITY_NEW_TASK and no other flag.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
    }

    @Test
    public void startStoresTheHandlesAndRunsTheDispatcherOnce() throws Exception {
        host.call("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        // The default of 0 makes a missing key fail. Both handles must be kept under these keys in
        // the "assistive_touch" preferences so that restore can find them later.
        assertEquals(host.dispatcher, host.context.getSharedPreferences("assistive_touch", Context.MODE_PRIVATE)
                .getLong("callback_dispatcher", 0));
        assertEquals(host.callbackHandle, host.context.getSharedPreferences("assistive_touch", Context.MODE_PRIVATE)
                .getLong("callback_handle", 0));
        // FlutterShellArgs turns the activity intent's true trace-startup extra into this single
        // flag.
        assertArrayEquals(new String[] {"--trace-startup"}, host.background.getShellArgs());
        assertTrue(BackgroundController.getInstance(host.context).isStarted());

        // A second start keeps the engine that runs.
        FlutterEngine first = host.background;
        host.call("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        // runDispatcher reassigns host.background every time the dispatcher runs, so getting the
        // same engine here proves the second start did not run it again.
        assertSame(first, host.background);
    }

    @Test
    public void restoreStartsTheStoredDispatcherInANewProcess() throws Exception {
        host.call("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        FlutterEngine first = host.background;

        // Acts as a new process: the singleton is cleared, while the application context and its
        // preferences stay as the first host left them.
        new HostApp();
        // The stored dispatcher handle belongs to the first host, so restore runs that host's
        // runDispatcher, which replaces host.background with the engine it made.
        BackgroundController.getInstance(host.context).restore();
        // The Dart callback is only posted to the main looper, so nothing runs until idle.
        host.idle();
        assertTrue(BackgroundController.getInstance(host.context).isStarted());
        assertTrue(first != host.background);
    }

    @Test
    public void isShowingWhileTheServiceRuns() {
        // isShowing follows the running-service list, which HostApp.idle keeps in step with the
        // service controller.
        assertEquals(false, host.call("isShowing", null));
        host.call("showOverlays", HostApp.overlaySettings("Robot", "Child", "Rain", "Cafe"));
        assertEquals(true, host.call("isShowing", null));
        host.call("dismissOverlays", null);
        assertEquals(false, host.call("isShowing", null));
    }

    @Test
    public void showOverlaysStartsTheServiceWithItsNotificationAndTheBubbleOnce() {
        host.call("showOverlays", HostApp.overlaySettings("Robot", "Child", "Rain", "Cafe"));
        Notification notification = shadowOf(host.context.getSystemService(NotificationManager.class))
                .getAllNotifications().get(0);
        assertEquals("AssistiveTouchUIServiceChannel", notification.getChannelId());
        assertEquals(host.context.getPackageName(), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("The voice overlay is on", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification opens the launcher activity that HostApp registers with a MAIN and
        // LAUNCHER filter.
        assertEquals(host.launcher, shadowOf(notification.contentIntent).getSavedIntent().getComponent());
        assertEquals(1, host.windows().size());

        host.call("showOverlays", HostApp.overlaySettings("Robot", "Child", "Rain", "Cafe"));
        // A second showOverlays while the service runs adds no second bubble window.
        assertEquals(1, host.windows().size());
    }

    @Test
    public void updateOverlaysChangesTheShownEffects() {
        host.call("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        host.call("showOverlays", HostApp.overlaySettings("Robot", "Child", "Rain", "Cafe"));
        // Window 0 is the bubble. Clicking it opens the console, which shows the first entry of
        // each effect list.
        host.windows().get(0).performClick();
        assertEquals("Robot", host.text(IdResources.role_effect_name));

        host.call("updateOverlays", HostApp.overlaySettings("Giant", "Child", "Sea", "Cafe"));
        // After the update, the console shows the first entry of each new list: "Giant" and "Sea".
        assertEquals("Giant", host.text(IdResources.role_effect_name));
        assertEquals("Sea", host.text(IdResources.background_effect_name));
    }

    @Test
    public void dismissOverlaysStopsTheServiceAndDisposesTheConsole() {
        host.call("start", HostApp.startArguments(host.dispatcher, host.callbackHandle));
        host.call("showOverlays", HostApp.overlaySettings("Robot", "Child", "Rain", "Cafe"));
        host.windows().get(0).performClick();
        host.idle();

        host.call("dismissOverlays", null);
        assertNull(host.service);
        assertEquals(0, host.windows().size());
        assertTrue(shadowOf(host.context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
        // Only the last six calls are compared. The console is closed first, then each object it
        // made is disposed, and the console itself is disposed last.
        assertEquals(Arrays.asList("console close", "recorder dispose", "player dispose", "favorite dispose",
                "saver dispose", "console dispose"), host.received.subList(host.received.size() - 6, host.received.size()));
    }

    @Test
    public void anyOtherMethodIsNotImplemented() {
        assertEquals("not implemented", host.call("vibrate", null));
    }
}
