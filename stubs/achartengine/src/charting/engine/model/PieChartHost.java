/*
 * Stand-in for the category series of the AChartEngine chart library (used by the app under the
 * renamed package charting.engine), which can't be had here. Holds the members the app calls
 * (add, clear, size) and the getters the stand-in chart reads.
 */
package charting.engine.model;

import java.util.ArrayList;
import java.util.List;

/** The named values of a pie, one per slice. */
public class PieChartHost {
    private final String title;
    private final List<String> names = new ArrayList<String>();
    private final List<Double> values = new ArrayList<Double>();

    public PieChartHost(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void add(String name, double value) {
        names.add(name);
        values.add(value);
    }

    public void clear() {
        names.clear();
        values.clear();
    }

    public int size() {
        return names.size();
    }

    public String getName(int index) {
        return names.get(index);
    }

    public double getValue(int index) {
        return values.get(index);
    }
}
