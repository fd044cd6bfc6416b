/*
 * List item for one purchasable traffic package parsed from JSON. title, desc, type and price are
 * required and throw JSONException when absent, and type becomes the section group. showAtHome
 * defaults to false.
 */
package com.opera.max.ui.v2.services;

import com.opera.max.core.util.JsonParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficPackage extends ListItem {
    public String title;
    public String desc;
    public int price;
    public Action action;
    public boolean showAtHome;

    @Override
    public final JsonParsable parse(JSONObject json) throws JSONException {
        this.title = json.getString("title");
        this.desc = json.getString("desc");
        this.group = json.getString("type");
        this.price = json.getInt("price");
        this.showAtHome = json.optBoolean("showAtHome", false);
        // Only an action object that has an sms member produces an action. Otherwise action stays
        // null, and the row's button gets no click handler.
        JSONObject actionJson = json.optJSONObject("action");
        if (actionJson != null) {
            JSONObject smsJson = actionJson.optJSONObject("sms");
            if (smsJson != null) {
                this.action = new SmsAction(
                        this,
                        smsJson.getString("number"),
                        smsJson.getString("message"));
            }
        }
        return this;
    }
}
