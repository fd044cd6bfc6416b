/*
 * Shows an app's icon, name and traffic text, and offers its icon view as the anchor for
 * AnchorProvider. Each setter stores its value in a field and then pushes it to the matching view.
 * onFinishInflate pushes all three values again, so values set before inflation finished still
 * appear. While attached, it listens on the event bus for icon updates that match its app id.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.util.EventBus;
import com.opera.max.core.web.UidIcon;
import com.opera.max.custom_views.AnchorProvider;
import com.drarino.max.sdk.R;

public class FloWinAnchorView extends LinearLayout implements AnchorProvider {
	@InjectView(disabled = true, value = R.id.flo_win_link_anchor_icon)
	private ImageView mIconView;
	@InjectView(disabled = true, value = R.id.flo_win_link_anchor_name)
	private TextView mNameView;
	@InjectView(disabled = true, value = R.id.flo_win_link_anchor_traffic)
	private TextView mTrafficView;
	/**
	 * Starts at -3 in every constructor until setAppId is called; only a UidIcon event with an
	 * equal uid changes the icon.
	 */
	private int appId;
	private Drawable iconDrawable;
	private String nameText;
	private String trafficText;

	public FloWinAnchorView(Context context) {
		super(context);
		this.appId = -3;
	}

	public FloWinAnchorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.appId = -3;
	}

	public FloWinAnchorView(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.appId = -3;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		EventBus.register(this);
	}

	@Override
	public void onDetachedFromWindow() {
		EventBus.unregister(this);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Views are injected here, so refresh calls made before this point find null views and
		// skip.
		ButterKnife.inject(this);
		refreshTraffic();
		refreshIcon();
		refreshName();
	}

	public void setName(String name) {
		this.nameText = name;
		refreshName();
	}

	public void setTraffic(String traffic) {
		this.trafficText = traffic;
		refreshTraffic();
	}

	public void setIcon(Drawable iconDrawable) {
		this.iconDrawable = iconDrawable;
		refreshIcon();
	}

	/**
	 * Only stores the id; the icon does not change until a matching UidIcon event arrives.
	 */
	public void setAppId(int appId) {
		this.appId = appId;
	}

	private void refreshName() {
		// TextUtils.equals compares the text content, so setting the same text again skips the
		// setText call.
		if (this.mNameView != null && !TextUtils.equals(this.mNameView.getText(), this.nameText)) {
			this.mNameView.setText(this.nameText);
		}
	}

	private void refreshTraffic() {
		if (this.mTrafficView != null && !TextUtils.equals(this.mTrafficView.getText(), this.trafficText)) {
			this.mTrafficView.setText(this.trafficText);
		}
	}

	private void refreshIcon() {
		// Compares by reference, so an equal but distinct Drawable instance is still set.
		if (this.mIconView != null && this.mIconView.getDrawable() != this.iconDrawable) {
			this.mIconView.setImageDrawable(this.iconDrawable);
		}
	}

	/**
	 * Delivered only while attached. Applies only to this app's uid and only when the icon is the
	 * round one.
	 */
	public void onEventMainThread(final UidIcon uidIcon) {
		if (uidIcon.uid == this.appId && uidIcon.usage.isRound()) {
			this.setIcon(uidIcon.icon);
		}
	}

	@Override
	public View getAnchorView() {
		// Null until onFinishInflate has injected the views.
		return this.mIconView;
	}
}
