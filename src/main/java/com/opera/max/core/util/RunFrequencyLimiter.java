/*
 * Lets a key pass only when twelve hours have gone by since it last passed. The last pass time is
 * kept in a private SharedPreferences file named after this class. The single instance comes from
 * getInstance, and shouldRunNow both checks a key and, when it answers yes, records the new time.
 */
package com.opera.max.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.ApplicationEnvironment;

public final class RunFrequencyLimiter {

    private static RunFrequencyLimiter instance = null;
    private final SharedPreferences prefs;


    protected RunFrequencyLimiter() {
        prefs = ApplicationEnvironment.getAppContext()
                .getSharedPreferences(
                        this.getClass().getName(), Context.MODE_PRIVATE);
    }

    public static synchronized RunFrequencyLimiter getInstance() {
        if (instance == null) {
            instance = new RunFrequencyLimiter();
        }

        return instance;
    }

    private static final long HALF_DAY = 12 * 60 * 60 * 1000;

    public final boolean shouldRunNow(final String key) {
        long now = System.currentTimeMillis();
        String real = ThrottleKey.LAST_RUN_TIMESTAMP.name() + key;
        // A key that never ran reads 0, so its first call passes. For example, a last run at 08:00
        // refuses at 19:59 and allows at 20:00; the time is stored only when the answer is true.
        long delta = now - prefs.getLong(real, 0);

        boolean shouldExec = false;
        if (delta >= HALF_DAY) {
            prefs.edit().putLong(real, now).apply();
            shouldExec = true;
        }
        return shouldExec;
    }
}
