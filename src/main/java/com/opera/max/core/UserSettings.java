/*
 * Persists user preferences in the "user_settings" SharedPreferences through PreferenceStore, with
 * a Bundle of defaults that answers for every key never written. Typed getters and setters wrap
 * the int, long and string accessors. Enum settings are stored as ordinals and turned back through
 * values(), and times of day are stored as text. The lazily created single instance opens its
 * preferences through ApplicationEnvironment.getAppContext(), so it must not be created before
 * ApplicationEnvironment.init() sets that context. ApplicationEnvironment uses the first-run and
 * version methods to decide when the native libraries are re-extracted.
 */
package com.opera.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EditorCommitter;
import com.opera.max.core.util.DailyTime;

public final class UserSettings extends PreferenceStore {
    @Override
    protected final SharedPreferences openPreferences() {
        // Called from the PreferenceStore constructor. A null application context here throws
        // NullPointerException.
        return ApplicationEnvironment.getAppContext().getSharedPreferences("user_settings", Context.MODE_PRIVATE);
    }

    @Override
    protected final Bundle createDefaults() {
        // Built during the superclass constructor, so it may rely only on static data such as
        // packageQueryDefault. Booleans use 1 for true and 0 for false.
        final Bundle defaults = new Bundle();
        defaults.putInt("monthly_flow_package", 280);
        defaults.putInt("extra_flow_package", -1);
        defaults.putInt("region", 0);
        defaults.putInt("operator", 0);
        defaults.putInt("monthly_flow_consumption_prompt", 80);
        defaults.putInt("daily_flow_consumption_prompt", 12);
        defaults.putInt("auto_turn_off_network", 1);
        defaults.putLong("update_time_stamp", 0L);
        defaults.putInt("user_guide_version", 0);
        defaults.putInt("show_notification", 1);
        defaults.putInt("HIDE_NOTIFICATION_AFTER_SAVING_OFF", 0);
        defaults.putInt("RUN_SILENTLY", 1);
        defaults.putInt("SLEEP_MODE_ENABLED", 0);
        defaults.putString("SLEEP_MODE_START_TIME", "23:00");
        defaults.putString("SLEEP_MODE_END_TIME", "7:00");
        defaults.putString("TRAFFIC_IDLE_START_TIME", "23:00");
        defaults.putString("TRAFFIC_IDLE_END_TIME", "7:00");
        defaults.putInt("SLEEP_MODE_DENY_ALL", 1);
        defaults.putInt("SLEEP_MODE_NOTIFICATION_ENABLED", 1);
        defaults.putLong("FIRST_LAUNCH_TIME", 0L);
        // -1 means no version code has been saved yet, which isVersionChanged treats as unchanged.
        defaults.putInt("VERSION_CODE", -1);
        defaults.putString("VERSION_NAME", "");
        defaults.putInt("IS_FIRST_RUN", 1);
        defaults.putInt("IMAGE_QUALITY", 2);
        defaults.putInt("VIDEO_QUALITY", 0);
        defaults.putInt("IMAGE_QUALITY_SET_BY_USER", 0);
        defaults.putInt("need_check_apn", 1);
        defaults.putInt("show_screenlock_notification", 1);
        defaults.putString("IMSI", "");
        defaults.putInt("ONLINE_CONFIGURATION_ENABLED", 1);
        defaults.putLong("LAST_LAUNCH_TIME", 0L);
        defaults.putInt("AUTO_RESTART_TIMES", 0);
        // Stored as an ordinal, so reordering VpnMode changes what existing saved values mean.
        defaults.putInt("USER_TUN_MODE", VpnMode.VPN.ordinal());
        defaults.putInt("NEED_RESTART_TUNMAN", 0);
        defaults.putInt("PROFILE_TURBO_TIME", 0);
        defaults.putInt("IS_ROOTED", 0);
        defaults.putInt("TRAFFIC_ALERT_THRESHOLD", 10);
        defaults.putInt("TRAFFIC_ALERT_NOTIFICATION_ENABLED", 1);
        defaults.putInt("show_freewifi_notification", 0);
        // Stores DISABLE's ordinal, 3, not its zero day count.
        defaults.putInt("PACKAGE_AUTO_QUERY_MODE", packageQueryDefault);
        defaults.putInt("IDLE_TRAFFIC_SCENE_ANIM_SHOWN", 0);
        defaults.putLong("IP_LAST_UPDATE_TIME", 0L);
        defaults.putInt("IP_UPDATE_INTERVAL", 60);
        defaults.putInt("IP_UPDATE_ENABLE", 0);
        defaults.putInt("NOTI_FIRST_ACHIEV", 1);
        defaults.putInt("mndp", 1);
        defaults.putInt("mnd_enable", 0);
        defaults.putInt("sdp", -1);
        defaults.putInt("sda", 1);
        defaults.putInt("PQ_RUN", 0);
        defaults.putInt("FLO_WIN_SHOW_MODE", IconVisibility.HIDE.ordinal());
        defaults.putInt("FLO_WIN_CAPSULE_STYLE", StatisticsType.TRAFFIC.ordinal());
        return defaults;
    }

