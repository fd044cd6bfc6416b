/*
 * Stand-in for the chart-wide renderer of the AChartEngine chart library (used by the app under
 * the renamed package charting.engine; chartlib.core.render is the same class), which can't be
 * had here. Holds the slice renderers and the switches that the stand-in chart reads.
 */
package charting.engine.renderer;

import java.util.ArrayList;
import java.util.List;

public class PieSlice {
    private final List<PieSliceItem> items = new ArrayList<PieSliceItem>();
    private boolean labels;
    private boolean centerText;
    private boolean outline;
    private boolean antialias;
    private boolean legend;
    private boolean smooth;
    private boolean highlight;
    private float labelSize = 10f;
    private float spacing;
    private int baseColor = 0xFFFFFFFF;
    private String title;

    public void add(PieSliceItem item) {
        items.add(item);
    }

    public PieSliceItem get(int index) {
        return items.get(index);
    }

    public int size() {
        return items.size();
    }

    public void clear() {
        items.clear();
    }

    public void enableLabels() {
        labels = true;
    }

    /** True when slice labels are drawn. */
    public boolean isVisible() {
        return labels;
    }

    /** Draws the title in the middle of the pie. */
    public void enableCenterText() {
        centerText = true;
    }

    public boolean isCenterTextEnabled() {
        return centerText;
    }

    /** Outlines each slice in the base colour, {@link #setSpacing} wide. */
    public void enableOutline() {
        outline = true;
    }

    public boolean isOutlineEnabled() {
        return outline;
    }

    public void enableAntialias() {
        antialias = true;
    }

    public boolean isAntialias() {
        return antialias;
    }

    /** Draws a row of slice colours and names under the pie. */
    public void enableLegend() {
        legend = true;
    }

    public boolean isLegendEnabled() {
        return legend;
    }

    /** Dithers the drawing. */
    public void enableSmooth() {
        smooth = true;
    }

    public boolean isSmooth() {
        return smooth;
    }

    /** Moves selected slices out of the pie. */
    public void enableHighlight() {
        highlight = true;
    }

    public boolean isHighlightEnabled() {
        return highlight;
    }

    public void setLabelTextSize(float size) {
        labelSize = size;
    }

    public float getLabelSize() {
        return labelSize;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getSpacing() {
        return spacing;
    }

    /** The background colour, also used for outlines and the centre text. */
    public void setBaseColor(int color) {
        baseColor = color;
    }

    public int getBaseColor() {
        return baseColor;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
