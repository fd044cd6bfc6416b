/*
 * A NumberPicker formatter that pads values to at least two digits, so 7 shows as "07", 12 as "12"
 * and 123 as "123". A single StringBuilder and Formatter are reused for every call.
 */
package com.opera.max.ui.v5;

import android.widget.NumberPicker;

import java.util.Formatter;
import java.util.Locale;

final class TwoDigitFormatter implements NumberPicker.Formatter {
    final StringBuilder builder;
    Formatter formatter;

    TwoDigitFormatter() {
        builder = new StringBuilder();
        formatter = new Formatter(builder, Locale.getDefault());
    }

    @Override // android.widget.NumberPicker.Formatter
    public final String format(int value) {
        // The builder is emptied first because the Formatter appends to it; without this, each
        // result would include all earlier outputs.
        builder.delete(0, builder.length());
        formatter.format("%02d", value);
        return formatter.toString();
    }
}
