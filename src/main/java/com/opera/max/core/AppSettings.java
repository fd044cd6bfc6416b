/*
 * Keeps one process-wide set of boolean user settings, loaded from a private SharedPreferences
 * file. getSetting reads them and setSetting writes them. setSetting changes the in-memory field
 * only when the value differs, stages and commits it through an editor that is opened lazily and
 * discarded after each commit, and then has the ListenerRegistry queue main-thread notifications.
 * Some keys have side effects: direct mode is pushed to the active VPN state, the geo-IP check
 * toggles direct mode, and losing the turbo service schedules a carrier check. getSetting and
 * setSetting synchronize on the instance.
 */
package com.opera.max.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.opera.max.core.config.CarrierReporter;
import com.opera.max.core.config.ServiceStateHandler;
import com.opera.max.core.network.StatsCollector;
import com.opera.max.core.util.EditorCommitter;
import com.opera.max.core.util.RunFrequencyLimiter;
import com.opera.max.core.util.StatsReporter;
import com.opera.max.core.web.CarrierType;
import com.opera.max.core.web.NetworkMonitor;
import com.opera.max.core.web.PollScheduler;
import com.opera.max.core.web.VpnStateManager;
import com.opera.max.core.web.VpnStateNotifier;

public class AppSettings {

	public static final boolean JELLY_BEAN_MR1_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
	public static final boolean KITKAT_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	public static final boolean LOLLIPOP_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
	/**
	 * getCarrierTypes returns this cellular-only array while SHOW_WIFI_TRAFFIC is false, and
	 * returns null when it is true.
	 */
	private static final CarrierType[] defaultCarriers = new CarrierType[] {
		CarrierType.CARRIER_CELLULAR
	};

	private static AppSettings instance;

	/**
	 * Static mirror of showAllUsageFlag. The constructor and setSetting keep the two equal so it
	 * can be read without an instance.
	 */
	public static boolean showAllUsage = false;

	final Context context;
	private final PollScheduler geoIpChecker;
	private final ListenerRegistry listeners = new ListenerRegistry(this);
	private boolean showWifiTraffic;
	private boolean vpnDirectMode;
	private boolean geoIpCheckEnabled;
	private boolean firstRunExperienceShown;
	private boolean showNoSavingApp;
	private boolean showAllUsageFlag;
	private boolean showScreenlockUsage;
	/**
	 * Sticky: set to true the first time direct mode is switched off, and never reset here.
	 */
	private boolean vpnUsedToNonDirect;
	/**
	 * Not persisted: it starts true on every construction, and its setSetting branch returns
	 * before the save step.
	 */
	private boolean turboServiceAvailable;
	private long firstInstallTime;

	/**
	 * Edits staged since the last commit, or null when nothing is staged.
	 */
	private SharedPreferences.Editor prefsEditor;

	private AppSettings(Context context) {
		this.context = context.getApplicationContext();
		SharedPreferences prefs = this.context.getSharedPreferences("com.opera.max.ui.config", Context.MODE_PRIVATE);
		// Creates the shared PollScheduler on first use, so the geo-IP checker is that shared
		// instance.
		if (PollScheduler.instance == null) {
			PollScheduler.instance = new PollScheduler();
		}
		this.geoIpChecker = PollScheduler.instance;

		this.showWifiTraffic = prefs.getBoolean("show.wifi.traffic", false);
		// Defaults when nothing is stored: direct mode and showNoSavingApp are true, every other
		// stored key is false.
		this.vpnDirectMode = prefs.getBoolean("vpn.direct.mode", true);
		this.geoIpCheckEnabled = prefs.getBoolean("geo.ip.check.enabled", false);
		this.firstRunExperienceShown = prefs.getBoolean("first.run.experience.shown", false);
		this.showNoSavingApp = prefs.getBoolean("show.no.saving.app", true);
		this.showAllUsageFlag = prefs.getBoolean("show.all.usage", false);
		showAllUsage = showAllUsageFlag;
		this.showScreenlockUsage = prefs.getBoolean("show.screenlock.usage", false);
		this.vpnUsedToNonDirect = prefs.getBoolean("vpn.used.to.non.direct", false);
		this.turboServiceAvailable = true;

		try {
			this.firstInstallTime = this.context.getPackageManager().getPackageInfo(
					this.context.getPackageName(), 0).firstInstallTime;
		} catch (PackageManager.NameNotFoundException e) {
			// Looking up the app's own package should not fail; if it does and asserts are off,
			// firstInstallTime stays 0.
			assert false;
		}

		// Resumes periodic geo-IP checking if it was enabled when last saved.
		if (this.geoIpCheckEnabled) {
			this.geoIpChecker.start();
		}
	}