    private static UserSettings instance = null;

    private UserSettings() {
        // RunMode.NONE leaves isRunSilently to the stored RUN_SILENTLY flag.
        this.runMode = RunMode.NONE;
    }

    public static UserSettings getInstance() {
        if (UserSettings.instance == null) {
            UserSettings.instance = new UserSettings();
        }
        return UserSettings.instance;
    }

    private RunMode runMode;

    public final DailyTime getTrafficIdleStart() {
        // Parses the stored text, "23:00" unless changed, passing DailyTime(0, 0) as the second
        // argument. setTrafficIdleStart writes toString() back.
        final DailyTime timeOfDay = DailyTime.parse(this.getString("TRAFFIC_IDLE_START_TIME"), new DailyTime(0, 0));
        return timeOfDay;
    }

    public final DailyTime getTrafficIdleEnd() {
        // Same parsing as the start time; the stored default is "7:00".
        final DailyTime timeOfDay = DailyTime.parse(this.getString("TRAFFIC_IDLE_END_TIME"), new DailyTime(0, 0));
        return timeOfDay;
    }

    public final void setTrafficIdleStart(final DailyTime timeOfDay) {
        this.setString("TRAFFIC_IDLE_START_TIME", timeOfDay.toString());
    }

    public final void setTrafficIdleEnd(final DailyTime timeOfDay) {
        this.setString("TRAFFIC_IDLE_END_TIME", timeOfDay.toString());
    }

    public final boolean isIdleTrafficSceneAnimShown() {
        return this.getBoolean("IDLE_TRAFFIC_SCENE_ANIM_SHOWN");
    }

    public final void markIdleTrafficSceneAnimShown() {
        this.setBoolean("IDLE_TRAFFIC_SCENE_ANIM_SHOWN", true);
    }

    public final boolean isRunSilently() {
        // True when the in-memory mode is SILENTLY or the stored flag is nonzero. The flag
        // defaults to 1, so with nothing stored this returns true even after
        // setNotificationLevel(RunMode.NORMAL).
        return this.runMode == RunMode.SILENTLY || this.getBoolean("RUN_SILENTLY");
    }

    public final void setNotificationLevel(final RunMode level) {
        // Changes only the in-memory field. The value is not saved, and a new process starts again
        // at NONE.
        this.runMode = level;
    }

    public final boolean shouldShowNotification() {
        return this.getBoolean("show_notification");
    }

    public final void setShowNotification(final boolean show) {
        this.setBoolean("show_notification", show);
    }

    public final boolean needCheckApn() {
        return this.getBoolean("need_check_apn");
    }

    public final boolean isTrafficAlertNotificationEnabled() {
        return this.getBoolean("TRAFFIC_ALERT_NOTIFICATION_ENABLED");
    }

    public final void recordFirstLaunchTime() {
        // Performs the same write-then-notify as setLong. The current time is stored, and
        // observers hear FIRST_LAUNCH_TIME only if it differs from the stored value, which is 0 by
        // default.
        final long currentTimeMillis = System.currentTimeMillis();
        final long long1 = this.getLong("FIRST_LAUNCH_TIME");
        final SharedPreferences.Editor edit = this.preferences.edit();
        edit.putLong("FIRST_LAUNCH_TIME", currentTimeMillis);
        EditorCommitter.commit(edit);
        if (currentTimeMillis != long1) {
            this.notifyChanged("FIRST_LAUNCH_TIME");
        }
    }

    public final long getFirstLaunchTime() {
        return this.getLong("FIRST_LAUNCH_TIME");
    }

    public final void markNotFirstRun() {
        // Writes 0, after which isFirstRun returns false from then on.
        this.setBoolean("IS_FIRST_RUN", false);
    }

    public final boolean isFirstRun() {
        // IS_FIRST_RUN defaults to 1, so a fresh install reports true until markNotFirstRun is
        // called.
        final int n = this.getBoolean("IS_FIRST_RUN") ? 1 : 0;
        return n != 0;
    }

    public final boolean isVersionChanged() {
        final int int1 = this.getInt("VERSION_CODE");
        // Example: a stored 41 with 42 installed gives true. The default of -1 gives false,
        // whatever is installed.
        return int1 != -1 && int1 != DeviceInfo.getVersionCode();
    }

