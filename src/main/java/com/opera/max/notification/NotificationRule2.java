/*
 * Holds one configurable notification rule. loadFromJson reads its switch, event, priority,
 * validity window, repeat interval, thresholds and an optional daily or weekly time slot from a
 * JSON object, and restores the last firing time and slot from a preferences store. shouldNotify
 * checks the rule against the clock and against usage, package and network state gathered from
 * NotificationEventManager. When the rule fires, it writes the firing time and slot back to the
 * same store and hands a NotificationSnapshot either to a temporary notification or to the event
 * bus. forceNotify skips the condition checks for the next eligible call, and resetBarrier
 * releases a TEMP rule that has fired.
 */
package com.opera.max.notification;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.opera.max.account.UserAccountManager;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.PrefsStore;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.util.ToastController;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.DataUsage;
import com.opera.max.core.web.ForegroundAppMonitor;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.ui.BoostNotificationManager;
import com.opera.max.ui.v5.NotifyPkgRemainDialog;
import com.drarino.max.sdk.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An instance is unusable until loadFromJson returns true, because toString and shouldNotify
 * dereference notificationBar and eventId, which start out null.
 */
public class NotificationRule2 {

    private static final String TAG = NotificationRule2.class.getSimpleName();

    /**
     * Read from on_off. When false, shouldNotify never reaches the condition checks, though a set
     * TEMP barrier still makes it return true.
     */
    private boolean enabled;
    private NotificationSource notificationBar;
    private NotificationType eventId;
    private int priority;
    /**
     * Start of the validity window in epoch ms. It stays 0 when eff_time is absent, so the rule is
     * valid from the start.
     */
    private long effTime;
    /**
     * End of the validity window, left at Long.MAX_VALUE when exp_time is absent so the rule never
     * expires. shouldNotify treats both bounds as inclusive.
     */
    private long expTime = Long.MAX_VALUE;
    /**
     * Minimum gap between firings in ms, converted from seconds in loadFromJson. A negative value,
     * such as the -1 default, disables the gap check, while 0 lets the rule fire on every eligible
     * call.
     */
    private long interval;
    /**
     * When true, the rule may only fire inside a time slot that repeats daily, or weekly if a
     * weekday suffix is given.
     */
    private boolean fixTimeStatus;
    /**
     * Time of day parsed from the time field. Because only HH:mm:ss is parsed, its date part is
     * the epoch day rather than a real date.
     */
    private Calendar fixTimeCalendar;
    /**
     * Copy of the fixed time whose year, month and date shouldNotify overwrites with today's,
     * keeping hour, minute and second. The same object is reused on every call.
     */
    private Calendar dayCalendar;
    /**
     * Epoch ms of the last recorded firing, persisted per source and event so the interval check
     * carries over between loads.
     */
    private long lastTime;
    /**
     * Slot in which the rule last fired, persisted as JSON. shouldNotify refuses to fire again in
     * a slot equal to it.
     */
    private TimeSpan timeSpan;
    /**
     * Slot computed for today during shouldNotify, which recordShown persists. It stays null for
     * rules without a fixed time.
     */
    private TimeSpan currentTimeSpan;

    /**
     * Event-specific thresholds. Depending on eventId, they are a fraction of the package total, a
     * size in MB scaled to bytes, a size scaled by 1024 to compare with the package's left amount,
     * a day count, or an argument passed on to manager queries.
     */
    private float value1;
    private float value2;

    /**
     * Only TEMP rules set it, and only resetBarrier clears it.
     */
    private boolean barrier;

    private boolean byWeek;
    /**
     * Calendar.DAY_OF_WEEK constant, from MONDAY to SUNDAY, matched against today when byWeek is
     * set.
     */
    private int dayOfWeek;
    /**
     * Length of the fixed-time slot in ms, from accuracy given in seconds. For example, accuracy
     * 600 gives 600000 ms, a ten-minute slot starting at the fixed time.
     */
    private long fixTimeAccuracy;

