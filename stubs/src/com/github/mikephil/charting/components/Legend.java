// Stand-in for MPAndroidChart (not served from Maven Central): the chart's legend (the stand-in chart draws it as a line of data set labels).
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
