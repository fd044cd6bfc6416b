/*
 * Interface for types that read their state from a JSON object and return a JsonParsable, possibly
 * throwing JSONException.
 */
package com.opera.max.core.util;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonParsable {
    JsonParsable parse(JSONObject data) throws JSONException;
}
