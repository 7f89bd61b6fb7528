/*
 * Pairs a local OverlayPlayer, built by a caller-supplied factory, with a Dart player on
 * "plugins.example/assistive_touch:player#<id>". start and stop act on the local player first and
 * then forward the command to Dart. Dart reports lifecycle events (onStart, onStop, onComplete,
 * onError) back on the same channel, and they go to the listener. At most one local player is
 * held, and starting again releases the previous one.
 */
package com.melvolin.faudio.assistive_touch;

import android.net.Uri;

import com.melvolin.faudio.assistive_touch.model.Effect;
import com.melvolin.faudio.assistive_touch.overlay.OverlayController;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;

public final class PlayerController implements MethodChannel.MethodCallHandler {

    /**
     * Null before the first start and after stop or dispose.
     */
    private OverlayController.OverlayPlayer player;
    private final MethodChannel channel;

    public PlayerController(BinaryMessenger messenger, int playerId) {
        this.channel = new MethodChannel(messenger, "plugins.example/assistive_touch:player#" + playerId);
        this.channel.setMethodCallHandler(this);
    }
    
    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Clearing the field makes repeated releases harmless no-ops.
            player = null;
        }
    }

    public void dispose() {
        releasePlayer();

        channel.invokeMethod("dispose", null);
        // After this, Dart events on the channel are no longer delivered.
        channel.setMethodCallHandler(null);

        setListener(null);
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    private PlayerListener listener;

    public void start(OverlayController.PlayerFactory factory, Uri url, int playDelay) {
        // Form without effects; no effect keys are sent to Dart.
        start(factory, url, null, null, playDelay);
    }

    /**
     * A previous local player is released, and the new one starts before Dart is notified;
     * playDelay goes to the factory and to Dart.
     */
    public void start(OverlayController.PlayerFactory factory, Uri url, Effect roleEffect, Effect backgroundEffect, int playDelay) {
        releasePlayer();
        player = factory.createPlayer(playDelay);
        player.play();

        channel.invokeMethod("start", new HashMap<String, Object>() {
            {
                // Dart receives the URI in its string form under "uri".
                put("uri", url.toString());
                if (roleEffect != null) {
                    put("roleEffect", roleEffect.toMap());
                }
                if (backgroundEffect != null) {
                    put("backgroundEffect", backgroundEffect.toMap());
                }
                // A delay of 0 or less is left out of the map, e.g. 500 is sent as "playDelay":
                // 500 while 0 sends no key at all.
                if (playDelay > 0) {
                    put("playDelay", playDelay);
                }
            }
        });
    }

    public void stop() {
        releasePlayer();

        channel.invokeMethod("stop", null);
    }

    /**
     * Only onError is abstract, so every listener must handle errors.
     */
    public abstract static class PlayerListener {
        public void onStart() {

        }
        public void onStop() {

        }
        public void onComplete() {

        }
        public abstract void onError(String message);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("onStart".equals(call.method)) {
            if (listener != null) {
                listener.onStart();
            }
        } else if ("onStop".equals(call.method)) {
            if (listener != null) {
                listener.onStop();
            }
        } else if ("onComplete".equals(call.method)) {
            if (listener != null) {
                listener.onComplete();
            }
        } else if ("onError".equals(call.method)) {
            // If Dart sends no "message", null is passed to onError.
            String message = call.argument("message");
            if (listener != null) {
                listener.onError(message);
            }
        } else {
            result.notImplemented();
            // Returns early so notImplemented is the only reply sent.
            return;
        }
        // Known events are acknowledged with null after the listener has run.
        result.success(null);
    }

}
