/*
 * JSONObject whose optString returns the caller's fallback when the key is missing, the value is
 * empty, or the value is the literal text "null". The one-argument form uses an empty fallback.
 */
package com.opera.max.core.order;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafeJsonObject extends JSONObject {
	public SafeJsonObject(String json) throws JSONException {
		super(json);
	}

	@Override
	public String optString(String name) {
		return optString(name, "");
	}

	@Override
	public String optString(String name, String fallback) {
		String result = super.optString(name, fallback);
		if (TextUtils.isEmpty(result) || result.equals("null")) {
			result = fallback;
		}
		return result;
	}
}
