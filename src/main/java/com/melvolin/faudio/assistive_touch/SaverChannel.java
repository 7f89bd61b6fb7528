/*
 * Asks the Dart side, over a Flutter method channel named with the given id, for all saver items.
 * The answer comes back as a separate onFetchAllSaver call, and its items reach the registered
 * listener as SaverItem objects.
 */
package com.melvolin.faudio.assistive_touch;

import com.melvolin.faudio.assistive_touch.model.SaverItem;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;

import org.json.JSONArray;

public final class SaverChannel implements MethodChannel.MethodCallHandler {
    private final MethodChannel channel;

    public SaverChannel(final BinaryMessenger messenger, final int id) {
        channel = new MethodChannel(messenger, "plugin.example/assistive_touch:saver#" + id);
        channel.setMethodCallHandler(this);
    }

    public void dispose() {
        channel.invokeMethod("dispose", null);
        channel.setMethodCallHandler(null);
        listener = null;
    }

    public interface SaverListener {
        void onFetched(List<SaverItem> list);
    }

    private SaverListener listener;

    public void setListener(SaverListener listener) {
        this.listener = listener;
    }

    public void fetchAll() {
        // Nothing is returned here; the list reaches the listener only when the Dart side later
        // calls onFetchAllSaver.
        channel.invokeMethod("fetchAllSaver", null);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("onFetchAllSaver".equals(call.method)) {
            List<?> list = call.arguments();
            // The argument list is wrapped in a JSONArray before the listener check, so the
            // conversion is done even when no listener is set.
            JSONArray jsonArray = new JSONArray(list);
            if (listener != null) {
                listener.onFetched(SaverItem.listFromJson(jsonArray));
            }
            result.success(null);
        } else {
            result.notImplemented();
        }
    }
}