    /**
     * Set by forceNotify and cleared the next time shouldNotify finds the rule eligible. It stays
     * set across calls that fail the enabled, window, interval or slot checks.
     */
    private boolean forced = false;

    @Override
    public String toString() {
        // Debug description. The fixed-time part prints Calendar.MONTH, which is zero-based, and
        // its year and date come from the parsed time of day rather than a real day.
        return String.format(
                "Group:%s, EventId:%s(%d), ON:%b, Priority:%d, EffTime:%d, ExpTime:%d, " +
                        "LastTime:%d, Interval:%d, FixTimeStatus:%b, Value_1:%f, Value_2:%f, " +
                        "ByWeek:%b, DayOfWeek:%d, " +
                        "FixTimeCalendarConf:%s, FixTimeAccuracy:%d, " +
                        "Barrier:%b",
                notificationBar.name(),
                eventId.name(),
                eventId.getCode(),
                enabled,
                priority,
                effTime,
                expTime,
                lastTime,
                interval,
                fixTimeStatus,
                value1,
                value2,
                byWeek,
                dayOfWeek,
                fixTimeCalendar == null
                        ? ""
                        : (fixTimeCalendar.get(Calendar.YEAR) + "-"
                                + fixTimeCalendar.get(Calendar.MONTH) + "-"
                                + fixTimeCalendar.get(Calendar.DAY_OF_MONTH) + " "
                                + fixTimeCalendar.get(Calendar.HOUR_OF_DAY) + ":"
                                + fixTimeCalendar.get(Calendar.MINUTE) + ":"
                                + fixTimeCalendar.get(Calendar.SECOND)),
                fixTimeAccuracy,
                barrier);
    }

