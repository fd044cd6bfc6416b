/*
 * Usage view that shows the free ratio of traffic for one app on the current carriers. When
 * neither text size override is set, updateText fills the text template with the used and saved
 * sizes. Otherwise it renders the free ratio as a percentage, with one size for the number and
 * another for the percent sign. getStatsFilter supplies the traffic rule built from the app id and
 * the carrier types in settings.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;

import com.opera.max.core.AppSettings;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.web.AppStateFilter;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.TriState;

public class DataSaveRateView extends DataUsageView {

    public DataSaveRateView(Context context) {
        super(context);
    }

    public DataSaveRateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected final void updateText() {
        // Both sizes negative selects the plain template. If only one is set, the other falls back
        // to the current text size.
        if (usedTextSize < 0 && savedTextSize < 0) {
            String showText = textFormat.replace(UsageLabel.Used.template, DataSizeFormatter.format(usage.getUsed()))
                .replace(UsageLabel.Saved.template, DataSizeFormatter.format(usage.getFree()));
            setText(showText);
        } else {
            int usedSize = (int) usedTextSize;
            if (usedSize < 0) {
                usedSize = (int) getTextSize();
            }

            int savedSize = (int) savedTextSize;
            if (savedSize < 0) {
                savedSize = (int) getTextSize();
            }

            String showText = "";
            if (showValue) {
                // No free traffic shows "0.0" instead of a computed percentage.
                if (usage.getFree() <= 0) {
                    showText = "0.0";
                } else {
                    float percent = 100 * usage.getFreeRatio();
                    // Ratios under 1.1% are raised to 1.1, and a fraction of 0.09 or less drops
                    // the decimal. So 0.253 shows "25.3", 0.2505 gives 25.05 and shows "25", and
                    // 0.005 shows "1.1". String.format uses the default locale's decimal
                    // separator.
                    percent = percent < 1.10f ? 1.10f : percent;
                    if (percent - (int) percent <= 0.09f) {
                        showText = String.format("%d", (int) percent);
                    } else {
                        showText = String.format("%.1f", percent);
                    }
                }
            }
            if (showUnit) {
                showText += "%";
            }

            // The used span covers the number, leaving out the last character, which holds the "%"
            // when showUnit is set.
            SpannableString spanTxt = new SpannableString(showText);
            if (showValue) {
                spanTxt.setSpan(new AbsoluteSizeSpan(usedSize, false), 0, showText.length() - (showUnit ? 1 : 0), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (showUnit) {
                spanTxt.setSpan(new AbsoluteSizeSpan(savedSize, false), showText.length() - 1, showText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            setText(spanTxt);
        }
    }

    @Override
    protected TrafficRule getStatsFilter() {
        int appId = getAppId();
        CarrierType[] currentCarriers = AppSettings.getInstance(getContext()).getCarrierTypes();
        // Selects this app's traffic on the configured carriers in any app state.
        return new TrafficRule(appId, currentCarriers, AppStateFilter.ANY, -1, TriState.ON);
    }
}
