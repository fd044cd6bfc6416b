package com.opera.max;

import android.content.pm.Signature;
import android.os.Process;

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
    public void aCallerIsAllowedWhenAPackageOfItsUidIsListedAndSignedByTheMaker() {
        SdkCaller.callAs("com.example.other", 10400);
        assertFalse(TrafficGuard.isCallerAllowed());
        // The app itself, which is listed.
        ShadowBinder.setCallingUid(Process.myUid());
        assertTrue(TrafficGuard.isCallerAllowed());
        // A uid that a listed package shares with an unlisted one.
        SdkCaller.callAs("com.opera.max.sdk.traffic_package.test", 10401);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setPackagesForUid(10401, "com.example.other", "com.opera.max.sdk.traffic_package.test");
        ShadowBinder.setCallingUid(10401);
        assertTrue(TrafficGuard.isCallerAllowed());
        // A uid that no installed package holds.
        ShadowBinder.setCallingUid(10402);
        assertFalse(TrafficGuard.isCallerAllowed());
        // Any app may take a listed name; one signed by another key is refused.
        SdkCaller.callAs("com.opera.max.sdk.saving.test", 10403, new Signature("6f7468657273"));
        assertFalse(TrafficGuard.isCallerAllowed());
    }
}
