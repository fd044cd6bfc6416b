/*
 * Shows a diagnosis result as a memory status row, a CPU status row and a suggestion text.
 * onFinishInflate loads the good and bad texts, binds the views through ButterKnife and sizes the
 * two icons. setResult then fills the rows according to the performance level, so it must be
 * called only after inflation.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.diagnose.DiagnoseResult;
import com.opera.max.diagnose.PerformanceLevel;
import com.opera.max.ui.v5.theme.ThmBgLinearlayout;
import com.drarino.max.sdk.R;

public class ExceptionDiagnoseResultView extends ThmBgLinearlayout {

    @InjectView(R.id.tv_diagnose_cpu_result) private TextView mCpuResultTextView;
    @InjectView(R.id.tv_diagnose_mem_result) private TextView mMemResultTextView;
    @InjectView(R.id.diagnose_suggestion_text_view) private TextView mDiagnoseSuggestionTextView;
    @InjectView(R.id.v5_diagnose_cpu_container) private LinearLayout mDiagnoseCpuContainer;

    @InjectView(R.id.frame_diagnose_cpu) private ViewGroup mFrameCpu;
    @InjectView(R.id.frame_diagnose_mem) private ViewGroup mFrameMem;

    /**
     * Texts and icons shared by both rows; the good flag picks which pair is used.
     */
    private String goodStatusText;
    private String badStatusText;

    private Drawable goodIcon;
    private Drawable badIcon;

    public ExceptionDiagnoseResultView(Context context) {
        super(context);
    }

    public ExceptionDiagnoseResultView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExceptionDiagnoseResultView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setResult(DiagnoseResult result) {
        // LargeMemory hides the CPU row and fills only the memory row, while SlowPerformance shows
        // and fills both. Any other level leaves both rows as they were, but the suggestion is
        // still replaced.
        if (result.level == PerformanceLevel.LargeMemory) {
            mDiagnoseCpuContainer.setVisibility(View.GONE);
            setMemResult(result.lowMemory);
        }

        else if (result.level == PerformanceLevel.SlowPerformance) {
            mDiagnoseCpuContainer.setVisibility(View.VISIBLE);
            setCpuResult(result.lowCpu);
            setMemResult(result.lowMemory);
        }

        setSuggestion(result.suggestion);
    }



    private void setSuggestion(String suggestion) {
        mDiagnoseSuggestionTextView.setText(suggestion);
    }

    /**
     * True shows the good text and icon. False shows the bad ones and marks both the text and its
     * frame as selected, so a selected-state drawable or color on them can take effect.
     */
    private void setMemResult(boolean isGoodResult) {
        mMemResultTextView.setText(isGoodResult ? goodStatusText: badStatusText);
        mMemResultTextView.setSelected(!isGoodResult);
        Drawable drawable = isGoodResult ? goodIcon: badIcon;

        mMemResultTextView.setCompoundDrawables(drawable, null, null, null);
        mFrameMem.setSelected(!isGoodResult);
    }



    /**
     * Same steps as setMemResult, applied to the CPU row.
     */
    private void setCpuResult(boolean isGoodResult) {

        mCpuResultTextView.setText(isGoodResult ? goodStatusText: badStatusText);
        mCpuResultTextView.setSelected(!isGoodResult);
        Drawable drawable = isGoodResult ? goodIcon: badIcon;

        mCpuResultTextView.setCompoundDrawables(drawable, null, null, null);
        mFrameCpu.setSelected(!isGoodResult);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        goodStatusText = getResources().getString(R.string.drarino_diagnose_good_status);
        badStatusText = getResources().getString(R.string.drarino_diagnose_bad_status);
        // The views must be bound before the CPU text size is read below.
        ButterKnife.inject(this);

        int textSize = (int) mCpuResultTextView.getTextSize();

        goodIcon = getResources().getDrawable(R.drawable.v5_diagnose_good_status);
        // setCompoundDrawables draws with the drawable's own bounds, so each icon gets a square
        // the size of the CPU text. For example, a text size of 20.6 px truncates to 20, giving a
        // 20 by 20 icon.
        goodIcon.setBounds(0, 0, textSize, textSize);
        badIcon = getResources().getDrawable(R.drawable.v5_diagnose_bad_status);
        badIcon.setBounds(0, 0, textSize, textSize);
    }



}
