/*
 * Drives night mode end to end: the settings screen turns it on and a time dialog sets a span from
 * one to two hours ahead, then the test checks the stored start and end, the two alarms, and what
 * happens when the start alarm fires. The alarm is fired with the default time zone moved 90
 * minutes ahead, so the wall clock sits inside the span. Afterwards every app must be blocked on
 * mobile data, the engine command file must hold the encoded list of their storage keys, and the
 * home screen's centre must open NightModSettingsActivity.
 */
package com.opera.max;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DialogFragment;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.drarino.max.R;
import com.opera.max.core.UserSettings;
import com.opera.max.core.util.DailyTime;
import com.opera.max.core.vpn.NativeVPN;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.SleepModeManager;
import com.opera.max.ui.v5.NightModSettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NightModeTest {

    /** The time of day this many minutes from now. */
    static DailyTime inMinutes(int minutes) {
        // Calendar.add carries into the date, but only hour and minute are kept, so near midnight
        // the result wraps: at 23:30, inMinutes(60) gives 00:30.
        Calendar at = Calendar.getInstance();
        at.add(Calendar.MINUTE, minutes);
        return new DailyTime(at.get(Calendar.HOUR_OF_DAY), at.get(Calendar.MINUTE));
    }

    /** The next time the day's clock shows this time. */
    static long nextTime(DailyTime time) {
        long today = DailyTime.toMillisOfToday(time);
        // A time already passed today moves to tomorrow: at 23:30, a start of 00:30 becomes
        // today's 00:30 plus INTERVAL_DAY, while a later time stays on today.
        return today < System.currentTimeMillis() ? today + AlarmManager.INTERVAL_DAY : today;
    }

    private static void setPicker(View dialog, int pickerId, DailyTime time) {
        // The start and end pickers share the hour and minute child ids, so each is looked up
        // inside its own picker view.
        View picker = dialog.findViewById(pickerId);
        ((NumberPicker) picker.findViewById(R.id.hour)).setValue(time.hour);
        ((NumberPicker) picker.findViewById(R.id.minute)).setValue(time.minute);
    }

    @Test
    public void aSpanChosenInSettingsIsStoredAndItsAlarmBlocksEveryAppsMobileData() throws Exception {
        // The returned file is what engineReceived checks at the end.
        File engine = SettingsRoute.recordEngineCommands();
        Activity home = SettingsRoute.launchTwoAppsWithSavingOn();
        Activity settings = SettingsRoute.openSettings(home);

        // night mode on, then a span from an hour to two hours from now
        settings.findViewById(R.id.sleep_mode_on_off).findViewById(R.id.toggle).performClick();
        StatsScenario.idle();
        settings.findViewById(R.id.app_control_sleep_mode_time).performClick();
        StatsScenario.idle();
        // The time dialog is found by its fragment tag once the click has been idled.
        DialogFragment picker = (DialogFragment) settings.getFragmentManager().findFragmentByTag("dialog");
        DailyTime start = inMinutes(60);
        DailyTime end = inMinutes(120);
        setPicker(picker.getView(), R.id.startTimePicker, start);
        setPicker(picker.getView(), R.id.endTimePicker, end);
        picker.getView().findViewById(R.id.ok).performClick();
        StatsScenario.idle();

        SleepModeManager sleepMode = SleepModeManager.getInstance();
        assertTrue(sleepMode.isEnabled());
        assertEquals(start.toString(), UserSettings.getInstance().getString("SLEEP_MODE_START_TIME"));
        assertEquals(end.toString(), UserSettings.getInstance().getString("SLEEP_MODE_END_TIME"));
        // The span starts an hour from now, so setting it must not start sleeping.
        assertFalse(sleepMode.isSleeping());
        String text = StatsScenario.text(settings.getWindow().getDecorView());
        assertTrue(text, text.contains("时段\n" + start + "-" + end + "\n"));

        // alarms at both edges of the span; the start one fires when the day's clock reaches it
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        Map<String, Long> edges = new HashMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Keyed by intent action; if two alarms had the same action, the later one in the list
            // would win.
            edges.put(shadowOf(alarm.operation).getSavedIntent().getAction(), alarm.getTriggerAtMs());
        }
        assertEquals(nextTime(start), (long) edges.get("StartSleepMode"));
        assertEquals(nextTime(end), (long) edges.get("EndSleepMode"));
        TimeZone zone = TimeZone.getDefault();
        // The zone keeps the current offset but runs 90 minutes further ahead: at 10:00 the span
        // is 11:00-12:00 and the shifted clock reads 11:30, inside it.
        TimeZone.setDefault(new SimpleTimeZone(zone.getOffset(System.currentTimeMillis()) + 90 * 60000, "later"));
        try {
            for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
                if ("StartSleepMode".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                    // Only the start alarm's PendingIntent is sent; the end alarm stays pending.
                    alarm.operation.send();
                }
            }
            StatsScenario.idle();
            assertTrue(sleepMode.isSleeping());
        } finally {
            // Restored in finally so that a failed assertion doesn't leave the shifted zone in
            // place.
            TimeZone.setDefault(zone);
        }

        // while sleeping no app may use mobile data, and the engine is told so
        List<Integer> keys = new ArrayList<>();
        for (AppRecord app : ApplicationManager.getInstance().getAllApps()) {
            assertTrue(app.getLabel(), app.isBlocked(NetworkType2.MOBILE));
            keys.add(app.getStorageKey());
        }
        int[] blocked = new int[keys.size()];
        // sort(null) uses natural order, so the expected list holds the storage keys in ascending
        // order.
        keys.sort(null);
        for (int i = 0; i < blocked.length; i++) {
            blocked[i] = keys.get(i);
        }
        // The encoded list of all apps' keys is looked up among the recorded engine commands.
        assertTrue(SettingsRoute.engineReceived(engine, NativeVPN.encodeUidList(blocked)));

        // the home screen's centre shows the night state, and opens the night mode settings
        assertEquals(View.VISIBLE, home.findViewById(R.id.frame_home_center_night).getVisibility());
        Activity night = SettingsRoute.open(home, R.id.frame_home_center_night);
        assertTrue(night instanceof NightModSettingsActivity);
        StatsScenario.screenshot(night, "night-mode");
    }
}
