package com.opera.max;

import android.os.Looper;

import com.opera.max.core.IconVisibility;
import com.opera.max.core.StatisticsType;
import com.opera.max.core.UserSettings;
import com.opera.max.flowin.FloWinCapsule;
import com.opera.max.flowin.FloWinCapsuleNetworkVelocity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowTrafficStats;

import java.time.Duration;

import static com.opera.max.FloatingWindowTest.window;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The velocity capsule: the speed monitor takes a baseline when the capsule shows, then every 3 s
 * the bytes received since the last sample per second.
 */
@RunWith(RobolectricTestRunner.class)
public class CapsuleSpeedTest {

    /** The monitor's own thread runs what is due; the main looper then delivers what it posted. */
    private static void background() throws InterruptedException {
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The clock moves on in one step, so a sample falls exactly one interval after the last. */
    private static void interval() throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(3000));
        background();
    }

    @Test
    public void velocityCapsuleShowsSampledSpeed() throws Exception {
        ShadowTrafficStats.setMobileRxBytes(1000000);
        UserSettings.getInstance().setFloWinCapsuleStyle(StatisticsType.NETWRORK_VELOCITY);
        UserSettings.getInstance().setFloWinShowMode(IconVisibility.ALWAYS);
        AppStart.launch();
        background();
        FloWinCapsuleNetworkVelocity capsule = window(FloWinCapsuleNetworkVelocity.class);
        assertNotNull(capsule);

        interval();
        assertEquals("0B/s\n", StatsScenario.text(capsule));
        // 600000 bytes received over the next 3 s sample: 200000 bytes a second
        ShadowTrafficStats.setMobileRxBytes(1600000);
        interval();
        // (the host's clock may add a few milliseconds to the interval: 195K/s at exactly 3 s)
        String speed = StatsScenario.text(capsule);
        assertTrue(speed, speed.matches("19[0-5]K/s\n"));

        // a new style replaces the capsule
        UserSettings.getInstance().setFloWinCapsuleStyle(StatisticsType.TRAFFIC);
        assertNull(window(FloWinCapsuleNetworkVelocity.class));
        assertNotNull(window(FloWinCapsule.class));
    }
}
