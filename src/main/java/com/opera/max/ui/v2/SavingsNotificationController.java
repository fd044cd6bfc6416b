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
import com.opera.max.notification.NotificationSnapshot;
import com.opera.max.notification.NotificationSource;
import com.opera.max.notification.NotificationType;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.StartTarget;
import com.drarino.max.sdk.R;

import java.util.Observable;
import java.util.Observer;

/**
 * Watches user settings and notification snapshots. On a relevant change it refreshes and leaves
 * foreground state.
 */
public class SavingsNotificationController implements Observer {

    private final String                  tag;

    private final Service                 service;

    private final NotificationManager     notificationManager;

    private final android.support.v4.app.NotificationCompat.Builder builder;

    private final Bitmap                  greenIcon;

    private final Bitmap                  orangeIcon;

    private final NotificationCache cache;

    public NotificationType type = NotificationType.INVALIDE_NOTIFICATION;

    public SavingsNotificationController(Service srv) {
        super();
        tag = SavingsNotificationController.class.getSimpleName();
        service = srv;
        notificationManager = (NotificationManager) srv.getSystemService(Context.NOTIFICATION_SERVICE);
        Resources res = srv.getResources();
        greenIcon = BitmapFactory.decodeResource(res, R.drawable.v5_noti_solid_green);
        orangeIcon = BitmapFactory.decodeResource(res, R.drawable.v5_noti_solid_orange);
        // release() must undo this and the settings observer below, or this controller stays
        // registered.
        EventBus.register(this);

        builder = new android.support.v4.app.NotificationCompat.Builder(service);
        builder.setAutoCancel(false);

        builder.setContentIntent(BoostNotificationManager.createPendingIntent(service,StartTarget.HomePage, "initialization"));
        // Built with the application context, so the cache holds no reference to the service.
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
        service.stopForeground(true);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only these three setting keys trigger a refresh. Any other data is ignored.
        if ("show_notification".equals(data)
                || "HIDE_NOTIFICATION_AFTER_SAVING_OFF".equals(data)
                || "RUN_SILENTLY".equals(data)) {
            refreshNotification();
            // stopForeground(true) also removes the foreground notification, after every refresh.
            hideForeground();
        }
    }

    public void onEventMainThread(NotificationSnapshot ns)
    {
        // Snapshots from any other source are ignored.
        if (ns.source == NotificationSource.FIXED_NOTIFICATION_BAR)
        {
            refreshNotification();
            hideForeground();
        }
    }

    /**
     * Returns false in every case. shouldShowNotification is consulted only when not running
     * silently.
     */
    private static boolean refreshNotification() {
        boolean refreshed = false;

        if (!UserSettings.getInstance().isRunSilently()) {
            UserSettings.getInstance().shouldShowNotification();
        }

        return refreshed;
    }
}
