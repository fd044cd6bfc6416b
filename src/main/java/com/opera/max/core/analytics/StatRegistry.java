/*
 * Fans analytics calls out to a list of trackers, which starts with a StatAgent and grows through
 * register. getInstance lazily creates one shared instance under the class lock. onInit reaches
 * the trackers only once, and later calls do nothing. Events, start and stop are forwarded only
 * while TrafficGuard.isPremium() is true, while resume and pause always reach every tracker.
 */
package com.opera.max.core.analytics;

import android.content.Context;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.config.StatAgent;
import com.opera.max.core.order.TrafficGuard;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class StatRegistry {       
	private final List<StatListener> trackers = new ArrayList<StatListener>();
	
	private StatRegistry() {
		trackers.add(new StatAgent());
	}

	/**
	 * Duplicates are kept, so a tracker registered twice gets every call twice. A tracker added
	 * after a completed onInit never receives onInit.
	 */
	public final void register(StatListener tracker) {
		trackers.add(tracker);
	}
	
	private static StatRegistry instance = null;	

	private boolean initialized;
	
	public static synchronized StatRegistry getInstance() {        
	    if (instance == null) {
	    	instance = new StatRegistry();
	    }        
	    return instance;
	}

	public final void onInit(Context context) {
		if (!initialized) {
			for (StatListener tracker: trackers)
	    		tracker.onInit(context);
			// The flag is set only after the loop, so if a tracker throws, a later onInit runs
			// every tracker's init again.
			initialized = true;
		}
	}
	
	public final void onResume(Context context) {
		for (StatListener tracker: trackers)
    		tracker.onResume(context);
	}

	
	public final void onPause(Context context) {
		for (StatListener tracker: trackers)
    		tracker.onPause(context);
	}
	
	public final void reportEventWithParams(String eventID,  Map<String, String> params) {
		ApplicationEnvironment.getAppContext();
		if (!TrafficGuard.isPremium())
			return;
		for (StatListener tracker: trackers)
    		tracker.onEventWithParams(eventID, params);
	}
	
	
	public final void reportEvent(String eventID) {
		ApplicationEnvironment.getAppContext();
		if (!TrafficGuard.isPremium())
			return;
		for (StatListener tracker: trackers)
    		tracker.onEvent(eventID);
	}

	
	public final void onStart(Context context) {
		ApplicationEnvironment.getAppContext();
		if (!TrafficGuard.isPremium())
			return;
		for (StatListener tracker: trackers)
    		tracker.onStart(context);
	}
	
	
	public final void onStop(Context context) {
		ApplicationEnvironment.getAppContext();
		if (!TrafficGuard.isPremium())
			return;
		for (StatListener tracker: trackers)
    		tracker.onStop(context);
	}

}
