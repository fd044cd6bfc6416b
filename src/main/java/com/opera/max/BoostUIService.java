package com.opera.max;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.opera.max.notification.NotificationEventManager;
import com.opera.max.ui.v2.SavingsNotificationController;

/**
 * The UI's background service. While it runs it holds the savings notification controller and the
 * notification rules engine that feeds it.
 */
public class BoostUIService extends Service {
    private SavingsNotificationController notificationController;

    @Override
    public void onCreate() {
        super.onCreate();
        notificationController = new SavingsNotificationController(this);
        NotificationEventManager.getInstance();
    }

    @Override
    public void onDestroy() {
        NotificationEventManager.getInstance().destroy();
        notificationController.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
