/*
 * Reconciles the device's mobile byte counters with usage already collected elsewhere, and
 * attributes the uncounted remainder to a roaming state and VPN flag. It persists a per-boot
 * baseline in shared preferences, so a process restart within the same boot, under a day later and
 * inside the billing period, carries earlier usage over. Outside managed mode it also listens for
 * network, roaming, VPN and screen changes. Each change flushes a sample tagged with the state in
 * force before it. startTracking must be called after construction to create the collector.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.opera.max.core.screenlock.ScreenState;
import com.opera.max.core.screenlock.ScreenStateListener;
import com.opera.max.core.util.EditorCommitter;

public final class WebTrafficTracker implements RoamingListener, BoolCallback, NetworkChangeListener, ScreenStateListener {

	final WebUsageManager adjuster;
	
	private final String prefsName = "com.opera.max.trafficadjuster";
	private final String lastBootKey = "lastboot";
	private final String lastTimestampKey = "lastts";
	private final String txKey = "tx";
	private final String rxKey = "rx";
	/**
	 * Twenty-four hours in milliseconds; a saved snapshot older than this is not carried over.
	 */
	private final long dayMillis = 1000 * 60 * 60 * 24;
	private final int minuteMillis = 1000 * 60;
	/**
	 * Delay before a roaming change is sampled on the main handler.
	 */
	private final int postDelayMillis = 500;
	
	/**
	 * Boot number compared with the stored one to tell a new boot from a process restart within
	 * the same boot.
	 */
	private final int bootId;
	private final SharedPreferences prefs;
	private final SharedPreferences.Editor prefsEditor;
	
	/**
	 * Starts as MANAGED, so no monitor listeners are registered until setMode switches away from
	 * it.
	 */
	private TrafficMode mode = TrafficMode.MANAGED;
	
	/**
	 * True while a delayed sampleTask is posted; UsageDispatcher sets it and sampleTraffic clears
	 * it.
	 */
	boolean scheduled = false;
	final Runnable sampleTask;
	
	/**
	 * Mobile bytes the system counted between the last saved snapshot and this start; they stay
	 * zero on a new boot or when the snapshot is stale.
	 */
	long rxUsage;
	long txUsage;
	
	/**
	 * Counter growth since the baseline as of the last sample that saw new traffic;
	 * TrafficSampleTask subtracts it to detect further growth.
	 */
	long lastRxTotal = 0;
	long lastTxTotal = 0;
	
	/**
	 * Mobile counters when this tracker was created; every later total is measured from here.
	 */
	final long baseRx = TrafficStats.getMobileRxBytes();
	final long baseTx = TrafficStats.getMobileTxBytes();
	
	/**
	 * Main-looper handler used both for delayed samples and for roaming-change samples.
	 */
	final Handler handler = new Handler(Looper.getMainLooper());
	
	CellularUsageCollector collector;
	
	UsageListener listener;
	

	WebTrafficTracker(WebUsageManager parent, Context context) {
        
    	adjuster = parent;
        bootId = BootCounter.getBootNumber(context);
        
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        sampleTask = new SampleRunnable(this, parent);
        
        // A different boot number means the counters restarted, so the old saved values are
        // discarded; the boot number is written in the same commit as the new baseline.
        if (prefs.getInt(lastBootKey, -1) != bootId) {
        	prefsEditor.putInt(lastBootKey, bootId);
        	
        	saveBaseline(baseRx, baseTx);
        } else {
        	// Elapsed realtime keeps running across process restarts within a boot, so now minus
        	// then is the gap since the last save, and subtracting it from wall time estimates
        	// when that save happened.
        	long now = SystemClock.elapsedRealtime();
        	long then = prefs.getLong(lastTimestampKey, 0);
        	long wallnow = System.currentTimeMillis();
        	long wallthen = wallnow - (now - then);
        	long thenBillingStart = DataPlanManager.getInstance(context).getBillingPeriodStart();
        	// Carry over only if the last save is under a day old and after the billing period
        	// start. Example: a save two hours ago with billing starting yesterday passes.
        	if (now - then < dayMillis && wallthen > thenBillingStart) {

	        	long lastRx = prefs.getLong(rxKey, -1);
	        	long lastTx = prefs.getLong(txKey, -1);
	        	
	        	// -1 marks a missing key. Example: baseRx 12,000 and saved 9,000 give rxUsage
	        	// 3,000; Math.max keeps it at zero if the counter fell.
	        	if (lastRx >= 0) {
	        		rxUsage = Math.max(0, baseRx - lastRx);
	        	}
	        	if (lastTx >= 0) {
	        		txUsage = Math.max(0, baseTx - lastTx);
	        	}
        	}
        	
        	// Current counters and time are saved whether or not usage was carried over.
        	saveSnapshot(baseRx, baseTx, now);
        }
        
    }
	
	// Captures the current network state and starts collecting cellular usage.
	void startTracking(Context context) {
		networkInfo = NetworkMonitor.getInstance().getActiveNetworkInfo();
		roaming = RoamingMonitor.getInstance(context).roamingState;
		vpnActive = VpnStateManager.getInstance().hasActiveConnection();
		// UsageDispatcher reads rxUsage and txUsage when built, so the carried-over usage seeds
		// its first delta.
		collector = adjuster.getCellularUsage(new UsageDispatcher(this));
		collector.setRunning(true);
		collector.refresh();
	}
    
	public final void setListener(UsageListener listener) {
		this.listener = listener;
	}
	
	/**
	 * Stamps counters with elapsed realtime; TrafficSampleTask calls this after each sample that
	 * saw growth, keeping the stored snapshot current for a later restart.
	 */
	final void saveBaseline(long rx, long tx) {
		saveSnapshot(rx, tx, SystemClock.elapsedRealtime());
	}
	
	private void saveSnapshot(long rx, long tx, long when) {
    	
		prefsEditor.putLong(lastTimestampKey, when);
		prefsEditor.putLong(rxKey, rx);
		prefsEditor.putLong(txKey, tx);
		EditorCommitter.commit(prefsEditor);
	}
	
	public final long getRxUsage() {
		return rxUsage;
	}
	
	public final long getTxUsage() {
		return txUsage;
	}
	
	public final void setMode(TrafficMode newMode) {
		
		if (mode == newMode) {
			return;
		}
		
		mode = newMode;
		
		if (isManaged()) {
			// Switching to managed flushes one last sample under the old state before the
			// listeners are removed.
			restartSampling();
			
			NetworkMonitor.getInstance().removeListener(this);
			RoamingMonitor.getInstance(adjuster.context).removeListener(this);
			VpnStateManager.getInstance().unregisterObserver(this);
			
		} else {
			NetworkMonitor.getInstance().addListener(this);
			RoamingMonitor.getInstance(adjuster.context).addListener(this);
			VpnStateManager.getInstance().registerObserver(this);
			
			// Refresh the remembered state so the first change sample is tagged with conditions at
			// the switch, not stale ones.
			networkInfo = NetworkMonitor.getInstance().getActiveNetworkInfo();
			roaming = RoamingMonitor.getInstance(adjuster.context).roamingState;
			vpnActive = VpnStateManager.getInstance().hasActiveConnection();
		}
	}
	
	/**
	 * State in force since the last sample; the next sample is attributed to it, and then it is
	 * replaced with the current values.
	 */
	NetworkInfo networkInfo;
	RoamingState roaming;
	boolean vpnActive;

	/**
	 * Posts a sample tagged with the new roaming state and the VPN flag false after
	 * postDelayMillis; unlike the other callbacks it has no managed-mode assertion.
	 */
	public final void onRoamingChanged(RoamingState newState) {
		handler.postDelayed(new RoamingChangeRunnable(this, newState), postDelayMillis);
	}

	@Override
	public final void onRoamingChanged() {
		assert !isManaged();
		restartSampling();
	}

	@Override
	public final void onChanged(boolean value) {
		assert !isManaged();
		restartSampling();
	}
	
	@Override
	public final void onNetworkChanged(NetworkInfo info) {
		assert !isManaged();
		
		NetworkInfo current = NetworkMonitor.getInstance().getActiveNetworkInfo();
				
		// Only a change of network type restarts sampling, for example Wi-Fi to mobile; a null
		// current network is ignored and the old type is kept.
		if (current != null && (networkInfo == null || networkInfo.getType() != current.getType())) {
			networkInfo = current;
			restartSampling();
		}
	}
	
	/**
	 * Cancels a pending delayed sample so it does not also run, then samples immediately.
	 */
	private void restartSampling() {
		if (scheduled) {
			handler.removeCallbacks(sampleTask);
		}
		sampleTraffic();
	}

	final void sampleTraffic() {
		// Clearing the flag lets the next collector dispatch post a new delayed sample.
		scheduled = false;
		RoamingState newRoaming = RoamingMonitor.getInstance(adjuster.context).roamingState;
		
		boolean newVpn = VpnStateManager.getInstance().hasActiveConnection();
		
		TrafficSampleTask task = new TrafficSampleTask(this);
		// The sample is tagged with the previous roaming and VPN values, because the measured
		// traffic happened under them; the freshly read values take over afterwards.
		task.execute(new SampleArgs(this, roaming, vpnActive));
		
		roaming = newRoaming;
		vpnActive = newVpn;
	}

	final boolean isManaged() {
		return mode == TrafficMode.MANAGED;
	}

	@Override
	public final void onScreenStateChanged(ScreenState oldState) {
		assert !isManaged();
		restartSampling();
	}
}
