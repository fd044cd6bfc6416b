package com.opera.max;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.drarino.max.R;
import com.opera.max.core.IconVisibility;
import com.opera.max.core.UserSettings;
import com.opera.max.flowin.FloWinCapsule;
import com.opera.max.flowin.FloWinMainView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Collections;

import static com.opera.max.FloatingWindowTest.window;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The capsule's show rules in the home-screen-only mode: over the launcher or not, and the portrait
 * state that the main view's entries report. (One test a class: the app's singletons are static.)
 */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowRulesTest {
    private static final String LAUNCHER = "com.example.launcher";

    /** A launcher installed on the phone (before the app reads the list of launchers). */
    private static void installLauncher() {
        ComponentName home = new ComponentName(LAUNCHER, LAUNCHER + ".Home");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_HOME);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(home);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(home, filter);
    }

    /** The host's process list: the launcher in the foreground, or nothing. */
    private static void launcherInFront(boolean front) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(LAUNCHER, 10200, new String[]{LAUNCHER});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        ActivityManager.RunningAppProcessInfo.class.getField("flags").setInt(process, 4);
        ActivityManager.RunningAppProcessInfo.class.getField("processState").setInt(process, 2);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(front ? Collections.singletonList(process) : Collections.emptyList());
    }

    /** Lets the monitors' own threads run their due polls and the main looper deliver what they post. */
    static void settle(int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(30);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void screen(String action) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(action));
        StatsScenario.idle();
    }

    @Test
    public void homeScreenOnlyFollowsLauncherAndPortraitState() throws Exception {
        installLauncher();
        UserSettings.getInstance().setFloWinShowMode(IconVisibility.HOME_SCREEN_ONLY);
        AppStart.launch();
        settle(2);
        assertNull("the app is in front, not the home screen", window(FloWinCapsule.class));

        launcherInFront(true);
        settle(2);
        FloWinCapsule capsule = window(FloWinCapsule.class);
        assertNotNull(capsule);

        // over the home screen a tap opens the main view at once, in place of the capsule
        capsule.performClick();
        StatsScenario.idle();
        FloWinMainView main = window(FloWinMainView.class);
        assertNotNull(main);
        assertNull(window(FloWinCapsule.class));

        // an entry that opens a screen: the main view stays until the home screen changes
        main.findViewById(R.id.flo_win_main_view_settings).performClick();
        StatsScenario.idle();
        assertNotNull(window(FloWinMainView.class));
        launcherInFront(false);
        settle(2);
        assertNull(window(FloWinMainView.class));
        assertNull(window(FloWinCapsule.class));

        // back on the home screen, the capsule again; a tap on the main view's backdrop closes it at once
        launcherInFront(true);
        settle(2);
        window(FloWinCapsule.class).performClick();
        StatsScenario.idle();
        window(FloWinMainView.class).performClick();
        StatsScenario.idle();
        assertNull(window(FloWinMainView.class));
        assertNotNull(window(FloWinCapsule.class));
    }
}
