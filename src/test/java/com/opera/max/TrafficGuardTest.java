package com.opera.max;

import com.opera.max.core.order.TrafficGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBinder;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrafficGuardTest {

    @Test
    public void aCallerIsAllowedWhenAPackageOfItsUidIsListed() {
        // Outside a binder call the caller is the app itself, which is listed.
        assertTrue(TrafficGuard.isCallerAllowed());
        SdkCaller.callAs("com.example.other", 10400);
        assertFalse(TrafficGuard.isCallerAllowed());
        // A uid that a listed package shares with an unlisted one.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackagesForUid(10401, "com.example.other", "com.opera.max.sdk.traffic_package.test");
        ShadowBinder.setCallingUid(10401);
        assertTrue(TrafficGuard.isCallerAllowed());
        // A uid that no installed package holds.
        ShadowBinder.setCallingUid(10402);
        assertFalse(TrafficGuard.isCallerAllowed());
    }
}
