/*
 * Wraps one page of InvestmentChartsVo items with a page count, current page index and total item
 * count, each set separately by the caller.
 */
package com.pelroria.yelps.entity;

import java.util.List;

public class PagingResult {
	private List<InvestmentChartsVo> dataList;
	private int totalPageSize;
	private int currentPageIndex;

	/**
	 * Nothing ties totalNum, totalPageSize or currentPageIndex to the list's size, so a caller
	 * must keep them consistent.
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
