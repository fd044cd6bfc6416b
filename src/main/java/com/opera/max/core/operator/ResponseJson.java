/*
 * Parses a response body as a JSON object whose optString returns the fallback for missing, empty
 * or literal "null" values; unparseable text throws JSONException.
 */
package com.opera.max.core.operator;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ResponseJson extends JSONObject {
    public ResponseJson(String json) throws JSONException {
        super(json);
    }

    @Override
    public final String optString(String name) {
        return optString(name, "");
    }

    @Override
    public final String optString(String name, String fallback) {
        String s = super.optString(name, fallback);
        // Example: {"tradeNo":"null"} gives "" from optString("tradeNo"), so isRequestOk rejects
        // it.
        if (TextUtils.isEmpty(s) || s.equals("null")) {
            s = fallback;
        }
        return s;
    }
}
