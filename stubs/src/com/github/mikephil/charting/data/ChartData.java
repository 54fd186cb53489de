// Stand-in for MPAndroidChart (not served from Maven Central): x labels plus the data sets drawn against them.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T> {

    private List<String> xVals;
    private final List<T> dataSets;
    private boolean highlightEnabled = true;

    protected ChartData(List<String> xVals, List<T> dataSets) {
        this.xVals = xVals != null ? new ArrayList<String>(xVals) : new ArrayList<String>();
        this.dataSets = dataSets != null ? new ArrayList<T>(dataSets) : new ArrayList<T>();
    }

    public List<String> getXVals() {
        return xVals;
    }

    public void setXVals(List<String> xVals) {
        this.xVals = xVals != null ? new ArrayList<String>(xVals) : new ArrayList<String>();
    }

    public int getXValCount() {
        return xVals.size();
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }

    /**
     * Skips null as the library does, but unlike the library it keeps no y minimum or maximum to
     * update.
     */
    public void addDataSet(T dataSet) {
        if (dataSet != null) {
            dataSets.add(dataSet);
        }
    }

    public boolean isHighlightEnabled() {
        return highlightEnabled;
    }

    public void setHighlightEnabled(boolean highlightEnabled) {
        this.highlightEnabled = highlightEnabled;
    }
}