    public final void saveVersionCode() {
        // Stores the installed code, so isVersionChanged stays false until the installed code
        // changes again.
        this.setInt("VERSION_CODE", DeviceInfo.getVersionCode());
    }

    public final boolean isVersionNameChanged() {
        // TextUtils.equals treats two nulls as equal. The stored default "" differs from any
        // non-empty installed name.
        return !TextUtils.equals(getString("VERSION_NAME"), DeviceInfo.getVersionName());
    }

    public final void saveVersionName() {
        this.setString("VERSION_NAME", DeviceInfo.getVersionName());
    }

    public final void markNeedRestartTunman() {
        this.setBoolean("NEED_RESTART_TUNMAN", true);
    }

    public final int getTrafficAlertThreshold() {
        // Defaults to 10 when never set.
        return this.getInt("TRAFFIC_ALERT_THRESHOLD");
    }

    public final void setTrafficAlertThreshold(final int threshold) {
        this.setInt("TRAFFIC_ALERT_THRESHOLD", threshold);
    }

    public final void markPqRun() {
        this.setBoolean("PQ_RUN", true);
    }

    public final boolean isPqRun() {
        return this.getBoolean("PQ_RUN");
    }

    public final String getImsi() {
        // Returns "" when no IMSI has been stored.
        return this.getString("IMSI");
    }

    public final void setImsi(final String imsi) {
        this.setString("IMSI", imsi);
    }

    public final int getImageQuality() {
        // Defaults to 2; video quality defaults to 0.
        return this.getInt("IMAGE_QUALITY");
    }

    public final void setImageQuality(final int quality) {
        this.setInt("IMAGE_QUALITY", quality);
    }

    public final int getVideoQuality() {
        return this.getInt("VIDEO_QUALITY");
    }

    public final void setVideoQuality(final int quality) {
        this.setInt("VIDEO_QUALITY", quality);
    }

    /**
     * CompressionLevel and ImageQuality are declared in matching order, from no compression to the
     * strongest, so a level and its image quality share the ordinal.
     */
    public static int imageQualityForLevel(final int level) {
        // For a valid level this returns the level itself. A value outside ImageQuality's range
        // throws ArrayIndexOutOfBoundsException.
        return ImageQuality.values()[level].ordinal();
    }

    public static CompressionLevel levelForImageQuality(final int quality) {
        // The quality is used directly as a CompressionLevel index, with the same range rule.
        return CompressionLevel.values()[quality];
    }

    public final VpnMode getUserTunMode() {
        // The stored ordinal indexes values(), and defaults to VpnMode.VPN. A stored number past
        // the last constant throws ArrayIndexOutOfBoundsException.
        return VpnMode.values()[this.getInt("USER_TUN_MODE")];
    }

    public final void setUserTunMode(final VpnMode mode) {
        this.setInt("USER_TUN_MODE", mode.ordinal());
    }

    public final IconVisibility getFloWinShowMode() {
        // Same ordinal scheme, defaulting to IconVisibility.HIDE.
        return IconVisibility.values()[this.getInt("FLO_WIN_SHOW_MODE")];
    }

    public final void setFloWinShowMode(final IconVisibility mode) {
        this.setInt("FLO_WIN_SHOW_MODE", mode.ordinal());
    }

    public final StatisticsType getFloWinCapsuleStyle() {
        // Same ordinal scheme, defaulting to StatisticsType.TRAFFIC.
        return StatisticsType.values()[this.getInt("FLO_WIN_CAPSULE_STYLE")];
    }

    public final void setFloWinCapsuleStyle(final StatisticsType style) {
        this.setInt("FLO_WIN_CAPSULE_STYLE", style.ordinal());
    }

    /**
     * Seconds since the epoch of the last turbo server IP update.
     */
    public final long getIpLastUpdateTime() {
        return this.getLong("IP_LAST_UPDATE_TIME");
    }

    public final void setIpLastUpdateTime(final long seconds) {
        this.setLong("IP_LAST_UPDATE_TIME", seconds);
    }

    public final int getIpUpdateInterval() {
        // Defaults to 60 when never set.
        return this.getInt("IP_UPDATE_INTERVAL");
    }

    public final void setIpUpdateInterval(final int seconds) {
        this.setInt("IP_UPDATE_INTERVAL", seconds);
    }

    public final boolean isIpUpdateEnabled() {
        // Off by default, stored as 0.
        return this.getBoolean("IP_UPDATE_ENABLE");
    }

    public final void setIpUpdateEnabled(final boolean enabled) {
        this.setBoolean("IP_UPDATE_ENABLE", enabled);
    }

    /**
     * Static, so it is set during class initialization, before any instance runs createDefaults
     * from the PreferenceStore constructor.
     */
    private static final int packageQueryDefault = PackageAutoQueryInterval.DISABLE.ordinal();
}
