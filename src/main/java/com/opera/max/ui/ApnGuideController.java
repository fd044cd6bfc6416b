/*
 * Watches this month's cellular data usage and shows an APN guide dialog on the resumed activity
 * when the carrier APN contains "WAP" and usage has reached the limits checked below. The
 * constructor starts a filtered usage collector. While the collector runs, WebStateListener
 * refreshes the cached usage on each dispatch and retries the dialog. ReconnectCallback rebuilds
 * the collector when its timer fires. setActive pauses or resumes the collector, and stop releases
 * it.
 */
package com.opera.max.ui;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.AppSettings;
import com.opera.max.core.SettingKey;
import com.opera.max.core.UserSettings;
import com.opera.max.core.util.ApnUtils;
import com.opera.max.core.util.DisplayUtils;
import com.opera.max.core.util.LifecycleActivity;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.DoneCallback;
import com.opera.max.core.web.FilteredUsageCollector;
import com.opera.max.core.web.MainThreadDispatcher;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.WebUsageManager;
import com.opera.max.ui.v5.ApnGuideDialog;

public final class ApnGuideController
{

    /**
     * 0x1b7740 is 1,800,000 ms, so the dialog is shown at most once every 30 minutes.
     */
    private static final long GUIDE_INTERVAL = 0x1b7740L;
    /**
     * Static, so the 30-minute gap holds across all controller instances; 0 means the dialog has
     * not yet been shown in this process.
     */
    private static long lastGuideTime = 0L;
    private final DoneCallback callback;
    private final Context context;
    private final MainThreadDispatcher listener;
    FilteredUsageCollector monitor;
    DataUsage networkInfo;

    public ApnGuideController()
    {
        context = ApplicationEnvironment.getAppContext();
        // The callback and listener must exist before startMonitoring runs, because it hands both
        // to the new collector.
        callback = new ReconnectCallback(this);
        listener = new WebStateListener(this);
        startMonitoring();
    }

    public final void stop()
    {
        stopMonitoring();
    }

    private void stopMonitoring()
    {
        if (monitor != null)
        {
            monitor.reset();
            monitor = null;
        }
    }

    final void startMonitoring()
    {
        // Any previous collector is reset first, so a timer-driven restart never leaves two
        // collectors reporting to the same listener.
        stopMonitoring();
        CarrierType carrierTypes[] = new CarrierType[1];
        carrierTypes[0] = CarrierType.CARRIER_CELLULAR;
        monitor = WebUsageManager.getInstance(context).getFilteredUsage(TimeSpan.thisMonth(), TrafficRule.forUid(-3, carrierTypes), listener);
        monitor.setTimer(callback);
        // Primes the cached usage so showApnGuideIfNeeded has data before the first dispatch
        // arrives.
        networkInfo = monitor.readUsage();
    }

    public final void setActive(boolean active)
    {
        if (monitor != null)
        {
            monitor.setRunning(active);
            if (active)
            {
                // Refreshes the cache on resume, because usage may have changed while the
                // collector was paused.
                networkInfo = monitor.readUsage();
            }
        }
    }

    public final boolean showApnGuideIfNeeded()
    {
        boolean shown = false;
        long now;
label0:
        {
            now = System.currentTimeMillis();
            if (lastGuideTime > 0L)
            {
                long elapsed = now - lastGuideTime;
                // Example: if the dialog was shown at t=0 and this check runs at t=1,000,000 ms,
                // elapsed is below 1,800,000, so the method breaks out and returns false.
                if (elapsed < GUIDE_INTERVAL)
                {
                    break label0;
                }
            }
            if (!AppSettings.getInstance(context).getSetting(SettingKey.VPN_DIRECT_MODE))
            {
                UserSettings settings = UserSettings.getInstance();
                if (settings.needCheckApn())
                {
                    String s = ApnUtils.getCarrierApn();
                    // The dialog needs a non-empty APN containing "WAP" in any letter case, at
                    // least 3,145,728 bytes (3 MiB) used and a free value of at most 1024; a null
                    // cached usage blocks it.
                    if ((!TextUtils.isEmpty(s) && s.toUpperCase().contains("WAP")) && networkInfo != null && networkInfo.getUsed() >= 3145728L && networkInfo.getFree() <= 1024L)
                    {
                        Activity activity = LifecycleActivity.getResumed();
                        // With no resumed activity nothing is shown and lastGuideTime stays
                        // unchanged, so the next call can try again at once.
                        if (activity != null)
                        {
                            DisplayUtils.showDialog(activity.getFragmentManager(), new ApnGuideDialog());
                            lastGuideTime = now;
                            shown = true;
                        }
                    }
                }
            }
        }
        return shown;
    }
}
