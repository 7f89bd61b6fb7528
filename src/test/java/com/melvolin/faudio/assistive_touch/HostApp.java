/*
 * Plays every party the plug-in talks to: the app that attaches it and calls its channel, the Dart
 * code of the background engine, and Android's handling of the service the plug-in starts. The
 * constructor resets the BackgroundController singleton, registers a launcher activity and
 * attaches the plug-in to the app engine and to an activity. call and reply send a message and
 * then idle. idle drains the main looper and turns each service intent the plug-in started into a
 * created, started or destroyed service. The Dart side's answers come from answer, which logs
 * every call in received and, for each create call, opens a channel for the new object under its
 * id. The remaining helpers look up views in the overlay windows that the window manager shadow
 * holds.
 */
package com.melvolin.faudio.assistive_touch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * Plays the plug-in's host: the Flutter app, which attaches the plug-in and calls its channel, the
 * Dart side of the background engine, and Android, which runs the service from the intents it is sent.
 */
final class HostApp {
    /**
     * The plug-in's channel on the app engine. The background channel is this name plus
     * ":background".
     */
    static final String CHANNEL = "plugins.example/assistive_touch";

    /** Where the Dart side answers each object that a create call names. */
    private static final Map<String, String> OBJECT_CHANNELS = Map.of(
            "createConsole", CHANNEL + ":console#",
            "createRecorder", "plugin.example/assistive_touch:recorder#",
            "createPlayer", CHANNEL + ":player#",
            "createFavorite", CHANNEL + ":favorite#",
            "createSaver", "plugin.example/assistive_touch:saver#");

    /**
     * RuntimeEnvironment returns the same application throughout a test, so a second HostApp in
     * one test shares its preferences, package manager and shadows with the first.
     */
    final Application context = RuntimeEnvironment.getApplication();
    final FlutterEngine app = new FlutterEngine(context);
    final FlutterPlugin.FlutterPluginBinding binding = new FlutterPlugin.FlutterPluginBinding(context, app.getDartExecutor());
    /**
     * Only this intent carries the true trace-startup extra, and the tests expect the background
     * engine's shell args to be built from it.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class,
            new Intent().putExtra("trace-startup", true)).get();
    final AssistiveTouchPlugin plugin = new AssistiveTouchPlugin();
    /**
     * A handle for runDispatcher. The start call passes it so the plug-in can run this method as
     * the background engine's entry point.
     */
    final long dispatcher = FlutterCallbackInformation.register(this::runDispatcher);
    /**
     * A callback that does nothing; the tests only check that its handle is stored.
     */
    final long callbackHandle = FlutterCallbackInformation.register(engine -> {});
    /** The app's launcher activity, which the notification opens. */
    final ComponentName launcher = new ComponentName(context, "MainActivity");

    /** Each call that reached the background Dart side: object, method and arguments. */
    final List<String> received = new ArrayList<>();
    /** The background Dart side's channels to the objects it made: "console", "recorder", ... */
    final Map<String, MethodChannel> objects = new HashMap<>();
    /**
     * Set by runDispatcher each time the dispatcher runs, and null until then.
     */
    FlutterEngine background;
    /**
     * Non-null exactly while idle treats the service as running.
     */
    ServiceController<AssistiveTouchUIService> service;

    HostApp() throws Exception {
        // A new process: the singleton of an earlier one is gone.
        Field instance = BackgroundController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // The MAIN and LAUNCHER filter lets the package manager resolve the app's launch intent to
        // this component, which the notification test expects.
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(launcher);
        IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
        main.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(launcher, main);
        // The engine is attached first and the activity second, in the order the Flutter embedding
        // attaches a plug-in.
        plugin.onAttachedToEngine(binding);
        plugin.onAttachedToActivity(() -> activity);
    }

    /** The Dart function behind the dispatcher handle: it answers the background channel and reports initialized. */
    private void runDispatcher(FlutterEngine engine) {
        background = engine;
        // The handler is set before "initialized" is sent, so the plug-in's calls on the
        // background channel already have a receiver. The send itself is delivered only on the
        // next idle.
        answer(CHANNEL + ":background").invokeMethod("initialized", null);
    }

    private MethodChannel answer(String name) {
        // The handler sits on the background engine's Dart side, so it receives whatever the
        // plug-in sends over that engine's executor.
        MethodChannel channel = new MethodChannel(background.getDartExecutor().getDartSide(), name);
        channel.setMethodCallHandler((call, result) -> {
            // The regex drops everything up to the last colon and everything from "#" on. A call
            // "close" on ".../assistive_touch:console#7" is therefore logged as "console close",
            // and any arguments are appended with their toString, as in "recorder start
            // {timeLimit=30}".
            received.add(name.replaceAll(".*:|#.*", "") + " " + call.method
                    + (call.arguments == null ? "" : " " + call.arguments));
            String objectChannel = OBJECT_CHANNELS.get(call.method);
            if (objectChannel != null) {
                // The id is taken as the first value of the arguments, so a create call is
                // expected to carry the id as its only value.
                Object id = ((Map<?, ?>) call.arguments).values().iterator().next();
                // For createRecorder with id 3, this stores the key "recorder" for a channel named
                // with the recorder prefix plus "3". That channel again answers through this
                // method.
                objects.put(call.method.substring("create".length()).toLowerCase(), answer(objectChannel + id));
            }
            // Every call gets success(null), so the plug-in never sees an error from this side.
            result.success(null);
        });
        return channel;
    }

