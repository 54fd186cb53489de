/*
 * Holds one page of InvestmentChartsVo records with paging counters, laid out the same way as
 * PagingResult.
 */
package com.pelroria.yelps.entity;

import java.util.List;

public class ProjectInvestRecord {
	/**
	 * Stored by reference and null until set.
	 */
	private List<InvestmentChartsVo> dataList;// 投资记录集合
	private int totalPageSize;//总页数
	private int currentPageIndex;//当前页码
	/**
	 * Not computed from dataList, and nothing checks currentPageIndex against totalPageSize;
	 * callers set all three counters themselves.
	 */
	private int totalNum;

	public List<InvestmentChartsVo> getDataList() {
		return dataList;
	}

	public void setDataList(List<InvestmentChartsVo> dataList) {
		this.dataList = dataList;
	}

	public int getTotalPageSize() {
		return totalPageSize;
	}

	public void setTotalPageSize(int totalPageSize) {
		this.totalPageSize = totalPageSize;
	}

	public int getCurrentPageIndex() {
		return currentPageIndex;
	}

	public void setCurrentPageIndex(int currentPageIndex) {
		this.currentPageIndex = currentPageIndex;
	}

	public int getTotalNum() {
		return totalNum;
	}

	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}

}
