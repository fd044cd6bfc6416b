/*
 * Holds a subscriber's province, operator, brand and phone number plus a list of brand entries,
 * and renders them as a Gson JSON object.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class SubscriberInfo {
    public String province;
    public String operator;
    public String brand;
    public String phoneNumber;
    /**
     * Brand entries searched by key in findBrandInfo; the entry whose key matches brand supplies
     * the JSON queryCode.
     */
    public ArrayList<PackageInfo2> brandInfos = new ArrayList<>();

    /**
     * Linear scan that returns the first entry whose key equals the given brand, or null when the
     * list is empty or nothing matches.
     */
    public final PackageInfo2 findBrandInfo(String brand) {
        Iterator<PackageInfo2> iterator = brandInfos.iterator();
        while (iterator.hasNext()) {
            PackageInfo2 info = iterator.next();
            if (info.key.equals(brand)) {
                return info;
            }
        }
        return null;
    }

    @Override
    public final String toString() {
        return toJsonObject().toString();
    }

    /**
     * Each text field passes through nullToEmpty. queryCode is the value of the entry matching
     * brand, or "" when no entry matches, so the five keys are always present.
     */
    public final com.google.gson.JsonObject toJsonObject() {
        com.google.gson.JsonObject jsonObject = new com.google.gson.JsonObject();
        jsonObject.addProperty("province", StringUtils.nullToEmpty(this.province));
        jsonObject.addProperty("operator", StringUtils.nullToEmpty(this.operator));
        jsonObject.addProperty("brand", StringUtils.nullToEmpty(this.brand));
        PackageInfo2 brandInfo = findBrandInfo(this.brand);
        jsonObject.addProperty("queryCode", brandInfo != null ? StringUtils.nullToEmpty(brandInfo.value) : "");
        jsonObject.addProperty("phoneNumber", StringUtils.nullToEmpty(this.phoneNumber));
        return jsonObject;
    }
}
