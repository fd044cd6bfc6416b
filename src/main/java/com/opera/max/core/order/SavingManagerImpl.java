/*
 * Maintains two saving levels and tells SavingListeners about them. The current level follows
 * whether the VPN is running; the target level follows the network monitor, the connection state,
 * TUNMAN start requests and EventBus events. init attaches the VPN callbacks, starts the monitor,
 * seeds both levels and registers for events; release removes queued tasks, unregisters events,
 * stops the monitor and drops listeners. Settings changes for directed hosts, host entries, header
 * rules, compression apps, image quality and mobile blocking are queued as tasks named
 * "SavingManager", each loading its manager's settings afresh. List getters block on that same
 * name and pass their results back through fields.
 */
package com.opera.max.core.order;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.CompressionLevel;
import com.opera.max.core.UserSettings;
import com.opera.max.core.VpnMode;
import com.opera.max.core.interop.vpn.VpnInterop;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.ThreadUtils;
import com.opera.max.core.vpn.TunmanManager;
import com.opera.max.core.vpn.TunmanRestartEvent;
import com.opera.max.core.web.AppRecord;
import com.opera.max.core.web.ApplicationManager;
import com.opera.max.core.web.BoolCallback;
import com.opera.max.core.web.CompressAppsManager;
import com.opera.max.core.web.DirectModeController;
import com.opera.max.core.web.DirectedAppsManager;
import com.opera.max.core.web.HeaderFieldsManager;
import com.opera.max.core.web.HostsManager;
import com.opera.max.core.web.Ipv6Checks;
import com.opera.max.core.web.NetworkType2;
import com.opera.max.core.web.SavingResetEvent;
import com.opera.max.core.web.TriggerCallback;
import com.opera.max.core.web.UpdateCallback;
import com.opera.max.core.web.VpnStateManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Tracks the current and the target saving level and forwards list changes to the settings
 * managers on the "SavingManager" background thread.
 */
final class SavingManagerImpl implements SavingManager {

	/**
	 * Registered listeners, guarded by this object's lock. addListener keeps out duplicates, and
	 * release empties the list.
	 */
	private final List<SavingListener> listeners = new ArrayList<SavingListener>();

	/**
	 * Level actually in effect. It is set from the VPN running state in init and by
	 * vpnChangeListener, and changes are reported through onLevelChanged.
	 */
	int currentLevel = SavingModes.LEVEL_LOW;
	/**
	 * Level the manager is heading for. It can be WAIT while TUNMAN starts, and changes are
	 * reported through onLevelReverted.
	 */
	int targetLevel = SavingModes.LEVEL_LOW;

	@SuppressWarnings("FieldCanBeLocal")
	private final UpdateCallback vpnListener = new UpdateCallback() {
		@Override
		public void onUpdate() {
			// Recomputes the target from the network monitor and the VPN connection. For example,
			// with direct mode not required and an active connection this gives HIGH (1); only a
			// value that differs from the target is applied and reported.
			final int requiredLevel = calculateLevel();
			if (requiredLevel != targetLevel) {
				// stay in the waiting level instead of falling back to the low level
				if ((targetLevel == SavingModes.LEVEL_WAIT) && (requiredLevel == SavingModes.LEVEL_LOW))
					return;

				targetLevel = requiredLevel;
				notifyListeners(false, targetLevel);
			}
		}
	};

	private final TriggerCallback vpnChangeListener = new TriggerCallback() {
		@Override
		public void onTrigger() {
			final VpnStateManager vpnState = VpnStateManager.getInstance();
			// Starts from the current level. If the VPN is neither running nor getStatusNotifier
			// returns true, the level stays as it is and nothing is sent.
			int newState = currentLevel;
			if (vpnState.isRunning())
				newState = SavingModes.LEVEL_HIGH;
			else if (vpnState.getStatusNotifier())
				newState = SavingModes.LEVEL_LOW;
			if (newState != currentLevel) {
				// Reported through onLevelChanged, the current-level callback, unlike the two
				// target listeners.
				currentLevel = newState;
				notifyListeners(true, currentLevel);
			}
		}
	};

