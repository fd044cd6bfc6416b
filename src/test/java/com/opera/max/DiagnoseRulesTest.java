/*
 * Drives Diagnoser directly against sample arrays that are written into ResourceMonitor by
 * reflection, and shows each result in a freshly inflated diagnosis layout. The first test puts
 * CPU and memory just below their thresholds and then exactly at them. The second test checks that
 * the chosen problem level decides which verdicts and which suggestion the result view shows.
 * Diagnoser keeps the level it was given, so each test sets it before diagnosing.
 */
package com.opera.max;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.drarino.max.R;
import com.opera.max.core.config.ResourceMonitor;
import com.opera.max.diagnose.Diagnoser;
import com.opera.max.diagnose.PerformanceLevel;
import com.opera.max.ui.drarino.ExceptionDiagnoseResultView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The diagnosis rules: the averages of ResourceMonitor's samples against the thresholds, and what
 * each chosen problem shows. The samples are the host's /proc readings, so they are set here.
 */
@RunWith(RobolectricTestRunner.class)
public class DiagnoseRulesTest {

    /**
     * Filling every slot of both arrays makes their average equal the given value, whatever the
     * monitor had sampled from the host so far. The CPU share is a fraction of one, so 0.30f means
     * 30 %.
     */
    private static void samples(float cpuShare, int memoryKb) throws Exception {
        ResourceMonitor monitor = ResourceMonitor.getInstance();
        Field cpu = ResourceMonitor.class.getDeclaredField("cpuSamples");
        Field mem = ResourceMonitor.class.getDeclaredField("memSamples");
        cpu.setAccessible(true);
        mem.setAccessible(true);
        Arrays.fill((float[]) cpu.get(monitor), cpuShare);
        Arrays.fill((int[]) mem.get(monitor), memoryKb);
    }

    private static ExceptionDiagnoseResultView resultView() {
        // The layout is inflated without a parent, and only the result view inside it is used.
        View screen = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.activity_diagnose, null);
        return (ExceptionDiagnoseResultView) screen.findViewById(R.id.diagnose_result);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void verdictsTurnBadAtThirtyPercentCpuAndSixtyMegabytesOfMemory() throws Exception {
        String good = RuntimeEnvironment.getApplication().getString(R.string.drarino_diagnose_good_status);
        String bad = RuntimeEnvironment.getApplication().getString(R.string.drarino_diagnose_bad_status);
        Diagnoser.getInstance().setLevel(PerformanceLevel.SlowPerformance);

        // Both values sit just under their limits: a 0.295 share, and 61439 KB, which is one KB
        // short of 60 MB. Both verdicts come out good, and the memory frame is left unselected.
        samples(0.295f, 60 * 1024 - 1);
        ExceptionDiagnoseResultView view = resultView();
        view.setResult(Diagnoser.getInstance().diagnose());
        assertEquals(good, text(view, R.id.tv_diagnose_cpu_result));
        assertEquals(good, text(view, R.id.tv_diagnose_mem_result));
        assertFalse(view.findViewById(R.id.frame_diagnose_mem).isSelected());

        // At exactly 0.30 and 61440 KB both verdicts turn bad, so each comparison counts the
        // threshold itself as bad. The CPU frame is then marked selected.
        samples(0.30f, 60 * 1024);
        view.setResult(Diagnoser.getInstance().diagnose());
        assertEquals(bad, text(view, R.id.tv_diagnose_cpu_result));
        assertEquals(bad, text(view, R.id.tv_diagnose_mem_result));
        assertTrue(view.findViewById(R.id.frame_diagnose_cpu).isSelected());
    }

    @Test
    public void largeMemoryShowsOnlyTheMemoryVerdictWithItsOwnSuggestion() throws Exception {
        samples(0.5f, 100 * 1024);
        ExceptionDiagnoseResultView view = resultView();
        Diagnoser.getInstance().setLevel(PerformanceLevel.LargeMemory);
        view.setResult(Diagnoser.getInstance().diagnose());
        // With the large-memory level, the CPU row is hidden even though a 0.5 share would be
        // judged bad.
        assertEquals(View.GONE, view.findViewById(R.id.v5_diagnose_cpu_container).getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.drarino_diagnose_large_memory_suggestion),
                text(view, R.id.diagnose_suggestion_text_view));

        // No problem chosen: the slow-performance suggestion.
        Diagnoser.getInstance().setLevel(PerformanceLevel.None);
        view.setResult(Diagnoser.getInstance().diagnose());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.drarino_diagnose_slow_performance_suggestion),
                text(view, R.id.diagnose_suggestion_text_view));
    }
}
