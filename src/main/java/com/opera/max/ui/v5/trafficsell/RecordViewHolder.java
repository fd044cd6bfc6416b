/*
 * Holds one order row's text views and the fragment whose strings and resources fill them; one
 * holder is created per inflated row.
 */
package com.opera.max.ui.v5.trafficsell;

import android.widget.TextView;

final class RecordViewHolder {
    TextView dateView;
    TextView statusView;
    TextView titleView;
    TextView phoneView;
    TextView amountView;
    TextView paymentView;
    TextView activityTitleView;
    final OrderRecordFragment fragment;

    private RecordViewHolder(OrderRecordFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The byte argument is unused.
     */
    RecordViewHolder(OrderRecordFragment fragment, byte b) {
        this(fragment);
    }
}
