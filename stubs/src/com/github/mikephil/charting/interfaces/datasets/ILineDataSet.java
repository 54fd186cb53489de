// Stand-in for MPAndroidChart (not served from Maven Central): what a chart reads from a line data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;

/**
 * Unlike MPAndroidChart's interface, this one extends no other data-set interface.
 */
public interface ILineDataSet {

    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);

    int getColor();

    float getLineWidth();

    boolean isDrawCirclesEnabled();

    boolean isDrawFilledEnabled();

    int getFillColor();

    boolean isDrawValuesEnabled();

    float getValueTextSize();

    int getValueTextColor();

    YAxis.AxisDependency getAxisDependency();

    float getYMin();

    float getYMax();
}
