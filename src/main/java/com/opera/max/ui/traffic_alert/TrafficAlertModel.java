package com.opera.max.ui.traffic_alert;

import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.FilteredUsageCollector;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.ui.UiSettings;

import java.util.Observable;
import java.util.Observer;

/**
 * Today's mobile data usage against the daily limit that the user set (UiSettings). When the limit
 * is on and today's usage reaches it, the alert is pending and the service that shows the app's
 * notifications is asked to update (DeferredRefreshTask). A new day starts over.
 */
public final class TrafficAlertModel implements Observer {
    private static TrafficAlertModel instance;

    /** Today's usage has reached the limit and the warning is not being ignored. */
    boolean pending;
    private FilteredUsageCollector today;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable updateTask = new DeferredRefreshTask(this);

    private TrafficAlertModel() {
    }

    public static synchronized TrafficAlertModel getInstance() {
        if (instance == null) {
            instance = new TrafficAlertModel();
            UiSettings.getInstance().addObserver(instance);
            instance.checkLimit();
        }
        return instance;
    }

    /** A change of the limit, its switch or the ignore flag. */
    @Override
    public void update(Observable observable, Object key) {
        checkLimit();
    }

    /** Today's usage changed (SettingsChangeListener). */
    final void refresh() {
        checkLimit();
    }

    final void checkLimit() {
        // Today's tracker, again for each new day; at the day's end CancelListener runs.
        if (today == null || !today.source.containsNow()) {
            if (today != null) {
                today.reset();
            }
            today = WebUsageManager.getDefaultInstance().getFilteredUsage(TimeSpan.today(),
                    new TrafficRule(-3, new CarrierType[]{CarrierType.CARRIER_CELLULAR}, null),
                    new SettingsChangeListener(this));
            today.setTimer(new CancelListener(this));
            today.setRunning(true);
        }
        UiSettings settings = UiSettings.getInstance();
        int limitMb = settings.getDailyTrafficLimit();
        boolean reached = settings.isDailyLimitEnabled() && limitMb > 0 && !settings.isIgnoreDailyLimitWarning()
                && today.isReady() && today.readUsage().getUsed() >= limitMb * 1024L * 1024L;
        if (reached != pending) {
            pending = reached;
            handler.post(updateTask);
        }
    }
}
