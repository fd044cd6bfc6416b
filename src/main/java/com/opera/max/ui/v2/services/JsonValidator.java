/*
 * Data callback that accepts downloaded bytes only if they parse as a JSON object, and wraps any
 * JSONException in a CallbackException thrown back to its caller.
 */
package com.opera.max.ui.v2.services;

import com.opera.max.core.util.CallbackException;
import com.opera.max.core.util.DataCallback;

import org.json.JSONException;
import org.json.JSONObject;

final class JsonValidator implements DataCallback {
    @Override
    public final void onData(byte[] data) throws CallbackException {
        try {
            new JSONObject(new String(data));
        } catch (JSONException e) {
            throw new CallbackException(e);
        }
    }
}
