/*
 * Stand-in for the series selection of the AChartEngine chart library (used by the app under the
 * renamed package charting.engine), which can't be had here: the slice that a touch hit.
 */
package charting.engine.model;

public class PieSeriesPoint {
    /** Index of the slice in the series. */
    public final int seriesIndex;

    public PieSeriesPoint(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }
}
