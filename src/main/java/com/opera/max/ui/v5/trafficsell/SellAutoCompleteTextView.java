/*
 * Auto-complete field that filters on every input, even empty text, so suggestions can appear
 * before anything is typed.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

public class SellAutoCompleteTextView extends AutoCompleteTextView {

	private int threshold;

	public SellAutoCompleteTextView(Context context) {
		super(context);
	}

	public SellAutoCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SellAutoCompleteTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean enoughToFilter() {
		// Returning true lets filtering and the drop-down run at any text length, including zero.
		return true;
	}

	@Override
    public void setThreshold(int value) {
        // Negative values are clamped to 0. The value is kept only in this class's field and never
        // reaches the superclass.
        if (value <= 0) {
            value = 0;
        }
        this.threshold = value;
    }

	@Override
	public int getThreshold() {
		return this.threshold;
	}

}
