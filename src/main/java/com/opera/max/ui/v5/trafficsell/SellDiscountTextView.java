/*
 * Text view that can draw its text struck through, controlled by a boolean styled attribute read
 * once when the view is built.
 */
package com.opera.max.ui.v5.trafficsell;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.drarino.max.R;

class SellDiscountTextView extends TextView{

	public SellDiscountTextView(Context context, AttributeSet attrs) {
		super(context,attrs);
		applyStyle(attrs);
	}

	private void applyStyle(AttributeSet attrs) {

		TypedArray a = getContext().obtainStyledAttributes(attrs,
				R.styleable.SellDiscountTextView);

		int attrIndex;
		try {
			final int N = a.getIndexCount();

			for (int i = 0; i < N; i++) {
				attrIndex = a.getIndex(i);
				switch (attrIndex) {
				// Index 0 is the first attribute declared in the SellDiscountTextView styleable;
				// its boolean toggles strike-through on the paint.
				case 0:
					getPaint().setStrikeThruText(a.getBoolean(attrIndex, false));
					break;
				}
			}
		} finally {
			// The finally block recycles the TypedArray even if reading an attribute throws.
			a.recycle();
		}
	}

}
