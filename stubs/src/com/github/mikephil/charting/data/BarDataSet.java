// Stand-in for MPAndroidChart (not served from Maven Central): the entries and styling of a bar series.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {

    /** Share of each bar slot left empty, 0 to 1. */
    private float barSpace = 0.15f;

    public BarDataSet(List<BarEntry> entries, String label) {
        super(entries, label);
    }

    /** Percent of each bar slot left empty, 0 to 100. */
    public void setBarSpacePercent(float percent) {
        // Clamped here; MPAndroidChart only divides by 100.
        barSpace = Math.max(0f, Math.min(100f, percent)) / 100f;
    }

    public float getBarSpace() {
        return barSpace;
    }
}
