package com.opera.max.core.config;

import android.content.Context;

import java.util.Map;

public interface AnalyticsTracker {

	void init(Context context);
	
	void trackEvent(String eventID);
	
	void trackEventWithParams(String eventID,  Map<String, String> params);
	
	void onResume(Context context);
	
	void onPause(Context context);
	
	void onStart(Context context);
	
	void onStop(Context context);
}
