/*
 * Runs the overlay as a foreground service. An OverlayController is created in onCreate, and each
 * start intent's "method" extra chooses show (0), update (1) or hide (2), with settings read from
 * its "params" map. onCreate also sets up a silent notification channel on API 26+ and enters the
 * foreground with a low-profile notification whose tap opens the app. Hiding stops the service,
 * whether it comes from an intent or from the overlay's own dismiss callback. onDestroy then
 * disposes the overlay and removes the notification.
 */
package com.melvolin.faudio.assistive_touch;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.melvolin.faudio.assistive_touch.model.Effect;
import com.melvolin.faudio.assistive_touch.overlay.OverlayController;

import java.util.List;
import java.util.Map;

public final class AssistiveTouchUIService extends Service {

    /**
     * Created in onCreate and disposed in onDestroy, so there is one overlay per service instance.
     */
    private OverlayController overlay;

    /**
     * The same id is passed to startForeground and to cancel in onDestroy, so both refer to the
     * one notification.
     */
    private static int notificationId = 0x1102;

    @Override
    public IBinder onBind(Intent intent) {
        // Only started, never bound; returning null refuses bindings.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("AssistiveTouchUIServiceChannel",
                    getString(StringResources.assistive_touch_ui_service_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            // On API 26+ the channel's settings override the builder's, so sound, lights and
            // vibration are turned off here as well.
            channel.setSound(null, null);
            channel.enableLights(false);
            channel.enableVibration(false);
            getSystemService(NotificationManager.class).createNotificationChannel(channel);
        }

        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        // A tap opens the app's launch activity; FLAG_UPDATE_CURRENT reuses an existing
        // PendingIntent with request code 0 and refreshes its extras.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "AssistiveTouchUIServiceChannel");
        notificationBuilder.setContentTitle(getString(StringResources.assistive_touch_ui_service_notification_content_title, getApplicationInfo().loadLabel(getPackageManager())));
        notificationBuilder.setContentText(getString(StringResources.assistive_touch_ui_service_notification_content_text));
        notificationBuilder.setSmallIcon(getApplicationInfo().icon);
        notificationBuilder.setContentIntent(contentIntent);
        notificationBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        // A {0} vibration pattern, null sound and zero lights keep the notification silent where
        // channels don't exist; VISIBILITY_SECRET keeps it off the lock screen.
        notificationBuilder.setVibrate(new long[] { 0 });
        notificationBuilder.setSound((Uri) null);
        notificationBuilder.setLights(0, 0, 0);
        notificationBuilder.setVisibility(NotificationCompat.VISIBILITY_SECRET);

        Notification notification = notificationBuilder.build();
        // Puts the service in the foreground so it keeps running while the overlay is visible.
        startForeground(notificationId, notification);

        overlay = new OverlayController(getApplicationContext());
        // The overlay's own dismissal goes through hideOverlays, so it also stops the service.
        overlay.setListener(new OverlayController.Listener() {
            @Override
            public void onDismiss() {
                hideOverlays();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (overlay != null) {
            overlay.dispose();
        }
        
        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }

        // Passing true also removes the foreground notification.
        stopForeground(true);

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without extras is ignored, as is any "method" value other than 0, 1
        // or 2 (a missing one reads as -1).
        if (intent != null && intent.getExtras() != null) {
            int method = intent.getIntExtra("method", -1);
            Map<String, Object> params = (Map<String, Object>) intent.getSerializableExtra("params");
            switch (method) {
                case 0: {
                    showOverlays(params);
                    break;
                }
                case 1: {
                    updateOverlays(params);
                    break;
                }
                case 2: {
                    hideOverlays();
                    break;
                }
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Expects "playDelay", "roleEffects" and "backgroundEffects" in params; "timeLimit" is
     * optional.
     */
    private void showOverlays(Map<String, Object> params) {
        // A show request while the overlay is already visible is ignored; changes to a visible
        // overlay must go through update.
        if (overlay == null || overlay.isShowing()) {
            return;
        }

        // When "timeLimit" is absent, -1 is passed to OverlayController.Settings.
        int timeLimit = -1;
        if (params.containsKey("timeLimit")) {
            timeLimit = (int) params.get("timeLimit");
        }
        int playDelay = (int) params.get("playDelay");
        List<Effect> roleEffects = Effect.fromList((List<Map<String, Object>>) params.get("roleEffects"));
        List<Effect> backgroundEffects = Effect.fromList((List<Map<String, Object>>) params.get("backgroundEffects"));
        overlay.show(new OverlayController.Settings(
                timeLimit, playDelay, roleEffects, backgroundEffects));
    }

    private void updateOverlays(Map<String, Object> params) {
        // Unlike showOverlays, the new settings are applied whether or not the overlay is
        // currently showing.
        if (overlay == null) {
            return;
        }

        int timeLimit = -1;
        if (params.containsKey("timeLimit")) {
            timeLimit = (int) params.get("timeLimit");
        }
        int playDelay = (int) params.get("playDelay");
        List<Effect> roleEffects = Effect.fromList((List<Map<String, Object>>) params.get("roleEffects"));
        List<Effect> backgroundEffects = Effect.fromList((List<Map<String, Object>>) params.get("backgroundEffects"));
        overlay.update(new OverlayController.Settings(
                timeLimit, playDelay, roleEffects, backgroundEffects));
    }

    private void hideOverlays() {
        if (overlay != null) {
            overlay.hide();
        }
        // Stopping the service leads to onDestroy, which disposes the overlay and clears the
        // notification.
        stopSelf();
    }

}
