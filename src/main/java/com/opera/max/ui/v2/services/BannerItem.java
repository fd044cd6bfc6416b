package com.opera.max.ui.v2.services;

import com.opera.max.core.util.JsonParsable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerItem implements JsonParsable {
    public String url;
    public String href;
    public String title;
    public int openWith;

    @Override
    public final JsonParsable parse(JSONObject json) throws JSONException {
        this.url = json.getString("url");
        this.href = json.optString("href", null);
        this.title = json.optString("title", null);
        // href and title fall back to null, and openWith falls back to 1, the value that opens
        // href inside WebActivity.
        this.openWith = json.optInt("openWith", 1);
        return this;
    }
}
