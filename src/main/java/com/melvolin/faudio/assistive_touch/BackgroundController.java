/*
 * Holds one process-wide headless Flutter engine that runs a Dart callback looked up from a
 * callback handle, and talks to it over "plugins.example/assistive_touch:background". start
 * creates the engine, registers this handler, and then runs the callback. The Dart side answers by
 * calling "initialized", which sets the started flag that createConsole and restore check. The
 * dispatcher handle is persisted in the "assistive_touch" preferences so restore can relaunch the
 * engine without Dart's help.
 */
package com.melvolin.faudio.assistive_touch;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Log;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;
import io.flutter.view.FlutterMain;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public final class BackgroundController implements MethodChannel.MethodCallHandler {

    /**
     * Set only when Dart sends "initialized", so it lags behind engine creation, and createConsole
     * throws until then.
     */
    private AtomicBoolean started = new AtomicBoolean(false);

    /**
     * Taken from the first getInstance call; contexts passed to later calls are ignored. The
     * plugin passes its application context.
     */
    private final Context context;

    private FlutterEngine engine;
    private MethodChannel channel;

    private static BackgroundController instance;

    public static BackgroundController getInstance(Context context) {
        if (instance == null) {
            synchronized (BackgroundController.class) {
                if (instance == null) {
                    instance = new BackgroundController(context);
                }
            }
        }
        return instance;
    }

    private BackgroundController(Context context) {
        this.context = context;
    }

    private long getCallbackDispatcher() {
        SharedPreferences preferences = context.getSharedPreferences(
                "assistive_touch", Context.MODE_PRIVATE);
        // Returns 0 when nothing has been stored, which restore takes to mean there is nothing to
        // relaunch.
        return preferences.getLong("callback_dispatcher", 0);
    }

    public Console createConsole(final int consoleId) {
        if (!isStarted()) {
            throw new RuntimeException("AssistiveTouchBackground is not running...");
        }

        // Dart is told to create the console first, then a Java Console on the matching
        // "console#<id>" channel is returned; invokeMethod does not wait for a reply.
        channel.invokeMethod("createConsole", new HashMap<String, Object>() {
            {
                put("consoleId", consoleId);
            }
        });
        return new Console(engine.getDartExecutor(), consoleId);
    }

    public void setCallbackDispatcher(long callbackDispatcher) {
        SharedPreferences preferences = context.getSharedPreferences(
                "assistive_touch", Context.MODE_PRIVATE);
        // apply writes to disk asynchronously; the in-memory preferences reflect the value at
        // once.
        preferences.edit().putLong("callback_dispatcher", callbackDispatcher).apply();
    }

    public void start(long callbackDispatcher, FlutterShellArgs args) {
        // Once an engine exists, every later start call, including one from restore, only logs an
        // error.
        if (engine != null) {
            Log.e("AssistiveTouch", "AssistiveTouchBackground is already started");
            return;
        }
        Log.i("AssistiveTouch", "Starting AssistiveTouchBackground...");

        String appBundlePath = FlutterMain.findAppBundlePath();
        AssetManager assets = context.getAssets();

        if (!isStarted()) {
            if (args != null) {
                engine = new FlutterEngine(context, args.toArray());
            } else {
                engine = new FlutterEngine(context);
            }

            // Resolves the handle to the Dart entry point that executeDartCallback runs from the
            // app bundle.
            FlutterCallbackInformation callbackInfo = FlutterCallbackInformation.lookupCallbackInformation(callbackDispatcher);

            DartExecutor executor = engine.getDartExecutor();
            channel = new MethodChannel(executor, "plugins.example/assistive_touch:background");
            // The handler is set before the Dart callback runs so the callback's "initialized"
            // call has somewhere to land.
            channel.setMethodCallHandler(this);

            DartExecutor.DartCallback callback = new DartExecutor.DartCallback(
                    assets,
                    appBundlePath,
                    callbackInfo);
            executor.executeDartCallback(callback);
        }
    }

    public boolean isStarted() {
        return started.get();
    }

    public void restore() {
        if (!isStarted()) {
            long callbackDispatcher = getCallbackDispatcher();
            if (callbackDispatcher != 0) {
                start(callbackDispatcher, null);
            }
        }
    }

    /**
     * Stored under "callback_handle" alongside the dispatcher.
     */
    public void setCallbackHandle(long callbackHandle) {
        SharedPreferences preferences = context.getSharedPreferences(
                "assistive_touch", Context.MODE_PRIVATE);
        preferences.edit().putLong("callback_handle", callbackHandle).apply();
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("initialized".equals(call.method)) {
            // From here on createConsole works and restore no longer tries to start.
            started.set(true);
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

}