	@SuppressWarnings("FieldCanBeLocal")
	private final BoolCallback webStateListener = new BoolCallback() {
		@Override
		public void onChanged(boolean isConnected) {
			// Connected gives LEECH (3) when the monitor requires direct mode and HIGH (1)
			// otherwise. Disconnected gives LOW (2), which the check below ignores while the
			// target is WAIT (4).
			final int requiredLevel = isConnected ? (networkMonitor.isDirectRequired() ? SavingModes.LEVEL_LEECH : SavingModes.LEVEL_HIGH)
					: SavingModes.LEVEL_LOW;
			if (requiredLevel != targetLevel) {
				// stay in the waiting level instead of falling back to the low level
				if ((targetLevel == SavingModes.LEVEL_WAIT) && (requiredLevel == SavingModes.LEVEL_LOW))
					return;

				targetLevel = requiredLevel;
				notifyListeners(false, targetLevel);
			}
		}
	};

	/**
	 * Set by init and cleared by release, so repeated init or release calls do nothing.
	 */
	private boolean registered;

	/**
	 * Created on the first init and kept across release, so a later init restarts the same
	 * controller.
	 */
	DirectModeController networkMonitor;
	/**
	 * Each of these fields carries the result of a blocking getter out of its Runnable, and keeps
	 * the last value fetched.
	 */
	Set<String> domainSet;
	Set<String> appSet;
	Set<String> ruleSet;
	Set<String> mobileSet;
	List<String> mobileApps;

	/**
	 * Direct mode takes precedence: LEECH if the monitor needs it, else HIGH with an active VPN
	 * connection, else LOW. networkMonitor must already exist, which init ensures before calling
	 * this.
	 */
	private int calculateLevel() {
		return (networkMonitor.isDirectRequired()) ? SavingModes.LEVEL_LEECH
				: (VpnStateManager.getInstance().hasActiveConnection() ? SavingModes.LEVEL_HIGH : SavingModes.LEVEL_LOW);
	}

