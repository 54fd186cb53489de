// Stand-in for MPAndroidChart (not served from Maven Central): the bar series of a chart.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {

    /**
     * Only the empty constructor, unlike MPAndroidChart's BarData.
     */
    public BarData() {
        super(null, null);
    }
}
