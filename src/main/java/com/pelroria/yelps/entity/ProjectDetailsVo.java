/*
 * Describes one project's terms and state as a flat mutable bean: amounts, share and limit
 * figures, run dates, status strings and the trader it belongs to. Every accessor only stores or
 * returns its field, so callers must supply consistent values themselves.
 */
package com.pelroria.yelps.entity;

import java.util.Date;

public class ProjectDetailsVo {
	/**
	 * Int and float fields default to 0 when never set, so a zero here cannot be told apart from a
	 * missing value; the Date fields instead read back null.
	 */
	private int projectId;
	private String projectName;
	/**
	 * Amount fields are plain int, so values beyond 2,147,483,647 cannot be held. Nothing checks
	 * minRaiseAmount against canInvestedAmount or minInvestAmount.
	 */
	private int minRaiseAmount;
	private int canInvestedAmount;
	/**
	 * Share, limit and return figures are floats with no range check, so any value, negative
	 * included, is stored as given.
	 */
	private float returnShare;
	private float loseLimit;
	private float traderCloseOutLimit;
	private int minInvestAmount;
	private int runningTimeLimit;
	private int leadAmount;
	private float investorReturnShare;
	private float ensureReturn;
	private float advanceStopReturnLimit;
	private float managementCostLimit;
	/**
	 * The Date setters keep the caller's own Date object. Date is mutable, so changing that object
	 * later also changes what this bean returns.
	 */
	private Date startRunningDate;
	private Date planEndingDate;
	/**
	 * Stored as a double, unlike the float share fields, and never computed from the dates or
	 * amounts here.
	 */
	private double totalReturnRate;
	/**
	 * projectStatus and proStatus are two separate strings; setting one leaves the other
	 * unchanged.
	 */
	private String projectStatus;
	private String projectType;
	/**
	 * An int, so it reads back 0 rather than null when never set.
	 */
	private int traderId;// 牛人ID
	private String traderName;// 牛人名称
	/**
	 * The accessors are isTradingHalt and setTradingHalt, so bean tools see a property named
	 * tradingHalt. It defaults to false.
	 */
	private boolean isTradingHalt;
	private String proStatus;

	/**
	 * No other setter updates this field; it changes only when setLatestModifyTime is called.
	 */
	private Date latestModifyTime;// 最后修改时间

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public int getMinRaiseAmount() {
		return minRaiseAmount;
	}

	public void setMinRaiseAmount(int minRaiseAmount) {
		this.minRaiseAmount = minRaiseAmount;
	}

	public int getCanInvestedAmount() {
		return canInvestedAmount;
	}

	public void setCanInvestedAmount(int canInvestedAmount) {
		this.canInvestedAmount = canInvestedAmount;
	}

	public float getReturnShare() {
		return returnShare;
	}

	public void setReturnShare(float returnShare) {
		this.returnShare = returnShare;
	}

	public float getLoseLimit() {
		return loseLimit;
	}

	public void setLoseLimit(float loseLimit) {
		this.loseLimit = loseLimit;
	}

	public float getTraderCloseOutLimit() {
		return traderCloseOutLimit;
	}

	public void setTraderCloseOutLimit(float traderCloseOutLimit) {
		this.traderCloseOutLimit = traderCloseOutLimit;
	}

	public int getMinInvestAmount() {
		return minInvestAmount;
	}

	public void setMinInvestAmount(int minInvestAmount) {
		this.minInvestAmount = minInvestAmount;
	}

	public int getRunningTimeLimit() {
		return runningTimeLimit;
	}

	public void setRunningTimeLimit(int runningTimeLimit) {
		this.runningTimeLimit = runningTimeLimit;
	}

	public int getLeadAmount() {
		return leadAmount;
	}

	public void setLeadAmount(int leadAmount) {
		this.leadAmount = leadAmount;
	}

	public float getInvestorReturnShare() {
		return investorReturnShare;
	}

	public void setInvestorReturnShare(float investorReturnShare) {
		this.investorReturnShare = investorReturnShare;
	}

	public float getEnsureReturn() {
		return ensureReturn;
	}

	public void setEnsureReturn(float ensureReturn) {
		this.ensureReturn = ensureReturn;
	}

	public float getAdvanceStopReturnLimit() {
		return advanceStopReturnLimit;
	}

	public void setAdvanceStopReturnLimit(float advanceStopReturnLimit) {
		this.advanceStopReturnLimit = advanceStopReturnLimit;
	}

	public float getManagementCostLimit() {
		return managementCostLimit;
	}

	public void setManagementCostLimit(float managementCostLimit) {
		this.managementCostLimit = managementCostLimit;
	}

	public Date getStartRunningDate() {
		return startRunningDate;
	}

	public void setStartRunningDate(Date startRunningDate) {
		this.startRunningDate = startRunningDate;
	}

	public Date getPlanEndingDate() {
		return planEndingDate;
	}

	public void setPlanEndingDate(Date planEndingDate) {
		this.planEndingDate = planEndingDate;
	}

	public double getTotalReturnRate() {
		return totalReturnRate;
	}

	public void setTotalReturnRate(double totalReturnRate) {
		this.totalReturnRate = totalReturnRate;
	}

	public String getProjectStatus() {
		return projectStatus;
	}

	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}

	public String getProjectType() {
		return projectType;
	}

	public void setProjectType(String projectType) {
		this.projectType = projectType;
	}

	public int getTraderId() {
		return traderId;
	}

	public void setTraderId(int traderId) {
		this.traderId = traderId;
	}

	public String getTraderName() {
		return traderName;
	}

	public void setTraderName(String traderName) {
		this.traderName = traderName;
	}

	public boolean isTradingHalt() {
		return isTradingHalt;
	}

	public void setTradingHalt(boolean tradingHalt) {
		isTradingHalt = tradingHalt;
	}

	public Date getLatestModifyTime() {
		return latestModifyTime;
	}

	public void setLatestModifyTime(Date latestModifyTime) {
		this.latestModifyTime = latestModifyTime;
	}

	public String getProStatus() {
		return proStatus;
	}

	public void setProStatus(String proStatus) {
		this.proStatus = proStatus;
	}
}
