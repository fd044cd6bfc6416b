/*
 * Counts named events in a JSON object, persists the counts to shared preferences, and uploads
 * them as a JSON array, normally at most once per day. While an upload is in flight, new events go
 * to bufferedRecords, which are merged back after either outcome, so onSuccess clearing records
 * never loses them. Merging adds integer counts, merges nested objects key by key, concatenates
 * arrays and turns a string s into {s: 1}. The upload posts through the shared async client, and
 * StatisticsUploadCallback routes the result to onSuccess or onFailure.
 */
package com.opera.max.core.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.text.TextUtils;

import com.opera.max.core.util.DeviceInfo;
import com.opera.max.core.web.NetworkMonitor;

import java.nio.charset.UnsupportedCharsetException;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class NativePingReporter extends StatisticsReporter {
	private final Handler handler;
	private final Context context;
	/**
	 * Counts waiting to be sent, restored from preferences when the object is built.
	 */
	private JSONObject records = new JSONObject();
	/**
	 * When non-null, added as the payload's second array element. Cleared after every upload
	 * outcome.
	 */
	private JSONObject pendingExtras;
	private JSONObject bufferedRecords = new JSONObject();

	NativePingReporter(Context context, Handler handler, boolean repeating) {
		this.handler = handler;
		this.context = context;
		this.repeating = repeating;
		// Restores the last ping time and any saved counts. Unparseable saved JSON resets the
		// records to empty.
		SharedPreferences sp = getPreferences();

		try {
			lastPingTime = sp.getLong("lastping", 0);

			String statisticString = sp.getString("statistic_records_key", "");
			if (statisticString.equals("") == false) {
				records = new JSONObject(statisticString);
			}
		} catch (JSONException e) {
			clearRecords();
		}
	}

	/**
	 * A null or empty name is ignored. Immediate events are merged as counts, while others go
	 * through accumulate, which collects repeated values into arrays.
	 */
	final synchronized void recordEvent(final String name, final Object data, final boolean immediate) {
		if (!TextUtils.isEmpty(name)) {
			if (immediate) {
				addRecord(name, data);
			} else {
				accumulateRecord(name, data);
			}
		}
	}

	@Override
	final synchronized void report() {
		if (inProgress) {
			return;
		}

		boolean shouldReport = true;
		// Stops once failures reach the configured retry limit. Day numbers are epoch milliseconds
		// divided by 86,400,000, which gives UTC days. If the last ping was today, another report
		// goes out only when lastReportTime is still 0 and the network is Wi-Fi. lastReportTime is
		// not saved, so it starts at 0 in each process.
		if (failureCount >= SdkConfig.getRetryTimes()) {
			shouldReport = false;
		} else {
			final long lastReportDays = lastReportTime / (24 * 60 * 60 * 1000);
			if (lastPingTime / (24 * 60 * 60 * 1000) == System.currentTimeMillis() / (24 * 60 * 60 * 1000)) {
				if (lastReportDays != 0 || !NetworkMonitor.getInstance().isWifi()) {
					shouldReport = false;
				}
			}
		}

		if (!shouldReport) {
			return;
		}

		Context ctx = context;
		// Returns early when there is no connection, leaving the blocked flag set so that
		// onNetworkChanged can retry once a connection appears.
		if (!checkNetworkBlocked()) {
			return;
		}

		// Set before building, so events recorded from here until the callback go to the buffer
		// instead of the records being sent.
		inProgress = true;
		buildPayload();
		// An empty or never-built payload ends the attempt without counting a failure.
		if (TextUtils.isEmpty(getPayload())) {
			inProgress = false;
		} else {
			ctx = context;
			try {
				HttpEntity entity = new StringEntity(getPayload(), "UTF-8");
				// Returns with inProgress still true. The callback's onSuccess or onFailure clears
				// it.
				httpClient.post(ctx, getUrl(), entity, "application/json", new StatisticsUploadCallback(this, "UTF-8"));
				return;
			} catch (UnsupportedCharsetException e) {
				// pass
			}
			// Reached only when the UTF-8 entity cannot be created. It is handled like a failed
			// upload.
			onFailure();
		}
	}

	private synchronized void buildPayload() {
		// With no records the previous payload string is left as it was.
		if (records.length() == 0) {
			return;
		}

		try {
			JSONArray array = new JSONArray();
			// uid and app_key are written into records itself, so they are added only when missing
			// and are saved along with the counts.
			if (!records.has("uid")) {
				records.put("uid", DeviceInfo.getUid());
			}

			if (!records.has("app_key")) {
				records.put("app_key", Statistics.getAppKey());
			}

			// The payload becomes [records] or [records, pendingExtras].
			array.put(records);

			if (pendingExtras != null) {
				array.put(pendingExtras);
			}

			payload = array.toString();
		} catch (JSONException e) {
			// pass
		}
	}

	final synchronized void save() {
		SharedPreferences.Editor editor = getPreferences().edit();
		// Saves records plus anything buffered mid-upload, without changing either in memory. If
		// the merge fails, the saved records entry is not updated, but the ping time is still
		// written.
		JSONObject mergedRecords = mergeObjects(bufferedRecords, records);
		if (mergedRecords != null) {
			editor.putString("statistic_records_key", mergedRecords.toString());
		}

		editor.putLong("lastping", lastPingTime);
		editor.apply();
	}

	@Override
	final String getUrl() {
		return "http://startup.stats-host.example/ddz/statistics.php";
	}

	@Override
	final synchronized void onFailure() {
		super.onFailure();
		pendingExtras = null;
		mergeBuffer();
		if (repeating) {
			// Retries only when repeating. The delay is 1000 * 2^failureCount ms, so after the
			// third failure (failureCount 3) it waits 8 s.
			handler.postDelayed(new NativePingRetryTask(this), getBackoffMillis());
		}
	}

	@Override
	final synchronized void onSuccess(final String payload) {
		super.onSuccess(payload);
		pendingExtras = null;
		// Sent records are cleared before the buffer is merged in, so events recorded mid-upload
		// survive.
		clearRecords();
		mergeBuffer();
		// Both times become now, and save then persists the ping time and any buffered events.
		lastReportTime = lastPingTime = System.currentTimeMillis();
		save();
	}

	private synchronized void mergeBuffer() {
		if (bufferedRecords.length() > 0) {
			records = mergeObjects(bufferedRecords, records);
			// If the merge fails, records fall back to an empty object.
			if (records == null) {
				records = new JSONObject();
			}
			bufferedRecords = new JSONObject();
		}
	}

	private synchronized void addRecord(final String name, Object value) {
		assert name != null;
		try {
			// A null or "" value counts as 1, and a non-empty string s becomes {s: 1]. Integers
			// and JSONObjects pass through, and any other type is dropped. For example,
			// addRecord("open", "home") twice yields {"open": {"home": 2}}.
			if (value == null || value instanceof String && value.equals("")) {
				value = Integer.valueOf(1);
			} else if (value instanceof String) {
				value = new JSONObject().put((String) value, Integer.valueOf(1));
			} else if (!((value instanceof Integer) || (value instanceof JSONObject))) {
				return;
			}
			mergeValue(getActiveRecords(), name, value);
		} catch (JSONException e) {
			// pass
		}
	}

	private synchronized void accumulateRecord(final String name, Object value) {
		assert name != null;
		// Null and "" values are skipped. accumulate turns a second value under the same key into
		// an array, so "x" then "y" gives ["x", "y"].
		if (value != null && !(value instanceof String && value.equals(""))) {
			try {
				getActiveRecords().accumulate(name, value);
			} catch (JSONException e) {
				// pass
			}
		}
	}

	/**
	 * A stored string is first turned into {s: 1}. Mismatched types, such as an Integer stored
	 * against a new JSONObject, leave the stored value untouched. A null merge result also leaves
	 * the key unchanged.
	 */
	private synchronized void mergeValue(JSONObject jo, final String key, Object value) {
		try {
			Object foundValue = jo.opt(key);
			if (foundValue != null) {
				if (foundValue instanceof String) {
					foundValue = new JSONObject().put((String) foundValue, Integer.valueOf(1));
				}
				if (foundValue instanceof Integer && value instanceof Integer) {
					value = Integer.valueOf(((Integer) foundValue).intValue() + ((Integer) value).intValue());
				} else if (foundValue instanceof JSONObject && value instanceof JSONObject) {
					value = mergeObjects((JSONObject) value, (JSONObject) foundValue);
				} else if (foundValue instanceof JSONArray && value instanceof JSONArray) {
					value = mergeArrays((JSONArray) foundValue, (JSONArray) value);
				} else {
					assert false;
					return;
				}
			}
			if (value != null) {
				jo.put(key, value);
			}
		} catch (JSONException e) {
			// pass
		}
	}

	/**
	 * Copies obj2 by re-parsing it, then appends obj1's elements. For example, obj2 [a] and obj1
	 * [b] give [a, b]. Returns null on a JSON error.
	 */
	private static JSONArray mergeArrays(final JSONArray obj1, final JSONArray obj2) {
		JSONArray result;
		try {
			result = new JSONArray(obj2.toString());
			for (int i = 0, j = obj1.length(); i < j; i++) {
				result.put(obj1.get(i));
			}
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}

	/**
	 * Re-parses obj2 into a copy and merges each obj1 entry into it, leaving both inputs
	 * unchanged. For example, obj1 {"a":2} and obj2 {"a":3,"b":1} give {"a":5,"b":1}. Returns null
	 * on a JSON error.
	 */
	private JSONObject mergeObjects(JSONObject obj1, final JSONObject obj2) {
		JSONObject result;
		try {
			result = new JSONObject(obj2.toString());
			for (Iterator<?> it = obj1.keys(); it.hasNext();) {
				String key = (String) it.next();
				Object value = obj1.get(key);
				if (value instanceof String) {
					value = new JSONObject().put((String) value, Integer.valueOf(1));
				}
				mergeValue(result, key, value);
			}
		} catch (JSONException e) {
			result = null;
		}
		return result;
	}

	private SharedPreferences getPreferences() {
		return context.getSharedPreferences("native_backend_ping", Context.MODE_PRIVATE);
	}

	private synchronized JSONObject getActiveRecords() {
		// During an upload, new events go to the buffer, so records stay matched to the payload
		// being sent.
		return inProgress ? bufferedRecords : records;
	}

	private synchronized void clearRecords() {
		records = new JSONObject();
	}
}
