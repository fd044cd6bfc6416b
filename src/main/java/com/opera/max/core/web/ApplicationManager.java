/*
 * Tracks installed apps that request network access, persists them as numbered shared-preference
 * entries, and exposes per-network blocking state through a grid of BlockedAppsManager instances.
 * Package broadcasts queue names into pendingPackages, a single-thread executor drains them
 * through refreshPackage and updatePackage, and any change rebuilds the AppIndex and notifies
 * observers. Block managers are indexed by network type and sleep state, and getMonitor folds WIFI
 * onto MOBILE unless direct-on-free-network is enabled. Construction loads persisted entries
 * first, then builds the registry, then reconciles against the package manager; each id handed out
 * by nextId must be stored in one of the two maps right away.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.util.SparseArray;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.interop.ChangeListener;
import com.opera.max.core.interop.ChangeListenerList;
import com.opera.max.core.interop.Notifier2;
import com.opera.max.core.interop.NotifierList;
import com.opera.max.core.interop.vpn.ListenerSet;
import com.opera.max.core.interop.vpn.MainThreadListener;
import com.opera.max.core.interop.vpn.VpnSetting;
import com.opera.max.core.interop.vpn.VpnSettings;
import com.opera.max.core.util.EditorCommitter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.RunOnceReceiver;
import com.opera.max.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApplicationManager extends GroupFactory {
	private static volatile ApplicationManager sInstance = null;
	/**
	 * The monitor grid has two rows of this size: awake entries first, sleep entries after.
	 */
	private static final int NETWORK_TYPE_COUNT = NetworkType2.values().length;
	/**
	 * Next id to hand out; loadState sets it to the stored-entry count plus one and nextId
	 * advances it.
	 */
	private int idCounter;

	/**
	 * Replaced wholesale by reloadRegistry after each change and read only through getRegistry
	 * under registryLock.
	 */
	private AppIndex registry;

	public String audioVideoLabel = "Audio/Video";
	public String undetectedLabel = "Undetected usage";
	public String adjustedLabel = "Adjusted usage";
	public String offlineLabel = "Offline usage";

	/**
	 * Uids of zero or below are pseudo-apps whose labels come from getLabelForType rather than
	 * from an AppRecord.
	 */
	public static boolean isSpecialUid(int uid) {
		return uid <= 0;
	}

	/**
	 * Covers 0, -1 and every other non-positive uid except -2, the offline type.
	 */
	public static boolean isTrackedUid(int uid) {
		return isSpecialUid(uid) && uid != -2;
	}

	public final void setAudioVideoLabel(String str) {
		audioVideoLabel = str;
	}

	/**
	 * Types match the special uids: 0 undetected, -1 adjusted, -2 offline; any other value leaves
	 * all labels unchanged.
	 */
	public final void setLabelForType(int type, String str) {
		switch (type) {
		case 0:
			undetectedLabel = str;
			break;
		case -1:
			adjustedLabel = str;
			break;
		case -2:
			offlineLabel = str;
			break;
		}
	}

	/**
	 * A special uid other than 0, -1 or -2 reaches the default branch, which asserts and returns a
	 * question mark.
	 */
	public final String getLabelForType(int type) {
		switch (type) {
		case 0:
			return undetectedLabel;
		case -1:
			return adjustedLabel;
		case -2:
			return offlineLabel;
		default:
			assert false;
			return "?";
		}
	}

	/**
	 * Double-checked lazy creation with the application context; the volatile field makes the
	 * fully constructed instance visible to other threads, and initialize lets startup code supply
	 * its own context before the first getInstance call.
	 */
	public static ApplicationManager getInstance() {
		if (sInstance == null) {
			synchronized (ApplicationManager.class) {
				if (sInstance == null)
					sInstance = new ApplicationManager(ApplicationEnvironment.getAppContext());
			}
		}
		return sInstance;
	}

	public static synchronized void initialize(Context context) {
		if (sInstance == null)
			sInstance = new ApplicationManager(context);
	}

	public final BlockedAppsManager getCurrentMonitor() {
		return getMonitor(currentNetworkType);
	}

	/**
	 * Maps a network type and the current sleep state to one monitor slot. Example: WIFI with
	 * direct-on-free-network disabled is treated as MOBILE, so while sleeping the slot is
	 * MOBILE.ordinal() plus NETWORK_TYPE_COUNT.
	 */
	public final BlockedAppsManager getMonitor(NetworkType2 networkType) {
		int index;
		if (networkType == NetworkType2.WIFI
				&& !appSettings.isEnabled(VpnSetting.DIRECT_ON_FREE_NETWORK))
			networkType = NetworkType2.MOBILE;
		index = networkType.ordinal();
		if (SleepModeManager.getInstance().isSleeping())
			index += NETWORK_TYPE_COUNT;
		return monitors[index];
	}

	public final BlockedAppsManager getMonitor(NetworkInfo networkInfo) {
		return getMonitor(BlockedAppsManager.networkTypeOf(networkInfo));
	}

	/**
	 * Same WIFI folding as above, but the caller picks the sleep row instead of asking
	 * SleepModeManager.
	 */
	public final BlockedAppsManager getMonitor(NetworkType2 networkType, boolean sleepState) {
		int index;
		if (networkType == NetworkType2.WIFI
				&& !appSettings.isEnabled(VpnSetting.DIRECT_ON_FREE_NETWORK))
			networkType = NetworkType2.MOBILE;
		index = networkType.ordinal();
		if (sleepState)
			index += NETWORK_TYPE_COUNT;
		return monitors[index];
	}

	/**
	 * Returns true only when the chosen monitor reports at least one blocked app.
	 */
	public final boolean isNetworkActive(NetworkType2 networkType) {
		BlockedAppsManager monitor = getMonitor(networkType);
		return monitor == null ? false : monitor.isAnyBlocked();
	}

	public final boolean isStreamingUid(int uid) {
		AppRecord app = getRegistry().getByUid(uid);
		// 1013 is the system media server uid
		return app != null && app.getStorageKey() == 1013;
	}

	public final AppRecord getApp(int uid) {
		return getRegistry().getByUid(uid);
	}

	/**
	 * Non-positive uids are never looked up here and yield null; hint is passed straight to the
	 * registry.
	 */
	public final AppRecord findApp(int uid, int hint) {
		return uid > 0 ? getRegistry().getBlockingByUid(uid, hint) : null;
	}

	public final AppRecord findApp(String pkg, int hint) {
		return pkg == null || pkg.isEmpty() ? null : getRegistry().getByPackage(pkg, hint);
	}

	/**
	 * Delegates to the registry's collectApps with selector 3; getAppsById re-keys this same set
	 * by uid.
	 */
	public final Set<AppRecord> getStreamingApps() {
		return getRegistry().collectApps(3);
	}

	/**
	 * Keyed by getUid; if two records share a uid, the one iterated last wins.
	 */
	public final SparseArray<AppRecord> getAppsById() {
		Set<AppRecord> apps = getStreamingApps();
		SparseArray<AppRecord> appsById = new SparseArray<AppRecord>(apps.size());
		for (AppRecord app : apps) {
			appsById.put(app.getUid(), app);
		}
		return appsById;
	}

	public final Set<AppRecord> getAllApps() {
		return getApps(false);
	}

	public final Set<AppRecord> getApps(boolean immutable) {
		return getRegistry().getCachedSet(immutable);
	}

	/**
	 * Special uids resolve to the configured type labels; an unknown regular uid gives an empty
	 * string rather than null.
	 */
	public final String getAppLabel(int uid) {
		if (isSpecialUid(uid)) {
			return getLabelForType(uid);
		} else {
			AppRecord app = getApp(uid);
			return app != null ? app.getLabel() : "";
		}
	}

	/**
	 * The set holds the storage keys, not the uids, of apps blocked on the current network;
	 * blocked apps without a storage key are left out.
	 */
	public final Set<Integer> getRestrictedUids() {
		Set<Integer> packageNames = new HashSet<Integer>();
		int[] ids = getMonitor(currentNetworkType).getBlockedIds();
		if (ids.length > 0) {
			AppIndex index = getRegistry();
			for (int uid : ids) {
				AppRecord app = index.getByUid(uid);
				assert app != null;
				if (app != null && app.hasStorageKey()) {
					packageNames.add(app.getStorageKey());
				}
			}
		}
		return packageNames;
	}

	/**
	 * Like getRestrictedUids but for any network type and returning package names, still filtered
	 * on hasStorageKey.
	 */
	public final List<String> getRestrictedPackages(NetworkType2 networkType) {
		List<String> packageNames = new ArrayList<String>();
		int[] ids = getMonitor(networkType).getBlockedIds();
		if (ids.length > 0) {
			AppIndex index = getRegistry();
			for (int uid : ids) {
				AppRecord app = index.getByUid(uid);
				assert app != null;
				if (app != null && app.hasStorageKey()) {
					packageNames.add(app.getPackageName());
				}
			}
		}
		return packageNames;
	}

	/**
	 * Groups package names by storage key; packages sharing a key are comma-joined in iteration
	 * order, so packages a and b both keyed 10050 give "a,b" at 10050. append handles the first
	 * insert, put replaces the joined string.
	 */
	public final SparseArray<String> getAppNamesByUid() {
		SparseArray<String> urlsByUid = new SparseArray<String>();
		Set<AppRecord> apps = getRegistry().collectApps(0);
		for (AppRecord app : apps) {
			if (app.hasStorageKey()) {
				int uid = app.getStorageKey();
				String s = urlsByUid.get(uid);
				if (s == null) {
					urlsByUid.append(uid, app.getPackageName());
				} else {
					urlsByUid.put(uid, s + "," + app.getPackageName());
				}
			}
		}
		return urlsByUid;
	}

	/**
	 * Looks up with flags 3 and, when a record is found, passes that record's uid to the current
	 * monitor instead of the given one; otherwise the given uid is used unchanged.
	 */
	public final void resetApp(int uid) {
		AppRecord app = getRegistry().getByUidWithFlags(uid, 3);
		if (app != null) {
			uid = app.getUid();
		}
		BlockedAppsManager monitor = getMonitor(currentNetworkType);
		monitor.onUpdate(uid);
	}

	/**
	 * Callbacks are associated with the registering thread's Looper; Looper.myLooper() is null on
	 * a thread without one.
	 */
	public final void addListener(Notifier2 listener) {
		listeners.register(listener, Looper.myLooper());
	}

	public final boolean removeListener(Notifier2 listener) {
		return listeners.unregister(listener);
	}

	public final void addPackageObserver(ChangeListener observer) {
		packageObservers.register(observer, Looper.myLooper());
	}

	public final boolean removePackageObserver(ChangeListener observer) {
		return packageObservers.unregister(observer);
	}

	public final void addWebListener(MainThreadListener listener) {
		webListeners.addListener(listener);
	}

	public final void removeWebListener(MainThreadListener listener) {
		webListeners.removeListener(listener);
	}

	public final SparseArray<Integer> getTrackedUids() {
		return uidTracker.getQualities();
	}

	/**
	 * Builds one uid set and applies a single BLOCKED or UNBLOCKED status through the monitor for
	 * the given network and sleep row; when blocking, parents are left as they are.
	 */
	public final void setBlocked(Collection<AppRecord> apps, boolean isBlocked,
			NetworkType2 networkType, boolean sleepState) {
		Set<Integer> blocked = new HashSet<Integer>();
		for (AppRecord app : apps) {
			blocked.add(app.getUid());
			if (!isBlocked && app.getParent() != null) {
				// unblocking an app also unblocks its parent
				blocked.add(app.getParent().getUid());
			}
		}

		BlockedAppsManager am = getMonitor(networkType, sleepState);
		am.setBlockStates(blocked, isBlocked ? BlockStatus.BLOCKED : BlockStatus.UNBLOCKED);
	}

	final Context context;
	private final VpnSettings appSettings;

	// package metadata
	private final PackageManager packageManager;
	final String ownPackageName;

	/**
	 * Tracks per-uid quality values; its change callback fans out to webListeners.
	 */
	final ImageQualityManager uidTracker;

	/**
	 * Filled once in the constructor; a slot index is the type ordinal, plus NETWORK_TYPE_COUNT
	 * for the sleep row.
	 */
	private final BlockedAppsManager[] monitors = new BlockedAppsManager[NETWORK_TYPE_COUNT * 2];

	/**
	 * A single thread, so refresh work runs one task at a time in submission order.
	 */
	final ExecutorService executor;
	/**
	 * Package names awaiting refresh, guarded by their own monitor; a receiver submits refreshTask
	 * only when it finds this set empty, since a non-empty set means a task has yet to drain it.
	 */
	final Set<String> pendingPackages = new HashSet<String>();
	/**
	 * Drains the pending set in one batch and notifies once if any package in it changed.
	 */
	final Runnable refreshTask;

	private final Object registryLock = new Object();
	final ChangeNotifier2 packageObservable = new ChangeNotifier2();
	final Object observableLock = new Object();
	final NotifierList listeners = new NotifierList();
	final ListenerSet webListeners = new ListenerSet();
	private final ChangeListenerList packageObservers = new ChangeListenerList();

	/**
	 * Updated by the network listener; starts as OTHER until the constructor reads the real type.
	 */
	NetworkType2 currentNetworkType = NetworkType2.OTHER;
	/**
	 * Lazily opened batch editor shared by putPref and commitPrefs.
	 */
	private SharedPreferences.Editor pendingEditor = null;

	/**
	 * Shared-user groups keyed by shared user id.
	 */
	final Map<String, WebAppGroup> sharedUserApps = new HashMap<String, WebAppGroup>();
	/**
	 * Package entries keyed by package name; loadState keys them by getHost.
	 */
	final Map<String, WebAppEntry> packageApps = new HashMap<String, WebAppEntry>();

	private ApplicationManager(Context appContext) {
		// The long-lived singleton keeps the application context rather than the context it was
		// given.
		context = appContext.getApplicationContext();
		appSettings = VpnSettings.getInstance(appContext);
		packageManager = context.getPackageManager();
		ownPackageName = context.getPackageName();
		executor = Executors.newSingleThreadExecutor();

		refreshTask = new Runnable() {
			@Override
			public final void run() {
				final List<String> changedPackages = drainPendingPackages();
				if (changedPackages != null) {
					boolean changed = false;
					for (String packageName : changedPackages) {
						// Uses |= so every pending package is refreshed even after one has already
						// reported a change.
						changed |= refreshPackage(packageName);
					}
					if (changed) {
						notifyChanged();
					}
				}
			}
		};

		uidTracker = new ImageQualityManager(context, new ImageQualityListener() {
			@Override
			public final void onQualityChanged() {
				ApplicationManager.this.webListeners.notifyListeners();
			}
		});

		// Create BlockedAppsManagers
		currentNetworkType = BlockedAppsManager.getCurrentNetworkType();
		// i is the sleep flag: row 0 is awake, row 1 asleep.
		for (int i = 0; i <= 1; ++i) {
			for (NetworkType2 networkType : NetworkType2.values()) {
				final BlockedAppsManager blockedManager = new BlockedAppsManager(context,
						networkType, i == 1);
				blockedManager.setListener(new BlockStateListener() {
					@Override
					public void onBlockStatesChanged() {
						// Any block change in any monitor notifies listeners and posts a
						// WebConstants event.
						listeners.notifyListeners();
						EventBus.post(new WebConstants());
					}
				});
				monitors[networkType.ordinal() + NETWORK_TYPE_COUNT * i] = blockedManager;
			}
		}

		// Listen for changes in the current active network
		NetworkMonitor.getInstance().addListener(new NetworkChangeListener() {
			@Override
			public void onNetworkChanged(NetworkInfo networkInfo) {
				NetworkType2 networkType = BlockedAppsManager.getCurrentNetworkType();
				// Listeners fire only when the network type actually differs from the stored one.
				if (currentNetworkType != networkType) {
					currentNetworkType = networkType;
					listeners.notifyListeners();
				}
			}
		});

		// Listen for changes screen on/off
		EventBus.register(new Object() {
			@SuppressWarnings("unused")
			public void onEvent(ScreenEvent event) {
				listeners.notifyListeners();
				// In deny-all sleep mode a screen event sets every app in the MOBILE sleep row to
				// blocked or unblocked according to event.enabled.
				if (SleepModeManager.getInstance().isDenyAll()) {
					setBlocked(getApps(true), event.enabled, NetworkType2.MOBILE, true);
				}
			}
		});

		// loadState returns true when persisted entries existed; with none, the scan runs
		// synchronously with firstRun true, which can add the streaming entry, otherwise it runs
		// on the executor with firstRun false. reloadRegistry comes first so getRegistry has an
		// index to return before the scan finishes.
		boolean firstRun = loadState();
		reloadRegistry();
		if (!firstRun) {
			refreshInstalledPackages(true);
		} else {
			executor.submit(new Runnable() {
				@Override
				public final void run() {
					refreshInstalledPackages(false);
				}
			});
		}
	}

	/**
	 * packageObservable is guarded by observableLock for add, remove and fire.
	 */
	void addObserver(Observer observer) {
		synchronized (observableLock) {
			packageObservable.addObserver(observer);
		}
	}

	void removeObserver(Observer observer) {
		synchronized (observableLock) {
			packageObservable.deleteObserver(observer);
		}
	}

	/**
	 * The lock gives readers the instance most recently set by reloadRegistry.
	 */
	private AppIndex getRegistry() {
		synchronized (registryLock) {
			assert registry != null;
			return registry;
		}
	}

	private void reloadRegistry() {
		synchronized (registryLock) {
			registry = new AppIndex(ApplicationManager.this);
		}
	}

	public static class PackageUpdatesReceiver extends RunOnceReceiver {
		private static PackageUpdatesReceiver INSTANCE = new PackageUpdatesReceiver();

		public static PackageUpdatesReceiver getInstance() {
			return INSTANCE;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			final ApplicationManager manager = ApplicationManager.getInstance();
			if (manager == null) {
				return;
			}

			String action = intent.getAction();
			// Single-package intents carry the package name in the data URI's scheme-specific
			// part.
			if ((action.equals(Intent.ACTION_PACKAGE_ADDED)
					|| action.equals(Intent.ACTION_PACKAGE_REMOVED)
					|| action.equals(Intent.ACTION_PACKAGE_REPLACED)) && intent.getData() != null) {
				String[] changedPackages = { intent.getData().getSchemeSpecificPart() };
				List<String> pendingUpdates = new ArrayList<String>();
				for (String packageName : changedPackages) {
					assert !StringUtils.isEmpty(packageName);
					// The app's own package is never queued.
					if (!StringUtils.isEmpty(packageName)
							&& !manager.ownPackageName.equals(packageName)) {
						pendingUpdates.add(packageName);
					}
				}
				if (pendingUpdates.size() != 0) {
					// Submit only if the set was empty before adding: a non-empty set means a
					// queued or running refreshTask has not drained yet and will pick these names
					// up.
					final boolean submit;
					synchronized (manager.pendingPackages) {
						submit = manager.pendingPackages.isEmpty();
						manager.pendingPackages.addAll(pendingUpdates);
					}
					if (submit) {
						manager.executor.submit(manager.refreshTask);
					}
				}

				// Posted for every package intent with data, including ones for the app's own
				// package.
				EventBus.post(new KeyValue(intent.getData().getSchemeSpecificPart(), action));
			} else if (action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE)
					|| action.equals(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE)) {
				// Availability broadcasts list many packages in an extra; a null list is ignored.
				final String[] changedPackages = intent
						.getStringArrayExtra(Intent.EXTRA_CHANGED_PACKAGE_LIST);
				if (changedPackages != null) {
					List<String> pendingUpdates = new ArrayList<String>();
					for (String packageName : changedPackages) {
						assert !StringUtils.isEmpty(packageName);
						if (!StringUtils.isEmpty(packageName)
								&& !manager.ownPackageName.equals(packageName)) {
							pendingUpdates.add(packageName);
						}
					}
					if (pendingUpdates.size() != 0) {
						final boolean submit;
						synchronized (manager.pendingPackages) {
							submit = manager.pendingPackages.isEmpty();
							manager.pendingPackages.addAll(pendingUpdates);
						}
						if (submit) {
							manager.executor.submit(manager.refreshTask);
						}
					}
				}
			}
		}

		@Override
		protected final void onRunOnce() {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_PACKAGE_ADDED);
			filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
			filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
			filter.addDataScheme("package");
			ApplicationEnvironment.getAppContext().registerReceiver(this, filter);

			filter = new IntentFilter();
			filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
			filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
			ApplicationEnvironment.getAppContext().registerReceiver(this, filter);
		}
	}

	private static final String SHARED_PREFS_NAME = "com.opera.max.apps2";

	/**
	 * Each preference key is a decimal id and each value a one-letter tag followed by the
	 * serialized object: s for a shared-user group, p for a package entry. Non-numeric keys,
	 * non-positive ids, short or untagged values, and entries whose constructors throw
	 * IllegalArgumentException are skipped. Groups load before packages, and the assert checks
	 * that loading packages adds no groups. Returns true when at least one entry loaded.
	 */
	private boolean loadState() {
		List<String> sharedUserSerialized = new ArrayList<String>();
		List<String> packageSerialized = new ArrayList<String>();

		Map<String, ?> prevEntries = context.getSharedPreferences(SHARED_PREFS_NAME,
				Context.MODE_PRIVATE).getAll();
		if (prevEntries != null && prevEntries.size() > 0) {
			for (Map.Entry<String, ?> entry : prevEntries.entrySet()) {
				String objectKey = entry.getKey();
				try {
					int id = Integer.parseInt(objectKey);
					assert id > 0;
					if (id > 0) {
						String objectEntry = entry.getValue().toString();
						assert objectEntry.length() > 1
								&& (objectEntry.charAt(0) == 's' || objectEntry.charAt(0) == 'p');
						if (objectEntry.length() > 1
								&& (objectEntry.charAt(0) == 's' || objectEntry.charAt(0) == 'p')) {
							if (objectEntry.charAt(0) == 's') {
								sharedUserSerialized.add(objectEntry.substring(1));
							} else if (objectEntry.charAt(0) == 'p') {
								packageSerialized.add(objectEntry.substring(1));
							}
						}
					}
				} catch (NumberFormatException alreadyDeletedOrIrrelevant) {
				}
			}
		}

		// at this stage, we know whether the apps list is already persisted,
		// or not; we rebuild the internal state from persisted entries
		// independent of the system's current state

		// 1) Add shared-user entries
		for (String serialized : sharedUserSerialized) {
			try {
				WebAppGroup group = new WebAppGroup(serialized);
				sharedUserApps.put(group.getName(), group);
			} catch (IllegalArgumentException invalid) {
			}
		}

		int sharedUserCount = sharedUserApps.size();

		// 2) Add package entries
		for (String serialized : packageSerialized) {
			try {
				WebAppEntry entry = new WebAppEntry(serialized, this);
				packageApps.put(entry.getHost(), entry);
			} catch (IllegalArgumentException invalid) {
			}
		}

		assert sharedUserCount == sharedUserApps.size();

		// next IDs
		idCounter = sharedUserApps.size() + packageApps.size() + 1;

		return packageApps.size() + sharedUserApps.size() > 0;
	}

	/**
	 * The assert ties ids to map sizes, so each id must be stored in sharedUserApps or packageApps
	 * before the next call. Example: with 2 groups and 5 packages idCounter is 8; this returns 8
	 * and leaves 9.
	 */
	private int nextId() {
		assert idCounter == packageApps.size() + sharedUserApps.size() + 1;
		return idCounter++;
	}

	@Override
	protected final WebAppGroup createGroup(WebAppEntry entry) {
		WebAppGroup group = null;
		String sharedUserId = entry.getDomain();
		if (sharedUserId != null) {
			// check for an existing group to join
			group = sharedUserApps.get(sharedUserId);
			if (group == null) {
				// create a new group
				group = new WebAppGroup(nextId(), entry);
				putPref(Integer.toString(group.getId()), 's' + group.serialize());
				commitPrefs();
				sharedUserApps.put(sharedUserId, group);
			} else {
				group.addEntry(entry);
			}
		}
		return group;
	}

	/**
	 * Copies and clears under the lock, so names added afterwards land in an empty set and trigger
	 * a new submit. Returns null, not an empty list, when nothing is pending.
	 */
	final List<String> drainPendingPackages() {
		final List<String> changedPackages;
		synchronized (pendingPackages) {
			if (pendingPackages.isEmpty()) {
				changedPackages = null;
			} else {
				changedPackages = new ArrayList<String>();
				changedPackages.addAll(pendingPackages);
				pendingPackages.clear();
			}
		}
		return changedPackages;
	}

	/**
	 * The registry is rebuilt before any observer runs, so observers read the updated apps.
	 */
	final void notifyChanged() {
		reloadRegistry();
		synchronized (observableLock) {
			packageObservable.fireChange();
		}
		packageObservers.notifyListeners();
	}

	/**
	 * Reconciles every installed package with the stored entries. Entries whose packages are no
	 * longer installed keep their record but lose their rank.
	 */
	private void refreshInstalledPackages(final boolean firstRun) {
		// we'll do actual writes only if something has changes
		boolean changed = false;

		Set<String> refreshedApps = new HashSet<String>();
		boolean hasStreamingUid = false;
		for (PackageInfo pkgInfo : packageManager
				.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
			// Only whether some installed package owns the streaming uid matters here.
			if (pkgInfo.applicationInfo.uid == 1013) {
				hasStreamingUid = true;
			}
			if (!StringUtils.isEmpty(pkgInfo.packageName)
					&& !ownPackageName.equals(pkgInfo.packageName)) {
				changed |= updatePackage(pkgInfo);
				refreshedApps.add(pkgInfo.packageName);
			}
		}

		if (!hasStreamingUid) {
			if (firstRun) {
				// add the streaming entry if no installed package uses the streaming uid
				if (packageApps.get("com.opera.max.streaming") == null) {
					WebAppEntry streamingEntry = new WebAppEntry(nextId(),
							"com.opera.max.streaming", audioVideoLabel, true,
							1013, null, null, this);
					putPref(String.valueOf(streamingEntry.getId()),
							'p' + streamingEntry.serialize());
					commitPrefs();
					packageApps.put("com.opera.max.streaming", streamingEntry);

					changed = true;
				}
			}

			// keep this in the exclusion list
			refreshedApps.add("com.opera.max.streaming");
		}

		// mark non-existent packages
		for (WebAppEntry entry : packageApps.values()) {
			// An entry is stale when its package was not seen in this scan; only ranked ones are
			// rewritten, so a repeat scan changes nothing.
			if (!refreshedApps.contains(entry.getHost()) && entry.hasRank()) {
				entry.clearRank();
				putPref(String.valueOf(entry.getId()), 'p' + entry.serialize());
				changed = true;
			}
		}
		// Flushes the rank-clearing writes from the loop above in one commit.
		commitPrefs();

		if (changed) {
			notifyChanged();
		}
	}

	/**
	 * A package the package manager no longer knows counts as removed: its entry, if ranked, loses
	 * the rank and is saved. Returns whether anything changed.
	 */
	private boolean refreshPackage(String packageName) {
		boolean changed;
		try {
			PackageInfo pkgInfo = packageManager.getPackageInfo(packageName,
					PackageManager.GET_PERMISSIONS);
			changed = updatePackage(pkgInfo);
		} catch (PackageManager.NameNotFoundException e) {
			WebAppEntry entry = packageApps.get(packageName);
			if (entry != null && entry.hasRank()) {
				entry.clearRank();
				putPref(String.valueOf(entry.getId()), 'p' + entry.serialize());
				commitPrefs();
				changed = true;
			} else {
				changed = false;
			}
		}
		return changed;
	}

	/**
	 * Creates or updates the stored entry for one package and commits right away. Returns false
	 * without writing when applicationInfo is null, or when the package is unknown and lacks
	 * INTERNET; known packages are still updated after they stop requesting it.
	 */
	private boolean updatePackage(PackageInfo pkgInfo) {
		assert !StringUtils.isEmpty(pkgInfo.packageName);
		if (pkgInfo.applicationInfo == null) {
			return false;
		}

		boolean hasInternetPermission = false;
		if (pkgInfo.requestedPermissions != null) {
			for (String perm : pkgInfo.requestedPermissions) {
				if (perm.equals(android.Manifest.permission.INTERNET)) {
					hasInternetPermission = true;
					break;
				}
			}
		}

		WebAppEntry entry = packageApps.get(pkgInfo.packageName);
		if (entry == null && !hasInternetPermission) {
			// unknown packages without the INTERNET permission are skipped
			return false;
		}

		boolean changed = false;

		String packageName = pkgInfo.packageName;
		String label = null;
		CharSequence packageLabel = pkgInfo.applicationInfo.loadLabel(packageManager);
		if (packageLabel != null) {
			// Empty labels become null.
			label = StringUtils.nullIfEmpty(packageLabel.toString());
		}
		boolean isSystem = (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
		int uid = pkgInfo.applicationInfo.uid;
		String domain = null;
		String domainLabel = null;

		// look for a shared user label
		if (!StringUtils.isEmpty(pkgInfo.sharedUserId)) {
			domain = pkgInfo.sharedUserId;
			// A zero sharedUserLabel means there is no label resource, so only the shared user id
			// is kept.
			if (pkgInfo.sharedUserLabel != 0) {
				CharSequence domainLabelSequence = packageManager.getText(pkgInfo.packageName,
						pkgInfo.sharedUserLabel, pkgInfo.applicationInfo);
				if (domainLabelSequence != null) {
					domainLabel = StringUtils.nullIfEmpty(domainLabelSequence.toString());
				}
			}
		}

		if (entry != null) {
			// update reports whether any field differed; only then is the entry rewritten.
			changed = entry.update(label, isSystem, uid, domain, domainLabel, this);
			if (changed) {
				putPref(String.valueOf(entry.getId()), 'p' + entry.serialize());
				changed = true;
			}
		} else {
			// New entries get a fresh id and the p tag and go into packageApps right after nextId,
			// keeping its count invariant.
			entry = new WebAppEntry(nextId(), packageName, label, isSystem, uid, domain,
					domainLabel, this);
			putPref(String.valueOf(entry.getId()), 'p' + entry.serialize());
			packageApps.put(packageName, entry);
			changed = true;
		}

		commitPrefs();

		return changed;
	}

	/**
	 * Opens the editor on first use so several writes share one commit.
	 */
	private void putPref(String entry, String value) {
		if (pendingEditor == null) {
			pendingEditor = context.getSharedPreferences(SHARED_PREFS_NAME, Context.MODE_PRIVATE)
					.edit();
		}
		pendingEditor.putString(entry, value);
	}

	/**
	 * Does nothing when no write is pending; dropping the editor makes the next putPref open a
	 * fresh one.
	 */
	private void commitPrefs() {
		if (pendingEditor != null) {
			EditorCommitter.commit(pendingEditor);
			pendingEditor = null;
		}
	}
}
