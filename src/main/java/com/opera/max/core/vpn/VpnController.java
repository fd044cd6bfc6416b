/*
 * Drives a native VPN loop running on its own thread, which is given the read end of a pipe while
 * this class writes encoded commands to the write end. start2 sets up network tracking, route
 * checks, the pipe and the thread, then hands the controller to the config and app managers; stop2
 * undoes this. Most interface methods encode a value and write it, and several keep the last value
 * sent and write only on change. A setup failure or a non-zero loop result posts the stopper,
 * which closes the pipe, joins the thread and asks the host to refresh.
 */
package com.opera.max.core.vpn;

import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.util.SparseArray;

import com.opera.max.core.UserSettings;
import com.opera.max.core.interop.vpn.VpnInterop;
import com.opera.max.core.interop.vpn.VpnSetting;
import com.opera.max.core.interop.vpn.VpnSettingListener;
import com.opera.max.core.interop.vpn.VpnSettings;
import com.opera.max.core.order.ServiceRegistry;
import com.opera.max.core.util.DelayedTask;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.Equality;
import com.opera.max.core.util.SparseArrays;
import com.opera.max.core.web.CompressAppsManager;
import com.opera.max.core.web.DirectedAppsManager;
import com.opera.max.core.web.DnsResolver;
import com.opera.max.core.web.HeaderFieldsManager;
import com.opera.max.core.web.HostsManager;
import com.opera.max.core.web.LookupResult;
import com.opera.max.core.web.NetworkMonitor;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collection;

import org.apache.http.HttpHost;

public class VpnController implements com.opera.max.core.interop.vpn.VpnController {
	private final String logTag = "NativeVPNRuntime";
	final VpnHost host;
	NetworkStateManager networkManager;
	int networkType = -1;
	private int[] lastUids = new int[0];
	ParcelFileDescriptor[] pipe;
	private Thread thread;
	private NetworkSnapshot lastNetwork;
	private SparseArray<Integer> appUids;
	private boolean lastAllowed;
	private int routingMark;

	/**
	 * On each network change it re-sends the routing flag if that changed and re-sends connection
	 * and proxy if the snapshot differs. It re-sends the uid list only when the network type
	 * changes.
	 */
	private final VpnCallback networkListener = new VpnCallback() {
		@Override
		public void onVpnChanged() {
			start();
			refreshNetworkIdentity();
			int type = networkManager.getNetworkType();
			if (type != networkType) {
				networkType = type;
				refreshUids();
			}
		}
	};
	private final VpnSettingListener vpnStateListener = new VpnSettingListener() {
		@Override
		public void onSettingChanged(VpnSetting setting) {
			if (setting == VpnSetting.DIRECT_ON_FREE_NETWORK) {
				start();
			}
		}
	};
	/**
	 * Posted rather than run directly; closePipes cancels any pending post, so stop2 also drops a
	 * queued one.
	 */
	private final DelayedTask stopper = new DelayedTask() {
		@Override
		protected void execute() {
			closePipes();
			host.refresh();
		}
	};

	public VpnController(VpnHost host) {
		this.host = host;
	}

	public final void start2() {
		Context context = host.getContext();
		ServiceRegistry.init();
		NetworkMonitor.getInstance().register();

		ClusterConfig.init(context);
		// network state
		networkManager = new NetworkStateManager(context);
		networkManager.setListener(networkListener);
		networkType = networkManager.getNetworkType();
		// vpn settings
		VpnSettings.getInstance(context).addListener(vpnStateListener);

		String default4 = "";
		String default6 = "";
		// Default addresses are looked up only on restricted devices, and any failure there aborts
		// startup through the stopper.
		if (VpnSettings.kitKatRestricted) {
			try {
				default4 = NativeVPN.getDefaultIp(false);
				if (VpnSettings.directModeSupported) {
					default6 = NativeVPN.getDefaultIp(true);
				}
			} catch (Throwable t) {
				stopper.post();
				return;
			}
		}
		if (!host.checkRoute(default4, default6)) {
			stopper.post();
			return;
		}
		// pipe, native thread
		if (!createPipe()) {
			stopper.post();
			return;
		}

		// Every failure above returns early, so the manager, the thread and the managers below are
		// wired up only after route and pipe setup succeeded.
		VpnManager.start(context, this);
		thread.start();

		UserSettings userSettings = UserSettings.getInstance();
		final int imgQuality = userSettings.getImageQuality();
		setLevel(imgQuality);
		// managers
		OnlineConfigManager configManager = OnlineConfigManager.getInstance();
		configManager.controller = this;
		configManager.update();
		DirectedAppsManager.loadSettings().init(context, this);
		HostsManager.loadSettings().init(context, this);
		HeaderFieldsManager.loadSettings().init(context, this);
		CompressAppsManager.loadSettings().init(context, this);
		DnsResolver.getInstance().setListener(this);
	}

