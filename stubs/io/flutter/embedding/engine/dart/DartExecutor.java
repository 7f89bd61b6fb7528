/* Stand-in for the Flutter embedding, which no registry serves here (see README.md). */
package io.flutter.embedding.engine.dart;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Looper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.FlutterCallbackInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * The engine's Java end. Its peer is the Dart side's end; each delivers to the other later on the
 * main thread, as the engine does.
 */
public class DartExecutor implements BinaryMessenger {
    private static final MethodChannel.Result NO_REPLY = new MethodChannel.Result() {
        public void success(Object result) {}
        public void error(String errorCode, String errorMessage, Object errorDetails) {}
        public void notImplemented() {}
    };

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());
    private final FlutterEngine engine;
    private final DartExecutor peer;

    public DartExecutor(FlutterEngine engine) {
        this.engine = engine;
        this.peer = new DartExecutor(engine, this);
    }

    private DartExecutor(FlutterEngine engine, DartExecutor peer) {
        this.engine = engine;
        this.peer = peer;
    }

    /** The Dart side's end of this engine's channels, which the example or a test plays. */
    public BinaryMessenger getDartSide() {
        return peer;
    }

    @Override
    public void send(String channel, MethodCall call, MethodChannel.Result reply) {
        MethodChannel.Result answer = reply != null ? reply : NO_REPLY;
        mainThread.post(() -> {
            MethodChannel.MethodCallHandler handler = peer.handlers.get(channel);
            if (handler == null) {
                answer.notImplemented();
            } else {
                handler.onMethodCall(call, answer);
            }
        });
    }

    @Override
    public void setMessageHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) {
            handlers.remove(channel);
        } else {
            handlers.put(channel, handler);
        }
    }

    /** Runs the Dart function that the callback names, on the main thread. */
    public void executeDartCallback(DartCallback callback) {
        // This stub ignores the asset manager and bundle path, which Flutter uses to load the app
        // bundle. Flutter's executor also skips a second run while one is already running, a check
        // this stub does not make.
        mainThread.post(() -> callback.callbackHandle.entrypoint.run(engine));
    }

    public static class DartCallback {
        public final AssetManager androidAssetManager;
        public final String pathToBundle;
        public final FlutterCallbackInformation callbackHandle;

        public DartCallback(AssetManager androidAssetManager, String pathToBundle,
                FlutterCallbackInformation callbackHandle) {
            this.androidAssetManager = androidAssetManager;
            this.pathToBundle = pathToBundle;
            this.callbackHandle = callbackHandle;
        }
    }
}