    /** Calls the plug-in's channel as the app's Dart side does, and gives its answer. */
    Object call(String method, Object arguments) {
        // A one-element array lets the anonymous Result write to it. "no answer" stays if nothing
        // has replied by the time idle returns.
        Object[] answer = {"no answer"};
        new MethodChannel(app.getDartExecutor().getDartSide(), CHANNEL).invokeMethod(method, arguments,
                new MethodChannel.Result() {
                    public void success(Object result) {
                        answer[0] = result;
                    }

                    public void error(String errorCode, String errorMessage, Object errorDetails) {
                        answer[0] = "error " + errorCode;
                    }

                    public void notImplemented() {
                        answer[0] = "not implemented";
                    }
                });
        // The stub executor only posts the delivery, so the answer exists only after the main
        // looper has run.
        idle();
        return answer[0];
    }

    /** Sends a call from the background Dart side to one of its objects' Java side. */
    void reply(String object, String method, Object arguments) {
        // The object must already exist. Its channel is added only once its create call has
        // reached answer; otherwise get gives null.
        objects.get(object).invokeMethod(method, arguments);
        idle();
    }

    /** Runs what is due on the main thread, and the service as Android would. */
    void idle() {
        // Posted deliveries run first, because they are what may start the service.
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(context).getNextStartedService()) != null) {
            if (service == null) {
                // The controller is created once, on the first intent; later intents only deliver
                // another onStartCommand to the same service.
                service = Robolectric.buildService(AssistiveTouchUIService.class, intent).create();
            }
            // The start id is always 1 here. The looper is idled after each command, since the
            // command may post work or start further intents, which the loop then picks up.
            service.withIntent(intent).startCommand(0, 1);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A service that called stopSelf is destroyed and dropped, as Android would do, so service
        // becomes null again.
        if (service != null && shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy();
            service = null;
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The running-service list is rewritten on every idle so that it holds this service only
        // while the controller exists. isShowing is checked against this list.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(context, AssistiveTouchUIService.class);
        shadowOf(context.getSystemService(ActivityManager.class)).setServices(
                service == null ? Collections.emptyList() : Collections.singletonList(running));
    }

    /**
     * timeLimit and playDelay come back in the recorder's and player's start arguments. Two names
     * per list let the change buttons step from one name to the other.
     */
    static HashMap<String, Object> overlaySettings(String role1, String role2, String background1, String background2) {
        HashMap<String, Object> settings = new HashMap<>();
        settings.put("timeLimit", 30);
        settings.put("playDelay", 3);
        settings.put("roleEffects", Arrays.asList(Map.of("name", role1), Map.of("name", role2)));
        settings.put("backgroundEffects", Arrays.asList(Map.of("name", background1), Map.of("name", background2)));
        return settings;
    }

    /**
     * The keys are the ones the plug-in reads; the values are the handles registered above.
     */
    static HashMap<String, Object> startArguments(long dispatcher, long callbackHandle) {
        HashMap<String, Object> arguments = new HashMap<>();
        arguments.put("callbackDispatcher", dispatcher);
        arguments.put("callbackHandle", callbackHandle);
        return arguments;
    }

    /** The overlay's windows, the oldest first. */
    List<View> windows() {
        // Window 0 is the bubble. Later windows, such as the play countdown, follow in the order
        // they were added.
        return ((ShadowWindowManagerImpl) Shadow.extract(context.getSystemService(WindowManager.class))).getViews();
    }

    /** The shown view with the id in any overlay window, or null. */
    View find(int id) {
        for (View window : windows()) {
            View view = window.findViewById(id);
            // isShown skips views on hidden pages, so find returns only what the user could see.
            if (view != null && view.isShown()) {
                return view;
            }
        }
        return null;
    }

    void click(int id) {
        // Throws NullPointerException when no shown view has the id.
        find(id).performClick();
        idle();
    }

    String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    /** The rows of the shown list: a row's name, or "more" for the row that fetches the next page. */
    List<String> rows() {
        RecyclerView list = (RecyclerView) find(IdResources.assistive_touch_recycler_view);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View row = row(i);
            // Folder and audio rows are TextViews; any other view is the row that loads the next
            // page.
            rows.add(row instanceof TextView ? ((TextView) row).getText().toString() : "more");
        }
        return rows;
    }

    View row(int index) {
        RecyclerView list = (RecyclerView) find(IdResources.assistive_touch_recycler_view);
        // Scrolling makes the list bind the row, and idle lays it out. Without this, rows outside
        // the laid-out range have no view holder and the lookup gives null.
        list.scrollToPosition(index);
        idle();
        return list.findViewHolderForAdapterPosition(index).itemView;
    }
}
