/*
 * Process-wide broadcast receiver that turns screen-off, screen-on and user-present intents into a
 * stored ScreenState. It then posts every registered listener's notifier through the registry.
 * Other actions change nothing and notify no one.
 */
package com.opera.max.core.screenlock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Singleton
public final class ScreenStateReceiver extends BroadcastReceiver {

	ScreenState screenState;
    private final ListenerRegistry listeners = new ListenerRegistry(this);
    private static ScreenStateReceiver instance = null;
    
    private ScreenStateReceiver() {}
	
	public void addListener(ScreenStateListener listener) {
		listeners.addEntry(listener);
	}
	
	public void removeListener(ScreenStateListener listener) {
		listeners.removeEntry(listener);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		boolean notify = false;
		if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
			notify = true;
			screenState = ScreenState.SCREEN_OFF;

		} else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
			notify = true;
			screenState = ScreenState.SCREEN_ON;

		} else if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			notify = true;
			screenState = ScreenState.USER_PRESENT;

		} 
		
		// The state is set before notifying because the notifiers read screenState when they run.
		if (notify)
			listeners.notifyListeners();
		
	}

	/**
	 * Lazily creates the single instance on the first call.
	 */
	public static ScreenStateReceiver getInstance(){
		if(instance == null){
			instance = new ScreenStateReceiver();		
		}
	
		return instance;
	}

}
