/*
 * Shows the package total label and the operator/province label for one usage type, and greys both
 * out while a query runs; the progress page fills its text, reads the stored usage type to pick
 * the label format, and forwards its click listener here.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.traffic_package.PackageUsageType;
import com.drarino.max.sdk.R;

public class PackageQueryPotuPanel extends LinearLayout {

    @InjectView(R.id.package_usage_total)
    private TextView mTotalUsageTextView;

    @InjectView(R.id.operator_province_view)
    private TextView mOperatorProvinceView;

    /**
     * Only stored and returned here; PackageQueryProgressPage reads it through getPackageUsageType
     * to choose between the idle and normal total label.
     */
    private PackageUsageType packageUsageType;

    public PackageQueryPotuPanel(Context context) {
        super(context);
    }

    public PackageQueryPotuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageQueryPotuPanel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPackageUsageType(PackageUsageType type){
        this.packageUsageType = type;
    }

    public PackageUsageType getPackageUsageType(){
        return this.packageUsageType;
    }
    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        // Both text views stay null until this injection runs, so every setter below may be called
        // only after inflation has finished.
        ButterKnife.inject(this);
    }

    public final void setTotalUsageText(String text) {
        mTotalUsageTextView.setText(text);
    }

    /**
     * The view is disabled while the query is in progress and enabled otherwise;
     * setOperatorProvinceEnabled follows the same rule.
     */
    public final void setTotalUsageEnabled(QueryState state) {
        mTotalUsageTextView.setEnabled(!state.isInProgress());
    }

    public final void setOperatorProvinceEnabled(QueryState state) {
        mOperatorProvinceView.setEnabled(!state.isInProgress());
    }

    /**
     * The listener goes to the two child text views rather than to the panel itself, so only taps
     * on those labels trigger it.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        mTotalUsageTextView.setOnClickListener(listener);
        mOperatorProvinceView.setOnClickListener(listener);
    }

    public final void setOperatorProvinceText(String text) {
        mOperatorProvinceView.setText(text);
    }
}
