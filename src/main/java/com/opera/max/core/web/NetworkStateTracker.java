/*
 * Keeps the single current NetworkState for the process and republishes it to the default
 * WebUsageManager whenever a field changes. The initial state is read from the network, VPN and
 * screen-lock monitors when the class loads. After that, updates arrive from data-saver events on
 * the event bus and from updateCarrier and updateVpn calls. Each update replaces the state under
 * the instance lock and submits a snapshot only when a value actually differs.
 */
package com.opera.max.core.web;

import android.net.NetworkInfo;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.screenlock.ScreenUsageTracker;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.vpn.NetworkStateManager;

public final class NetworkStateTracker {
	
	private static NetworkStateTracker instance = new NetworkStateTracker();
	
	public static NetworkStateTracker getInstance() {
		return instance;
	}
	
	private NetworkState state;
	
	private NetworkStateTracker() {
		NetworkMonitor monitor = NetworkMonitor.getInstance();
		NetworkInfo info = monitor.getActiveNetworkInfo();
	
		state = new NetworkState(
				TimeSpan.currentTimeMillis(),
				NetworkClassifier.toCarrierType(info),
				roamingOf(info),
				VpnStateManager.getInstance().hasActiveConnection(),
				ScreenUsageTracker.getInstance().isScreenLocked());
		
		EventBus.register(this);
	}
	
	public final synchronized NetworkState getState() {
		return state;
	}
	
	@SuppressWarnings("unused")
	public final synchronized void onEvent(DataSaverEvent e) {
		if (e.enabled != state.limited) {
			state = state.withLimited(e.enabled);
			WebUsageManager.getDefaultInstance().submitSnapshot(state);
		}
	}
	
	public final synchronized void updateCarrier(NetworkInfo info) {
		// A null NetworkInfo is ignored, so losing connectivity keeps the last carrier and
		// roaming.
		if (info != null) {
			CarrierType carrier = NetworkClassifier.toCarrierType(info);
			RoamingState2 roaming = roamingOf(info);
			if (carrier != state.carrier || roaming != state.roaming) {
				state = state.withCarrierAndRoaming(carrier, roaming);
				WebUsageManager.getDefaultInstance().submitSnapshot(state);
			}
		}
	}
	
	public final synchronized void updateVpn(boolean vpnActive) {
		if (vpnActive != state.vpnActive) {
			state = state.withVpnActive(vpnActive);
			WebUsageManager.getDefaultInstance().submitSnapshot(state);
		}
	}

	private static RoamingState2 roamingOf(NetworkInfo info) {
		RoamingState2 roaming;
		// Mobile connections take roaming straight from the platform flag; any other connection,
		// or none, falls back to the roaming monitor's last state.
		if (info != null && NetworkStateManager.isMobileType(info.getType())) {
			roaming = info.isRoaming() ? RoamingState2.ROAMING_ABROAD : RoamingState2.ROAMING_HOME;
		} else {
			roaming = NetworkClassifier.toRoamingState(RoamingMonitor.getInstance(ApplicationEnvironment.getAppContext()).roamingState);
		}
		return roaming;
	}
}
