/*
 * Collects per-app and per-network traffic amounts, batches them, and serves usage queries from a
 * store that only one worker thread touches. The add methods clamp and queue a record, and the
 * first record of a batch submits one flush task. The flush groups the batch by period, updates
 * the registered live models under usageLock and records which apps transferred data. Query
 * methods build a model, optionally register it for live updates, and fill it on the worker. The
 * worker runs tasks one at a time in submit order.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.SparseArray;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.UserSettings;
import com.opera.max.core.database.ReadyMarker;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.TimeSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class WebUsageManager {

	/**
	 * On first creation, stored rx or tx totals from the settings are replayed as a cellular
	 * snapshot plus one record with uid -2. The current network state follows if it differs, and
	 * the worker runs these in submit order. rxUsage is passed for both of the first two amounts.
	 */
	public static synchronized WebUsageManager getInstance(Context paramContext) {
		if (instance == null) {
			WebUsageManager manager = new WebUsageManager(paramContext);
			WebUsageManager.instance = manager;
			WebTrafficTracker settings = manager.settings;
			long rxUsage = settings.getRxUsage();
			long txUsage = settings.getTxUsage();
			boolean hasStoredUsage = rxUsage > 0L || txUsage > 0L;
			NetworkState currentState = NetworkStateTracker.getInstance().getState();
			if (hasStoredUsage) {
				// carry the stored cellular usage over as a record of its own
				NetworkState storedState = new NetworkState(TimeSpan.currentTimeMillis(), CarrierType.CARRIER_CELLULAR,
						RoamingState2.ROAMING_UNKNOWN, false, false);
				manager.submitSnapshot(storedState);
				manager.recordTotals(0, -2, CarrierType.CARRIER_CELLULAR, RoamingState2.ROAMING_UNKNOWN, rxUsage, rxUsage, txUsage);
				if (!currentState.matchesState(storedState)) {
					manager.submitSnapshot(currentState.withCurrentTime());
				}
			} else {
				manager.submitSnapshot(currentState);
			}
			// Tracking starts only after the stored totals have been queued.
			settings.startTracking(manager.context);
		}
		return WebUsageManager.instance;
	}

	public static synchronized WebUsageManager getDefaultInstance() {
		return WebUsageManager.getInstance(ApplicationEnvironment.getAppContext());
	}

	public static synchronized void ensureInstance() {
		WebUsageManager.getDefaultInstance();
	}

	private static WebUsageManager instance;

	public final WebTrafficTracker getSettings() {
		return this.settings;
	}

	private final WebTrafficTracker settings;
	final Context context;
	/**
	 * Guards pendingRecords only, while usageLock guards usageStore.
	 */
	private final Object pendingLock;
	/**
	 * Single thread: every trafficStore call runs here, one task at a time in submit order.
	 */
	private final ExecutorService worker;
	private final ApplicationManager appManager;
	final Object usageLock;
	private String operatorId;
	private boolean ready;
	final WebUsageTracker trafficStore;
	/**
	 * Batch of records waiting for the next flush. It is replaced, not cleared, when drained.
	 */
	private List<TrafficRecord> pendingRecords;
	private final ActiveUidTracker hostMonitor;
	final PolicyRegistry usageStore;
	final TransferredAppsTracker transferTracker;
	private final Runnable flushTask;
	private final Runnable resetTask;

	private WebUsageManager(Context paramContext) {
		this.usageLock = new Object();
		this.usageStore = new PolicyRegistry();
		this.pendingLock = new Object();
		this.pendingRecords = new ArrayList<TrafficRecord>();
		this.worker = Executors.newSingleThreadExecutor();
		this.settings = new WebTrafficTracker(this, paramContext);
		this.context = paramContext.getApplicationContext();
		this.appManager = ApplicationManager.getInstance();
		this.operatorId = UserSettings.getInstance().getImsi();
		EventBus.register(this);
		this.trafficStore = new WebUsageTracker(this.context);
		// Submitted first so the store is open before any later worker task uses it.
		this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				trafficStore.open();
			}
		});
		this.hostMonitor = new ActiveUidTracker(paramContext, this.appManager);
		this.transferTracker = new TransferredAppsTracker(paramContext);
		this.flushTask = new Runnable() {
			@Override
			public final void run() {
				// Null means an earlier flush already took the batch.
				List<TrafficRecord> records = drainPendingRecords();
				if (records != null) {
					Map<Long, List<UsageRange>> grouped = trafficStore.groupByPeriod(records);
					// usageLock is held only around the live-model update, not around the grouping
					// or the transfer write.
					synchronized (usageLock) {
						usageStore.updateAll(grouped);
					}
					transferTracker.recordTransfers(grouped);
				}
			}
		};
		this.resetTask = new Runnable() {
			@Override
			public final void run() {
				trafficStore.flush(true);
			}
		};
		DataUsageMaintenanceScheduler.scheduleDaily(paramContext);
	}

	private boolean enqueueRecord(int paramInt1, CarrierType paramCarrierType, RoamingState2 paramRoamingState, boolean paramBoolean, int paramInt3,
			long paramLong1, long paramLong2, long paramLong3) {
		boolean isFirst;
		synchronized (this.pendingLock) {
			this.pendingRecords.add(new TrafficRecord(paramInt1, paramCarrierType, paramRoamingState, paramBoolean, paramInt3, paramLong1, paramLong2, paramLong3));
			// True only when the list goes from empty to one record, so one flush task is
			// submitted per batch. Records added before that flush drains the list join the same
			// batch.
			isFirst = this.pendingRecords.size() == 1;
		}
		return isFirst;
	}

	final List<TrafficRecord> drainPendingRecords() {
		List<TrafficRecord> records;
		synchronized (this.pendingLock) {
			if (this.pendingRecords.size() == 0) {
				records = null;
			} else {
				records = this.pendingRecords;
				// Swapping in a new list lets enqueueRecord keep adding while the worker processes
				// the old one outside the lock.
				this.pendingRecords = new ArrayList<TrafficRecord>();
			}
		}
		return records;
	}

	/**
	 * Before this event, lookupImsiId returns -2 and setOperatorId does not register the id
	 * with the store.
	 */
	public void onEvent(ReadyMarker paramReadyMarker) {
		// Selects the operator id kept while not ready, which covers setOperatorId calls made
		// earlier.
		this.ready = true;
		if (!TextUtils.isEmpty(this.operatorId)) {
			this.trafficStore.selectImsi(this.operatorId);
		}
	}

	public final synchronized void setOperatorId(final String paramString) {
		// Empty or unchanged ids are ignored, and a new id is persisted even before ready.
		if (!TextUtils.isEmpty(paramString) && !TextUtils.equals(paramString, this.operatorId)) {
			this.operatorId = paramString;
			UserSettings.getInstance().setImsi(paramString);
			// Before ready, the store selection is left to onEvent.
			if (this.ready) {
				this.worker.submit(new Runnable() {
					@Override
					public final void run() {
						trafficStore.selectImsi(paramString);
					}
				});
			}
		}
	}

	public final int getImsiId() {
		return this.lookupImsiId(this.operatorId);
	}

	public final int lookupImsiId(String paramString) {
		return this.ready ? this.trafficStore.queryImsiId(paramString) : -2;
	}

	/**
	 * The snapshot is restamped with the current time when the worker runs it, then saved and
	 * applied to the live models under usageLock.
	 */
	public final void submitSnapshot(final NetworkState paramState) {
		this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				NetworkState state = paramState.withCurrentTime();
				trafficStore.saveSnapshot(state);
				synchronized (usageLock) {
					usageStore.applyPolicy(state);
				}
			}
		});
	}

	public final void submitRecord(final TrafficTotals paramTotals) {
		this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				// Restamped at run time, like snapshots.
				TrafficTotals totals = paramTotals.withCurrentTime();
				trafficStore.saveRecord(totals);
			}
		});
	}

	public final void scheduleReset() {
		this.worker.submit(this.resetTask);
	}

	public final void addPackageTraffic(String paramString, long paramLong1, long paramLong2, long paramLong3) {
		this.recordPackage(3, paramString, paramLong1, paramLong2, paramLong3);
	}

	public final void addPackageSnapshot(String paramString, long paramLong1, long paramLong2) {
		// Mode is 1 while a VPN is active and 0 otherwise. The first amount is used for both of
		// the first two values.
		this.recordPackage(NetworkStateTracker.getInstance().getState().vpnActive ? 1 : 0, paramString, paramLong1, paramLong1, paramLong2);
	}

	private void recordPackage(int paramInt, String paramString, long paramLong1, long paramLong2, long paramLong3) {
		AppRecord app = this.appManager.findApp(paramString, 3);
		assert app != null;
		// An unknown package is recorded under uid 0.
		int uid = app != null ? app.getUid() : 0;
		NetworkState state = NetworkStateTracker.getInstance().getState();
		this.recordTotals(paramInt, uid, state.carrier, state.roaming, paramLong1, paramLong2, paramLong3);
	}

	public final void addUidTraffic(int paramInt, NetworkInfo paramNetworkInfo, RoamingState paramRoamingInfo, long paramLong1, long paramLong2) {
		AppRecord app = this.appManager.findApp(paramInt, 3);
		assert app != null;
		this.recordTotals(0, app != null ? app.getUid() : 0, NetworkClassifier.toCarrierType(paramNetworkInfo),
				NetworkClassifier.toRoamingState(paramRoamingInfo), paramLong1, paramLong1, paramLong2);
	}

	public final void addRoamingTraffic(RoamingState paramRoamingInfo, boolean paramBoolean, long paramLong1, long paramLong2) {
		// Roaming traffic uses uid -1 and is always cellular. The flag selects mode 1 or 0.
		this.recordTotals(paramBoolean ? 1 : 0, -1, CarrierType.CARRIER_CELLULAR, NetworkClassifier.toRoamingState(paramRoamingInfo),
				paramLong1, paramLong1, paramLong2);
	}

	private void recordTotals(int paramInt1, int paramInt2, CarrierType paramCarrierType, RoamingState2 paramRoamingState, long paramLong1, long paramLong2,
			long paramLong3) {
		// Negative amounts are clamped to zero, and a call where all three end up zero queues
		// nothing.
		if (paramLong1 < 0L) {
			paramLong1 = 0L;
		}
		if (paramLong2 < 0L) {
			paramLong2 = 0L;
		}
		if (paramLong3 < 0L) {
			paramLong3 = 0L;
		}
		assert (paramLong1 > 0L || paramLong2 > 0L || paramLong3 > 0L);
		if (paramLong1 != 0L || paramLong2 != 0L || paramLong3 != 0L) {
			// Foreground only when the uid is not special and equals the foreground monitor's
			// current state.
			boolean foreground = !ApplicationManager.isSpecialUid(paramInt2) && paramInt2 == ForegroundAppMonitor.getInstance().getCurrentState();
			this.appManager.resetApp(paramInt2);
			// Only the first record of a batch submits the flush task.
			if (this.enqueueRecord(paramInt2, paramCarrierType, paramRoamingState, foreground, paramInt1, paramLong1, paramLong2, paramLong3)) {
				this.worker.submit(this.flushTask);
			}
		}
	}

	public final boolean hasTransferredAny(int[] paramUids) {
		boolean transferred = false;
		for (int uid : paramUids) {
			// True if any uid has a recorded transfer or hostMonitor reports traffic for it. An
			// empty array gives false.
			if (this.transferTracker.hasTransferred(uid) || this.hostMonitor.hasTraffic(uid)) {
				transferred = true;
				break;
			}
		}
		return transferred;
	}

	public final long getTransferredFirstTime() {
		return this.transferTracker.getFirstTransferTime();
	}

	public final CellularUsageCollector getCellularUsage(MainThreadDispatcher paramDispatcher) {
		CellularUsageCollector collector = new CellularUsageCollector();
		synchronized (this.usageLock) {
			// The collector is only registered for live updates, and no initial query is run.
			this.usageStore.addEntry(collector, paramDispatcher);
		}
		return collector;
	}

	public final boolean removeTracker(AbstractUsageTracker paramTracker) {
		boolean removed;
		// A null tracker returns false without taking the lock.
		if (paramTracker != null) {
			synchronized (this.usageLock) {
				removed = this.usageStore.removeEntry(paramTracker);
			}
		} else {
			removed = false;
		}
		return removed;
	}

	public final void initializeTracker() {
		this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				// Skipped if the worker thread has been interrupted.
				if (!Thread.currentThread().isInterrupted()) {
					WebUsageTracker.initialize();
				}
			}
		});
	}

	public final UidTrafficTracker getUidTraffic(TimeSpan timeSpan, TrafficRule paramRule, MainThreadDispatcher paramDispatcher) {
		return this.getUidTraffic(timeSpan, paramRule, paramDispatcher, false);
	}

	public final UidTrafficTracker getUidTraffic(final TimeSpan timeSpan, final TrafficRule paramRule, MainThreadDispatcher paramDispatcher, final boolean paramBoolean) {
		assert (timeSpan != null);
		final UidTrafficTracker tracker = new UidTrafficTracker(timeSpan, paramRule);
		// With a dispatcher, the tracker is registered for live updates and returned at once, to
		// be filled later on the worker. Without one, the caller blocks until the query finishes.
		if (paramDispatcher != null) {
			synchronized (this.usageLock) {
				this.usageStore.addEntry(tracker, paramDispatcher);
			}
		}
		Future<?> future = this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				if (!Thread.currentThread().isInterrupted()) {
					// The query result is handed to the tracker on the worker thread.
					tracker.takeStatsFrom(trafficStore.queryUsage(timeSpan, paramRule, paramBoolean));
				}
			}
		});
		if (paramDispatcher == null) {
			WebUsageManager.awaitFuture(future);
		}
		return tracker;
	}

	public final SparseArrayHolder getTotals(final TimeSpan timeSpan, final TrafficRule paramRule) {
		assert (timeSpan != null);
		final SparseArrayHolder holder = new SparseArrayHolder(new SparseArray<>());
		Future<?> future = this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				if (!Thread.currentThread().isInterrupted()) {
					holder.setItemsFrom(trafficStore.queryTotal(timeSpan, paramRule));
				}
			}
		});
		// Always blocks the caller until the worker query ends, and returns the holder even if the
		// query failed.
		WebUsageManager.awaitFuture(future);
		return holder;
	}

	public final StatsBuffer getStatsBuffer(final TimeSpan timeSpan, final TrafficRule paramRule, MainThreadDispatcher paramDispatcher) {
		assert (timeSpan != null);
		final StatsBuffer dataModel = new StatsBuffer(timeSpan, paramRule);
		// Same pattern as getUidTraffic: register and return at once with a dispatcher, block
		// without one.
		if (paramDispatcher != null) {
			synchronized (this.usageLock) {
				this.usageStore.addEntry(dataModel, paramDispatcher);
			}
		}
		Future<?> future = this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				if (!Thread.currentThread().isInterrupted()) {
					dataModel.copyFrom(trafficStore.getUsageHistory(timeSpan, paramRule));
				}
			}
		});
		if (paramDispatcher == null) {
			WebUsageManager.awaitFuture(future);
		}
		return dataModel;
	}

	public final FilteredUsageCollector getFilteredUsage(TimeSpan timeSpan, TrafficRule paramRule, MainThreadDispatcher paramDispatcher) {
		return this.getFilteredCollector(timeSpan, paramRule, paramDispatcher);
	}

	private FilteredUsageCollector getFilteredCollector(final TimeSpan timeSpan, final TrafficRule paramRule, MainThreadDispatcher paramDispatcher) {
		assert (timeSpan != null);
		final FilteredUsageCollector model = new FilteredUsageCollector(timeSpan, paramRule);
		if (paramDispatcher != null) {
			synchronized (this.usageLock) {
				this.usageStore.addEntry(model, paramDispatcher);
			}
		}
		Future<?> future = this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				if (!Thread.currentThread().isInterrupted()) {
					model.addTotals(trafficStore.getDataUsage(timeSpan, paramRule));
				}
			}
		});
		if (paramDispatcher == null) {
			WebUsageManager.awaitFuture(future);
		}
		return model;
	}

	public final RuleFilteredUsageCollector getRuleFilteredUsage(final TimeSpan timeSpan, final Period period, final TrafficRule paramRule, MainThreadDispatcher paramDispatcher) {
		assert (timeSpan != null);
		final RuleFilteredUsageCollector ranges = new RuleFilteredUsageCollector(timeSpan, paramRule);
		if (paramDispatcher != null) {
			synchronized (this.usageLock) {
				this.usageStore.addEntry(ranges, paramDispatcher);
			}
		}
		Future<?> future = this.worker.submit(new Runnable() {
			@Override
			public final void run() {
				if (!Thread.currentThread().isInterrupted()) {
					ranges.setRules(trafficStore.getPeriodUsage(timeSpan, period, paramRule));
				}
			}
		});
		if (paramDispatcher == null) {
			WebUsageManager.awaitFuture(future);
		}
		return ranges;
	}

	/**
	 * Returns true only if the task finished normally. On interruption the interrupt flag is set
	 * again so callers can see it. Failures and cancellation are only logged, and the caller then
	 * returns a model that may not be filled.
	 */
	private static boolean awaitFuture(Future<?> paramFuture) {
		boolean completed = false;
		try {
			paramFuture.get();
			completed = true;
		}
		catch (InterruptedException e) {
			e.printStackTrace();
			Thread.currentThread().interrupt();
		}
		catch (ExecutionException e) {
			e.printStackTrace();
		}
		catch (CancellationException e) {
			e.printStackTrace();
		}
		return completed;
	}

}