    /**
     * Fills the rule from one JSON entry and returns false to reject it for any of these: an
     * event_id that maps to the invalid type (a missing id reads as 0), a missing or negative
     * priority, an unparsable eff_time, exp_time or time, or an unknown weekday. Fields assigned
     * before a rejection keep their new values.
     */
    final boolean loadFromJson(NotificationSource source, JSONObject object) {
        enabled = object.optBoolean("on_off", false);
        notificationBar = source;
        eventId = NotificationType.fromCode(object.optInt("event_id", 0));
        if (eventId == NotificationType.INVALIDE_NOTIFICATION) {
            return false;
        }
        priority = object.optInt("priority", -1);
        if (priority < 0) {
            return false;
        }

        // Validity bounds use the compact yyyyMMddHHmmss form, read in the device's default time
        // zone. An empty or missing string leaves the default bound in place.
        final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        String strEffTime = object.optString("eff_time", "");
        if (!TextUtils.isEmpty(strEffTime)) {
            try {
                effTime = format.parse(strEffTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        String strExpTime = object.optString("exp_time", "");
        if (!TextUtils.isEmpty(strExpTime)) {
            try {
                expTime = format.parse(strExpTime).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
        }
        // Persisted state is read only after notificationBar and eventId are set, because both
        // keys are built from them. Calling the key builders earlier would dereference a null
        // source.
        PrefsStore store = new PrefsStore("NotificationEventManager");
        lastTime = store.getLong(getTimeKey());
        timeSpan = spanFromJson(store.getString(getTimeSpanKey(), ""));

        // interval arrives in seconds, so 3600 becomes 3600000 ms. The -1 used for a missing value
        // and a value of 0 are both left unscaled.
        interval = object.optInt("interval", -1);
        if (interval > 0) {
            interval *= 1000;
        }
        value1 = (float)object.optDouble("value_1", 0.0);
        value2 = (float)object.optDouble("value_2", 0.0);

        fixTimeStatus = object.optBoolean("time_status", false);
        if (fixTimeStatus) {
            // time has the form HH:mm:ss, optionally followed by |DAY. DateFormat.parse reads only
            // the leading time and ignores the rest, so 08:30:00|fri yields 08:30:00 with byWeek
            // set. A missing time fails to parse and rejects the rule.
            String time = object.optString("time", "");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
            try {
                fixTimeCalendar = GregorianCalendar.getInstance();
                fixTimeCalendar.setTimeInMillis(timeFormat.parse(time).getTime());
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            dayCalendar = GregorianCalendar.getInstance();
            dayCalendar.setTimeInMillis(fixTimeCalendar.getTime().getTime());
            // The suffix is compared case-insensitively with the Weekday names, so FRI and fri
            // both match. An unknown suffix rejects the whole rule.
            String[] times = time.split("\\|");
            byWeek = times.length >= 2;
            if (byWeek) {
                String requested = times[1];
                if (requested.equalsIgnoreCase(Weekday.MON.name())) {
                    dayOfWeek = Calendar.MONDAY;
                } else if (requested.equalsIgnoreCase(Weekday.TUE.name())) {
                    dayOfWeek = Calendar.TUESDAY;
                } else if (requested.equalsIgnoreCase(Weekday.WED.name())) {
                    dayOfWeek = Calendar.WEDNESDAY;
                } else if (requested.equalsIgnoreCase(Weekday.THU.name())) {
                    dayOfWeek = Calendar.THURSDAY;
                } else if (requested.equalsIgnoreCase(Weekday.FRI.name())) {
                    dayOfWeek = Calendar.FRIDAY;
                } else if (requested.equalsIgnoreCase(Weekday.SAT.name())) {
                    dayOfWeek = Calendar.SATURDAY;
                } else if (requested.equalsIgnoreCase(Weekday.SUN.name())) {
                    dayOfWeek = Calendar.SUNDAY;
                } else {
                    return false;
                }
            }
            fixTimeAccuracy = object.optLong("accuracy", 0) * 1000;
        }

        return true;
    }

    final NotificationType getEventId() {
        return eventId;
    }

    final int getPriority() {
        return priority;
    }

    /**
     * Makes the next eligible shouldNotify call fire without the event's condition checks. The
     * enabled flag, validity window, interval and fixed-time slot still apply.
     */
    public final void forceNotify() {
        forced = true;
    }

    /**
     * Decides whether this rule fires now and, when it does, performs the side effects: it
     * persists the shown time, sets the barrier for TEMP rules, posts a snapshot for FIXED rules
     * and the notification of TEMP and IMMEDIATE ones. A TEMP rule whose barrier is set returns
     * true straight away. It
     * skips every check and records nothing until resetBarrier is called.
     */
    final boolean shouldNotify() {
        // appRecord, bucket, costSaved and topApps are filled only by the event checks that use
        // them and stay null or zero otherwise. All of them end up in the snapshot.
        boolean should = false;
        AppRecord appRecord = null;
        TrafficBucket bucket = null;
        float costSaved = 0.0f;
        List<TrafficBucket> topApps = null;
        boolean mayNotify = false;

        // Only TEMP rules look at the barrier; IMMEDIATE and FIXED rules always go on to the
        // checks.
        switch (notificationBar) {
            case IMMEDIATE_NOTIFICATION_BAR:
                break;
            case TEMP_NOTIFICATION_BAR:
                if (barrier) {
                    should = true;
                }
                break;
            case FIXED_NOTIFICATION_BAR:
                break;
        }

        if (!should) {
            if (enabled) {
                long now = TimeSpan.currentTimeMillis();
                // Both validity bounds are inclusive. With interval 3600000 and lastTime at 10:00,
                // the rule becomes eligible again at 11:00.
                if (now >= effTime && now <= expTime
                        && (interval < 0 || now >= lastTime + interval)) {
                    if (!fixTimeStatus) {
                        mayNotify = true;
                    } else {
                        boolean fixMatched = true;
                        Calendar nowCal = GregorianCalendar.getInstance();
                        // In weekly mode, any other weekday fails before the slot is computed, so
                        // currentTimeSpan keeps its previous value.
                        if (byWeek) {
                            int current = nowCal.get(Calendar.DAY_OF_WEEK);
                            fixMatched = (dayOfWeek == current);
                        }
                        if (fixMatched) {
                            // Moving the stored time of day onto today's date gives today's slot
                            // start. With time 08:30:00 and accuracy 600, the slot runs from 08:30
                            // for ten minutes.
                            dayCalendar.set(Calendar.YEAR, nowCal.get(Calendar.YEAR));
                            dayCalendar.set(Calendar.MONTH, nowCal.get(Calendar.MONTH));
                            dayCalendar.set(Calendar.DATE, nowCal.get(Calendar.DATE));
                            currentTimeSpan = new TimeSpan(dayCalendar.getTimeInMillis(),
                                    fixTimeAccuracy);
                            // A slot equal to the one last recorded is refused, so the rule fires
                            // at most once per slot even when interval is negative. Otherwise the
                            // rule fires only while now lies inside today's slot.
                            if (!currentTimeSpan.sameAs(timeSpan)) {
                                fixMatched = currentTimeSpan.contains(nowCal.getTimeInMillis());
                            } else {
                                fixMatched = false;
                            }
                        }
                        if (fixMatched) {
                            mayNotify = true;
                        }
                    }
                }// If effective && allowed interval
            }
            if (mayNotify) {
                NotificationEventManager manager = NotificationEventManager.getInstance();
                // forced is consumed only here, after the time checks pass.
                if (forced) {
                    should = true;
                    forced = false;
                } else {
                    switch(notificationBar) {
                        case IMMEDIATE_NOTIFICATION_BAR:
                            switch (eventId) {
                                //当日应用使用流量X以上且在移动网络
                                case IMMEDIATE_NOTIFICATION_APP_TODAY_USAGE_MORE_5:
                                    // Fires only on mobile without wifi. getTopApps receives
                                    // value2 MB converted to bytes (2.5 becomes 2621440), and the
                                    // first bucket it returns must map to an app with a storage
                                    // key.
                                    if (manager.getTrafficDetail() == NetworkType2.MOBILE
                                            && !manager.isUsingWifi()) {
                                        List<TrafficBucket> candidates = manager.getTopApps((long)(value2 * 1048576.0f), value1, 1,
                                                StatsPeriod.TODAY);
                                        if (!candidates.isEmpty()) {
                                            bucket = candidates.get(0);
                                            appRecord = ApplicationManager.getInstance().getApp(bucket.getBucketId());
                                            if (appRecord != null && appRecord.hasStorageKey()) {
                                                costSaved = manager.getAppCost(appRecord);
                                                should = true;
                                            }
                                        }
                                    }
                                    break;
                                //有新应用安装
                                case IMMEDIATE_NOTIFICATION_NEW_APP:
                                    // Fires for an app returned by takePendingApp while not on
                                    // wifi, putting that app's cost into the snapshot.
                                    appRecord = manager.takePendingApp(value1);
                                    if (appRecord != null && !manager.isUsingWifi()) {
                                        costSaved = manager.getAppCost(appRecord);
                                        should = true;
                                    }
                                    break;
                                //首次应用节省达到X MB
                                case IMMEDIATE_NOTIFICATION_FIRST_INSTALL:
                                    // Shows a toast instead of a notification. Once this month's
                                    // free amount reaches value2 MB, it records the firing and
                                    // clears NOTI_FIRST_ACHIEV so the toast does not repeat, but
                                    // should stays false, so no snapshot is built and the call
                                    // returns false.
                                    if (UserSettings.getInstance().getBoolean("NOTI_FIRST_ACHIEV")) {
                                        DataUsage allTimeStats = manager.getThisMonthStats();
                                        long achieveVal = (long) (value2 * 1024 * 1024);
                                        if (allTimeStats.getFree() >= achieveVal) {
                                            recordShown();
                                            UserSettings.getInstance().setBoolean("NOTI_FIRST_ACHIEV", false);

                                            final Context context = ApplicationEnvironment.getAppContext();
                                            ToastController.showText(context.getResources()
                                                    .getString(R.string.v5_msg_first_save_achiev,
                                                            DataSizeFormatter.formatDecimal(allTimeStats.getFree())));
                                        }
                                    }
                                    break;
                                //应用节省达到X MB
                                case IMMEDIATE_NOTIFICATION_APP_SAVE_ACHIEV:
                                    // Also toast-only: it records the firing but returns false. It
                                    // requires the top bucket's id to equal the current state
                                    // reported by ForegroundAppMonitor.
                                    topApps = manager.getTopApps((long) (value2 * 1048576.0f), value1, 1,
                                            StatsPeriod.TODAY);
                                    if (!topApps.isEmpty()) {
                                        bucket = topApps.get(0);
                                        if (ForegroundAppMonitor.getInstance().getCurrentState() == bucket.getBucketId()) {
                                            appRecord = ApplicationManager.getInstance().getApp(bucket.getBucketId());
                                            if (appRecord != null && appRecord.hasStorageKey()) {
                                                recordShown();
                                                final Context context = ApplicationEnvironment.getAppContext();
                                                ToastController.showText(context.getResources()
                                                        .getString(R.string.v5_msg_app_save_achiev, appRecord.getLabel(),
                                                                DataSizeFormatter.formatDecimal(bucket.getReceived()),
                                                                DataSizeFormatter.formatDecimal(bucket.getSent())));
                                            }
                                        }
                                    }
                                    break;
                                case IMMEDIATE_NOTIFICATION_END_OF_MONTH:
                                    // Shows a dialog instead of a notification and returns false.
                                    // value1 times 1024 is compared with the package's left
                                    // amount, and that same left amount is multiplied by 1024 for
                                    // the dialog. trailingDays truncates, so 2.7 days to the next
                                    // month counts as 2, and the dialog opens when that is at most
                                    // value2.
                                    if (manager.getPackageQuery().hasSummedItem()) {
                                        final PackageUsage packageUsage = manager.getPackageQuery().getUsage();
                                        if (packageUsage != null) {
                                            long totalLeft = (long) (value1 * 1024);
                                            long now = System.currentTimeMillis();
                                            long monthCurrent = now;
                                            long monthNew = TimeSpan.startOfNextMonth(monthCurrent);
                                            int trailingDays = (int) ((monthNew - monthCurrent) / DateUtils.DAY_IN_MILLIS);
                                            if (packageUsage.getSummedItem().left >= totalLeft &&
                                                    trailingDays <= value2) {
                                                recordShown();
                                                final Context context = ApplicationEnvironment.getAppContext();
                                                NotifyPkgRemainDialog.show(context, packageUsage.getSummedItem().left * 1024L, trailingDays);
                                            }

                                        }
                                    }
                                    break;
                            }
                            break;
                        case FIXED_NOTIFICATION_BAR:
                            switch (eventId) {
                                //今日节省流量占套餐流量百分比达到X%
                                case FIXED_NOTIFICATION_SAVE_OFF_MORE_10:
                                    // value1 is a fraction of the package total. With value1 0.1,
                                    // total 1000 and today's used amount divided by 1024 giving
                                    // 150, the ratio 0.15 fires. A zero total is skipped before
                                    // the division.
                                    if (manager.getTrafficDetail() == NetworkType2.MOBILE
                                            && !manager.isUsingWifi()
                                            && manager.getPackageQuery().hasSummedItem()) {
                                        long todayUsed = manager.getToDayStats().getUsed();
                                        float usedM = todayUsed / 1024.0f;
                                        float total = manager.getPackageQuery().getUsage()
                                                .getSummedItem().total;
                                        if (total > 0 && usedM / total >= value1) {
                                            should = true;
                                        }
                                    }
                                    break;
                                // Two events share one check, with value1 as the remaining
                                // fraction. With total 1000, left 80 and value1 0.1, the ratio
                                // 0.08 fires. A negative left amount, meaning an overrun, never
                                // passes here.
                                case FIXED_NOTIFICATION_TRIF_PKG_10:
                                case FIXED_NOTIFICATION_TRIF_PKG_20:
                                    if (!manager.isUsingWifi() && manager.getPackageQuery().hasSummedItem()) {
                                        float left = manager.getPackageQuery().getUsage()
                                                .getSummedItem().left;
                                        float total = manager.getPackageQuery().getUsage()
                                                .getSummedItem().total;
                                        if (total > 0 && left >= 0 && left / total <= value1) {
                                            should = true;
                                        }
                                    }
                                    break;
                                // Fires off wifi once the package's left amount is negative.
                                case FIXED_NOTIFICATION_BEYOND_TRIF_PKG:
                                    if (!manager.isUsingWifi() && manager.getPackageQuery().hasSummedItem()
                                            && manager.getPackageQuery().getUsage()
                                                    .getSummedItem().left < 0) {
                                        should = true;
                                    }
                                    break;
                                // Fires whenever no summed package item exists, regardless of
                                // network.
                                case FIXED_NOTIFICATION_NO_TRIF_PKG:
                                    if (!manager.getPackageQuery().hasSummedItem()) {
                                        should = true;
                                    }
                                    break;
                                case FIXED_NOTIFICATION_NO_NETWORK:
                                    // A null NetworkInfo counts as no network, the same as an
                                    // unavailable one.
                                    NetworkInfo info = manager.getNetworkInfo();
                                    if (info == null || !info.isAvailable()) {
                                        should = true;
                                    }
                                    break;
                                // SAVE_OFF and SAVE_ON are complements: the first fires off wifi,
                                // the second on wifi.
                                case FIXED_NOTIFICATION_SAVE_OFF:
                                    if (!manager.isUsingWifi()) {
                                        should = true;
                                    }
                                    break;
                                case FIXED_NOTIFICATION_SAVE_ON:
                                    if (manager.isUsingWifi()) {
                                        should = true;
                                    }
                                    break;
                                // Same overrun test as BEYOND_TRIF_PKG, but only on wifi.
                                case FIXED_NOTIFICATION_SAVE_ON_BEYOND_TRIF_PKG:
                                    if (manager.isUsingWifi() && manager.getPackageQuery().hasSummedItem()
                                            && manager.getPackageQuery().getUsage()
                                                    .getSummedItem().left < 0) {
                                        should = true;
                                    }
                                    break;
                                // Wifi counterpart of the remaining-fraction check used by the
                                // TRIF_PKG events.
                                case FIXED_NOTIFICATION_SAVE_ON_PKG_10:
                                case FIXED_NOTIFICATION_SAVE_ON_PKG_20:
                                    if (manager.isUsingWifi() && manager.getPackageQuery().hasSummedItem()) {
                                        float left = manager.getPackageQuery().getUsage()
                                                .getSummedItem().left;
                                        float total = manager.getPackageQuery().getUsage()
                                                .getSummedItem().total;
                                        if (total > 0 && left >= 0 && left / total <= value1) {
                                            should = true;
                                        }
                                    }
                                    break;
                            }
                            break;
                        case TEMP_NOTIFICATION_BAR:
                            switch(eventId) {
                                //今日节省超过X% && 当前在移动网络
                                case TEMP_NOTIFICATION_TODAY_USAGE_MORE_10:
                                    if (manager.getTrafficDetail() == NetworkType2.MOBILE
                                            && manager.getPackageQuery().hasSummedItem()) {
                                        long todayUsed = manager.getToDayStats().getUsed();
                                        long now = todayUsed / 1024;
                                        float total = manager.getPackageQuery().getUsage()
                                                .getSummedItem().total;
                                        if (total > 0 && now / total >= value1) {
                                            should = true;
                                            topApps = manager.getTopApps(1,
                                                    0, 3, StatsPeriod.TODAY);
                                        }
                                    }
                                    break;
                                // Mobile-only version of the remaining-fraction check.
                                case TEMP_NOTIFICATION_TRIF_PKG_10:
                                    if (manager.getTrafficDetail() == NetworkType2.MOBILE &&
                                            manager.getPackageQuery().hasSummedItem()) {
                                        float left = manager.getPackageQuery().getUsage()
                                                .getSummedItem().left;
                                        float total = manager.getPackageQuery().getUsage()
                                                .getSummedItem().total;
                                        if (total > 0 && left >= 0 && left / total <= value1) {
                                            should = true;
                                        }
                                    }
                                    break;
                                //超出流量包流量达到X MB
                                case TEMP_NOTIFICATION_BEYOND_TRIF_PKG_DETAIL:
                                    if (manager.getTrafficDetail() == NetworkType2.MOBILE
                                            && manager.getPackageQuery().hasSummedItem()
                                            && manager.getPackageQuery().getUsage()
                                                    .getSummedItem().left < -(value2 * 1024)) {
                                        should = true;
                                        topApps = manager.getTopApps(1,
                                                0.0f, 3, StatsPeriod.TODAY);
                                    }
                                    break;
                                // 周内应用节省流量达到X MB
                                case TEMP_NOTIFICATION_WEEK_USAGE_MORE_10:
                                    // Integer division counts whole MB, so 10.9 MB of weekly use
                                    // counts as 10 against value2. This week's top apps are
                                    // attached.
                                    if (manager.getThisWeekStats().getUsed() / (1024 * 1024) >= value2) {
                                        should = true;
                                        topApps = manager.getTopApps(1, 0,
                                                3, StatsPeriod.WEEK);
                                    }
                                    break;
                                // Same overrun test as the DETAIL event, but without the app list.
                                case TEMP_NOTIFICATION_BEYOND_TRIF_PKG:
                                    if (manager.getTrafficDetail() == NetworkType2.MOBILE
                                            && manager.getPackageQuery().hasSummedItem()
                                            && manager.getPackageQuery().getUsage()
                                                    .getSummedItem().left < -(value2 * 1024)) {
                                        should = true;
                                    }
                                    break;
                                // Each login event fires only for users who are not registered.
                                case TEMP_NOTIFICATION_LOGIN:
                                    if (!UserAccountManager.isRegisteredUser()) {
                                        should = true;
                                    }
                                    break;
                                //Wifi Connected
                                case TEMP_NOTIFICATION_LOGIN_SAVE_ON:
                                    if (!UserAccountManager.isRegisteredUser()
                                            && manager.isUsingWifi()) {
                                        should = true;
                                    }
                                    break;
                                //Mobile, less
                                case TEMP_NOTIFICATION_LOGIN_PKG_20:
                                // Fires inside a band, value2 <= left/total < value1. With value1
                                // 0.2 and value2 0.1, a ratio of 0.15 fires, while 0.05 and 0.2 do
                                // not.
                                case TEMP_NOTIFICATION_LOGIN_PKG_10:
                                    if (!UserAccountManager.isRegisteredUser()
                                            && manager.getTrafficDetail() == NetworkType2.MOBILE
                                            && manager.getPackageQuery().hasSummedItem()) {
                                        float left = manager.getPackageQuery().getUsage()
                                                .getSummedItem().left;
                                        float total = manager.getPackageQuery().getUsage()
                                                .getSummedItem().total;
                                        if (total > 0 && left >= 0 && left / total < value1
                                                && left / total >= value2) {
                                            should = true;
                                        }
                                    }
                                    break;
                                //Mobile, beyond
                                case TEMP_NOTIFICATION_LOGIN_BEYOND_TRIF_PKG:
                                    // Overrun test for unregistered users on mobile.
                                    if (!UserAccountManager.isRegisteredUser()
                                            && manager.getTrafficDetail() == NetworkType2.MOBILE
                                            && manager.getPackageQuery().hasSummedItem()
                                            && manager.getPackageQuery().getUsage()
                                                    .getSummedItem().left < 0) {
                                        should = true;
                                    }
                                    break;
                            }
                            break;
                    }
                }
                // recordShown runs before the snapshot is built and dispatched, so the interval
                // and slot already count from this firing if showing the notification throws.
                if (should) {
                    // Record the notification shown time
                    recordShown();
                    // The snapshot captures today's, this week's and this month's stats and the
                    // last status event at firing time, along with both thresholds.
                    NotificationSnapshot snapshot = new NotificationSnapshot(
                                    notificationBar, eventId, appRecord, bucket, costSaved,
                                    manager.getToDayStats(), manager.getThisWeekStats(),
                                    manager.getThisMonthStats(), manager.getLastStatusEvent(),
                                    value1, value2);
                    // topApps stays null for events that do not collect an app list.
                    if (topApps != null) {
                        snapshot.resultList.addAll(topApps);
                    }

                    // Trigger actual notification here
                    switch (notificationBar) {
                        case IMMEDIATE_NOTIFICATION_BAR:
                            BoostNotificationManager.showTempNotification(ApplicationEnvironment.getAppContext(), snapshot);
                            break;
                        case TEMP_NOTIFICATION_BAR:
                            // The barrier is raised before showing, so later calls keep returning
                            // true until resetBarrier.
                            barrier = true;
                            BoostNotificationManager.showTempNotification(ApplicationEnvironment.getAppContext(), snapshot);
                            break;
                        case FIXED_NOTIFICATION_BAR:
                            // FIXED rules show nothing here; the snapshot goes to EventBus
                            // subscribers instead.
                            EventBus.post(snapshot);
                            break;
                    }
                }
            }
        }// If !barrier

        return should;
    }

    /**
     * Lets a fired TEMP rule be checked again. It leaves lastTime alone, so the interval still
     * counts from the last firing.
     */
    final void resetBarrier() {
        barrier = false;
    }

    /**
     * Used for real notifications and also for the toast and dialog events. It writes lastTime and
     * the slot under keys unique to this source and event pair.
     */
    private void recordShown() {
        lastTime = System.currentTimeMillis();
        timeSpan = currentTimeSpan;

        PrefsStore store = new PrefsStore("NotificationEventManager");
        store.putLong(getTimeKey(), lastTime, true);
        store.putString(getTimeSpanKey(), spanToJson(timeSpan));
    }

    /**
     * Rules with the same source and event share these keys, and therefore share their last time
     * and slot.
     */
    private String getTimeKey() {
        return "Time_id_" + notificationBar.name() + "_" + eventId;
    }

    private String getTimeSpanKey() {
        return "TimeSpan_id_" + notificationBar.name() + "_" + eventId;
    }

    /**
     * A null span, as stored for rules without a fixed time, serializes as an empty object, which
     * spanFromJson reads back as start 0 and duration 0.
     */
    private static String spanToJson(TimeSpan span) {
        JSONObject json = new JSONObject();
        try {
            if (span != null) {
                json.put("start", span.getStart());
                json.put("duration", span.getDuration());
            }
        } catch (JSONException ignored) {}
        return json.toString();
    }

    /**
     * Missing keys and unparsable text both leave start and duration at 0, so a rule with nothing
     * stored gets a zero-length span starting at 0.
     */
    private static TimeSpan spanFromJson(String jsonString) {
        long start = 0;
        long duration = 0;
        try {
            final JSONObject jsonObject = new JSONObject(jsonString);
            start = jsonObject.optLong("start");
            duration = jsonObject.optLong("duration");
        } catch (JSONException ignored) {}
        return new TimeSpan(start, duration);
    }
}
