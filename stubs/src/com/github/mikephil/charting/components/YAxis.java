// Stand-in for MPAndroidChart (not served from Maven Central): a vertical axis with an optional fixed range and zero line.
package com.github.mikephil.charting.components;

import android.graphics.Color;

/**
 * Without a fixed minimum or maximum the chart takes that bound from the data that depends on
 * this axis.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT, RIGHT
    }

    private final AxisDependency dependency;
    private Float axisMinValue;
    private Float axisMaxValue;
    private boolean drawZeroLine;
    private int zeroLineColor = Color.GRAY;
    private float zeroLineWidth = 1f;

    public YAxis(AxisDependency dependency) {
        this.dependency = dependency;
    }

    public AxisDependency getAxisDependency() {
        return dependency;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    /** The fixed minimum, or null when it follows the data. */
    public Float getAxisMinValue() {
        return axisMinValue;
    }

    /** The fixed maximum, or null when it follows the data. */
    public Float getAxisMaxValue() {
        return axisMaxValue;
    }

    public boolean isDrawZeroLineEnabled() {
        return drawZeroLine;
    }

    public void setDrawZeroLine(boolean drawZeroLine) {
        this.drawZeroLine = drawZeroLine;
    }

    public int getZeroLineColor() {
        return zeroLineColor;
    }

    public void setZeroLineColor(int zeroLineColor) {
        this.zeroLineColor = zeroLineColor;
    }

    public float getZeroLineWidth() {
        return zeroLineWidth;
    }

    public void setZeroLineWidth(float zeroLineWidth) {
        this.zeroLineWidth = zeroLineWidth;
    }
}