	/**
	 * Closes the pipe first so no further commands reach the native loop while listeners and
	 * managers are released.
	 */
	public final void stop2() {
		Context context = host.getContext();
		// stop pipe, quit thread
		closePipes();

		VpnManager.stop(context);
		// release network
		VpnSettings.getInstance(context).removeListener(vpnStateListener);
		if (networkManager != null) {
			NetworkStateManager manager = networkManager;
			// The active flag keeps the same listener from being removed twice.
			if (manager.active) {
				NetworkMonitor.getInstance().removeListener(manager);
				manager.active = false;
			}
			manager.setListener(null);
			networkManager = null;
		}

		// release managers
		OnlineConfigManager.getInstance().controller = null;
		DirectedAppsManager.loadSettings().release();
		HostsManager.loadSettings().release();
		HeaderFieldsManager.loadSettings().release();
		CompressAppsManager.loadSettings().release();
		DnsResolver.getInstance().clearListener();

		ClusterConfig.refresh(context);
	}

	@Override
	public final boolean isUidEnabled(int uid) {
		return host.isUidAllowed(uid);
	}

	@Override
	public final void refresh() {
		stopper.post();
	}

	@Override
	public final void onSetChanged(String pkg, int[] uids) {
		writeToPipe(NativeVPN.encodeStringIntsCommand(pkg, uids));
	}

	@Override
	public final void onHostsChanged(Collection<String> packages) {
		writeToPipe(NativeVPN.encodeStringList(packages));
	}

	@Override
	public final void onHeaderFieldsChanged(Collection<String> packages) {
		writeToPipe(NativeVPN.encodeStringListV2(packages));
	}

	@Override
	public final void notifyChanged() {
		writeToPipe(NativeVPN.encodeStopCommand());
	}

	@Override
	public final void reset() {
		refreshUids();
	}

	@Override
	public final int checkPermission(String address, String otherAddress) {
		return host.checkRoute(address, otherAddress) ? host.getMark() : -1;
	}

	/**
	 * Sorted so the comparison ignores order; e.g. [12, 3] and [3, 12] count as unchanged. Nothing
	 * is sent without an active network, and lastUids starts empty for each pipe, so the first
	 * non-empty list is always written.
	 */
	final void refreshUids() {
		if (networkManager.networkInfo == null) {
			return;
		}
		int[] uids = VpnInterop.getUids();
		Arrays.sort(uids);
		if (Arrays.equals(lastUids, uids)) {
			return;
		}
		writeToPipe(NativeVPN.encodeUidList(uids));
		lastUids = uids;
	}

	@Override
	public final void setUidMap(SparseArray<Integer> array) {
		assert array != null;
		// appUids is null after createPipe, so the first map on a new pipe is always written.
		if (appUids == null || !SparseArrays.contentEquals(array, appUids)) {
			writeToPipe(NativeVPN.encodeUidMap(array));
			appUids = array;
		}
	}

	@Override
	public final void start() {
		// lastAllowed is seeded by createPipe with the value passed to the native loop, so only
		// later changes are written.
		boolean allow = canRoute();
		if (allow != lastAllowed) {
			lastAllowed = allow;
			writeToPipe(NativeVPN.encodeFlagA(allow));
		}
	}

	/**
	 * Snapshots compare by content, so a fresh but identical snapshot writes nothing; lastNetwork
	 * is seeded by createPipe.
	 */
	public final void refreshNetworkIdentity() {
		NetworkSnapshot net = networkManager.snapshot;
		if (!Equality.objectsEqual(net, lastNetwork)) {
			lastNetwork = net;
			byte[] proxyCommand = NativeVPN.encodeProxyCommand(lastNetwork.connected, lastNetwork.proxy);
			writeToPipe(proxyCommand);
		}
	}

	@Override
	public final void setEnabled(boolean enabled) {
		writeToPipe(NativeVPN.encodeEnableCommand(enabled));
	}

	@Override
	public final void setLevel(int level) {
		writeToPipe(NativeVPN.encodeIntCommand(level));
	}

	@Override
	public final void addPackage(String pkg) {
		writeToPipe(NativeVPN.encodePathCommand(pkg));
	}

	@Override
	public final void removePackage(String pkg) {
		writeToPipe(NativeVPN.encodeStringCommand(pkg));
	}

	@Override
	public final void setPaused(boolean enabled) {
		writeToPipe(NativeVPN.encodeEnableFlag(enabled));
	}

	@Override
	public final void setLimit(int level) {
		writeToPipe(NativeVPN.encodeIntCommandB(level));
	}

