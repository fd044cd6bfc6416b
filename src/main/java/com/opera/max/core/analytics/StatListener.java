/*
 * Callbacks an analytics tracker implements; StatRegistry forwards lifecycle points and named
 * events, optionally with string parameters, to each one.
 */
package com.opera.max.core.analytics;

import android.content.Context;

import java.util.Map;

public interface StatListener {

	void onInit(Context context);
	
	void onEvent(String eventID);
	
	void onEventWithParams(String eventID,  Map<String, String> params);
	
	void onResume(Context context);
	
	void onPause(Context context);
	
	void onStart(Context context);
	
	void onStop(Context context);
}
