/*
 * Parses a JSON reply into a verdict flag and reason, falling back to false and "invalid" on any
 * JSON error.
 */
package com.opera.max;

import org.json.JSONException;
import org.json.JSONObject;

public final class CheckResult {
    
    static CheckResult parse(String json) {
        assert(json != null);
        CheckResult result = new CheckResult();
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A missing or mistyped key also throws, so valid can be reset to false if reason is
            // absent.
            result.valid = jsonObj.getBoolean("valid");
            result.reason = jsonObj.getString("reason");
        } catch (JSONException e) {
            result.valid = false;
            result.reason = "invalid";
        }
        return result;
    }
    
    public boolean valid;
    public String reason = "invalid";
}
