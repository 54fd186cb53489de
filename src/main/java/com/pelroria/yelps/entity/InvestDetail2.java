/*
 * Bean behind one investment's detail view: the project's type and state, its trader, the
 * guarantees, the money figures and the time span. Every accessor stores or returns its value as
 * given, with no range checks, so a value such as a negative rate or an end before the start
 * passes through unchanged. Figures of different kinds use different Java types: see each field
 * for the scale a number carries.
 */
package com.pelroria.yelps.entity;

import java.util.Date;

/**
 * 投资详情 of one investment. projectStatus is display text (募集中, 运行中, 停牌中, 已结束);
 * ensureReturn and returnRate are fractions, loseLimit and investorReturnShare percent figures.
 * investAmount and projectPeriod are text, shown as given.
 */
public class InvestDetail2 {
    private String projectType; // 项目类型
    private String projectStatus; // 项目状态
    private String traderName; // 牛人名称
    /**
     * A fraction, so 0.08 stands for an 8% yearly floor; multiply by 100 before showing it as a
     * percent.
     */
    private double ensureReturn; // 保底收益 (年化)
    /**
     * A whole percent, so a 15% stop-loss is 15, not 0.15, and a value such as 12.5% cannot be
     * held.
     */
    private int loseLimit; // 止损线 (%)
    private String investAmount; // 投资金额
    /**
     * A ratio, while returnAmount beside it is a money figure; the two are set separately and
     * nothing here keeps them consistent.
     */
    private double returnRate; // 总收益率
    private double returnAmount; // 总收益
    /**
     * A whole percent, like loseLimit: 30 stands for 30%.
     */
    private int investorReturnShare; // 收益分成 (%)
    private String projectPeriod; // 运行期限
    private Date startDate; // 开始时间
    private Date endDate; // 结束（结算）时间
    /**
     * An int, so only whole amounts fit; a discount with a fractional part cannot be represented.
     */
    private int discountAmount; // 红包抵扣金额

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(String projectStatus) {
        this.projectStatus = projectStatus;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public double getEnsureReturn() {
        return ensureReturn;
    }

    public void setEnsureReturn(double ensureReturn) {
        this.ensureReturn = ensureReturn;
    }

    public int getLoseLimit() {
        return loseLimit;
    }

    public void setLoseLimit(int loseLimit) {
        this.loseLimit = loseLimit;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public double getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(double returnRate) {
        this.returnRate = returnRate;
    }

    public double getReturnAmount() {
        return returnAmount;
    }

    public void setReturnAmount(double returnAmount) {
        this.returnAmount = returnAmount;
    }

    public int getInvestorReturnShare() {
        return investorReturnShare;
    }

    public void setInvestorReturnShare(int investorReturnShare) {
        this.investorReturnShare = investorReturnShare;
    }

    public String getProjectPeriod() {
        return projectPeriod;
    }

    public void setProjectPeriod(String projectPeriod) {
        this.projectPeriod = projectPeriod;
    }

    /**
     * Returns the stored Date itself, not a copy, so changing it changes this detail.
     */
    public Date getStartDate() {
        return startDate;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * Same as getStartDate: the caller gets the stored object.
     */
    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public int getDiscountAmount() {
        return discountAmount;
    }

    public void setDiscountAmount(int discountAmount) {
        this.discountAmount = discountAmount;
    }
}
