/*
 * WeixinHandler.pay reads only params; type is not used there.
 */
package com.opera.max.core.pay;

import org.json.JSONObject;

public final class WeixinRequest {
    public JSONObject params;
    public String type;
}
