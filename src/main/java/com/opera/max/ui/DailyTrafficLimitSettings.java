/*
 * Lazily created singleton store for the daily traffic limit settings, built on PreferenceStore.
 * It supplies the backing preferences file and the default values, and its typed getters and
 * setter read and write those keys by name.
 */
package com.opera.max.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.PreferenceStore;

public class DailyTrafficLimitSettings extends PreferenceStore {
    private static volatile DailyTrafficLimitSettings instance;

    /**
     * Double-checked locking: the volatile field makes other threads see a fully constructed
     * instance.
     */
    public static DailyTrafficLimitSettings getInstance() {
        if(instance == null)
            synchronized(DailyTrafficLimitSettings.class) {
                if(instance == null) {
                    instance = new DailyTrafficLimitSettings();
                }
            }

        return instance;
    }

    protected final SharedPreferences openPreferences() {
        // The file is private to the app. These keys share the "ui_user_settings" file.
        return ApplicationEnvironment.getAppContext().getSharedPreferences("ui_user_settings", Context.MODE_PRIVATE);
    }

    protected final Bundle createDefaults() {
        Bundle result = new Bundle();
        result.putInt("ENABLE_DAILY_TRAFFIC_LIMIT", 0);
        result.putInt("DAILY_TRAFFIC_LIMIT", -1);
        result.putInt("DAILY_TRAFFIC_LIMIT_RATIO", 3);
        result.putInt("DAILY_TRAFFIC_LIMIT_PROMPT_SHOWN", 0);
        result.putInt("IGNORE_DAILY_TRAFFIC_LIMIT_WARNING", 0);
        result.putString("DAILY_TRAFFIC_LIMIT_ID", "");
        // The type is stored as its enum ordinal, so reordering TrafficLimitType would change the
        // meaning of saved values.
        result.putInt("DAILY_TRAFFIC_LIMIT_TYPE", TrafficLimitType.RATIO.ordinal());
        result.putInt("DAILY_TRAFFIC_LIMIT_NEVER_ENABLED", 1);
        return result;
    }

    public final boolean isDailyLimitEnabled(){
        return this.getBoolean("ENABLE_DAILY_TRAFFIC_LIMIT");
    }

    public final void setDailyLimit(int value){
        this.setInt("DAILY_TRAFFIC_LIMIT", value);
    }

    public final int getDailyLimitRatio(){
        return this.getInt("DAILY_TRAFFIC_LIMIT_RATIO");
    }

    public final TrafficLimitType getDailyLimitType(){
        // A stored ordinal outside the enum's range, such as 2, throws
        // ArrayIndexOutOfBoundsException.
        return TrafficLimitType.values()[this.getInt("DAILY_TRAFFIC_LIMIT_TYPE")];
    }
}
