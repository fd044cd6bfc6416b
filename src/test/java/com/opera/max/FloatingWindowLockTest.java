package com.opera.max;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;

import com.opera.max.core.IconVisibility;
import com.opera.max.core.UserSettings;
import com.opera.max.flowin.FloWinCapsule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.opera.max.FloatingWindowRulesTest.screen;
import static com.opera.max.FloatingWindowTest.window;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The capsule hides while the screen is off or locked, and when the show mode is turned off. */
@RunWith(RobolectricTestRunner.class)
public class FloatingWindowLockTest {

    @Test
    public void lockedScreenHidesCapsule() throws Exception {
        UserSettings.getInstance().setFloWinShowMode(IconVisibility.ALWAYS);
        AppStart.launch();
        assertNotNull(window(FloWinCapsule.class));

        screen(Intent.ACTION_SCREEN_OFF);
        assertNull(window(FloWinCapsule.class));
        // the screen comes on behind the lock screen: still hidden
        shadowOf((KeyguardManager) RuntimeEnvironment.getApplication().getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        screen(Intent.ACTION_SCREEN_ON);
        assertNull(window(FloWinCapsule.class));
        screen(Intent.ACTION_USER_PRESENT);
        assertNotNull(window(FloWinCapsule.class));

        // hidden again when the show mode is turned off
        UserSettings.getInstance().setFloWinShowMode(IconVisibility.HIDE);
        assertNull(window(FloWinCapsule.class));
    }
}
