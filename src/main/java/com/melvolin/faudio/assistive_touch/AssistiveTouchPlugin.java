/*
 * Bridges the Dart side's "plugins.example/assistive_touch" method channel to Android. It answers
 * capability and permission queries, boots the background Dart engine through
 * BackgroundController, and drives AssistiveTouchUIService with start intents. The application
 * context comes from engine attachment and is used by every handled call except "isSupported". The
 * activity is held only while attached and is read only by "start", to copy its shell arguments.
 * Below Android M (API 23), "isSupported" answers false and every other known method replies with
 * a "FAILED" error, so Dart should check support first.
 */
package com.melvolin.faudio.assistive_touch;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.List;

public final class AssistiveTouchPlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler {

    /**
     * Registered in onAttachedToEngine and unhooked in onDetachedFromEngine; after that, Dart
     * calls no longer reach onMethodCall.
     */
    private MethodChannel channel;

    /**
     * Application context, not an activity, so it outlives activity recreation; intents are
     * started from it, which is why the settings intent needs FLAG_ACTIVITY_NEW_TASK.
     */
    private Context context;

    /**
     * Null whenever no activity is attached, including the gap between the detach and reattach
     * callbacks of a configuration change.
     */
    private Activity activity;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "plugins.example/assistive_touch");
        channel.setMethodCallHandler(this);

        context = flutterPluginBinding.getApplicationContext();
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding binding) {
        activity = binding.getActivity();
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding flutterPluginBinding) {
        channel.setMethodCallHandler(null);
        channel = null;

        context = null;
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // Configuration changes reuse the plain detach path, so the activity is briefly null until
        // onReattachedToActivityForConfigChanges supplies the new one.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
        onAttachedToActivity(binding);
    }

    @Override
    public void onDetachedFromActivity() {
        activity = null;
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        if ("isSupported".equals(call.method)) {
            // The overlay permission APIs used below (Settings.canDrawOverlays,
            // ACTION_MANAGE_OVERLAY_PERMISSION) exist from API 23, which is the line every branch
            // checks.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result.success(true);
            } else {
                result.success(false);
            }
        }
        else if ("canDrawOverlays".equals(call.method)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                result.success(Settings.canDrawOverlays(context));
            } else {
                result.error("FAILED", "Unsupported", null);
            }
        } else if ("requestManageOverlays".equals(call.method)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                // The "package:" URI points the settings screen at this app's own overlay
                // permission entry rather than the full app list.
                intent.setData(Uri.parse("package:" + context.getPackageName()));
                // Required because startActivity is called on the application context, which has
                // no task to join.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);

                // Replies as soon as the screen is launched, so the reply says nothing about the
                // user's choice; Dart must call canDrawOverlays again afterwards.
                result.success(null);
            } else {
                result.error("FAILED", "Unsupported", null);
            }
        } else if ("start".equals(call.method)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Both values are Dart callback handles; the dispatcher is persisted and also used
                // immediately to boot the background engine.
                long callbackDispatcher = (long) call.argument("callbackDispatcher");
                long callbackHandle = (long) call.argument("callbackHandle");
                FlutterShellArgs args = null;
                // Without an attached activity the background engine starts with default shell
                // arguments.
                if (activity != null) {
                    args = FlutterShellArgs.fromIntent(activity.getIntent());
                }
                // Persisted so BackgroundController.restore can relaunch the engine later from
                // stored preferences alone.
                BackgroundController.getInstance(context).setCallbackDispatcher(callbackDispatcher);
                BackgroundController.getInstance(context).setCallbackHandle(callbackHandle);
                // BackgroundController.start only logs if an engine already exists, so repeated
                // "start" calls keep the first engine and its callback.
                BackgroundController.getInstance(context).start(callbackDispatcher, args);

                result.success(null);
            } else {
                result.error("FAILED", "Unsupported", null);
            }
        }
        else if ("isShowing".equals(call.method)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                boolean value;
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                if (manager != null) {
                    // Reports true only if AssistiveTouchUIService's component is among the
                    // running services; a missing manager or an empty or null list yields false.
                    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
                    if (services != null && !services.isEmpty()) {
                        ComponentName targetServiceName = new ComponentName(context, AssistiveTouchUIService.class);
                        value = false;
                        for (ActivityManager.RunningServiceInfo info : services) {
                            if (targetServiceName.equals(info.service)) {
                                value = true;
                                break;
                            }
                        }
                    } else {
                        value = false;
                    }
                } else {
                    value = false;
                }
                result.success(value);
            } else {
                result.error("FAILED", "Unsupported", null);
            }
        } else if ("showOverlays".equals(call.method)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(context, AssistiveTouchUIService.class);
                // The "method" extra picks the action in AssistiveTouchUIService.onStartCommand: 0
                // shows, 1 updates, 2 dismisses.
                intent.putExtra("method", 0);
                // The Dart argument map travels as a Serializable extra that the service reads
                // back under "params".
                intent.putExtra("params", (HashMap<String, Object>) call.arguments);
                context.startService(intent);

                result.success(null);
            } else {
                result.error("FAILED", "Unsupported", null);
            }
        } else if ("updateOverlays".equals(call.method)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(context, AssistiveTouchUIService.class);
                intent.putExtra("method", 1);
                intent.putExtra("params", (HashMap<String, Object>) call.arguments);
                context.startService(intent);

                result.success(null);
            } else {
                result.error("FAILED", "Unsupported", null);
            }
        } else if ("dismissOverlays".equals(call.method)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Intent intent = new Intent(context, AssistiveTouchUIService.class);
                // Dismiss sends no params; the service hides the overlay and then stops itself.
                intent.putExtra("method", 2);
                context.startService(intent);

                result.success(null);
            } else {
                result.error("FAILED", "Unsupported", null);
            }
        } else {
            result.notImplemented();
        }
    }
}
