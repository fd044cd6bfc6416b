/*
 * A floating-window capsule that shows the current network type as an icon and the transfer speed
 * as text. When attached, it listens for network changes and for bus events. On connect it starts
 * the velocity monitor, on disconnect it stops it, and each change resets the icon and text
 * through init. Each SpeedSample event then replaces the text with a formatted bytes-per-second
 * rate. Detach removes the registrations in reverse order.
 */
package com.opera.max.flowin;

import android.content.Context;
import android.content.res.Resources;
import android.net.NetworkInfo;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.opera.max.core.StatisticsType;
import com.opera.max.core.util.DataSizeFormatter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.FloatWindowUtils;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;
import com.drarino.max.sdk.R;

public class FloWinCapsuleNetworkVelocity extends FloWinCapsule {
	final NetworkMonitor networkMonitor;
	private final NetworkChangeListener networkListener;
	@InjectView(disabled = true, value = R.id.network_type_icon)
	private ImageView mIcon;
	@InjectView(disabled = true, value = R.id.network_velocity)
	private TextView mTextView;
	final NetworkVelocityMonitor velocityMonitor;
	private String emptyVelocityText;
	private String noNetworkText;

	public FloWinCapsuleNetworkVelocity(Context context) {
		super(context);
		this.networkMonitor = NetworkMonitor.getInstance();
		this.velocityMonitor = NetworkVelocityMonitor.getInstance();
		// Each of the three constructors builds this same listener. It starts or stops sampling to
		// match connectivity, then redraws the icon and resets the text to a placeholder until the
		// next sample arrives.
		this.networkListener = new NetworkChangeListener() {
			@Override
			public final void onNetworkChanged(NetworkInfo networkInfo) {
				if (FloWinCapsuleNetworkVelocity.this.networkMonitor.isConnected()) {
					FloWinCapsuleNetworkVelocity.this.velocityMonitor.start();
				} else {
					FloWinCapsuleNetworkVelocity.this.velocityMonitor.stop();
				}
				FloWinCapsuleNetworkVelocity.this.init();
			}
		};
		// Both strings are read once at construction, so init needs no resource lookups.
		loadStrings();
	}

	public FloWinCapsuleNetworkVelocity(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.networkMonitor = NetworkMonitor.getInstance();
		this.velocityMonitor = NetworkVelocityMonitor.getInstance();
		this.networkListener = new NetworkChangeListener() {
			@Override
			public final void onNetworkChanged(NetworkInfo networkInfo) {
				if (FloWinCapsuleNetworkVelocity.this.networkMonitor.isConnected()) {
					FloWinCapsuleNetworkVelocity.this.velocityMonitor.start();
				} else {
					FloWinCapsuleNetworkVelocity.this.velocityMonitor.stop();
				}
				FloWinCapsuleNetworkVelocity.this.init();
			}
		};
		loadStrings();
	}

	public FloWinCapsuleNetworkVelocity(Context context, AttributeSet attrs, int style) {
		super(context, attrs, style);
		this.networkMonitor = NetworkMonitor.getInstance();
		this.velocityMonitor = NetworkVelocityMonitor.getInstance();
		this.networkListener = new NetworkChangeListener() {
			@Override
			public final void onNetworkChanged(NetworkInfo networkInfo) {
				if (FloWinCapsuleNetworkVelocity.this.networkMonitor.isConnected()) {
					FloWinCapsuleNetworkVelocity.this.velocityMonitor.start();
				} else {
					FloWinCapsuleNetworkVelocity.this.velocityMonitor.stop();
				}
				FloWinCapsuleNetworkVelocity.this.init();
			}
		};
		loadStrings();
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Edit mode, as in a layout preview, skips the monitors and the bus entirely.
		if (!this.isInEditMode()) {
			this.networkMonitor.addListener(this.networkListener);
			if (this.networkMonitor.isConnected()) {
				this.velocityMonitor.start();
			}
			// init writes to mIcon and mTextView, so onFinishInflate must have injected them
			// before the view is attached.
			this.init();
			EventBus.register(this);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		if (!this.isInEditMode()) {
			EventBus.unregister(this);
			// Sampling is stopped only while still connected; if the network is down, the listener
			// has already stopped it.
			if (this.networkMonitor.isConnected()) {
				this.velocityMonitor.stop();
			}
			this.networkMonitor.removeListener(this.networkListener);
		}
		super.onDetachedFromWindow();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.inject(this);
	}

	private void loadStrings() {
		final Resources res = this.getResources();
		this.emptyVelocityText = res.getString(R.string.flo_win_empty_velocity);
		this.noNetworkText = res.getString(R.string.flo_win_no_network);
	}

	final void init() {
		int resId;
		String text;
		// Picks one of three icons: no network when disconnected, mobile when the network is
		// mobile, and wifi otherwise. The text shows the empty-velocity placeholder when connected
		// and the no-network string when not.
		if (!this.networkMonitor.isConnected()) {
			resId = R.drawable.flow_win_capsule_network_velocity_no_network;
		} else {
			resId = (this.networkMonitor.isMobile() ? R.drawable.flow_win_capsule_network_velocity_mobile
					: R.drawable.flow_win_capsule_network_velocity_wifi);
		}
		this.mIcon.setImageResource(resId);
		if (this.networkMonitor.isConnected()) {
			text = this.emptyVelocityText;
		} else {
			text = this.noNetworkText;
		}
		this.setVelocityText(text);
	}

	public void onEventMainThread(final SpeedSample speedSample) {
		// Formats the rate with DataSizeFormatter, shortens it, and appends "/s".
		this.setVelocityText(FloatWindowUtils.shortenVersion(DataSizeFormatter.format(speedSample.bytesPerSecond)) + "/s");
	}

	private void setVelocityText(final String text) {
		this.mTextView.setText(text);
	}

	/**
	 * Dragging has no visual effect on this capsule.
	 */
	@Override
	protected final void setDragging(boolean isDragging) {
	}

	@Override
	public StatisticsType getStyle() {
		return StatisticsType.NETWRORK_VELOCITY;
	}
}
