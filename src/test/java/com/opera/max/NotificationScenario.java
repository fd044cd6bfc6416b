package com.opera.max;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.robolectric.Robolectric;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The notification tests' common steps: the system starting the UI service that the home screen
 * asks for (it holds the savings notification and the rules engine), and reading what the app
 * posted to the status bar.
 */
final class NotificationScenario {

    private NotificationScenario() {
    }

    /** Waits for the home screen to ask for the UI service, and starts it as the system would. */
    static void startUiService(Application app) {
        StatsScenario.idle();
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !started.getComponent().getClassName().equals(BoostUIService.class.getName()));
        assertNotNull(started);
        Robolectric.buildService(BoostUIService.class, started).create();
    }

    /** The notification posted under id, or null. */
    static Notification posted(Application app, int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    /** Waits until a notification is posted under id whose title is title. */
    static Notification await(Application app, int id, String title) throws InterruptedException {
        PhoneHost.await(() -> posted(app, id) != null && title.equals(title(posted(app, id))));
        return posted(app, id);
    }

    static String title(Notification notification) {
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE));
    }
}
