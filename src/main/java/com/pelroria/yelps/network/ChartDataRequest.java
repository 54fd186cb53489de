/*
 * Volley POST to the project chart URL that turns the server's envelope into chart-ready
 * ProjectChartData for MPAndroidChart. parseNetworkResponse parses the result into
 * ProjectReturnChartVo and builds three series keyed by list position: project and Hs300 return
 * rates as lines, and holding rate as bars. generateLineData and generateBarData style these
 * series and give them numeric x labels. The axis bounds, dates and summary figures are copied
 * across unchanged. Any failure, whether reported by the server or thrown while parsing, becomes a
 * ParseError for the error listener.
 */
package com.pelroria.yelps.network;

import android.graphics.Color;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ProjectChartData;
import com.pelroria.yelps.entity.ProjectReturnChartVo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChartDataRequest extends Request<ProjectChartData> {

    private Response.Listener<ProjectChartData> chartDataListener;
    /**
     * The caller's entries are copied here; a null map leaves the body empty.
     */
    private Map<String, String> params = new HashMap<>();

    public ChartDataRequest(Map<String, String> params, Response.Listener<ProjectChartData> listener, Response.ErrorListener errorListener) {
        super(Method.POST, Urls.URL_PROJECT_CHART, errorListener);
        this.chartDataListener = listener;
        if (params != null)
            this.params.putAll(params);
    }

    @Override
    public Object getTag() {
        // Untagged requests report "DEF", the same fallback used by the project-info request.
        return ((super.getTag() == null) ? "DEF" : super.getTag());
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(ProjectChartData chartData) {
        chartDataListener.onResponse(chartData);
    }

    @Override
    protected Response<ProjectChartData> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ResponseMessage responseMessage = JSON.parseObject(json, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                // If the result is empty, chartVo or one of its lists can be null. The loops below
                // then throw, and the catch turns that into a ParseError.
                ProjectReturnChartVo chartVo = JSON.parseObject(responseMessage.getResultJsonStr(), ProjectReturnChartVo.class);
                ProjectChartData chartData = new ProjectChartData();

                ArrayList<Entry> projectEntries = new ArrayList<Entry>();
                ArrayList<Entry> HX300Entries = new ArrayList<Entry>();
                ArrayList<BarEntry> CWEntries = new ArrayList<BarEntry>();
                // Entry takes a value and an x index, so each value gets its list position. For
                // example, [1.2, 0.8] becomes 1.2 at 0 and 0.8 at 1. The three series line up only
                // when the server sends lists of equal length.
                for (int i = 0; i < chartVo.getReturnRateList().size(); i++) {
                    Entry e = new Entry(chartVo.getReturnRateList().get(i), i);
                    projectEntries.add(e);
                }
                for (int i = 0; i < chartVo.getHs300ReturnRateList().size(); i++) {
                    Entry e = new Entry(chartVo.getHs300ReturnRateList().get(i), i);
                    HX300Entries.add(e);
                }
                for (int i = 0; i < chartVo.getHoldingRateList().size(); i++) {
                    // BarEntry uses the same value-then-index form for the holding rate.
                    BarEntry be = new BarEntry(chartVo.getHoldingRateList().get(i), i);
                    CWEntries.add(be);
                }

                // The axis bounds come straight from the server, not from the entries built above.
                chartData.setMaxY(chartVo.getMaxY());
                chartData.setMinY(chartVo.getMinY());
                chartData.setDealDateList(chartVo.getDealDateList());
                chartData.setLineData(generateLineData(projectEntries, HX300Entries));
                chartData.setBarData(generateBarData(CWEntries));
                chartData.setVsHs300Return(chartVo.getVsHs300Return());
                chartData.setYearReturnRate(chartVo.getYearReturnRate());
                chartData.setMaxBack(chartVo.getMaxBack());

                // Parsing the cache headers lets Volley cache this response according to its HTTP
                // headers.
                result = Response.success(chartData, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
            }
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }

    private LineData generateLineData(List<Entry> projectEntries, List<Entry> HX300Entries) {
        // 添加X轴数据
        ArrayList<String> xVals = new ArrayList<String>();
        // The labels are just "0", "1", and so on, one per project point. A longer Hs300 list has
        // points beyond the last label.
        for (int i = 0; i < projectEntries.size(); i++) {
            xVals.add("" + i);
        }

        // y轴的数据集合
        LineDataSet set = new LineDataSet(projectEntries, "合买计划");
        // 用y轴的集合来设置参数
        set.setColor(Color.rgb(255, 125, 0)); // 橙色
        set.setLineWidth(1f); // 线宽
        set.setDrawCircles(false);// 是否显示数据圆点
        set.setDrawFilled(false);// 是否显示图形覆盖范围
        set.setFillColor(Color.rgb(250, 250, 250));
        set.setDrawValues(false);//不在节点上显示数值
        set.setValueTextSize(10f);
        set.setValueTextColor(Color.rgb(240, 138, 70));
        set.setCubicIntensity(0.02f);// 绘制曲线强度
        // Both return-rate lines use the right axis, while the bars use the left, so percentages
        // and holding rate scale independently.
        set.setAxisDependency(YAxis.AxisDependency.RIGHT);


        LineDataSet set2 = new LineDataSet(HX300Entries, "沪深300");
        set2.setColor(Color.rgb(38, 140, 236)); // 蓝色
        set2.setLineWidth(1f); // 线宽
        set2.setDrawCircles(false);// 是否显示数据圆点
        set2.setDrawFilled(false);// 是否显示图形覆盖范围
        set2.setFillColor(Color.rgb(240, 248, 250));
        set2.setDrawValues(false);//不在节点上显示数值
        set2.setValueTextSize(10f);
        set2.setValueTextColor(Color.rgb(30, 148, 255));
        set2.setCubicIntensity(0.02f);// 绘制曲线强度
        set2.setAxisDependency(YAxis.AxisDependency.RIGHT);


        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // 添加画线1
        dataSets.add(set);
        // 添加画线2
        dataSets.add(set2);

        // lineData
        return new LineData(xVals, dataSets);
    }

    private BarData generateBarData(List<BarEntry> CWentries) {
        ArrayList<String> xVals = new ArrayList<String>();
        for (int i = 0; i < CWentries.size(); i++) {
            xVals.add("" + i);
        }

        // An empty BarData is created and then filled with the single holding-rate set and its
        // labels.
        BarData bd = new BarData();
        BarDataSet set = new BarDataSet(CWentries, "仓位");
        set.setColor(Color.rgb(220, 237, 247));// 蓝色
        set.setValueTextColor(Color.rgb(218, 114, 214));// 数值颜色紫色
        set.setValueTextSize(10f);
        set.setDrawValues(false);
        set.setAxisDependency(YAxis.AxisDependency.LEFT);
        // 柱子越少，柱间留白比例越大
        switch (CWentries.size()) {
            case 1:
                set.setBarSpacePercent(90);
                break;
            case 2:
                set.setBarSpacePercent(80);
                break;
            case 3:
                set.setBarSpacePercent(65);
                break;
            case 4:
                set.setBarSpacePercent(60);
                break;
            case 5:
                set.setBarSpacePercent(55);
                break;
            case 6:
                set.setBarSpacePercent(54);
                break;
            case 7:
                set.setBarSpacePercent(53);
                break;
            case 8:
                set.setBarSpacePercent(52);
                break;
            case 9:
                set.setBarSpacePercent(51);
                break;
        }
        bd.addDataSet(set);
        bd.setHighlightEnabled(false);//不允许点击时高亮显示区域
        bd.setXVals(xVals);
        return bd;
    }

}
