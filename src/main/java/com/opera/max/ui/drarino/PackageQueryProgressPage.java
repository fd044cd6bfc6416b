/*
 * Draws one package's usage as a progress ring plus a text panel. updateProgress takes a
 * PackageUsage, writes the total label through updateUsageText, puts the amount left in the ring
 * title through updateProgressRing, and moves the ring to a percentage that goes past 100 when
 * usage exceeds the total. While the ring animates, its progress listener recomputes the amount
 * left for each step, so the title counts along. setPanel, setPackageQueryView,
 * setPackageUsageType and setSlotId must be called before the page is attached, because
 * onAttachedToWindow reads all of them.
 */
package com.opera.max.ui.drarino;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.PackageUsageType;
import com.opera.max.core.traffic_package.query.RefreshReason;
import com.opera.max.core.traffic_package.query.ShareRatio;
import com.opera.max.core.util.FileSizeFormat;
import com.opera.max.core.util.ValueClamp;
import com.opera.max.custom_views.OnSizeChangedListener;
import com.opera.max.custom_views.PositionMapper;
import com.opera.max.custom_views.ProgressRing;
import com.drarino.max.sdk.R;

public class PackageQueryProgressPage extends FrameLayout {

    @InjectView(R.id.frame_ring)
    private ViewGroup mProgressFrame;

    @InjectView(R.id.package_usage_progress_ring)
    private ProgressRing mProgressRing;

    /**
     * Set by updateProgress and read by the ring's progress listener; while it is null, the
     * listener passes Integer.MIN_VALUE.
     */
    PackageUsageItem packageUsage;
    /**
     * Maps overuse (used minus total) to a share; it is rebuilt from the total whenever
     * updateUsageText sees a valid total, or set directly by setFinitToLimited.
     */
    ShareRatio finitLimit;
    private PackageQueryPotuPanel panel;
    private DrarinoPackageQueryView packageQueryView;

    private PackageUsageType packageUsageType;
    /**
     * String resource id used as the ring header when the amount left is zero or negative.
     */
    private int progressExceededHeaderTitle;

    private int slotId;
    private String totalTitle;
    private String idleTotalTitle;

    public PackageQueryProgressPage(Context context) {
        super(context);
    }

    public PackageQueryProgressPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PackageQueryProgressPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setPanel(PackageQueryPotuPanel panel){
        this.panel = panel;
    }

    public void setPackageQueryView(DrarinoPackageQueryView view){
        this.packageQueryView = view;
    }

    public void setPackageUsageType(PackageUsageType type){
        this.packageUsageType = type;
    }

    public PackageUsageType getPackageUsageType(){
        return this.packageUsageType;
    }

    public void setProgressExceededHeaderTitle(int exceedHeaderTitle){
        this.progressExceededHeaderTitle = exceedHeaderTitle;
    }

