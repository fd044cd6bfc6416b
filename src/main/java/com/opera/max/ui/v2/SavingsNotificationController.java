/*
 * Keeps one savings notification in step with the newest fixed-bar NotificationSnapshot and the
 * user's settings. The constructor registers the controller on the EventBus and as a UserSettings
 * observer, and release removes both. A fixed-bar snapshot, or a change of one of three setting
 * keys, rebuilds the notification and then takes the service out of the foreground.
 */
package com.opera.max.ui.v2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.opera.max.core.UserSettings;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.notification.NotificationSnapshot;
import com.opera.max.notification.NotificationSource;
import com.opera.max.notification.NotificationType;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.StartTarget;
import com.drarino.max.sdk.R;

import java.util.Observable;
import java.util.Observer;

public class SavingsNotificationController implements Observer {

    private final String                  tag;

    private final Service                 service;

    private final NotificationManager     notificationManager;

    private final android.support.v4.app.NotificationCompat.Builder builder;

    private final Bitmap                  greenIcon;

    private final Bitmap                  orangeIcon;

    private final NotificationCache cache;

    /**
     * Type of the last posted snapshot. It stays INVALIDE_NOTIFICATION until something is posted,
     * and is not reset when the notification is cancelled.
     */
    public NotificationType type = NotificationType.INVALIDE_NOTIFICATION;

    /** The last snapshot that a fixed-bar rule posted; none before the first. */
    private NotificationSnapshot snapshot;

    public SavingsNotificationController(Service srv) {
        super();
        tag = SavingsNotificationController.class.getSimpleName();
        service = srv;
        notificationManager = (NotificationManager) srv.getSystemService(Context.NOTIFICATION_SERVICE);
        Resources res = srv.getResources();
        // Both large icons are decoded once: green marks saving on, orange saving off.
        greenIcon = BitmapFactory.decodeResource(res, R.drawable.v5_noti_solid_green);
        orangeIcon = BitmapFactory.decodeResource(res, R.drawable.v5_noti_solid_orange);
        EventBus.register(this);

        builder = new android.support.v4.app.NotificationCompat.Builder(service);
        builder.setAutoCancel(false);

        // Tap target until the first post replaces it with one chosen by saving state.
        builder.setContentIntent(BoostNotificationManager.createPendingIntent(service,StartTarget.HomePage, "initialization"));
        cache = new NotificationCache(service.getApplicationContext());

        UserSettings.getInstance().addObserver(this);
    }

    public void release()
    {
        EventBus.unregister(this);
        UserSettings.getInstance().deleteObserver(this);
    }

    private void hideForeground()
    {
        // stopForeground(true) also removes the notification tied to the service's foreground
        // state.
        service.stopForeground(true);
    }

    @Override
    public void update(Observable observable, Object data) {
        if ("show_notification".equals(data)
                || "HIDE_NOTIFICATION_AFTER_SAVING_OFF".equals(data)
                || "RUN_SILENTLY".equals(data)) {
            refreshNotification();
            hideForeground();
        }
    }

    public void onEventMainThread(NotificationSnapshot ns)
    {
        // Snapshots from other sources are ignored and leave the stored snapshot unchanged.
        if (ns.source == NotificationSource.FIXED_NOTIFICATION_BAR)
        {
            snapshot = ns;
            refreshNotification();
            hideForeground();
        }
    }

    /**
     * Posts the savings notification for the last fixed-bar rule that fired, green while saving is
     * on; a tap opens the home screen, or turns saving on while it is off. It is taken away while
     * running silently, while the user's notification setting is off, and, when the user asked
     * for it, while saving is off. Returns whether it is shown.
     */
    private boolean refreshNotification() {
        boolean refreshed = false;

        if (!UserSettings.getInstance().isRunSilently()) {
            boolean savingOn = Ipv6Checks.isEnabled(service);
            if (UserSettings.getInstance().shouldShowNotification() && snapshot != null
                    && (savingOn || !UserSettings.getInstance().getBoolean("HIDE_NOTIFICATION_AFTER_SAVING_OFF"))) {
                type = snapshot.type;
                BoostNotificationManager.setRuleContent(service, builder, snapshot).setLargeIcon(savingOn ? greenIcon : orangeIcon);
                builder.setContentIntent(BoostNotificationManager.createPendingIntent(service,
                        savingOn ? StartTarget.HomePage : StartTarget.EnableSaving, type.name()));
                // Posting and cancelling both use id 7, so each refresh replaces or removes the
                // same notification.
                notificationManager.notify(7, builder.build());
                refreshed = true;
            }
        }
        if (!refreshed) {
            notificationManager.cancel(7);
        }
        return refreshed;
    }
}
