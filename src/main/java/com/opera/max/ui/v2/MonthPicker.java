/*
 * Month-level variant of MonthPickerView. Every constructor loads two localized labels after the
 * base view is built. Each page position gets a YearPicker adapter bound to this picker. The
 * selected value is formatted by DateFormatUtil with style code 5 and shown in monthLine.
 */
package com.opera.max.ui.v2;

import android.content.Context;
import android.util.AttributeSet;

import com.opera.max.ui.icons.DateFormatUtil;
import com.drarino.max.sdk.R;

public class MonthPicker extends MonthPickerView {
    private String monthLabel;
    private String thisMonthLabel;

    public MonthPicker(Context context) {
        super(context);
        loadLabels(context);
    }

    public MonthPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadLabels(context);
    }

    public MonthPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadLabels(context);
    }

    private void loadLabels(Context context) {
        monthLabel = context.getString(R.string.v2_label_month);
        thisMonthLabel = context.getString(R.string.v2_label_this_month);
    }

    @Override
    protected final DatePickerAdapter createAdapter(int position) {
        return new YearPicker(this, position);
    }

    @Override
    protected final void updateLabel(long newValue) {
        // The value is passed straight to the formatter, and its result replaces the text of
        // monthLine on each update.
        String valueStr = DateFormatUtil.formatDate(5, newValue);
        monthLine.setText(valueStr);
    }
}
