package com.opera.max.core.traffic_package;

import com.opera.max.core.util.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;

public final class SubscriberInfo {
    public String province;
    public String operator;
    public String brand;
    public String phoneNumber;
    public ArrayList<PackageInfo2> brandInfos = new ArrayList<>();

    /**
     * Returns the first entry whose key equals brand, or null if none does. A null brand matches
     * nothing, and an entry with a null key throws.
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

    public final com.u3b1.u3b1.u3ba toJsonObject() {
        com.u3b1.u3b1.u3ba jsonObject = new com.u3b1.u3b1.u3ba();
        jsonObject.α("province", StringUtils.nullToEmpty(this.province));
        jsonObject.α("operator", StringUtils.nullToEmpty(this.operator));
        jsonObject.α("brand", StringUtils.nullToEmpty(this.brand));
        PackageInfo2 brandInfo = findBrandInfo(this.brand);
        // queryCode comes from the entry keyed by the current brand. It is empty when no entry
        // matches or the match has no value.
        jsonObject.α("queryCode", brandInfo != null ? StringUtils.nullToEmpty(brandInfo.value) : "");
        jsonObject.α("phoneNumber", StringUtils.nullToEmpty(this.phoneNumber));
        return jsonObject;
    }
}
