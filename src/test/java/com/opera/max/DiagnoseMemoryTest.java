/*
 * Waits for ResourceMonitor's first memory sample of the running app. It then opens the diagnosis
 * screen from menu entry 2 and checks that the large-memory verdict follows that sample against
 * the 60 MB threshold.
 */
package com.opera.max;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.config.ResourceMonitor;
import com.opera.max.ui.v5.ExceptionDiagnoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J15 on this host: one sampling period (30 s) after the start, ResourceMonitor holds this
 * process's memory, and a large-memory diagnosis judges by it.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseMemoryTest {

    @Test
    public void theMemorySampleArrivesAndTheDiagnosisFollowsIt() throws Exception {
        Activity home = AppStart.launch();
        // 45 s leaves a margin over the 30 s sampling period. The loop polls every half second and
        // stops at the deadline, so the assertion below reports a missing sample instead of
        // hanging.
        long deadline = System.currentTimeMillis() + 45_000;
        while (ResourceMonitor.getInstance().getAverageMemory() == 0 && System.currentTimeMillis() < deadline) {
            Thread.sleep(500);
        }
        int memoryKb = ResourceMonitor.getInstance().getAverageMemory();
        assertTrue("no memory sample", memoryKb > 0);

        MenuScenario.choose(home, 2);
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(ExceptionDiagnoseActivity.class.getName(), intent.getComponent().getClassName());
        Activity diagnose = Robolectric.buildActivity(ExceptionDiagnoseActivity.class, intent).setup().get();
        diagnose.findViewById(R.id.diagnose_large_mem).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The average is in KB, and the integer division truncates it to whole MB. For example,
        // 61439 KB gives 59, a good verdict, while 61440 KB gives 60, a bad one.
        assertEquals(diagnose.getString(memoryKb / 1024 < 60 ? R.string.drarino_diagnose_good_status : R.string.drarino_diagnose_bad_status),
                ((TextView) diagnose.findViewById(R.id.tv_diagnose_mem_result)).getText().toString());
    }
}
