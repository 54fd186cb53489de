/*
 * Carries a project's return summary and chart series: three headline rates, four per-point lists
 * and integer bounds. All of them are mutable fields behind plain accessors, with no computation.
 */
package com.pelroria.yelps.entity;

import java.util.List;

/**
 * 投资公示收益信息
 */
public class ProjectReturnChartVo {


    /**
     * Nested enum with two values; no field or method of this class refers to it.
     */
    public enum QueryPeriodEnum{
        ALL,//默认值，查询全部数据
        LAST_MONTH//查询一个月内的数据
    }

    private double maxBack;// 最大回撤率
    private float vsHs300Return;// 超越沪深300
    private double yearReturnRate;//年化收益率

    /**
     * The four lists are set separately and stored by reference. Nothing checks that they have
     * equal lengths, so code that pairs entries by index must ensure this itself.
     */
    private List<Float> hs300ReturnRateList;//沪深300收益率集合;
    private List<Float> returnRateList;//收益率集合;
    /**
     * Integer elements, unlike the Float rate lists, so fractional holding values cannot be kept.
     */
    private List<Integer> holdingRateList;//持仓比例
    private List<String> dealDateList;

    /**
     * Neither setter checks that minY stays at or below maxY; both read back 0 until set.
     */
    private int minY;//投资收益图表Y轴最小值
    private int maxY;//投资收益图表Y轴最大值


    public List<String> getDealDateList() {
        return dealDateList;
    }

    public void setDealDateList(List<String> dealDateList) {
        this.dealDateList = dealDateList;
    }

    public List<Float> getReturnRateList() {
        return returnRateList;
    }

    public void setReturnRateList(List<Float> returnRateList) {
        this.returnRateList = returnRateList;
    }

    public List<Float> getHs300ReturnRateList() {
        return hs300ReturnRateList;
    }

    public void setHs300ReturnRateList(List<Float> hs300ReturnRateList) {
        this.hs300ReturnRateList = hs300ReturnRateList;
    }

    public List<Integer> getHoldingRateList() {
        return holdingRateList;
    }

    public void setHoldingRateList(List<Integer> holdingRateList) {
        this.holdingRateList = holdingRateList;
    }

    public int  getMinY() {
        return minY;
    }

    public void setMinY(int minY) {
        this.minY = minY;
    }

    public int getMaxY() {
        return maxY;
    }

    public void setMaxY(int maxY) {
        this.maxY = maxY;
    }

    public double getMaxBack() {
        return maxBack;
    }

    public void setMaxBack(double maxBack) {
        this.maxBack = maxBack;
    }

    public float getVsHs300Return() {
        return vsHs300Return;
    }

    public void setVsHs300Return(float vsHs300Return) {
        this.vsHs300Return = vsHs300Return;
    }

    public double getYearReturnRate() {
        return yearReturnRate;
    }

    public void setYearReturnRate(double yearReturnRate) {
        this.yearReturnRate = yearReturnRate;
    }
}
