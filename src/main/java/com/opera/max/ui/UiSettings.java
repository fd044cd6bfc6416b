/*
 * Typed accessors for the daily traffic limit settings, kept in a private SharedPreferences file
 * named ui_user_settings. PreferenceStore gets its storage from openPreferences and its fallback
 * values from createDefaults; flags read with getBoolean have their defaults stored as ints 0 and
 * 1. The setters for the enabled flag and the limit type report to StatsReporter only when the
 * stored value actually changes.
 */
package com.opera.max.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.PreferenceStore;
import com.opera.max.core.util.StatsReporter;

public class UiSettings extends PreferenceStore {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile UiSettings instance;

    public static UiSettings getInstance() {
        if (instance == null) {
            synchronized (UiSettings.class) {
                if (instance == null) {
                    instance = new UiSettings();
                }
            }
        }
        return instance;
    }

    @Override
    protected final SharedPreferences openPreferences() {
        return ApplicationEnvironment.getAppContext().getSharedPreferences("ui_user_settings",
            Context.MODE_PRIVATE);
    }

    @Override
    protected final Bundle createDefaults() {
        final Bundle b = new Bundle();
        b.putInt("ENABLE_DAILY_TRAFFIC_LIMIT", 0);
        b.putInt("DAILY_TRAFFIC_LIMIT", -1);
        b.putInt("DAILY_TRAFFIC_LIMIT_RATIO", 3);
        b.putInt("DAILY_TRAFFIC_LIMIT_PROMPT_SHOWN", 0);
        b.putInt("IGNORE_DAILY_TRAFFIC_LIMIT_WARNING", 0);
        b.putString("DAILY_TRAFFIC_LIMIT_ID", "");
        // Stored as the enum ordinal, so reordering TrafficLimitType's constants changes the
        // meaning of saved values.
        b.putInt("DAILY_TRAFFIC_LIMIT_TYPE", TrafficLimitType.RATIO.ordinal());
        // Starts at 1 and is cleared the first time the limit is enabled; no method here sets it
        // back.
        b.putInt("DAILY_TRAFFIC_LIMIT_NEVER_ENABLED", 1);
        return b;
    }

    public final boolean isDailyLimitEnabled() {
        return getBoolean("ENABLE_DAILY_TRAFFIC_LIMIT");
    }

    public final boolean isDailyLimitNeverEnabled() {
        return getBoolean("DAILY_TRAFFIC_LIMIT_NEVER_ENABLED");
    }

    /**
     * Enabling clears NEVER_ENABLED for good, while disabling leaves it as it is. The toggle is
     * reported only on a real change, so setting true twice reports once.
     */
    public final void setDailyLimitEnabled(boolean enable) {
        boolean old = getBoolean("ENABLE_DAILY_TRAFFIC_LIMIT");
        setBoolean("ENABLE_DAILY_TRAFFIC_LIMIT", enable);
        if (enable) {
            setBoolean("DAILY_TRAFFIC_LIMIT_NEVER_ENABLED", false);
        }
        if (old != enable)
            StatsReporter.reportTrafficLimitToggle(enable);
    }

    public final int getDailyTrafficLimit() {
        return getInt("DAILY_TRAFFIC_LIMIT");
    }

    public final void setDailyTrafficLimit(int trafficLimit) {
        setInt("DAILY_TRAFFIC_LIMIT", trafficLimit);
    }

    public final void setDailyLimitRatio(int ratio) {
        setInt("DAILY_TRAFFIC_LIMIT_RATIO", ratio);
    }

    public final int getDailyLimitRatio() {
        return getInt("DAILY_TRAFFIC_LIMIT_RATIO");
    }

    public final void markDailyLimitPromptShown() {
        setBoolean("DAILY_TRAFFIC_LIMIT_PROMPT_SHOWN", true);
    }

    public final boolean isDailyLimitPromptShown() {
        return getBoolean("DAILY_TRAFFIC_LIMIT_PROMPT_SHOWN");
    }

    public final void setIgnoreDailyLimitWarning(boolean ignoreDailyTrafficLimitWarning) {
        setBoolean("IGNORE_DAILY_TRAFFIC_LIMIT_WARNING", ignoreDailyTrafficLimitWarning);
    }

    public final boolean isIgnoreDailyLimitWarning() {
        return getBoolean("IGNORE_DAILY_TRAFFIC_LIMIT_WARNING");
    }

    public final void setDailyLimitId(String id) {
        setString("DAILY_TRAFFIC_LIMIT_ID", id);
    }

    public final String getDailyLimitId() {
        return getString("DAILY_TRAFFIC_LIMIT_ID");
    }

    public final void setDailyLimitType(TrafficLimitType type) {
        // Reads the old ordinal first, so the type is reported only on a change, with true meaning
        // RATIO.
        int prev = getInt("DAILY_TRAFFIC_LIMIT_TYPE");
        setInt("DAILY_TRAFFIC_LIMIT_TYPE", type.ordinal());
        if (prev != type.ordinal()) {
            StatsReporter.reportTrafficLimitType(type == TrafficLimitType.RATIO);
        }
    }

    /**
     * Indexes values() with the stored ordinal; a stored number outside the enum's range throws
     * ArrayIndexOutOfBoundsException.
     */
    public final TrafficLimitType getDailyLimitType() {
        return TrafficLimitType.values()[getInt("DAILY_TRAFFIC_LIMIT_TYPE")];
    }
}
