/*
 * Stand-in for the per-slice renderer of the AChartEngine chart library (used by the app under
 * the renamed package charting.engine), which can't be had here: colour, value format and
 * selection of one slice.
 */
package charting.engine.renderer;

import java.text.NumberFormat;

public class PieSliceItem {
    private int color = 0xFF0000FF;
    private NumberFormat formatter;
    private boolean selected;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /** Formats the slice's share of the whole (0..1) after its name in the label. */
    public void setFormatter(NumberFormat formatter) {
        this.formatter = formatter;
    }

    public NumberFormat getFormatter() {
        return formatter;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
