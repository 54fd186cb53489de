/*
 * Bundles prepared MPAndroidChart bar and line data with a list of date strings, integer minY and
 * maxY bounds and three summary rates for one project.
 */
package com.pelroria.yelps.entity;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.LineData;

import java.util.List;

public class ProjectChartData {

	/**
	 * Package-private, unlike the other fields, so classes in this package can touch barData and
	 * lineData without going through the accessors.
	 */
	BarData barData;
	LineData lineData;

	private List<String> dealDateList;

	/**
	 * Neither setter checks that minY stays at or below maxY; both default to 0.
	 */
	private int minY;
	private int maxY;

	public List<String> getDealDateList() {
		return dealDateList;
	}

	public void setDealDateList(List<String> dealDateList) {
		this.dealDateList = dealDateList;
	}

	public int getMinY() {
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

	public LineData getLineData() {
		return lineData;
	}

	public void setLineData(LineData lineData) {
		this.lineData = lineData;
	}

	public BarData getBarData() {
		return barData;
	}

	public void setBarData(BarData barData) {
		this.barData = barData;
	}

	/**
	 * Declared after the chart accessors, which Java allows; the rate fields mix double and float
	 * types.
	 */
	private double maxBack;// 最大回撤率
	private float vsHs300Return;// 超越沪深300
	private double yearReturnRate;// 年化收益率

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
