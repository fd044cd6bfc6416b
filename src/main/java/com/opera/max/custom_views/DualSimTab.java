/*
 * A LinearLayout tab whose data-enabled indicator is shown or hidden through setDataEnabled;
 * Butter Knife fills the indicator field once inflation finishes.
 */
package com.opera.max.custom_views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.drarino.max.sdk.R;

public class DualSimTab extends LinearLayout {
	@InjectView(R.id.data_enabled)
	private ImageView mDataEnabledView;

	public DualSimTab(Context context) {
		super(context);
	}

	public DualSimTab(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public DualSimTab(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
	}

	public void setDataEnabled(boolean dataEnabled) {
		// Callable only after onFinishInflate, since the field is null before injection; GONE also
		// removes the icon's layout space, not just its pixels.
		mDataEnabledView.setVisibility(dataEnabled ? VISIBLE : GONE);
	}
}
