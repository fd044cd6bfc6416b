/*
 * Shows a long value as a money figure: the value divided by 1024 × 1024, printed with two
 * decimals, next to a unit string from resources.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.AttributeSet;

import com.drarino.max.sdk.R;

import java.util.Locale;

public class FormattableMoneyCostView extends DataUsageView {

    public FormattableMoneyCostView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FormattableMoneyCostView(Context context) {
        super(context);
    }

    @Override
    protected final String formatValue(long value) {
        String.format(Locale.ENGLISH, "%d", value);
        double unit = 1024 * 1024;
        // Double division, so 1572864 becomes 1.5 and prints "1.50"; zero prints "0.00".
        double cost = value / unit * 1.0;
        return String.format(Locale.ENGLISH, "%.2f", cost);
    }

    @Override
    protected final String formatUnit(long value) {
        return getResources().getString(R.string.v5_money_unit);
    }
}
