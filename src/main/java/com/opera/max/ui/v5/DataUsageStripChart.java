/*
 * Strip chart whose strips are colored from the theme and whose levels are set per usage type.
 * readAttributes takes a color style from XML, rebuilds the strip list with one holder per theme
 * fill color and removes the gaps between strips. The setters map used, roaming used, saved and
 * padding to strip indexes by UsageType ordinal. While attached outside edit mode, the view
 * listens for theme events on the event bus and recolors its strips in place.
 */
package com.opera.max.ui.v5;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.opera.max.core.util.EventBus;
import com.opera.max.ui.v5.theme.ThemeEvent;
import com.opera.max.ui.v5.theme.ThemeManager;

public class DataUsageStripChart extends StripBarView {

    /**
     * -1 is the style used when no attribute set is given or the attribute is missing.
     */
    private int colorStyle = -1;

    public DataUsageStripChart(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public DataUsageStripChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public DataUsageStripChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    public final void setUsed(float data, boolean isRoaming) {
        // The strip index is the enum ordinal, so these levels land on the strips built from the
        // fill colors, in UsageType declaration order.
        int usageIndex = isRoaming ? UsageType.USED_ROAMING.ordinal() : UsageType.USED.ordinal();

        setStripLevel(usageIndex, data);
    }

    public void setSaved(float data) {
        int usageIndex = UsageType.SAVED.ordinal();

        setStripLevel(usageIndex, data);
    }

    public void setPadding(float data) {
        int usageIndex = UsageType.PADDING.ordinal();

        setStripLevel(usageIndex, data);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray chartColor = context.obtainStyledAttributes(attrs, com.drarino.max.R.styleable.ThmStripChartColor);
            colorStyle = chartColor.getInt(0, -1);
            chartColor.recycle();
        }
        int[] colors = ThemeManager.getInstance(getContext()).getFillColors(colorStyle);
        strips.clear();
        invalidate();

        assert colors.length > 0;
        if (colors.length > 0) {
            for (int color : colors) {
                strips.add(new PaintColorHolder(color));
            }
        }

        setGapWidth(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!isInEditMode()) EventBus.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (!isInEditMode()) EventBus.unregister(this);
        super.onDetachedFromWindow();
    }

    public void onEventMainThread(ThemeEvent event) {
        int[] colors = ThemeManager.getInstance(getContext()).getFillColors(colorStyle);
        // A palette whose length differs from the strip count is ignored, because strips are
        // created only in readAttributes.
        if (colors == null || colors.length != strips.size()) return;

        for (int i = 0; i < colors.length; i++) {
            strips.get(i).setColor(colors[i]);
        }

        invalidate();
    }
}
