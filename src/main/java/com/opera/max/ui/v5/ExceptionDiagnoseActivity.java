/*
 * Lets the user start a slow-performance or large-memory diagnosis and plays an animation whose
 * reported progress drives a progress bar and percentage text. 200 ms after progress reaches 100,
 * the screen swaps in the result of Diagnoser.diagnose(). The chosen type is set on the Diagnoser
 * before the animation starts. On destroy the animation stops, a log entry with the chosen type
 * and the resource monitor's JSON is added through LogUploader, and any pending result display is
 * cancelled.
 */
package com.opera.max.ui.v5;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.opera.max.core.config.ResourceMonitor;
import com.opera.max.core.util.LogUploader;
import com.opera.max.diagnose.Diagnoser;
import com.opera.max.diagnose.PerformanceLevel;
import com.opera.max.ui.drarino.ExceptionDiagnoseResultView;
import com.opera.max.ui.drarino.ExceptionDiagnosingView;
import com.opera.max.ui.drarino.OnSlotSelectedListener;
import com.drarino.max.sdk.R;

import java.util.HashMap;

public class ExceptionDiagnoseActivity extends ActionBarHostActivity implements View.OnClickListener {
    ExceptionDiagnosingView animationView;
    /**
     * Posted on the main handler; it runs diagnose() on that thread and fills the result view with
     * its output.
     */
    final Runnable showResultRunnable = new Runnable() {
        @Override
        public void run() {
            findViewById(R.id.diagnose_in_progress).setVisibility(View.GONE);
            ExceptionDiagnoseResultView view = (ExceptionDiagnoseResultView) findViewById(R.id.diagnose_result);
            view.setVisibility(View.VISIBLE);
            view.setResult(Diagnoser.getInstance().diagnose());
        }
    };
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays None when the user leaves without choosing, and None is then what gets logged.
     */
    private PerformanceLevel diagnoseType = PerformanceLevel.None;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_diagnose);

        findViewById(R.id.diagnose_slow_performance).setOnClickListener(this);
        findViewById(R.id.diagnose_large_mem).setOnClickListener(this);
        findViewById(R.id.diagnose_finish_button).setOnClickListener(this);
        animationView = (ExceptionDiagnosingView) findViewById(R.id.diagnose_animation_view);
    }

    @Override
    public void onDestroy() {
        animationView.stopAnimation();
        // Captured as a local so the anonymous map initializer logs the type as it is at destroy
        // time.
        final PerformanceLevel level = diagnoseType;
        LogUploader.getInstance().addLog("EXCEPTION_DIAGNOSE", new HashMap<String, String>() {{
            put("type", level.name());
            put("data", ResourceMonitor.getInstance().toJson().toString());
        }});

        // Removed so a result still waiting out its 200 ms delay does not run after the activity
        // is destroyed.
        handler.removeCallbacks(showResultRunnable);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.diagnose_slow_performance) {
            diagnoseType = PerformanceLevel.SlowPerformance;
            startDiagnose(diagnoseType);
        } else if (id == R.id.diagnose_large_mem) {
            diagnoseType = PerformanceLevel.LargeMemory;
            startDiagnose(diagnoseType);
        } else if (id == R.id.diagnose_finish_button) {
            finish();
        }
    }

    private void startDiagnose(PerformanceLevel type) {
        findViewById(R.id.diagnose_start).setVisibility(View.GONE);
        findViewById(R.id.diagnose_in_progress).setVisibility(View.VISIBLE);
        // Set here, before the animation starts, so the later diagnose() call sees this type.
        Diagnoser.getInstance().setLevel(type);
        final TextView progressText = (TextView) findViewById(R.id.diagnose_progress);
        final ProgressBar progressBar = (ProgressBar) findViewById(R.id.diagnose_progressbar);
        animationView.startAnimation();
        animationView.setListener(new OnSlotSelectedListener() {
            @Override
            public void onSlotSelected(int progress) {
                progressBar.setProgress(progress);
                progressText.setText(progress + "%");
                // The listener is cleared at 100 so the result is posted once, even if the
                // animation reports 100 again.
                if (progress == 100) {
                    animationView.setListener(null);
                    handler.postDelayed(showResultRunnable, 200);
                }
            }
        });
    }
}
