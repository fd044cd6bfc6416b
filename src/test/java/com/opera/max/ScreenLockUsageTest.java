/*
 * Checks that traffic used while the keyguard is locked is stored as a single screen-lock span
 * once the user unlocks. The test locks the keyguard and sends screen-off, raises the browser
 * uid's counters and the mobile totals, runs the host, waits past the span threshold in real time,
 * then unlocks and drains the store. Only then does it read the database and preferences directly.
 */
package com.opera.max;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTrafficStats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(UidStatRunner.class)
@Config(shadows = ShadowUidTrafficStats.class)
public class ScreenLockUsageTest {

    @Test
    public void usageWhileTheScreenIsLockedIsStoredOnUnlock() throws Exception {
        Application app = TrafficHost.prepare();
        AppStart.launch();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);

        long beforeLock = System.currentTimeMillis();
        // The keyguard is set locked before the broadcast, so anything the app asks of the
        // keyguard while handling screen-off already reads locked.
        shadowOf(keyguard).setKeyguardLocked(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        TrafficHost.idle(1);
        // beforeLock and locked bracket the lock step, so the stored off_time is checked against a
        // window and not an exact instant.
        long locked = System.currentTimeMillis();
        // While locked the browser uses 35000 bytes, which the sampler sees on its next poll. A
        // span counts only when it lasts over five seconds of the wall clock (the real one here).
        ShadowUidTrafficStats.setUidBytes(TrafficHost.BROWSER_UID, 30000, 5000);
        // The device-wide mobile totals carry the same 30000 received and 5000 sent as the
        // browser's uid.
        ShadowTrafficStats.setMobileRxBytes(30000);
        ShadowTrafficStats.setMobileTxBytes(5000);
        TrafficHost.run(30);
        Thread.sleep(5500);

        long beforeUnlock = System.currentTimeMillis();
        shadowOf(keyguard).setKeyguardLocked(false);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        TrafficHost.idle(1);
        long unlocked = System.currentTimeMillis();
        // Called before the database is opened, so the read below follows whatever the host still
        // had queued to store.
        TrafficHost.drainStore();

        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("boost.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        Cursor spans = db.rawQuery("SELECT off_time, on_time FROM screenlock", null);
        assertEquals(1, spans.getCount());
        assertTrue(spans.moveToFirst());
        assertTrue(beforeLock <= spans.getLong(0) && spans.getLong(0) <= locked);
        assertTrue(beforeUnlock <= spans.getLong(1) && spans.getLong(1) <= unlocked);
        db.close();
        // 35000 is the browser's 30000 received plus its 5000 sent bytes.
        assertEquals(35000, app.getSharedPreferences("com.opera.max.screenlock", 0).getLong("total_usage", 0));
    }
}
