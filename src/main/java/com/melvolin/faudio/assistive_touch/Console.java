/*
 * Gives Java a handle on one Dart console, addressed by the channel
 * "plugins.example/assistive_touch:console#<id>". Each create method asks Dart to build a child
 * object with the given id, then returns a Java controller on that child's own id-suffixed channel
 * over the same messenger. Every call here is fire-and-forget; no reply is awaited.
 */
package com.melvolin.faudio.assistive_touch;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class Console {

    private final MethodChannel channel;
    /**
     * Kept so that every child controller is created on the same engine messenger as the console.
     */
    private final BinaryMessenger messenger;

    public Console(BinaryMessenger messenger, int consoleId) {
        this.messenger = messenger;
        this.channel = new MethodChannel(messenger, "plugins.example/assistive_touch:console#" + consoleId);
    }

    public void close() {
        channel.invokeMethod("close", null);
    }

    public void dispose() {
        channel.invokeMethod("dispose", null);
    }

    public PlayerController createPlayer(final int playerId) {
        channel.invokeMethod("createPlayer", new HashMap<String, Object>() {
            {
                put("playerId", playerId);
            }
        });
        return new PlayerController(this.messenger, playerId);
    }

    public FavoriteController createFavorite(final int favoriteId) {
        channel.invokeMethod("createFavorite", new HashMap<String, Object>() {
            {
                put("favoriteId", favoriteId);
            }
        });
        return new FavoriteController(this.messenger, favoriteId);
    }

    public RecorderChannel createRecorder(final int recorderId) {
        channel.invokeMethod("createRecorder", new HashMap<String, Object>() {
            {
                put("recorderId", recorderId);
            }
        });
        return new RecorderChannel(this.messenger, recorderId);
    }

    public SaverChannel createSaver(final int saverId) {
        channel.invokeMethod("createSaver", new HashMap<String, Object>() {
            {
                put("saverId", saverId);
            }
        });
        return new SaverChannel(this.messenger, saverId);
    }

}
