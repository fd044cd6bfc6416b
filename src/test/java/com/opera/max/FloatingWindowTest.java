package com.opera.max;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.drarino.max.R;
import com.opera.max.core.IconVisibility;
import com.opera.max.core.UserSettings;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.flowin.FloWinCapsuleTraffic;
import com.opera.max.flowin.FloWinMainView;
import com.opera.max.ui.v5.MainActivity;
import com.opera.max.ui.v5.PortraitActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The floating window from the app's start: with the show mode on, the capsule is in the window
 * with the plan's remaining figure; a tap opens the main view (through the portrait activity) with
 * today's used traffic and the plan's remaining, and its used-traffic entry opens the home screen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FloatingWindowTest {

    /** The views that the app has put in the window manager (the host's windows). */
    static List<View> windows() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowWindowManagerImpl host = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return new ArrayList<>(host.getViews());
    }

    static <T extends View> T window(Class<T> cls) {
        for (View view : windows()) {
            if (cls.isInstance(view)) {
                return cls.cast(view);
            }
        }
        return null;
    }

    @Test
    public void capsuleOpensMainViewAndHomeScreen() throws Exception {
        StatsScenario.installApp(StatsScenario.WECHAT, StatsScenario.WECHAT_UID, "微信");
        UserSettings.getInstance().setFloWinShowMode(IconVisibility.ALWAYS);
        Activity home = StatsScenario.launchWithSavingOn();
        Application app = home.getApplication();
        StatsScenario.engineUsage(StatsScenario.WECHAT_UID, 300 * StatsScenario.KB, 900 * StatsScenario.KB, 20 * StatsScenario.KB);
        // the plan's figure as the manual input stores it: 1024 MB in all, 300 MB used (in KB)
        PackageQueryHelper.getInstance().getCurrentQuery().setManualUsage(1024 * 1024, 300 * 1024, 0, 0, false);
        StatsScenario.idle();

        FloWinCapsuleTraffic capsule = window(FloWinCapsuleTraffic.class);
        assertTrue("capsule in the window: " + windows(), capsule != null);
        assertEquals("剩 723M\n", StatsScenario.text(capsule));

        capsule.performClick();
        StatsScenario.idle();
        Activity portrait = StatsScenario.followStart(app);
        assertTrue(portrait instanceof PortraitActivity);
        FloWinMainView main = window(FloWinMainView.class);
        assertTrue("main view in the window: " + windows(), main != null);
        assertEquals(null, window(FloWinCapsuleTraffic.class));
        StatsScenario.awaitStore();
        StatsScenario.idle();
        String text = StatsScenario.text(main);
        assertTrue(text, text.contains("今日已用\n920K\n"));
        assertTrue(text, text.contains("套餐剩余\n723M\n"));
        // today's linked ranking
        assertTrue(text, text.endsWith("微信\n920K\n"));

        StatsScenario.screenshot(main, "floating-window");

        main.findViewById(R.id.flo_win_used_traffic_view).performClick();
        StatsScenario.idle();
        Intent start = shadowOf(app).peekNextStartedActivity();
        assertEquals("HomePage", start.getStringExtra("EXTRA_SHOW_FRAGMENT"));
        StatsScenario.followStart(app);
        assertTrue(StatsScenario.followStart(app) instanceof MainActivity);
        // the main view closes and the capsule comes back
        assertEquals(null, window(FloWinMainView.class));
        assertTrue(window(FloWinCapsuleTraffic.class) != null);
    }
}
