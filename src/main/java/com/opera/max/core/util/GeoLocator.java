/*
 * Looks up the device's province through an HTTP query and keeps the last nonempty answer in
 * preferences, which also seed province on creation. start launches one query at a time; failures
 * retry up to three more times, and success or the final failure calls reset, which clears the
 * query state and removes networkListener from NetworkMonitor. networkListener calls start again
 * whenever an available network is reported.
 */
package com.opera.max.core.util;

import android.net.NetworkInfo;
import android.text.TextUtils;

import com.loopj.android.http.TextHttpResponseHandler;
import com.opera.max.core.web.NetworkChangeListener;
import com.opera.max.core.web.NetworkMonitor;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeoLocator {

	public static GeoLocator getInstance() {
		if (instance == null) {
			instance = new GeoLocator();
		}
		return instance;
	}

	private static GeoLocator instance;

	public LocationListener listener;

	public String province;

	private boolean querying;

	int retryCount;

	final PreferenceStore prefs = new PreferenceStore("geoloc");

	private GeoLocator() {
		province = prefs.getString("province", "");
	}

	public void start() {
		// The flag stops overlapping queries until reset clears it.
		if (querying) return;
		querying = true;
		requestLocation();
	}

	final void reset() {
		NetworkMonitor.getInstance().removeListener(networkListener);
		querying = false;
		retryCount = 0;
		if (listener != null) {
			LocationListener current = listener;
			String result = province;
		}
	}

	final void requestLocation() {
		HttpClientFactory.getAsyncClient().get("http://geo.example/query/geo", new TextHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseText, Throwable error) {
				// Request failed: retry a few times, then give up.
				retryCount++;
				// retryCount starts at 0, so the fourth failure ends the query: four requests in
				// all.
				if (retryCount > 3) {
					reset();
				} else {
					requestLocation();
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responeText) {
				try {
					JSONObject result = new JSONObject(responeText);
					int code = result.getInt("code");
					// A nonzero code or a JSON error sets province to null in memory while the
					// stored value stays.
					province = (code == 0) ? result.getString("p") : null;
					if (!TextUtils.isEmpty(province)) {
						prefs.putString("province", province);
					}

				} catch (JSONException e) {
					province = null;
				}
				reset();
			}
		});
	}

	public final NetworkChangeListener networkListener = new NetworkChangeListener() {
		@Override
		public void onNetworkChanged(NetworkInfo networkInfo) {
			if (networkInfo != null && networkInfo.isAvailable()) {
				start();
			}
		}
	};
}