    public void setSlotId(int slotId){
        this.slotId = slotId;
    }
    @Override
    protected void onFinishInflate(){
        super.onFinishInflate();
        ButterKnife.inject(this);

        Context context = getContext();
        this.totalTitle = context.getString(R.string.drarino_query_result_total);
        this.idleTotalTitle = context.getString(R.string.drarino_query_result_idle_total);
        // Up to 100 the left part of the ring is translucent white (alpha 0x4C) and the right part
        // gets -1. Above 100 the left part turns an opaque color and the right part turns
        // translucent white, which marks overuse.
        mProgressRing.setColorProvider(new PositionMapper() {
            @Override
            public int toLeft(int displayValue) {
                return (displayValue <= 100)
                        ? Color.argb(0x4C, 0xFF, 0xFF, 0xFF)
                        : Color.argb(0xFF, 0xFF, 0xD2, 0x00);
            }

            @Override
            public int toRight(int sourceValue) {
                return (sourceValue <= 100) ? -1 : Color.argb(0x4C, 0xFF, 0xFF, 0xFF);
            }
        });

        mProgressRing.setProgressListener(new OnSizeChangedListener() {
            @Override
            public final void onSizeChanged(int previous, int current) {
                // Integer.MIN_VALUE is what reaches updateProgressRing when there is no usage or
                // its left value is unset.
                int packageLeft = Integer.MIN_VALUE;

                if (packageUsage != null && packageUsage.left != Integer.MIN_VALUE) {
                    if (packageUsage.total >= 0 && previous < current) {
                        if (current <= 100) {
                            // For example, total 2048 with previous 25 gives 75% of 2048 = 1536,
                            // which is then rounded down to a multiple of 1024 and shown as 1024.
                            packageLeft = (int) ((100 - previous) / 100.0 * packageUsage.total);
                            if (packageLeft > 1024)
                                packageLeft = packageLeft - packageLeft % 1024;
                        } else {
                            // Beyond 100% the ring shows overuse; turn the share back into a negative amount left
                            float share = (float) (previous % 100) / (current % 100) *
                                    finitLimit.computeShare(packageUsage.used - packageUsage.total);
                            // A negative share becomes Float.MIN_VALUE, which ends up as 0 after
                            // the int cast. A share of 1 or more becomes Float.MAX_VALUE, which
                            // ends up as -Integer.MAX_VALUE. Otherwise the amount is
                            // share·weight/(1−share), so a share of 0.5 gives exactly the weight.
                            float j = share < 0F || share >= 1F
                                    ? share < 0F ? Float.MIN_VALUE : Float.MAX_VALUE :
                                    share * finitLimit.weight / (1 - share);
                            packageLeft = (int) (j) * -1;
                        }
                    } else {
                        // When the ring moves backwards or the total is negative, the stored left
                        // value is shown instead of an interpolated one.
                        packageLeft = packageUsage.left;
                    }

                }
                updateProgressRing(packageLeft);
            }
        });
    }

    /**
     * Picks the idle or normal label by the panel's usage type. With a valid total, the total is
     * formatted from KB to a size with spaces stripped, and finitLimit is rebuilt from it. Without
     * a valid total but with a valid left or used value, the label asks for a manually set total;
     * otherwise it shows the unknown text.
     */
    private void updateUsageText(int packageTotal, int packageLeft, int packageUsed) {
        String unknown =
                ApplicationEnvironment.getAppContext().getResources().getString(R.string.drarino_package_query_unknown_result);

        PackageUsageType type = panel.getPackageUsageType();
        String labelText;
        switch (type) {
            case IDLE:
                labelText = idleTotalTitle;
                break;
            default:
                labelText = totalTitle;
        }
        if (PackageUsage.isTotalValid(packageTotal)) {
            String currentTotal = FileSizeFormat.formatSize(packageTotal * 1024L);
            finitLimit = new ShareRatio(packageTotal);
            labelText = String.format(labelText, currentTotal.replace(" ", ""));
        } else if (PackageUsage.isLeftValid(packageLeft) || PackageUsage.isUsedValid(packageUsed)) {
            labelText = ApplicationEnvironment.getAppContext().getResources().getString(R.string.drarino_package_query_manual_set_total);
        } else {
            labelText = String.format(labelText, unknown);
        }

        panel.setTotalUsageText(labelText);
    }
    /**
     * A left value of zero or below counts as exceeded, and its absolute value is shown. Casting
     * to long before multiplying by 1024 keeps large KB counts from overflowing int.
     */
    final void updateProgressRing(int left) {
        String titleId;
        String subtitleId;
        Integer haloIcon;
        String[] subItems;
        boolean exceeded = false;
        boolean isLeftPackageValid = PackageUsage.isLeftValid(left);

        String headerTitle = "?";
        if (isLeftPackageValid) {
            if (left <= 0) {
                exceeded = true;
                left = Math.abs(left);
            }
            headerTitle = FileSizeFormat.formatSize(((long)left) * 1024);
        }

        // A formatted size such as "12 M" splits into title "12" and subtitle "MB", and a unit of
        // "B" is kept as is. "?" has no space, so the subtitle is null.
        subItems = headerTitle.split(" ");
        titleId = subItems[0];
        subtitleId = (subItems.length > 1)
                ? subItems[1].equals("B") ? subItems[1] : (subItems[1] + 'B')
                : null;

        mProgressRing.setTitle(titleId);
        mProgressRing.setSubtitle(subtitleId);

        ProgressRing ring = mProgressRing;
        int titleId1;
        if (exceeded) {
            titleId1 = progressExceededHeaderTitle;
        } else {
            switch (packageUsageType) {
                case IDLE:
                    titleId1 = R.string.drarino_query_label_idle_left;
                    break;
                default:
                    titleId1 = R.string.drarino_query_label_left;
            }
        }

        ring.setHeaderTitle(titleId1);
        if (isLeftPackageValid) {
            if (exceeded) {
                haloIcon = R.drawable.v5_pkg_query_halo_exceeded;
            } else {
                haloIcon = R.drawable.v5_pkg_query_halo_normal;
            }
        } else {
            // With no valid left value the halo drawable is cleared.
            haloIcon = null;
        }
        mProgressRing.setHaloIcon(haloIcon != null ? getResources().getDrawable(haloIcon) : null);
    }

