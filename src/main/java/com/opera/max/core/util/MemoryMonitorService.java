/*
 * Samples this process's Dalvik and native heap figures and appends them as one line to a text log
 * on external storage each time the service is started. startMonitoring clears the log and sets a
 * repeating alarm that starts the service, and stopMonitoring cancels that alarm. Both record the
 * state in a SharedPreferences flag that isAlarmSet reads. The log is space-separated text, with a
 * header line written when the file is first created.
 */
package com.opera.max.core.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Debug;
import android.os.Environment;
import android.os.IBinder;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class MemoryMonitorService extends Service {

	private final static String LOG_PATH =  Environment.getExternalStorageDirectory() + "/boost_memory_monitor.txt";

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Debug.MemoryInfo memoryInfo = new Debug.MemoryInfo();
		Debug.getMemoryInfo(memoryInfo);
		// How much the heap can still grow: maximum heap minus current heap size. For example, a
		// 256 MB maximum and 64 MB total leave 192 MB.
		long proccesAvailableMemory = Runtime.getRuntime().maxMemory() - Runtime.getRuntime().totalMemory();

		long dalvikHeapSize = Runtime.getRuntime().totalMemory();
		long dalvikHeapFree = Runtime.getRuntime().freeMemory();
		long dalvikHeapAlloc = dalvikHeapSize - dalvikHeapFree;
		long nativeHeapAlloc = Debug.getNativeHeapAllocatedSize();
		long nativeHeapFree = Debug.getNativeHeapFreeSize();
		long nativeHeapSize = Debug.getNativeHeapSize();

		// Columns follow the header: epoch milliseconds, then seven values in KB by integer
		// division, so 1536 bytes is logged as 1.
		String data = String.format(Locale.US, "%d %d %d %d %d %d %d %d\n",
				System.currentTimeMillis(),
				dalvikHeapSize / 1024, dalvikHeapAlloc / 1024, dalvikHeapFree / 1024,
				nativeHeapSize / 1024, nativeHeapAlloc / 1024, nativeHeapFree / 1024,
				proccesAvailableMemory / 1024
				);

		// The log is opened in append mode and closed for each sample; if opening fails, the
		// sample is dropped.
		PrintWriter output = openLogWriter(LOG_PATH);
		if (output != null) {
			output.write(data);
			output.flush();
			output.close();
		}

		return super.onStartCommand(intent, flags, startId);
	}

	private static PrintWriter openLogWriter(final String path) {
		PrintWriter ret = null;
		try {
			// Checked before FileWriter creates the file, so the header is written only into a new
			// log.
			boolean logFileExists = new File(LOG_PATH).exists();
			ret = new PrintWriter(new BufferedWriter(new FileWriter(path, true)));
			if (!logFileExists)
				ret.write("Time DalvikHeapSize(kb) DalvikHeapAlloc(kb) DalvikHeapFree(kb) NativeHeapSize(kb) NativeAllocatedHeap(kb) NativeFreeHeap(kb) ProccesAvailableMemory(kb)\n");
		} catch (IOException e) {
			ret = null;
		}
		return ret;
	}

	public static void startMonitoring(Context context) {
		Intent intent = new Intent(context, MemoryMonitorService.class);
		// Request code 0 and an equal Intent yield the same PendingIntent that stopMonitoring
		// builds, so its cancel finds this alarm.
		PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
		File logFile = new File(LOG_PATH);
		// Deleting the old log means the first new sample writes the header again.
		if(logFile.exists())
			logFile.delete();
		Calendar calendar = GregorianCalendar.getInstance();
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Fires now and then every 1000 ms, waking the device because of RTC_WAKEUP.
		alarm.setRepeating(
				AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), 1000, pintent);

		// The flag records only the request; it is not checked against AlarmManager.
		setAlarmFlag(context, true);
	}

	public static void stopMonitoring(Context context) {
		Intent intent = new Intent(context, MemoryMonitorService.class);
		PendingIntent pintent = PendingIntent.getService(context, 0, intent, 0);
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarm.cancel(pintent);

		setAlarmFlag(context, false);
	}

	/**
	 * Returns false when nothing has ever been stored.
	 */
	public static boolean isAlarmSet(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(MemoryMonitorService.class.getSimpleName(), Context.MODE_PRIVATE);
		return prefs.getBoolean("alarm_set_flag", false);
	}

	private static void setAlarmFlag(Context context, boolean isSet) {
		SharedPreferences prefs = context.getSharedPreferences(MemoryMonitorService.class.getSimpleName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("alarm_set_flag", isSet);
		EditorCommitter.commit(editor);
	}
}
