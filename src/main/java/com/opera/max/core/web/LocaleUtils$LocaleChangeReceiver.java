package com.opera.max.core.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;

import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.RunOnceReceiver;

/**
 * Listens for locale changes on the application context, so it outlives any single screen;
 * registration happens in onRunOnce.
 */
public class LocaleUtils$LocaleChangeReceiver extends RunOnceReceiver {
	private static LocaleUtils$LocaleChangeReceiver instance = new LocaleUtils$LocaleChangeReceiver();

	public static LocaleUtils$LocaleChangeReceiver getInstance() {
		return instance;
	}

	@Override
	protected final void onRunOnce() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
		ApplicationEnvironment.getAppContext().registerReceiver(this, intentFilter);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		LocaleUtils peekInstance = LocaleUtils.peekInstance();
		// Until LocaleUtils exists, neither the cached format is refreshed nor are listeners
		// notified.
		if (peekInstance != null) {
			if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
				LocaleUtils.timeFormat = DateFormat.getTimeFormat(context);
				peekInstance.changeNotifier.runAll();
			}
		}
	}
}
