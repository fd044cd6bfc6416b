/*
 * A floating-window row that reports the wifi status in one of three states and links to the
 * free-wifi screen. refreshState works out the state from the active network and FreeWifiManager,
 * then sets button and arrow visibility, icon and text. It runs on attach, then again on each
 * network change and each WifiStub bus event until detach. The button and the whole row share one
 * click listener.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.ui.StartTarget;
import com.opera.max.wifi.FreeWifiManager;
import com.opera.max.wifi.WifiStub;
import com.drarino.max.sdk.R;

public class FloWinFreeWifiView extends LinearLayout {
	@InjectView(disabled = true, value = R.id.flo_win_free_wifi_arrow)
	private ImageView mArrow;
	@InjectView(disabled = true, value = R.id.flo_win_free_wifi_btn)
	private Button mButton;
	@InjectView(disabled = true, value = R.id.flo_win_free_wifi_icon)
	private ImageView mIcon;
	@InjectView(disabled = true, value = R.id.flo_win_free_wifi_text)
	private TextView mText;
	private final NetworkChangeListener networkListener;

	public FloWinFreeWifiView(final Context context) {
		super(context);
		// All three constructors build this same listener, which only runs refreshState again.
		this.networkListener = new NetworkChangeListener() {
			@Override
			public final void onNetworkChanged(final NetworkInfo networkInfo) {
				FloWinFreeWifiView.this.refreshState();
			}
		};
	}

	public FloWinFreeWifiView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.networkListener = new NetworkChangeListener() {
			@Override
			public final void onNetworkChanged(final NetworkInfo networkInfo) {
				FloWinFreeWifiView.this.refreshState();
			}
		};
	}

	public FloWinFreeWifiView(final Context context, final AttributeSet attrs, final int style) {
		super(context, attrs, style);
		this.networkListener = new NetworkChangeListener() {
			@Override
			public final void onNetworkChanged(final NetworkInfo networkInfo) {
				FloWinFreeWifiView.this.refreshState();
			}
		};
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
		// The button and the row share this listener, so a tap on either starts the free-wifi
		// activity, reports it, and changes the portrait state.
		final View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public final void onClick(final View v) {
				ApplicationEnvironment.getAppContext().startActivity(StartActivityIntents.createStartIntent(StartTarget.FreeWifi));
				StatsReporter.reportFloWinFreeWifiShow();
				FloWinController.getInstance().onPortraitStateChanged(false);
			}
		};
		this.mButton.setOnClickListener(listener);
		this.setOnClickListener(listener);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Refreshing before registering shows the current state at once instead of waiting for the
		// first event.
		this.refreshState();
		EventBus.register(this);
		NetworkMonitor.getInstance().addListener(this.networkListener);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Unregisters in the reverse order of attach.
		NetworkMonitor.getInstance().removeListener(this.networkListener);
		EventBus.unregister(this);
		super.onDetachedFromWindow();
	}

	private ConnectionState getWifiState() {
		// The active network's own state is used only when its type is 1. Any other type, or no
		// active network, leaves UNKNOWN and falls through to the free-wifi check.
		NetworkInfo ni = DeviceInfo.getConnectivityManager().getActiveNetworkInfo();
		NetworkInfo.State wifiState = NetworkInfo.State.UNKNOWN;
		if (ni != null && ni.getType() == 1) {
			wifiState = ni.getState();
		}
		// CONNECTED takes precedence. Otherwise the state is AVAILABLE when FreeWifiManager
		// reports a connectable network and IDLE when it does not.
		if (wifiState == NetworkInfo.State.CONNECTED) {
			return ConnectionState.CONNECTED;
		}
		return (FreeWifiManager.getInstance().hasConnectableNetwork() ? ConnectionState.AVAILABLE
				: ConnectionState.IDLE);
	}

	final void refreshState() {
		final ConnectionState connectionState = this.getWifiState();
		final Resources res = this.getResources();
		switch (connectionState) {
			case IDLE:
				// IDLE and CONNECTED hide the button and show the arrow; only AVAILABLE shows the
				// button.
				this.mButton.setVisibility(View.GONE);
				this.mArrow.setVisibility(View.VISIBLE);
				this.mIcon.setImageDrawable(res.getDrawable(R.drawable.flo_win_free_wifi_idle));
				this.mText.setText(res.getString(R.string.flo_win_free_wifi_idle));
				
				break;
			case AVAILABLE:
				this.mButton.setVisibility(View.VISIBLE);
				this.mArrow.setVisibility(View.GONE);
				this.mIcon.setImageDrawable(res.getDrawable(R.drawable.flo_win_free_wifi_available));
				this.mText.setText(res.getString(R.string.flo_win_free_wifi_available));
				return;
				
			case CONNECTED:
				this.mButton.setVisibility(View.GONE);
				this.mArrow.setVisibility(View.VISIBLE);
				this.mIcon.setImageDrawable(res.getDrawable(R.drawable.flo_win_free_wifi_connected));
				// The connected text includes the current network taken from FreeWifiManager.
				this.mText.setText(res.getString(R.string.flo_win_free_wifi_connected,
						FreeWifiManager.getInstance().getCurrentNetwork()));
				return;
		}
	}

	public void onEventMainThread(final WifiStub wifiStub) {
		this.refreshState();
	}
}
