package com.opera.max.ui.v5.advert;

import android.os.Parcel;
import android.text.TextUtils;

import com.opera.max.core.upgrade.ProfileBase;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertUtil$AdvertInfoProfile extends ProfileBase {
    public String pic1Url;
    public String pic2Url;
    public String pic3Url;
    public String actionUrl;
    public String localPicPath;
    public int countDownSeconds;

    public AdvertUtil$AdvertInfoProfile() {
    }

    @Override
    protected final boolean parse(String str) {
        boolean z = false;
        if (!TextUtils.isEmpty(str)) {
            try {
                JSONObject jsonObject = new JSONObject(str);
                this.pic1Url = jsonObject.optString("pic_1");
                this.pic2Url = jsonObject.optString("pic_2");
                this.pic3Url = jsonObject.optString("pic_3");
                this.actionUrl = jsonObject.optString("action_url");
                this.countDownSeconds = jsonObject.optInt("count_down");
                this.setIntervalMinutes(jsonObject.optLong("expire"));
                z = true;
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return z;
    }

    public final boolean isComplete() {
        return !TextUtils.isEmpty(this.pic1Url) &&
                !TextUtils.isEmpty(this.pic2Url) &&
                !TextUtils.isEmpty(this.pic3Url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
