/*
 * Turns a JSONArray into a list of JsonParsable objects. An anonymous Iterable walks the array by
 * index and casts each element to JSONObject. For each element, parseList creates a new instance
 * of the target class and lets it parse the object.
 */
package com.opera.max.core.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {
    public static <T extends JsonParsable> List<T> parseList(final JSONArray array,
            final Class<T> typeClass) throws JSONException {
        List<T> list = new ArrayList<T>();
        // Iterates the array items; an item that cannot be read yields null
        Iterable<JSONObject> items = new Iterable<JSONObject>() {
            @Override
            public Iterator<JSONObject> iterator() {
                // Using BaseIterator makes remove unsupported on this read-only view.
                return new BaseIterator<JSONObject>() {
                    private int index = 0;
                    // The length is read once when the iterator is created.
                    private int count = array.length();

                    @Override
                    public boolean hasNext() {
                        return index < count;
                    }

                    @Override
                    public JSONObject next() {
                        JSONObject item;
                        try {
                            // The index is incremented before get can throw, so a failed item is
                            // skipped rather than retried forever.
                            item = JSONObject.class.cast(array.get(index++));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            item = null;
                        }
                        return item;
                    }
                };
            }
        };
        for (JSONObject data : items) {
            try {
                // Each item needs a fresh instance, so the class must have an accessible no-arg
                // constructor. When construction fails, the item is left out and the loop
                // continues. A JSONException from parse propagates out of parseList, and a null
                // item is still passed to parse.
                list.add(typeClass.cast(typeClass.newInstance().parse(data)));
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return list;
    }
}
