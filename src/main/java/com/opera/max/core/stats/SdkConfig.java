/*
 * When the class first initialises, the eagerly created instance reads the retry limit (default 5)
 * and the ping interval (default one day in ms) from the "sdkConfig" preferences into static
 * fields. The values are read once per process, and only the retry limit has a getter.
 */
package com.opera.max.core.stats;

import android.content.Context;
import android.content.SharedPreferences;

import com.opera.max.core.ApplicationEnvironment;

final class SdkConfig {
	private static SdkConfig instance = new SdkConfig();
	private  static int retryTimes;
	private  static long pingInterval;

	static int getRetryTimes() {
		return retryTimes;
	}

	private SdkConfig() {
		SharedPreferences sp = ApplicationEnvironment.getAppContext().getSharedPreferences("sdkConfig", Context.MODE_PRIVATE);
		retryTimes = sp.getInt("retryTimes", 5);
		pingInterval = sp.getLong("statisticPingInterval", 24 * 60 * 60 * 1000);
	}
}