	/*
	 * isCurrent selects between the current level (onLevelChanged) and the target level (onLevelReverted).
	 */
	private void notifyListeners(boolean isCurrent, int level) {
		// Copies the list under the lock and calls listeners outside it. A listener that adds or
		// removes listeners therefore does not disturb this loop, and no callback runs while the
		// lock is held.
		final List<SavingListener> snapshot;
		synchronized (this) {
			snapshot = new ArrayList<SavingListener>(listeners);
		}
		for (SavingListener listener : snapshot) {
			if (isCurrent)
				listener.onLevelChanged(level);
			else
				listener.onLevelReverted(level);
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#init()
	 */
	@Override
	public synchronized void init() {
		if (!registered) {
			final VpnStateManager vpnState = VpnStateManager.getInstance();
			vpnState.addListener(vpnChangeListener);
			vpnState.registerObserver(webStateListener);
			// networkMonitor must exist before calculateLevel runs below; a controller left by an
			// earlier init is reused.
			if (networkMonitor == null)
				networkMonitor = new DirectModeController(ApplicationEnvironment.getAppContext());
			networkMonitor.start(vpnListener);
			// The starting current level comes straight from whether the VPN is running, without
			// vpnChangeListener's getStatusNotifier check. No listener is told about these
			// starting values.
			currentLevel = VpnStateManager.getInstance().isRunning() ? SavingModes.LEVEL_HIGH : SavingModes.LEVEL_LOW;
			targetLevel = calculateLevel();
			Ipv6Checks.refresh(ApplicationEnvironment.getAppContext());
			// Registers the onEventMainThread handlers for TUNMAN restarts and saving resets.
			EventBus.register(this);
			registered = true;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#release()
	 */
	@Override
	public synchronized void release() {
		if (registered) {
			// Uses the same thread name that every task in this class is posted under.
			ThreadUtils.removeAllFromThread("SavingManager");
			EventBus.unregister(this);
			if (networkMonitor != null)
				networkMonitor.stop();
			// Listeners must register again after a later init, since they are dropped here.
			listeners.clear();
			registered = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#getCurrentLevel()
	 */
	@Override
	public int getCurrentLevel() {
		return currentLevel;
	}

	@Override
	public int getTargetLevel() {
		return targetLevel;
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#addListener(com.opera.max.core.order.SavingListener)
	 */
	@Override
	public synchronized void addListener(SavingListener listener) {
		// A listener already present is not added again, so it gets each notification once.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#removeListener(com.opera.max.core.order.SavingListener)
    */
	@Override
	public synchronized void removeListener(SavingListener listener) {
		listeners.remove(listener);
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#startSaving()
    */
	@Override
	public void startSaving() {
		// The target switches to WAIT only when the TUNMAN mode value is "tunman" and TUNMAN is
		// not yet running. In that case the method returns early, and IPv6 checks are not touched.
		if ("tunman".equals(VpnMode.TUNMAN.getValue())) {
			if (!TunmanManager.isTunmanRunningUnforced()) {
				// Set at once, so getTargetLevel reports WAIT before listeners hear about it.
				targetLevel = SavingModes.LEVEL_WAIT;
				ThreadUtils.runOnBackgroundThread(new Runnable() {
					@Override
					public void run() {
						// Rechecks the target because a callback or event may have changed it
						// before this task ran, so a stale WAIT is not reported.
						if (targetLevel == SavingModes.LEVEL_WAIT)
							notifyListeners(false, targetLevel);
					}
				}, "SavingManager");
				return;
			}
		}
		// IPv6 checks are enabled only for the saving modes LOW (2) and WAIT (4). With the target
		// at HIGH (1) or LEECH (3), nothing is queued.
		if (SavingModes.isSavingMode(targetLevel))
			ThreadUtils.runOnBackgroundThread(new Runnable() {
				@Override
				public void run() {
					Ipv6Checks.setEnabled(ApplicationEnvironment.getAppContext(), true);
				}
			}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#stopSaving()
    */
	@Override
	public void stopSaving() {
		// Mirror of startSaving: IPv6 checks are disabled only when the target is HIGH (1) or
		// LEECH (3), not for LOW or WAIT.
		if (!SavingModes.isSavingMode(targetLevel))
			ThreadUtils.runOnBackgroundThread(new Runnable() {
				@Override
				public void run() {
					Ipv6Checks.setEnabled(ApplicationEnvironment.getAppContext(), false);
				}
			}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#enableDomain(java.lang.String)
    */
	@Override
	public void enableDomain(String host) {
		updateDomain(host, true);
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#disableDomain(java.lang.String)
    */
	@Override
	public void disableDomain(String host) {
		updateDomain(host, false);
	}

	/**
	 * enableDomain and disableDomain both end up here. The host's directed flag in
	 * DirectedAppsManager is set on the background task.
	 */
	private void updateDomain(final String host, final boolean included) {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				final DirectedAppsManager manager = DirectedAppsManager.loadSettings();
				manager.setDirected(host, included);
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#reloadDomains()
    */
	@Override
	public void reloadDomains() {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				final DirectedAppsManager manager = DirectedAppsManager.loadSettings();
				manager.reload();
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#isHostSaved(java.lang.String)
    */
	@Override
	public boolean isHostSaved(String host) {
		// Queries DirectedAppsManager on the calling thread, not through the SavingManager task
		// that enableDomain and disableDomain use.
		return DirectedAppsManager.loadSettings().isDirected(host);
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#getBypassDomains()
    */
	@Override
	public String[] getBypassDomains() {
		// A Runnable cannot return a value, so the set travels through domainSet. Any exception
		// from the blocking call yields null, as does a null set from the manager.
		try {
			ThreadUtils.runBlockingOn(new Runnable() {
				@Override
				public void run() {
					final DirectedAppsManager manager = DirectedAppsManager.loadSettings();
					domainSet = manager.getAllApps();
				}
			}, "SavingManager");
		} catch (Exception ignore) {
			return null;
		}
		return domainSet != null ? domainSet.toArray(new String[domainSet.size()]) : null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#addDomain(java.lang.String)
	 */
	@Override
	public void addDomain(String host) {
		updateDomainSet(host, true);
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#removeDomain(java.lang.String)
    */
	@Override
	public void removeDomain(String host) {
		updateDomainSet(host, false);
	}

	/**
	 * addDomain and removeDomain go to HostsManager.updateEntry, unlike enableDomain and
	 * disableDomain, which go to DirectedAppsManager.
	 */
	private void updateDomainSet(final String host, final boolean included) {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				HostsManager manager = HostsManager.loadSettings();
				manager.updateEntry(host, included);
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#reloadApps()
    */
	@Override
	public void reloadApps() {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				HostsManager manager = HostsManager.loadSettings();
				manager.reload();
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#isDomainListed(java.lang.String)
    */
	@Override
	public boolean isDomainListed(String host) {
		// Reads HostsManager, the store that addDomain and removeDomain change, on the calling
		// thread.
		return HostsManager.loadSettings().containsApp(host);
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#getBypassApps()
    */
	@Override
	public String[] getBypassApps() {
		// Same pattern as getBypassDomains, using appSet and the HostsManager list; returns null
		// on exception.
		try {
			ThreadUtils.runBlockingOn(new Runnable() {
				@Override
				public void run() {
					final HostsManager manager = HostsManager.loadSettings();
					appSet = manager.getAllApps();
				}
			}, "SavingManager");
		} catch (Exception ignore) {
			return null;
		}
		return appSet != null ? appSet.toArray(new String[appSet.size()]) : null;
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#enableRule(java.lang.String, java.lang.String)
    */
	@Override
	public void enableRule(String name, String value) {
		updateRule(name, value, true);
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#disableRule(java.lang.String, java.lang.String)
    */
	@Override
	public void disableRule(String name, String value) {
		updateRule(name, value, false);
	}

	/**
	 * enableRule and disableRule end up here, setting or clearing the name/value header pair in
	 * HeaderFieldsManager.
	 */
	private void updateRule(final String name, final String value, final boolean included) {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				HeaderFieldsManager manager = HeaderFieldsManager.loadSettings();
				manager.setHeader(name, value, included);
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#reloadRules()
    */
	@Override
	public void reloadRules() {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				HeaderFieldsManager manager = HeaderFieldsManager.loadSettings();
				manager.reload();
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#isRuleSaved(java.lang.String, java.lang.String)
    */
	@Override
	public boolean isRuleSaved(String name, String value) {
		// Checks the same name/value pair that enableRule and disableRule update, on the calling
		// thread.
		return HeaderFieldsManager.loadSettings().hasHeader(name, value);
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#getRuleApps()
    */
	@Override
	public String[] getRuleApps() {
		// Same pattern as getBypassDomains, using ruleSet and HeaderFieldsManager.
		try {
			ThreadUtils.runBlockingOn(new Runnable() {
				@Override
				public void run() {
					HeaderFieldsManager manager = HeaderFieldsManager.loadSettings();
					ruleSet = manager.getAllApps();
				}
			}, "SavingManager");
		} catch (Exception ignore) {
			return null;
		}
		return ruleSet != null ? ruleSet.toArray(new String[ruleSet.size()]) : null;
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#setLevel(int)
    */
	@Override
	public void setLevel(int level) {
		// Any level below CompressionLevel.LOW's ordinal is raised to it before being mapped to an
		// image quality.
		if (level < CompressionLevel.LOW.ordinal())
			level = CompressionLevel.LOW.ordinal();
		final int quality = UserSettings.imageQualityForLevel(level);
		// Skips the background write when the mapped quality equals the stored one. Repeating the
		// same level therefore queues nothing and does not call VpnInterop.setMode again.
		if (quality == UserSettings.getInstance().getImageQuality())
			return;
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				final UserSettings settings = UserSettings.getInstance();
				// Stores the quality first, then passes the same value to VpnInterop.setMode.
				settings.setImageQuality(quality);
				VpnInterop.setMode(quality);
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#getPowerLevel()
    */
	@Override
	public int getPowerLevel() {
		// Maps the stored image quality back to a CompressionLevel and returns its ordinal, the
		// form that setLevel takes.
		return UserSettings.levelForImageQuality(UserSettings.getInstance().getImageQuality()).ordinal();
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#setAppSaving(java.lang.String, boolean)
    */
	@Override
	public void setAppSaving(final String appName, final boolean included) {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				// included true marks the app blocked on mobile networks, and false clears the
				// block. An app that findApp cannot resolve is skipped without notice.
				final AppRecord app = ApplicationManager.getInstance().findApp(appName, 3);
				if (app != null)
					app.setBlocked(included, NetworkType2.MOBILE);
			}
		}, "SavingManager");
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#getMobileApps()
	 */
	@Override
	public String[] getMobileApps() {
		// Same pattern as the other blocking getters, using mobileApps and the packages
		// ApplicationManager restricts on mobile.
		try {
			ThreadUtils.runBlockingOn(new Runnable() {
				@Override
				public void run() {
					mobileApps = ApplicationManager.getInstance().getRestrictedPackages(NetworkType2.MOBILE);
				}
			}, "SavingManager");
		} catch (Exception ignore) {
			return null;
		}
		return mobileApps != null ? mobileApps.toArray(new String[mobileApps.size()]) : null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#isMobileApp(java.lang.String)
	 */
	@Override
	public boolean isMobileApp(String appName) {
		// An unknown package counts as not blocked on mobile.
		final AppRecord app = ApplicationManager.getInstance().findApp(appName, 3);
		return (app != null) && app.isBlockedOn(NetworkType2.MOBILE);
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#setSavingEnabled(boolean)
    */
	@Override
	public void setSavingEnabled(final boolean state) {
		// Turns CompressAppsManager on or off; isSavingActive reads the same flag on the calling
		// thread.
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				CompressAppsManager manager = CompressAppsManager.loadSettings();
				manager.setEnabled(state);
			}
		}, "SavingManager");
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#isSavingActive()
	 */
	@Override
	public boolean isSavingActive() {
		return CompressAppsManager.loadSettings().isEnabled();
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#addBypassApp(java.lang.String)
    */
	@Override
	public void addBypassApp(final String appName) {
		// addBypassApp, removeBypassApp, refreshApps, getWhitelistApps and isBypassed all go to
		// CompressAppsManager.
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				CompressAppsManager manager = CompressAppsManager.loadSettings();
				manager.addApp(appName);
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#removeBypassApp(java.lang.String)
    */
	@Override
	public void removeBypassApp(final String appName) {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				CompressAppsManager manager = CompressAppsManager.loadSettings();
				manager.removeApp(appName);
			}
		}, "SavingManager");
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#refreshApps()
    */
	@Override
	public void refreshApps() {
		ThreadUtils.runOnBackgroundThread(new Runnable() {
			@Override
			public void run() {
				CompressAppsManager manager = CompressAppsManager.loadSettings();
				manager.reload();
			}
		}, "SavingManager");
	}

	/*
	 * (non-Javadoc)
	 * @see com.opera.max.core.order.SavingManager#getWhitelistApps()
	 */
	@Override
	public String[] getWhitelistApps() {
		// mobileSet carries CompressAppsManager's getAllApps result here. Returns null on
		// exception or when the set is null.
		try {
			ThreadUtils.runBlockingOn(new Runnable() {
				@Override
				public void run() {
					final CompressAppsManager manager = CompressAppsManager.loadSettings();
					mobileSet = manager.getAllApps();
				}
			}, "SavingManager");
		} catch (Exception ignore) {
			return null;
		}
		return mobileSet != null ? mobileSet.toArray(new String[mobileSet.size()]) : null;
	}

	/*
    * (non-Javadoc)
    * @see com.opera.max.core.order.SavingManager#isBypassed(java.lang.String)
    */
	@Override
	public boolean isBypassed(final String appName) {
		return CompressAppsManager.loadSettings().containsApp(appName);
	}

	// TUNMAN restarts: the target level goes back to waiting
	public void onEventMainThread(TunmanRestartEvent event) {
		// Reported only if the target was not already WAIT, so back-to-back restarts send a single
		// onLevelReverted.
		if (targetLevel != SavingModes.LEVEL_WAIT) {
			targetLevel = SavingModes.LEVEL_WAIT;
			notifyListeners(false, targetLevel);
		}
	}

	// resets both levels to the low level
	public void onEventMainThread(SavingResetEvent event) {
		// Both levels are reported unconditionally, target before current, even when they were
		// already LOW.
		currentLevel = targetLevel = SavingModes.LEVEL_LOW;
		notifyListeners(false, targetLevel);
		notifyListeners(true, currentLevel);
	}

}
