/*
 * Walks the diagnosis from menu entry 2. The slow-performance check runs, shows its progress, and
 * ends with good verdicts and the slow-performance suggestion. After the screen is finished and
 * destroyed, the test waits for a diagnosis record to reach the collector path that the stub
 * server rule answers.
 */
package com.opera.max;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.ui.v5.ExceptionDiagnoseActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiagnoseTest {
    /**
     * The rule starts the stub server before the test and stops it after, so the upload below has
     * somewhere to go and can be read back.
     */
    @Rule
    public final DataPlanScenario.Server stub = new DataPlanScenario.Server();

    @Test
    public void diagnoseFromTheMenuShowsTheResultAndUploadsItsLog() throws Exception {
        Activity home = AppStart.launch();
        MenuScenario.choose(home, 2);
        Intent intent = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(ExceptionDiagnoseActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<ExceptionDiagnoseActivity> controller = Robolectric.buildActivity(ExceptionDiagnoseActivity.class, intent).setup();
        Activity diagnose = controller.get();

        diagnose.findViewById(R.id.diagnose_slow_performance).performClick();
        // The in-progress view shows at once on the click. Only after two seconds of main-looper
        // time does the progress read 100 % and the result become visible.
        assertEquals(View.VISIBLE, diagnose.findViewById(R.id.diagnose_in_progress).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("100%", ((TextView) diagnose.findViewById(R.id.diagnose_progress)).getText().toString());
        assertEquals(View.VISIBLE, diagnose.findViewById(R.id.diagnose_result).getVisibility());
        // The app has run for less than one sampling period: no load seen, both verdicts good.
        assertEquals(diagnose.getString(R.string.drarino_diagnose_good_status),
                ((TextView) diagnose.findViewById(R.id.tv_diagnose_cpu_result)).getText().toString());
        assertEquals(diagnose.getString(R.string.drarino_diagnose_good_status),
                ((TextView) diagnose.findViewById(R.id.tv_diagnose_mem_result)).getText().toString());
        assertEquals(diagnose.getString(R.string.drarino_diagnose_slow_performance_suggestion),
                ((TextView) diagnose.findViewById(R.id.diagnose_suggestion_text_view)).getText().toString());

        diagnose.findViewById(R.id.diagnose_finish_button).performClick();
        assertTrue(diagnose.isFinishing());
        // The finished activity is taken through pause, stop and destroy by hand, because
        // Robolectric's controller does not run those steps when an activity finishes. The upload
        // is awaited only after this.
        controller.pause().stop().destroy();
        PhoneHost.await(() -> !stub.server.received("collector.example", "/traffic/collect").isEmpty());
        List<StubServer.Request> uploads = stub.server.received("collector.example", "/traffic/collect");
        String records = uploads.get(0).text();
        assertTrue(records, records.contains("\"name\":\"EXCEPTION_DIAGNOSE\""));
        assertTrue(records, records.contains("\"type\":\"SlowPerformance\""));
        // The escaped quotes match a cpu array inside a JSON string nested in the record, not a
        // top-level field.
        assertTrue(records, records.contains("\\\"cpu\\\":["));
    }
}
