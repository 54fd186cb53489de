/*
 * Holds one project's listing data as a mutable bean: identity, status, sale and trade dates,
 * amounts and progress, owner details, return figures and three time series. Almost every accessor
 * stores or returns its field unchanged. getEnsureReturn is the exception: it converts its stored
 * string into a whole percentage on each read. Fields are set independently, so values that look
 * related, such as the sold amount and the sale progress, are not kept in step by this class.
 */
package com.pelroria.yelps.entity;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class ProjectInfo {

	private int projectId;
	private String name;// 项目名称
	/**
	 * status and statusDesc have the same enum type but are separate fields; setting one does not
	 * touch the other.
	 */
	private ProjectStatus status;
	private String type;// 投资类型
	private String tags;// 标签
	private int period;// 持仓期限（天）
	/**
	 * An int here, so a fractional limit cannot be stored; it defaults to 0 when never set.
	 */
	private int loseLimit;// 亏损平仓线
	/**
	 * amount is an int and amountString is a separate String; no code here formats one from the
	 * other.
	 */
	private int amount;// 总份额
	private String amountString;// 总金额
	private int selledAmount;// 已售额
	private int investCount;// 项目投资人数
	/**
	 * Stored as given, not computed from selledAmount and amount, so it can disagree with them if
	 * a caller sets only one.
	 */
	private float sellProgress;// 销售进度
	private int ownerId;// 项目授权人的id
	private String ownerName;// 项目owner的名称
	private String ownerHeaderImgUrl;// 项目人的头像地址
	/**
	 * The four Date setters keep the caller's mutable Date object, and nothing checks that the
	 * sale dates come before the trade dates.
	 */
	private Date startSellTime;// 认购开始日期
	private Date endSellTime;// 认购结束日期
	private Date startTradeTime;// 交易开始日期
	private Date endTradeTime;// 交易结束日期

	/**
	 * Public, so callers can bypass the accessors. As a boxed Integer it reads back null until
	 * set, and unboxing that null would throw NullPointerException.
	 */
	public Integer runDays;// 持仓天数
	private double returnRate;// 收益率 (年化)
	private float returnAmount;// 项目已获收益
	private float revenueShare;// 投资者预交收益份额
	/**
	 * These three lists are stored by reference, so later changes to the caller's list show here.
	 * Nothing checks that dealDate, hs300 and netValues have equal lengths.
	 */
	private List<Date> dealDate;// 日期集合
	private List<BigDecimal> hs300;// 沪深300收益率(归一化)
	private List<BigDecimal> netValues;// 投资组合收益率(归一化)
	private String positions;// 持仓比例

	/**
	 * traderLtMoney and proceedsLine are floats with no range check; any value is stored as given.
	 */
	private float traderLtMoney;// 牛人投资本金
	private float proceedsLine;// 提取收益线

	private String raisedDeclaration;// 待筹宣言
	private String traderIntro;// 牛人简介
	private ProjectStatus statusDesc;// 项目状态
	private String totalAmount;// 办结总金额
	private String ownerInvestAmount;// 牛人预调资金
	private String divideRate;// 相同牛人项目分股

	private float maxLose;// 历史最大回撤
	private float closeThreshold;// 斩仓阀值
	/**
	 * Kept as the raw string the setter received. Conversion happens only in getEnsureReturn, so
	 * the value read back differs from the one set.
	 */
	private String ensureReturn;// 保本线

	/**
	 * The accessors for tp sit above its declaration, which Java permits; tp defaults to false.
	 */
	public boolean isTp() {
		return tp;
	}

	public void setTp(boolean tp) {
		this.tp = tp;
	}

	private boolean tp;// 是否提案

	public int getProjectId() {
		return projectId;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ProjectStatus getStatus() {
		return status;
	}

	public void setStatus(ProjectStatus status) {
		this.status = status;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public int getPeriod() {
		return period;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public int getLoseLimit() {
		return loseLimit;
	}

	public void setLoseLimit(int loseLimit) {
		this.loseLimit = loseLimit;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public String getAmountString() {
		return amountString;
	}

	public void setAmountString(String amountString) {
		this.amountString = amountString;
	}

	public int getSelledAmount() {
		return selledAmount;
	}

	public void setSelledAmount(int selledAmount) {
		this.selledAmount = selledAmount;
	}

	public int getInvestCount() {
		return investCount;
	}

	public void setInvestCount(int investCount) {
		this.investCount = investCount;
	}

	public float getSellProgress() {
		return sellProgress;
	}

	public void setSellProgress(float sellProgress) {
		this.sellProgress = sellProgress;
	}

	public int getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(int ownerId) {
		this.ownerId = ownerId;
	}

	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(String ownerName) {
		this.ownerName = ownerName;
	}

	public String getOwnerHeaderImgUrl() {
		return ownerHeaderImgUrl;
	}

	public void setOwnerHeaderImgUrl(String ownerHeaderImgUrl) {
		this.ownerHeaderImgUrl = ownerHeaderImgUrl;
	}

	public Date getStartSellTime() {
		return startSellTime;
	}

	public void setStartSellTime(Date startSellTime) {
		this.startSellTime = startSellTime;
	}

	public Date getEndSellTime() {
		return endSellTime;
	}

	public void setEndSellTime(Date endSellTime) {
		this.endSellTime = endSellTime;
	}

	public Date getStartTradeTime() {
		return startTradeTime;
	}

	public void setStartTradeTime(Date startTradeTime) {
		this.startTradeTime = startTradeTime;
	}

	public Date getEndTradeTime() {
		return endTradeTime;
	}

	public void setEndTradeTime(Date endTradeTime) {
		this.endTradeTime = endTradeTime;
	}

	public Integer getRunDays() {
		return runDays;
	}

	public void setRunDays(Integer runDays) {
		this.runDays = runDays;
	}

	public double getReturnRate() {
		return returnRate;
	}

	public void setReturnRate(double returnRate) {
		this.returnRate = returnRate;
	}

	public float getReturnAmount() {
		return returnAmount;
	}

	public void setReturnAmount(float returnAmount) {
		this.returnAmount = returnAmount;
	}

	public float getRevenueShare() {
		return revenueShare;
	}

	public void setRevenueShare(float revenueShare) {
		this.revenueShare = revenueShare;
	}

	public List<Date> getDealDate() {
		return dealDate;
	}

	public void setDealDate(List<Date> dealDate) {
		this.dealDate = dealDate;
	}

	public List<BigDecimal> getHs300() {
		return hs300;
	}

	public void setHs300(List<BigDecimal> hs300) {
		this.hs300 = hs300;
	}

	public List<BigDecimal> getNetValues() {
		return netValues;
	}

	public void setNetValues(List<BigDecimal> netValues) {
		this.netValues = netValues;
	}

	public String getPositions() {
		return positions;
	}

	public void setPositions(String positions) {
		this.positions = positions;
	}

	public float getTraderLtMoney() {
		return traderLtMoney;
	}

	public void setTraderLtMoney(float traderLtMoney) {
		this.traderLtMoney = traderLtMoney;
	}

	public float getProceedsLine() {
		return proceedsLine;
	}

	public void setProceedsLine(float proceedsLine) {
		this.proceedsLine = proceedsLine;
	}

	public String getRaisedDeclaration() {
		return raisedDeclaration;
	}

	public void setRaisedDeclaration(String raisedDeclaration) {
		this.raisedDeclaration = raisedDeclaration;
	}

	public String getTraderIntro() {
		return traderIntro;
	}

	public void setTraderIntro(String traderIntro) {
		this.traderIntro = traderIntro;
	}

	public ProjectStatus getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(ProjectStatus statusDesc) {
		this.statusDesc = statusDesc;
	}

	public String getTotalAmount() {
		return totalAmount;
	}

	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}

	public String getOwnerInvestAmount() {
		return ownerInvestAmount;
	}

	public void setOwnerInvestAmount(String ownerInvestAmount) {
		this.ownerInvestAmount = ownerInvestAmount;
	}

	public String getDivideRate() {
		return divideRate;
	}

	public void setDivideRate(String divideRate) {
		this.divideRate = divideRate;
	}

	public float getMaxLose() {
		return maxLose;
	}

	public void setMaxLose(float maxLose) {
		this.maxLose = maxLose;
	}

	public float getCloseThreshold() {
		return closeThreshold;
	}

	public void setCloseThreshold(float closeThreshold) {
		this.closeThreshold = closeThreshold;
	}

	// 保本线以整数百分比返回，未设置时返回空串
	public String getEnsureReturn() {
		String s;
		// TextUtils.isEmpty is true for both null and a zero-length string, so either one yields
		// the empty result without parsing.
		if (TextUtils.isEmpty(ensureReturn)) {
			s = "";
		} else {
			// Parses the string as a float, scales it by 100 and truncates toward zero. For
			// example, "0.5" gives 50.0 and then "50", "0.125" gives 12.5 and then "12", and
			// "-0.125" gives "-12". A non-numeric or blank but nonempty string makes Float.valueOf
			// throw NumberFormatException.
			s = "" + (int) (100.0F * Float.valueOf(ensureReturn));
		}
		return s;
	}

	public void setEnsureReturn(String ensureReturn) {
		this.ensureReturn = ensureReturn;
	}
}
