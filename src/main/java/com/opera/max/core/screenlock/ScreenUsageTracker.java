/*
 * Measures network traffic used while the device is locked. As a screen state listener, it waits
 * one second after each change and starts a timer when the device is locked. On unlock, for locks
 * longer than five seconds, it sums per-uid traffic over the locked span. Sums above a threshold
 * are submitted as a traffic record and added to a running total kept in private preferences.
 * Every check ends with a DataSaverEvent carrying the lock state.
 */
package com.opera.max.core.screenlock;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.format.DateUtils;

import com.opera.max.core.AppSettings;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.interop.vpn.VpnInterop;
import com.opera.max.core.util.DelayedTask;
import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.util.EditorCommitter;
import com.opera.max.core.util.EventBus;
import com.opera.max.core.util.SortOption;
import com.opera.max.core.util.SortOrder;
import com.opera.max.core.util.TimeSpan;
import com.opera.max.core.web.DataSaverEvent;
import com.opera.max.core.web.TrafficBucket;
import com.opera.max.core.web.TrafficRule;
import com.opera.max.core.web.TrafficTotals;
import com.opera.max.core.web.UidTrafficTracker;
import com.opera.max.core.web.WebUsageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ScreenUsageTracker implements ScreenStateListener {
	private static ScreenUsageTracker instance;
	public static final SortOption USAGE_SORTER = new SortOption(SortOrder.BY_USED, true);
	
	long startTime;
	long duration;
	/**
	 * Running total of traffic counted in locked spans, loaded from and saved to the total_usage
	 * preference.
	 */
	long totalUsage;
	
	/**
	 * True between a locked check and the next unlocked one; an unlock without a prior lock
	 * records nothing.
	 */
	boolean tracking;
	Context context;
	
	private static String PREFS_NAME = "com.opera.max.screenlock";
	private SharedPreferences preferences;
	SharedPreferences.Editor editor;
	
	private final DelayedTask handler = new DelayedTask(Looper.getMainLooper()) {
		@Override
		protected void execute() {
			EventBus.post(new ScreenLockEvent());
		}
	};
	
	private ScreenUsageTracker() {
		totalUsage = 0;
		tracking = false;
		context = ApplicationEnvironment.getAppContext();
		preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		editor = preferences.edit();
		// Restores the persisted total so it survives restarts, defaulting to 0.
		totalUsage = preferences.getLong("total_usage", 0);
	}
	
	public static ScreenUsageTracker getInstance() {
		if (instance == null) {
			instance = new ScreenUsageTracker();
		}
		
		return instance;
	}
	
	public boolean isScreenLocked() {
		return DeviceInfo.isScreenLocked(context);
	}

	@Override
	public void onScreenStateChanged(ScreenState screenState) {
		VpnInterop.clearState();
		// A Handler created without a looper argument posts to the calling thread's looper; the
		// check runs one second later.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
		     public void run() {
		    	 
		    	 boolean locked = DeviceInfo.isScreenLocked(context);
		    	 // Every locked check restarts the span, so repeated locked events move startTime
		    	 // forward.
		    	 if (locked) {
		    		 tracking = true;
		    		 startTime = TimeSpan.currentTimeMillis();
		    		 duration = 0;
		    	 } else if (tracking) {
		    		 tracking = false;
		    		 duration = TimeSpan.currentTimeMillis() - startTime;
		    		 
		    		 // Example: locked at 10,000 ms and unlocked at 16,000 ms gives 6,000 ms,
		    		 // which is over the 5,000 ms minimum, so traffic is measured.
		    		 if (duration > DateUtils.SECOND_IN_MILLIS * 5) {
		    			 TimeSpan trafficRecordSpan = new TimeSpan(startTime, duration);

		    			 AppSettings settings = AppSettings.getInstance(context);
		    			 TrafficRule rule = TrafficRule.forHosts(settings.getCarrierTypes());
		    			 WebUsageManager usageManager = WebUsageManager.getInstance(context);
		    			 
		    			 UidTrafficTracker tracker = usageManager.getUidTraffic(trafficRecordSpan, rule, null, true);
						 
						 List<TrafficBucket> buckets = tracker.snapshot(false);
						 tracker.reset();
						 
						 if (buckets.size() != 0) {
							 Collections.sort(buckets, USAGE_SORTER);

							 List<Integer> appList = new ArrayList<Integer>();
							 long usage = 0;
							 for (int i = 0; i < buckets.size(); i++) {
								 usage += buckets.get(i).getUsed();
								 int uid = buckets.get(i).getBucketId();
								 
								 if (!appList.contains(uid)) {
									 appList.add(uid);
								 }
							 }
						 
							// The threshold is 20 * 1024 = 20480 in the units getUsed returns. For
							// example, buckets of 15000 and 8000 sum to 23000 and are recorded.
							if (usage > 20 * 1024) {
								TrafficTotals totals = new TrafficTotals(TimeSpan.currentTimeMillis(), trafficRecordSpan.getStart(),
								trafficRecordSpan.getEnd());
								WebUsageManager.getInstance(context).submitRecord(totals);

								totalUsage += usage;
								editor.putLong("total_usage", totalUsage);
								EditorCommitter.commit(editor);
							}


						}
		    		 }
		    	 }
		    	 
		    	 // Posted on every delayed check, whether tracking or not.
		    	 EventBus.post(new DataSaverEvent(locked));
		     }
		}, DateUtils.SECOND_IN_MILLIS);
	}
}
