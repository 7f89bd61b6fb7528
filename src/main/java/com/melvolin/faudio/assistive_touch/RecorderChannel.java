/*
 * Carries commands and events for one recorder over a Flutter method channel whose name ends in
 * the given id, so each instance uses its own channel. Start, stop and dispose go out to the Dart
 * side. The Dart side answers with onStart, onStop and onError calls, which onMethodCall hands to
 * the single registered listener.
 */
package com.melvolin.faudio.assistive_touch;

import android.net.Uri;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class RecorderChannel implements MethodChannel.MethodCallHandler {
    private final MethodChannel channel;

    public RecorderChannel(final BinaryMessenger messenger, final int id) {
        channel = new MethodChannel(messenger, "plugin.example/assistive_touch:recorder#" + id);
        // Registering here lets events arrive as soon as the constructor returns, even before
        // setListener is called; such events are still answered, but no listener hears of them.
        channel.setMethodCallHandler(this);
    }

    /**
     * Dispose tells the other side first. Calls that arrive afterwards find no handler, and no
     * listener hears of them.
     */
    public void dispose() {
        channel.invokeMethod("dispose", null);
        channel.setMethodCallHandler(null);
        listener = null;
    }

    public void startRecording(final int timeLimit) {
        // An instance initializer of an anonymous HashMap subclass builds the map, so
        // startRecording(30) sends {timeLimit: 30} while startRecording(0) sends an empty map
        // rather than null.
        channel.invokeMethod("start", new HashMap<String, Object>() {
            {
                // A non-positive limit means recording without a time limit
                if (timeLimit > 0) {
                    put("timeLimit", timeLimit);
                }
            }
        });
    }

    public void stopRecording() {
        channel.invokeMethod("stop", null);
    }

    public interface RecorderListener {
        void onStart(Uri uri);

        void onStop();

        void onError(String message);
    }

    private RecorderListener listener;

    public void setListener(RecorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("onStart".equals(call.method)) {
            final Uri fileUri = Uri.parse(call.argument("fileUri"));
            if (listener != null) {
                listener.onStart(fileUri);
            }
        } else if ("onStop".equals(call.method)) {
            if (listener != null) {
                listener.onStop();
            }
        } else if ("onError".equals(call.method)) {
            final String message = call.argument("message");
            if (listener != null) {
                listener.onError(message);
            }
        } else {
            // Returning here keeps the success call below from sending a second reply to the same
            // call.
            result.notImplemented();
            return;
        }
        result.success(null);
    }
}
