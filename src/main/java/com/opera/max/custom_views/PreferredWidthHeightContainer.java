/*
 * A FrameLayout that limits the size offered to its children to preferredWidth and preferredHeight
 * from XML, while the container itself still takes the full size its parent offered.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.drarino.max.sdk.R;

public class PreferredWidthHeightContainer extends FrameLayout {
	private int preferredWidth;
	private int preferredHeight;

	public PreferredWidthHeightContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(context, attrs);
	}

	public PreferredWidthHeightContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(context, attrs);
	}

	public PreferredWidthHeightContainer(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int oldWidth = MeasureSpec.getSize(widthMeasureSpec);
		int oldWidthSpec = MeasureSpec.getMode(widthMeasureSpec);

		int oldHeight = MeasureSpec.getSize(heightMeasureSpec);
		int oldHeightSpec = MeasureSpec.getMode(heightMeasureSpec);

		// Zero means no preference. For example, a 600 px spec with preferredWidth 400 offers
		// children 400 px in the same mode, while a 300 px spec stays at 300.
		int newWidth = preferredWidth != 0 ? Math.min(preferredWidth, oldWidth) : oldWidth;
		int newHeight = preferredHeight != 0 ? Math.min(preferredHeight, oldHeight) : oldHeight;

		widthMeasureSpec = MeasureSpec.makeMeasureSpec(newWidth, oldWidthSpec);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(newHeight, oldHeightSpec);
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// This replaces the size FrameLayout computed from the capped specs, so the container
		// fills what the parent offered and its children stay within the cap.
		setMeasuredDimension(oldWidth, oldHeight);
	}

	private void loadAttributes(Context context, AttributeSet attrs) {
		// A custom attribute array, so index 0 is preferredWidth and index 1 is preferredHeight,
		// in the order listed.
		TypedArray a = context.obtainStyledAttributes(attrs, new int[] {
				R.attr.preferredWidth,
				R.attr.preferredHeight,
		});

		preferredWidth = a.getDimensionPixelSize(0, 0);
		preferredHeight = a.getDimensionPixelOffset(1, 0);

		a.recycle();
	}

}