    public final void updateProgress(PackageUsage result, RefreshReason reason) {
        // packageUsageType must already be set, since it selects which usage item is shown.
        this.packageUsage = result.getUsage(this.packageUsageType);

        int total = packageUsage.total;
        int left = packageUsage.left;
        int used = packageUsage.used;

        // updateUsageText runs first because it rebuilds finitLimit, which the overuse branch
        // below uses.
        updateUsageText(total, left, used);
        updateProgressRing(left);

        double percentage = 0.0D;
        if (packageUsage.isTotalValid() && PackageUsage.isUsedValid(packageUsage.used)) {
            if (packageUsage.used <= packageUsage.total) {
                // For example, used 500 of total 1000 gives 50.
                percentage = 100.0F * packageUsage.used / packageUsage.total;
            } else {
                percentage = 100.0F * (1.0F + finitLimit.computeShare(packageUsage.used - packageUsage.total));
            }
        }

        int period = (int) percentage;
        // A value strictly between 100 and 101 is rounded up to 101 rather than cut to 100. That
        // way a slight overuse still crosses the color provider's threshold above 100.
        if (Double.compare(percentage, 100.0D) > 0 &&
                Double.compare(percentage, 101.0D) < 0) {
            period = (int) Math.ceil(percentage);
        }
        period = ValueClamp.clamp(period);

        // Background updates jump straight to the value; other reasons animate the ring, which
        // drives the progress listener.
        if (!reason.isBgUpdate()) {
            mProgressRing.animateToProgress(period);
        } else {
            mProgressRing.setProgress(period);
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Skipped in edit mode; otherwise it needs the slot id, packageQueryView and panel to have
        // been set before attachment.
        if (!isInEditMode()) {
            PackageUsage result = PackageQueryHelper.getInstance().getQuery(slotId).getUsage();
            updateProgress(result, RefreshReason.INITIALIZE);
            setOperatorProvinceText(packageQueryView.getOperatorProvince());
            updateQueryState(packageQueryView.getQueryState());
        }
    }

    /**
     * The ratio set here lasts only until updateUsageText next sees a valid total.
     */
    public void setFinitToLimited(int finitValue) {
        finitLimit = new ShareRatio(finitValue);

    }

    public final void reset() {
        // Integer.MIN_VALUE is passed as total, left and used alike, then the ring is set back to
        // zero without animation.
        updateProgressRing(Integer.MIN_VALUE);
        updateUsageText(Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE);
        mProgressRing.setProgress(0);

    }

    public final void clearProgressRing(){
        mProgressRing.restartAnimation();
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The page itself gets no listener; only the ring and the panel's two labels do.
        mProgressRing.setOnClickListener(listener);
        panel.setOnClickListener(listener);
    }

    public final void setOperatorProvinceText(String operatorProvince) {
        panel.setOperatorProvinceText(operatorProvince);
    }

    public final void updateQueryState(QueryState state) {
        // INVISIBLE rather than GONE keeps the space of the hidden view, so ring and frame can
        // swap without changing the layout.
        if (state.isInProgress()) {
            mProgressRing.setVisibility(View.INVISIBLE);
            mProgressFrame.setVisibility(View.VISIBLE);
        } else {
            mProgressRing.setVisibility(View.VISIBLE);
            mProgressFrame.setVisibility(View.INVISIBLE);
        }
        panel.setOperatorProvinceEnabled(state);
        panel.setTotalUsageEnabled(state);
    }
}