	@Override
	public final void setState(int mark) {
		// routingMark starts at the video quality setting in createPipe, matching the loop's
		// initial mark, so only a different value is written.
		if (routingMark != mark) {
			routingMark = mark;
			writeToPipe(NativeVPN.encodeIdCommand(mark));
		}
	}

	/**
	 * Routing is always allowed in direct mode; otherwise it is allowed only with
	 * DIRECT_ON_FREE_NETWORK on and no connection on mobile or WiMAX. E.g. setting on and
	 * connected on Wi-Fi gives true, on mobile gives false, and setting off gives false.
	 */
	private boolean canRoute() {
		boolean ok = false;
		Context context = host.getContext();
		if (VpnInterop.isVpnDirectMode(context)) {
			ok = true;
		} else if (VpnSettings.getInstance(context).isEnabled(VpnSetting.DIRECT_ON_FREE_NETWORK)) {
			NetworkStateManager nsm = networkManager;
			boolean connected = nsm.networkInfo != null && NetworkStateManager.isMobileType(nsm.networkInfo.getType()) && nsm.networkInfo.isConnected();
			ok = !connected;
		}
		return ok;
	}

	@Override
	public final void stop() {
		byte[] packages = NativeVPN.encodeStringMap(VpnInterop.getUidNames());
		if (packages != null) {
			writeToPipe(packages);
		}
	}

	@Override
	public final void setProxyConfig(LookupResult config) {
		// Incomplete results are dropped without writing.
		if (config == null || config.host == null || config.address == null) {
			return;
		}

		byte[] configData = NativeVPN.encodeConfig(config);
		if (configData != null) {
			writeToPipe(configData);
		}
	}

	@Override
	public final void setDirectMode(boolean enabled) {
		writeToPipe(NativeVPN.encodeFlagB(enabled));
	}

	@Override
	public final void setUids(int[] uids) {
		byte[] data = NativeVPN.encodeIntListCommand(uids);
		writeToPipe(data);
	}

	/**
	 * Closes the write end before joining the thread and the read end only after the join, so the
	 * descriptor handed to the native loop stays open while it runs. Each step checks for null, so
	 * repeated calls do nothing further.
	 */
	final void closePipes() {
		if (pipe != null) {
			if (pipe[1] != null) {
				try {
					pipe[1].close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				pipe[1] = null;
			}
		}
		if (thread != null) {
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
		}
		if (pipe != null) {
			if (pipe[0] != null) {
				try {
					pipe[0].close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				pipe[0] = null;
			}
			pipe = null;
		}
		stopper.cancel();
	}

	private boolean createPipe() {
		try {
			pipe = ParcelFileDescriptor.createPipe();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		// Seeds the change-detection fields and copies them into finals, so the loop's starting
		// values match what later change checks compare against.
		lastAllowed = canRoute();
		lastNetwork = networkManager.snapshot;
		lastUids = new int[0];
		appUids = null;
		routingMark = UserSettings.getInstance().getVideoQuality();
		final boolean initialAllowed = lastAllowed;
		final boolean initialConnected = lastNetwork.connected;
		final HttpHost initialProxy = lastNetwork.proxy;
		final int initialMark = routingMark;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Starts at 1 so a swallowed exception still counts as failure and triggers
				// refresh.
				int ret = 1;
				try {
					final int rawMark = host.getMark();
					final int fd = pipe[0].getFd();
					final int clientId = ClusterConfig.getInstance().clientId;
					final int cfgTimestamp = (int) ClusterConfig.getInstance().timestamp;
					final boolean allowed = initialAllowed;
					final boolean hasAccess = ClusterConfig.getInstance().ready;
					final boolean sticky = ClusterConfig.getInstance().pendingSave;
					final String tunnel = ClusterConfig.getInstance().tunnel.getSelected();
					final String proxyHost = initialProxy == null ? null : initialProxy.getHostName();
					final int proxyPort = initialProxy == null ? 0 : initialProxy.getPort();
					final boolean connected = initialConnected;
					final String uniqueName = DeviceInfo.getDeviceId();
					ret = NativeVPN.runLoop(rawMark, fd, clientId, initialMark,
							cfgTimestamp, allowed, connected, hasAccess,
							sticky, tunnel, proxyHost, proxyPort, uniqueName);
				} catch (Throwable t) {
				}
				// a non-zero result tears the runtime down and lets the host refresh
				if (ret != 0) {
					refresh();
				}
			}
		});
		return true;
	}

	private void writeToPipe(byte[] data) {
		// Writes are dropped when no pipe is open, e.g. before start2 or after closePipes; IO
		// errors are only printed.
		if (pipe != null && pipe[1] != null) {
			FileOutputStream stream = null;
			try {
				try {
					stream = new FileOutputStream(pipe[1].getFileDescriptor());
					stream.write(data);
				} finally {
					if (stream != null) {
						stream.close();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
