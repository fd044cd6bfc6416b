/*
 * Reads the raw cost_apps CSV resource into a map from the first column to a pair of the second
 * and third columns parsed as floats. For example, the row "com.example,25.5,10" becomes key
 * "com.example" with (25.5, 10.0). An IOException stops reading and returns the rows read so far.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.util.Pair;

import com.opera.max.core.util.CsvReader;
import com.drarino.max.sdk.R;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class CostTableLoader {
    public static Map<String, Pair<Float, Float>> load(Context context) {
        CsvReader reader = null;
        Map<String, Pair<Float, Float>> cost;
        cost = new HashMap<String, Pair<Float, Float>>();
        try {
            reader = new CsvReader(new InputStreamReader(
                    context.getResources().openRawResource(R.raw.cost_apps)));
            String[] fields;
            while ((fields = reader.readRow()) != null) {
                cost.put(fields[0], new Pair<>(Float.valueOf(fields[1]),
                        Float.valueOf(fields[2])));
            }
        } catch (IOException e) {
        } finally {
            try {
                reader.reader.close();
            } catch (IOException e) {
            }
        }
        return cost;
    }
}
