/*
 * Fronts one Dart favorites object on "plugins.example/assistive_touch:favorite#<id>". Fetch
 * methods send requests to Dart and return at once. Dart later calls "onFetchFolder" or
 * "onFetchAllFavorite" back on the same channel, and those answers are parsed into SaverItem lists
 * and handed to the listener. Results reach callers only through the listener.
 */
package com.melvolin.faudio.assistive_touch;

import com.melvolin.faudio.assistive_touch.model.SaverItem;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public final class FavoriteController implements MethodChannel.MethodCallHandler {

    private final MethodChannel channel;

    public FavoriteController(BinaryMessenger messenger, int favoriteId) {
        this.channel = new MethodChannel(messenger, "plugins.example/assistive_touch:favorite#" + favoriteId);
        this.channel.setMethodCallHandler(this);
    }

    /**
     * Clearing the handler and the listener means replies that arrive after dispose are dropped.
     */
    public void dispose() {
        channel.invokeMethod("dispose", null);
        channel.setMethodCallHandler(null);
        setListener(null);
    }

    public void setListener(FavoriteListener listener) {
        this.listener = listener;
    }

    private FavoriteListener listener;

    public void fetchFolder(String folderId, int pageIndex, int limit) {
        channel.invokeMethod("fetchFolder", new HashMap<String, Object>() {
            {
                put("folderId", folderId);
                // The page index is sent under the key "pi".
                put("pi", pageIndex);
                put("limit", limit);
            }
        });
    }

    public void fetchAllFavorites() {
        // The Dart method is named "fetchAllFavorite", and its answer arrives as
        // "onFetchAllFavorite".
        channel.invokeMethod("fetchAllFavorite", null);
    }

    /**
     * Every callback defaults to a no-op, so subclasses override only the events they need.
     */
    public abstract static class FavoriteListener {
        public void onError() {

        }
        public void onFolder(List<SaverItem> value) {

        }
        public void onAllFavorites(List<SaverItem> value) {

        }
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("onFetchFolder".equals(call.method)) {
            // A "code" of 0 means the items are in "data"; any other code produces onError with no
            // details.
            int code = call.argument("code");
            if (code == 0) {
                List<HashMap<String, Object>> data = call.argument("data");
                if (listener != null) {
                    // The list of maps is wrapped in a JSONArray so SaverItem.listFromJson can
                    // parse it.
                    listener.onFolder(SaverItem.listFromJson(new JSONArray(data)));
                }
            } else {
                if (listener != null) {
                    listener.onError();
                }
            }
        } else if ("onFetchAllFavorite".equals(call.method)) {
            // For this callback the arguments value itself is the item list, not a map holding
            // "data".
            List<HashMap<String, Object>> data = call.arguments();
            if (listener != null) {
                listener.onAllFavorites(SaverItem.listFromJson(new JSONArray(data)));
            }
        } else {
            result.notImplemented();
            // Returns early so notImplemented is the only reply sent.
            return;
        }
        // Handled calls are acknowledged with null after the listener has run.
        result.success(null);
    }

}
