/*
 * An ImageView that will not replace its drawable with one of lower rank. Null ranks 0, the
 * IconCache default or gray drawable (matched by reference) ranks 1, and any other drawable ranks
 * 2.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.opera.max.ui.icons.IconCache;

public class PriorityIconView extends ImageView {
	private static int getPriority(Drawable drawable) {
		if (drawable == null) {
			return 0;
		} else if (drawable == IconCache.getDefaultIconCopy() || drawable == IconCache.getGrayIconCopy()) {
			return 1;
		} else {
			return 2;
		}
	}

	public PriorityIconView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PriorityIconView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PriorityIconView(Context context) {
		super(context);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		Drawable oldDrawable = getDrawable();
		int newPriority = getPriority(drawable);
		int oldPriority = getPriority(oldDrawable);
		// Equal ranks replace each other, so one real icon can replace another; but once a real
		// icon is shown, a later default, gray or null drawable is ignored.
		if (newPriority >= oldPriority) {
			super.setImageDrawable(drawable);
		}
	}
}