	/**
	 * Only the first call's context is used; later calls ignore their argument and return the
	 * existing instance.
	 */
	public static synchronized AppSettings getInstance(Context context) {
		if (instance == null) {
			instance = new AppSettings(context);
		}

		return instance;
	}

	/**
	 * For callers without a context; it builds the instance from ApplicationEnvironment's app
	 * context when none exists yet.
	 */
	public static synchronized AppSettings getInstance() {
		if (instance == null) {
			instance = new AppSettings(ApplicationEnvironment.getAppContext());
		}

		return instance;
	}

	public final boolean isShowNoSavingApp() {
		return showNoSavingApp;
	}

	public final boolean isShowAllUsage() {
		return showAllUsageFlag;
	}

	public final synchronized boolean getSetting(SettingKey key) {
		switch (key) {
			case VPN_DIRECT_MODE:
				return this.vpnDirectMode;
			case TURBO_SERVICE_AVAILABLE:
				return this.turboServiceAvailable;
			case PERIODIC_GEOIP_CHECK_ENABLED:
				return this.geoIpCheckEnabled;
			case FIRST_RUN_EXPERIENCE_SHOWN:
				return this.firstRunExperienceShown;
			case SHOW_NO_SAVING_APP:
				return this.showNoSavingApp;
			case SHOW_ALL_USAGE:
				return this.showAllUsageFlag;
			case SHOW_SCREENLOCK_USAGE:
				return this.showScreenlockUsage;
			default:
				assert key == SettingKey.SHOW_WIFI_TRAFFIC;
				return this.showWifiTraffic;
		}
	}

