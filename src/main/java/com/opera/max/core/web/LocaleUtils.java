/*
 * Formats time stamps for display and keeps one cached time format current for the whole process.
 * formatTimeStamp fills the shared timeFormat field from the context on first use.
 * LocaleChangeReceiver, once registered, replaces that format on a locale change and then runs the
 * actions queued in the singleton's changeNotifier. TimeManager's date/time receiver also
 * overwrites the same field, so both receivers and the formatter share it.
 */
package com.opera.max.core.web;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.drarino.max.sdk.R;
import com.opera.max.core.ApplicationEnvironment;
import com.opera.max.core.util.RunOnceReceiver;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class LocaleUtils {
	/**
	 * Package-visible so the locale and date/time receivers can replace it; it stays null until
	 * first use.
	 */
	static DateFormat timeFormat = null;

	private static LocaleUtils instance = null;
	/**
	 * Actions queued here run on each locale-change broadcast, but only once getInstance has
	 * created the singleton.
	 */
	public final ActionQueue changeNotifier = new ActionQueue((byte) 0);

	private LocaleUtils() {}

	public static synchronized LocaleUtils getInstance() {
		if (instance == null)
			instance = new LocaleUtils();

		return instance;
	}

	/**
	 * Returns null until getInstance has run, which lets the receiver skip its work when nothing
	 * has been set up.
	 */
	public static synchronized LocaleUtils peekInstance() {
		return instance;
	}

	// Moves the AM/PM marker onto its own line when it leads or trails the time, and styles it.
	public static SpannableString formatTimeStamp(Context context, long timeStamp) {
		Date date = new Date(timeStamp);
		SimpleDateFormat dateFormat = new SimpleDateFormat("a", Locale.getDefault());
		String am_pm = dateFormat.format(date).trim();

		if (null == timeFormat) {
			timeFormat = android.text.format.DateFormat.getTimeFormat(context);
		}

		String str = timeFormat.format(date).trim();
		// Example: "10:30 PM" gives pos 6 and becomes "10:30\nPM", so the marker keeps index 6 and
		// the span below covers it. If the formatted time has no marker, the plain text is
		// returned.
		int pos = str.indexOf(am_pm);
		if (pos < 0) {
			return new SpannableString(str);
		}

		if (pos == 0) {
			str = am_pm + "\n" + str.substring(am_pm.length()).trim();
		} else if (pos + am_pm.length() == str.length()) {
			str = str.substring(0, pos).trim() + "\n" + am_pm;
		}

		SpannableString spannableString = new SpannableString(str);
		spannableString.setSpan(new TextAppearanceSpan(context,
				R.style.v5_text_appearance_timeline_stamp_time_designator), pos, am_pm.length()
				+ pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		return spannableString;
	}

	public static class LocaleChangeReceiver extends RunOnceReceiver {
		private static LocaleChangeReceiver instance = new LocaleChangeReceiver();

		public static LocaleChangeReceiver getInstance() {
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
			if (peekInstance != null) {
				if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED)) {
					LocaleUtils.timeFormat = android.text.format.DateFormat.getTimeFormat(context);
					peekInstance.changeNotifier.runAll();
				}
			}
		}
	}
}
