/*
 * One traffic figure of a given ItemType, holding total, used, left and days, plus a visibility
 * flag and optional extra JSON. Constructors that take a type derive key from it. toJson does not
 * write key, so QueryResult.fromJson rebuilds it from the type.
 */
package com.opera.max.core.traffic_package;

import com.opera.max.core.util.ReflectUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class QueryItem {
    public String name;
    public int total;
    public int used;
    public int left;
    public int days;
    public ItemType type;
    public boolean visible;
    /**
     * Either "idle" or "summary"; QueryResult.toJsonByName uses it as the property name.
     */
    public String key;
    public JSONObject extra;

    @Override
    public final Object clone() {
        return this.copy();
    }


    public QueryItem(String name, int total, int used, int left, int days, ItemType type, boolean visible, JSONObject extra) {
        this.name = name;
        this.total = total;
        this.used = used;
        this.left = left;
        this.days = days;
        this.type = type;
        this.visible = visible;
        key = ItemType.typeName(type);
        this.extra = extra;
    }

    public QueryItem() {
    }

    /**
     * Takes the type as an ordinal and fixes days at 0 and visible at true.
     */
    public QueryItem(String name, int total, int used, int left, int type, JSONObject extra) {
        this(name, total, used, left, 0, ItemType.fromOrdinal(type), true, extra);
    }

    /**
     * Idle data counts from zero, while other types need a positive total. A total of 0 gives true
     * for IDLE and false for SUM, and the unset marker Integer.MIN_VALUE gives false for both. A
     * null type throws.
     */
    public boolean hasData() {
        return this.type.isIdle() ? total >= 0 : QueryResult.isPositive(total);
    }

    /**
     * Shallow: the copy shares the same extra JSONObject.
     */
    public QueryItem copy() {
        return new QueryItem(name, total, used, left, days, type, visible, extra);
    }

    /**
     * The type is written as its ordinal. A null name or extra leaves that key out, because
     * JSONObject.put removes a mapping when given null.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("total", total);
            jsonObject.put("used", used);
            jsonObject.put("left", left);
            jsonObject.put("days", days);
            jsonObject.put("type", type.ordinal());
            jsonObject.put("visible", visible);
            jsonObject.put("extra", extra);
            return jsonObject;
        } catch (JSONException localJSONException) {
            return jsonObject;
        }
    }

    @Override
    public final String toString() {
        return ReflectUtils.toDebugString(this);
    }

}