	/**
	 * Each branch sets prefKey only when the value actually changes. A null prefKey after the
	 * switch means nothing is saved or announced, so repeating the same value does nothing.
	 */
	public final synchronized void setSetting(SettingKey key, boolean value) {
		String prefKey = null;
		switch (key) {
			case SHOW_WIFI_TRAFFIC:
				if (value != this.showWifiTraffic) {
					this.showWifiTraffic = value;
					prefKey = "show.wifi.traffic";
				}
				break;

			case VPN_DIRECT_MODE:
				if (value != this.vpnDirectMode) {
					this.vpnDirectMode = value;
					prefKey = "vpn.direct.mode";
					// Pushes the new mode to the active VPN state and reports the toggle before
					// the value is persisted below.
					VpnStateNotifier notifier = VpnStateManager.getInstance().getEventBus();
					VpnStateManager.getActiveState(notifier.manager).setDirectMode(this.vpnDirectMode);
					StatsCollector.getInstance().reportSavingToggle();
					// Turning direct mode off records vpnUsedToNonDirect in its own commit. The
					// editor is then reset, so the mode value itself goes out in a second commit
					// at the end.
					if (!this.vpnDirectMode) {
						this.vpnUsedToNonDirect = true;
						saveBoolean("vpn.used.to.non.direct", this.vpnUsedToNonDirect);
						commitEditor();
					}
				}
				break;

			case FIRST_RUN_EXPERIENCE_SHOWN:
				if (value != this.firstRunExperienceShown) {
					this.firstRunExperienceShown = value;
					prefKey = "first.run.experience.shown";
				}
				break;
			case SHOW_NO_SAVING_APP:
				if (value != showNoSavingApp) {
					showNoSavingApp = value;
					prefKey = "show.no.saving.app";
				}
				break;
			case SHOW_ALL_USAGE:
				if (value != showAllUsageFlag) {
					showAllUsageFlag = value;
					prefKey = "show.all.usage";
					showAllUsage = showAllUsageFlag;
				}
				break;
			case SHOW_SCREENLOCK_USAGE:
				if (value != showScreenlockUsage) {
					showScreenlockUsage = value;
					prefKey = "show.screenlock.usage";
				}
				break;

			// Memory-only key: it notifies listeners directly and returns, skipping the
			// save-and-notify step.
			case TURBO_SERVICE_AVAILABLE:
				if (value != this.turboServiceAvailable) {
					this.turboServiceAvailable = value;
					listeners.notifySettingChanged(key);
					if (!this.turboServiceAvailable) { // only report unavailable case
						final Context context = this.context;
						// Runs on the main thread. If connected and the limiter allows
						// "reportServiceNotAvailable", it schedules a check after 15 * 60 * 1000 =
						// 900000 ms, which is 15 minutes.
						new Handler(Looper.getMainLooper()).post(new Runnable() {

							@Override
							public void run() {
								if (NetworkMonitor.getInstance().isConnected()) {
									CarrierReporter reporter = new CarrierReporter(context);
									if (RunFrequencyLimiter.getInstance().shouldRunNow("reportServiceNotAvailable")) {
										new ServiceStateHandler(reporter, Looper.getMainLooper())
												.scheduleCheck(15 * 60 * 1000L);
									}
								}
							}
						});
					}
				}
				return;

			case PERIODIC_GEOIP_CHECK_ENABLED:
				if (value != this.geoIpCheckEnabled) {
					this.geoIpCheckEnabled = value;
					prefKey = "geo.ip.check.enabled";

					// The nested setSetting re-enters the same monitor. It commits and announces
					// VPN_DIRECT_MODE before this key is saved. Enabling forces direct mode on
					// before starting the checker, and disabling forces it off.
					if (this.geoIpCheckEnabled) {
						setSetting(SettingKey.VPN_DIRECT_MODE, true);

						this.geoIpChecker.start();

						StatsReporter.reportGeoIpBlocked();
					} else {
						setSetting(SettingKey.VPN_DIRECT_MODE, false);
					}
				}
				break;
		}

		// Save, commit, then notify. Listeners later read the value through getSetting on the main
		// thread.
		if (prefKey != null) {
			saveBoolean(prefKey, value);
			commitEditor();

			listeners.notifySettingChanged(key);
		}
	}

	public final void addListener(SettingListener listener) {
		listeners.addListener(listener);
	}

	public final void removeListener(SettingListener listener) {
		listeners.removeListener(listener);
	}

	public final CarrierType[] getCarrierTypes() {
		return getSetting(SettingKey.SHOW_WIFI_TRAFFIC) ?
				null
				: defaultCarriers;
	}

	public final long getFirstInstallTime() {
		return firstInstallTime;
	}

	public final boolean isVpnUsedToNonDirect() {
		return vpnUsedToNonDirect;
	}

	/**
	 * Opens an editor on the same preferences file the constructor reads. putBoolean only stages
	 * the value until commitEditor runs.
	 */
	private void saveBoolean(String key, boolean value) {
		if (this.prefsEditor == null) {
			this.prefsEditor = this.context.getSharedPreferences(
					"com.opera.max.ui.config", Context.MODE_PRIVATE).edit();
		}

		this.prefsEditor.putBoolean(key, value);
	}

	/**
	 * Nulls the editor after committing, so the next saveBoolean starts a fresh one.
	 */
	private void commitEditor() {
		if (this.prefsEditor != null) {
			EditorCommitter.commit(this.prefsEditor);
			this.prefsEditor = null;
		}
	}
}
