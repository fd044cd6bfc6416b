/*
 * Set of QueryItems for one query, at most one per ItemType, kept in a SparseArray keyed by the
 * type's ordinal. A new instance is seeded with a visible SUM item and a hidden IDLE item whose
 * numbers are Integer.MIN_VALUE, the unset marker that isSet tests. So getSumItem and getIdleItem
 * return non-null until clear runs. Results round-trip through toJson and fromJson, and the static
 * checks classify totals.
 */
package com.opera.max.core.traffic_package;

import android.util.SparseArray;

import com.opera.max.core.util.SparseArrays;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryResult {
    private String queryId;
    /**
     * Keyed by ItemType ordinal: SUM is 0 and IDLE is 1.
     */
    private final SparseArray<QueryItem> itemsByType = new SparseArray<QueryItem>();
    private boolean dirty = false;

    public final void setDirty(boolean flag) {
        this.dirty = flag;
    }

    public final String getQueryId() {
        return this.queryId;
    }

    public final QueryItem getSumItem() {
        return this.getItem(ItemType.SUM);
    }

    public final QueryItem getIdleItem() {
        return this.getItem(ItemType.IDLE);
    }

    /**
     * Counts the visible items plus the SUM item, whether or not SUM is visible; a freshly built
     * result gives 1, because IDLE starts hidden.
     */
    public final int countActiveItems() {
        SparseArray items = itemsByType;
        int value = 0;
        int index = 0;
        int size = items.size();
        while (index < size) {
            QueryItem item = (QueryItem) items.valueAt(index);
            if (item.visible || item.type.isSum()) {
                value++;
            }
            index++;
        }
        return value;
    }

    public final int size() {
        return itemsByType.size();
    }

    /**
     * Returns the live array, so a change made by the caller alters this result.
     */
    public final SparseArray<QueryItem> getItems() {
        return itemsByType;
    }

    /**
     * Stores the item under its type ordinal; SparseArray.put replaces any item already held
     * there.
     */
    public final void putItem(QueryItem item) {
        int type = item.type.ordinal();
        assert this.itemsByType.get(type) == null;
        itemsByType.put(type, item);
    }

    public final QueryItem getItem(ItemType type) {
        return this.itemsByType.get(type.ordinal());
    }

    public final void setQueryId(String queryId) {
        this.queryId = queryId;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    /**
     * The new result starts with its own seeded items, and putItem replaces them with copies of
     * this result's items. Those copies share their extra JSON with the originals.
     */
    public final QueryResult copy() {
        QueryResult copy;
        copy = new QueryResult();
        copy.setQueryId(queryId);
        for (QueryItem item : SparseArrays.valuesOf(itemsByType)) {
            QueryItem copyItem = item.copy();
            copy.putItem(copyItem);
        }
        return copy;
    }

    /**
     * Hidden items are left out, so a fresh result writes only its SUM item; a null queryId leaves
     * that key out.
     */
    public final JSONObject toJson() {
        JSONObject _json = new JSONObject();
        try {
            _json.put("queryId", this.queryId);
            JSONArray itemsJson = new JSONArray();
            for (QueryItem item : SparseArrays.valuesOf(itemsByType)) {
                if (item.visible) {
                    itemsJson.put(item.toJson());
                }
            }
            _json.put("items", itemsJson);
        } catch (JSONException e) {
            ;
        }

        return _json;
    }

    /**
     * Applies the same visibility filter as toJson, but each item becomes a property named by its
     * key, such as "summary" or "idle", rather than an array entry.
     */
    public final JSONObject toJsonByName() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("queryId", this.queryId);
            Iterable<QueryItem> items = SparseArrays.valuesOf(this.itemsByType);
            Iterator<QueryItem> iterator = items.iterator();

            while (iterator.hasNext()) {
                QueryItem item = iterator.next();
                if (item.visible) {
                    jsonObject.put(item.key, item.toJson());
                }
            }

            return jsonObject;
        } catch (JSONException localJSONException) {

        }
        return jsonObject;
    }

    /**
     * A null argument changes nothing, and a missing or empty items array sets only queryId.
     * Absent fields fall back to 0, false or "", and a missing type reads as ordinal 0, that is
     * SUM. Hidden items are never written, so a result read back keeps its seeded hidden IDLE
     * placeholder.
     */
    public final void fromJson(JSONObject json) {
        if (json != null) {
            String optString = json.optString("queryId", "");
            this.queryId = optString;
            JSONArray jsonArray = json.optJSONArray("items");
            if (jsonArray != null && jsonArray.length() != 0) {
                int i = jsonArray.length();

                for (int index = 0; index < i; ++index) {
                    QueryItem item = new QueryItem();
                    JSONObject itemJson = jsonArray.optJSONObject(index);
                    if (itemJson != null) {
                        item.name = itemJson.optString("name", "");
                        item.total = itemJson.optInt("total");
                        item.used = itemJson.optInt("used");
                        item.left = itemJson.optInt("left");
                        item.days = itemJson.optInt("days");
                        item.type = ItemType.fromOrdinal(itemJson.optInt("type"));
                        item.visible = itemJson.optBoolean("visible");
                        item.extra = itemJson.optJSONObject("extra");
                        item.key = ItemType.typeName(item.type);
                    }
                    this.putItem(item);
                }
                return;
            }
        }
    }

    /**
     * Only totals above zero count as data; zero and the unset marker do not.
     */
    public static boolean isPositive(int total) {

        return total > 0;
    }

    /**
     * Integer.MIN_VALUE marks a figure that was never filled in, as in the seeded items.
     */
    public static boolean isSet(int total) {
        return total != Integer.MIN_VALUE;
    }

    /**
     * Unlike isPositive, this treats zero as valid.
     */
    public static boolean isNotNegative(int total) {
        return total >= 0;
    }

    /**
     * Also removes the seeded items, so getSumItem and getIdleItem return null until items are put
     * again.
     */
    public final void clear() {
        itemsByType.clear();
        queryId = null;
    }

    public QueryResult() {
        QueryItem sumItem = new QueryItem("", Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, 0, ItemType.SUM, true, null);
        this.itemsByType.put(ItemType.SUM.ordinal(), sumItem);
        QueryItem idleItem = new QueryItem("", Integer.MIN_VALUE, Integer.MIN_VALUE, Integer.MIN_VALUE, 0, ItemType.IDLE, false, null);
        this.itemsByType.put(ItemType.IDLE.ordinal(), idleItem);
    }
}
