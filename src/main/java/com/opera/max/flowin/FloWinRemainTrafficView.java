/*
 * Shows how much of the current traffic package is left, or by how much it is exceeded, and opens
 * the package usage screen on click. updateRemainTraffic reads the summed package item from the
 * current package query, picks the title and value text, and colours the value by the traffic
 * theme. It runs on each attach. While attached the view is registered on EventBus, so an allowed
 * UidPolicy event runs it again; detaching unregisters it.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.web.UidPolicy;
import com.opera.max.core.traffic_package.PackageQueryHelper;
import com.opera.max.core.traffic_package.PackageUsage;
import com.opera.max.core.traffic_package.PackageUsageItem;
import com.opera.max.core.traffic_package.query.BasePackageQuery;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.ui.StartTarget;
import com.opera.max.ui.v5.theme.ThemeColor;
import com.opera.max.ui.v5.theme.ThemeManager;
import com.drarino.max.sdk.R;

public class FloWinRemainTrafficView extends LinearLayout {
    /**
     * Both text views are bound by ButterKnife.inject in onFinishInflate, and updateRemainTraffic
     * writes to them without null checks.
     */
    @InjectView(disabled = true, value = R.id.flo_win_remain_traffic_title)
    private TextView mRemainTrafficTitle;

    @InjectView(disabled = true, value = R.id.flo_win_remain_traffic_saved)
    private TextView mRemainTrafficSaved;

	public FloWinRemainTrafficView(Context context) {
        super(context);
    }

    public FloWinRemainTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FloWinRemainTrafficView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        ButterKnife.inject(this);

        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package usage screen opens with EXTRA_BUY_TRAFFIC set to false; then the
                // click is reported and the controller is told false.
                Intent intent = StartActivityIntents.createStartIntent(StartTarget.PackageUsage);
                intent.putExtra("EXTRA_BUY_TRAFFIC", false);
                ApplicationEnvironment.getAppContext().startActivity(intent);

                StatsReporter.reportFloWinTrafficShow();
                FloWinController.getInstance().onPortraitStateChanged(false);
            }
        });
    }

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
        if(!isInEditMode()) {
            // Updates before registering, so the first text does not wait for an event.
            updateRemainTraffic();

            EventBus.register(this);
        }
	}

	@Override
	public void onDetachedFromWindow() {
        if(!isInEditMode())
            EventBus.unregister(this);

		super.onDetachedFromWindow();
	}

	public void onEventMainThread(UidPolicy uidPolicy) {
		// Policy events that are not allowed leave the text as it is.
		if (uidPolicy.isAllowed())
            updateRemainTraffic();
	}

	private void updateRemainTraffic() {
        // remain stays null unless the query, its usage, the summed item and a valid left value
        // all exist; otherwise the title is the normal remain title and the value shows the
        // unknown-result text.
        String remain = null;
        String remainTraffic = null;
        BasePackageQuery query = PackageQueryHelper.getInstance().getCurrentQuery();

        Resources resources = getResources();
        String remainText = resources.getString(R.string.flo_win_remain_traffic_title);
        String exceededText = resources.getString(R.string.flo_win_remain_traffic_title_exceeded);
        String defaultRemainTraffic = resources.getString(R.string.flo_win_remain_traffic_unknown_result);

        boolean exceeded = false;
        if (query != null) {
            PackageUsage userPackage = query.getUsage();
            if (userPackage != null) {
                PackageUsageItem mergedItem = userPackage.getSummedItem();
                if (mergedItem != null) {
                    if (mergedItem.isLeftValid()) {
                        // a negative remainder means the package is exceeded
                        int left = mergedItem.left;
                        // The sign of left chooses the title and its magnitude is shown: left =
                        // -2048 gives exceeded = true and 2048 * 1024 = 2097152 passed to the
                        // formatter. The product is computed as long, so it cannot overflow int.
                        if (left >= 0) {
                            exceeded = false;
                        } else {
                            left = -left;
                            exceeded = true;
                        }
                        remain = FloatWindowUtils.shortenVersion(DataSizeFormatter.format(((long) left) * 1024L));
                    }
                }
            }
        }

        // Texts are set only when they differ from what is shown, so repeated updates with the
        // same values leave the views untouched.
        if (!TextUtils.equals(mRemainTrafficTitle.getText(), exceeded? exceededText : remainText)) {
            mRemainTrafficTitle.setText(exceeded? exceededText : remainText);
        }

        if (remain != null) {
            remainTraffic = remain;
        } else {
            remainTraffic = defaultRemainTraffic;
        }

		if(!TextUtils.equals(mRemainTrafficSaved.getText(), remainTraffic))
			mRemainTrafficSaved.setText(remainTraffic);

        ThemeColor theme = ThemeManager.resolveTrafficTheme();
        int color;
        // Only the RED theme gets its own value colour and every other theme uses the default,
        // both with alpha 0xdf. Unlike the texts, the colour is set on every update.
        switch (theme) {
            case RED:
                color = Color.argb(0xdf, 0xff, 0x8f, 0x00);
                break;
            default:
                color = Color.argb(0xdf, 0x00, 0x00, 0x00);
                break;
        }
        mRemainTrafficSaved.setTextColor(color);
	}
}
