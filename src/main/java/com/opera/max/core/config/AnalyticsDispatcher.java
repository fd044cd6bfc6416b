package com.opera.max.core.config;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.order.TrafficGuard;
import com.opera.max.umeng.UmengStatsAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class AnalyticsDispatcher implements AnalyticsTracker {       
	private final List<AnalyticsTracker> trackers = new ArrayList<AnalyticsTracker>();
	
	private AnalyticsDispatcher() {
		trackers.add(new StatAgent());
		
		trackers.add(new UmengStatsAgent());
	}
	
	private static AnalyticsDispatcher instance = null;	

	private boolean initialized;
	
	public static synchronized AnalyticsTracker createPrefs() {        
	    if (instance == null) {
	    	instance = new AnalyticsDispatcher();
	    }        
	    return instance;
	}

	@Override
	public final void init(Context context) {
		if (!initialized) {
			for (AnalyticsTracker tracker: trackers)
	    		tracker.init(context);
			initialized = true;
		}
	}
	
	@Override
	public final void onResume(Context context) {
		for (AnalyticsTracker tracker: trackers)
    		tracker.onResume(context);
	}

	
	@Override
	public final void onPause(Context context) {
		for (AnalyticsTracker tracker: trackers)
    		tracker.onPause(context);
	}
	
	@Override
	public final void trackEventWithParams(String eventID,  Map<String, String> params) {
		ApplicationEnvironment.getAppContext();
		if (!TrafficGuard.isPremium())
			return;
		for (AnalyticsTracker tracker: trackers)
    		tracker.trackEventWithParams(eventID, params);
	}
	
	
	@Override
	public final void trackEvent(String eventID) {
		ApplicationEnvironment.getAppContext();
		if (!TrafficGuard.isPremium())
			return;
		for (AnalyticsTracker tracker: trackers)
    		tracker.trackEvent(eventID);
	}

	
	@Override
	public final void onStart(Context context) {
		ApplicationEnvironment.getAppContext();
		if (!TrafficGuard.isPremium())
			return;
		for (AnalyticsTracker tracker: trackers)
    		tracker.onStart(context);
	}
	
	
	@Override
	public final void onStop(Context context) {
		ApplicationEnvironment.getAppContext();
		if (!TrafficGuard.isPremium())
			return;
		for (AnalyticsTracker tracker: trackers)
    		tracker.onStop(context);
	}

}
