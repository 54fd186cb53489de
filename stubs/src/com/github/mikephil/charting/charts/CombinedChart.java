// Stand-in for MPAndroidChart (not served from Maven Central): a plain View that keeps its CombinedData and draws bars and lines simply.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.CombinedData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * Draws, in the set draw order, the bars and lines of its data: each x label gets one slot of
 * equal width; a series is scaled to the range of the axis it depends on (the axis's fixed
 * minimum and maximum, or else the series' own range). Without data it shows the no-data text.
 */
public class CombinedChart extends View {

    public enum DrawOrder {
        BAR, BUBBLE, LINE, CANDLE, SCATTER
    }

    private CombinedData data;
    private String noDataText = "No chart data available.";
    private String description = "";
    private boolean drawGridBackground = true;
    private boolean drawBarShadow;
    private boolean scaleEnabled = true;
    private DrawOrder[] drawOrder = {DrawOrder.BAR, DrawOrder.BUBBLE, DrawOrder.LINE, DrawOrder.CANDLE, DrawOrder.SCATTER};

    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CombinedChart(Context context) {
        super(context);
    }

    public CombinedChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CombinedChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(CombinedData data) {
        this.data = data;
    }

    public CombinedData getData() {
        return data;
    }

    public String getNoDataText() {
        return noDataText;
    }

    public void setNoDataText(String noDataText) {
        this.noDataText = noDataText;
    }

    public String getDescription() {
        return description;
    }

    /** null means no description. */
    public void setDescription(String description) {
        this.description = description;
    }

    public void setDrawGridBackground(boolean drawGridBackground) {
        this.drawGridBackground = drawGridBackground;
    }

    public void setDrawBarShadow(boolean drawBarShadow) {
        this.drawBarShadow = drawBarShadow;
    }

    public boolean isScaleEnabled() {
        return scaleEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public DrawOrder[] getDrawOrder() {
        return drawOrder.clone();
    }

    public void setDrawOrder(DrawOrder[] order) {
        if (order != null && order.length > 0) {
            drawOrder = order.clone();
        }
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12f * density);
        if (data == null) {
            if (noDataText != null && noDataText.length() > 0) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(Color.rgb(247, 189, 51));
                paint.setTextAlign(Paint.Align.CENTER);
                canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            }
            return;
        }

        float pad = 8f * density;
        float left = getPaddingLeft() + pad;
        float top = getPaddingTop() + pad;
        float right = getWidth() - getPaddingRight() - pad;
        float bottom = getHeight() - getPaddingBottom() - pad;
        if (legend.isEnabled()) {
            bottom -= paint.getTextSize() + pad;
        }
        if (right <= left || bottom <= top) {
            return;
        }

        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(left, top, right, bottom, paint);
        }

        int slots = Math.max(1, data.getXValCount());
        float slot = (right - left) / slots;

        for (DrawOrder order : drawOrder) {
            if (order == DrawOrder.BAR) {
                drawBars(canvas, left, top, bottom, slot);
            } else if (order == DrawOrder.LINE) {
                drawLines(canvas, left, top, bottom, slot);
            }
        }
        drawAxes(canvas, left, top, right, bottom);
        drawLegendAndDescription(canvas, left, right, bottom, pad);
    }

    private void drawBars(Canvas canvas, float left, float top, float bottom, float slot) {
        BarData barData = data.getBarData();
        if (barData == null) {
            return;
        }
        for (BarDataSet set : barData.getDataSets()) {
            float[] range = range(axisFor(set.getAxisDependency()), set.getYMin(), set.getYMax());
            float base = toY(Math.max(range[0], Math.min(range[1], 0f)), range, top, bottom);
            float inset = slot * set.getBarSpace() / 2f;
            for (BarEntry e : set.getEntries()) {
                float x0 = left + e.getXIndex() * slot + inset;
                float x1 = left + (e.getXIndex() + 1) * slot - inset;
                if (drawBarShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x0, top, x1, bottom, paint);
                }
                float y = toY(e.getVal(), range, top, bottom);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                canvas.drawRect(x0, Math.min(y, base), x1, Math.max(y, base), paint);
            }
        }
    }

    private void drawLines(Canvas canvas, float left, float top, float bottom, float slot) {
        LineData lineData = data.getLineData();
        if (lineData == null) {
            return;
        }
        for (ILineDataSet set : lineData.getDataSets()) {
            int n = set.getEntryCount();
            if (n == 0) {
                continue;
            }
            float[] range = range(axisFor(set.getAxisDependency()), set.getYMin(), set.getYMax());
            Path path = new Path();
            for (int i = 0; i < n; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = left + (e.getXIndex() + 0.5f) * slot;
                float y = toY(e.getVal(), range, top, bottom);
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                Entry last = set.getEntryForIndex(n - 1);
                Entry first = set.getEntryForIndex(0);
                fill.lineTo(left + (last.getXIndex() + 0.5f) * slot, bottom);
                fill.lineTo(left + (first.getXIndex() + 0.5f) * slot, bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * getResources().getDisplayMetrics().density);
            canvas.drawPath(path, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < n; i++) {
                    Entry e = set.getEntryForIndex(i);
                    canvas.drawCircle(left + (e.getXIndex() + 0.5f) * slot, toY(e.getVal(), range, top, bottom),
                            2f * set.getLineWidth(), paint);
                }
            }
        }
    }

    private void drawAxes(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setStyle(Paint.Style.STROKE);
        if (axisLeft.isEnabled()) {
            paint.setColor(axisLeft.getAxisLineColor());
            paint.setStrokeWidth(axisLeft.getAxisLineWidth());
            canvas.drawLine(left, top, left, bottom, paint);
        }
        if (axisRight.isEnabled()) {
            paint.setColor(axisRight.getAxisLineColor());
            paint.setStrokeWidth(axisRight.getAxisLineWidth());
            canvas.drawLine(right, top, right, bottom, paint);
            Float min = axisRight.getAxisMinValue();
            Float max = axisRight.getAxisMaxValue();
            if (axisRight.isDrawZeroLineEnabled() && min != null && max != null && min < 0 && max > 0) {
                float y = toY(0f, new float[]{min, max}, top, bottom);
                paint.setColor(axisRight.getZeroLineColor());
                paint.setStrokeWidth(axisRight.getZeroLineWidth());
                canvas.drawLine(left, y, right, y, paint);
            }
        }
        if (xAxis.isEnabled()) {
            float y = xAxis.getPosition() == XAxis.XAxisPosition.TOP ? top : bottom;
            paint.setColor(xAxis.getAxisLineColor());
            paint.setStrokeWidth(xAxis.getAxisLineWidth());
            canvas.drawLine(left, y, right, y, paint);
        }
    }

    private void drawLegendAndDescription(Canvas canvas, float left, float right, float bottom, float pad) {
        paint.setStyle(Paint.Style.FILL);
        float textY = bottom + pad + paint.getTextSize();
        if (legend.isEnabled()) {
            float x = left;
            paint.setTextAlign(Paint.Align.LEFT);
            if (data.getBarData() != null) {
                for (BarDataSet set : data.getBarData().getDataSets()) {
                    x = drawLegendItem(canvas, x, textY, set.getColor(), set.getLabel(), pad);
                }
            }
            if (data.getLineData() != null) {
                for (ILineDataSet set : data.getLineData().getDataSets()) {
                    x = drawLegendItem(canvas, x, textY, set.getColor(), set.getLabel(), pad);
                }
            }
        }
        if (description != null && description.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, right, getHeight() - getPaddingBottom() - 2f, paint);
        }
    }

    private float drawLegendItem(Canvas canvas, float x, float textY, int color, String label, float pad) {
        float box = paint.getTextSize() * 0.8f;
        paint.setColor(color);
        canvas.drawRect(x, textY - box, x + box, textY, paint);
        x += box + pad / 2f;
        String text = label != null ? label : "";
        paint.setColor(Color.BLACK);
        canvas.drawText(text, x, textY, paint);
        return x + paint.measureText(text) + pad;
    }

    private YAxis axisFor(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.RIGHT ? axisRight : axisLeft;
    }

    /** The axis's fixed bounds where set, else the series' own; never an empty range. */
    private static float[] range(YAxis axis, float dataMin, float dataMax) {
        float min = axis.getAxisMinValue() != null ? axis.getAxisMinValue() : dataMin;
        float max = axis.getAxisMaxValue() != null ? axis.getAxisMaxValue() : dataMax;
        if (max <= min) {
            max = min + 1f;
        }
        return new float[]{min, max};
    }

    private static float toY(float value, float[] range, float top, float bottom) {
        float clamped = Math.max(range[0], Math.min(range[1], value));
        return bottom - (clamped - range[0]) / (range[1] - range[0]) * (bottom - top);
    }
}
