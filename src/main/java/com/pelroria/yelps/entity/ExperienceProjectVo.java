/*
 * Describes one experience project held by the user: its ids and name, days run and left, rates,
 * invested and floating return amounts, the invest and refund dates, and the type and refund
 * status. Each accessor only stores or returns its field. The settle project's id and name are
 * declared at the end of the class, after the accessors that use them.
 */
package com.pelroria.yelps.entity;

import java.util.Date;

/**
 * Description: 我的体验金_体验标的
 */

public class ExperienceProjectVo {

    private int projectId;
    private String projectName;
    /**
     * The run and remaining days are primitive ints, so an unset count reads 0; nothing here
     * requires them to add up to any total.
     */
    private int runDays;
    private int remaindDays;
    private double returnRate;
    /**
     * The invested amount is text while the floating return amount below is a double, so they must
     * be converted before being compared or added.
     */
    private String investAmount;
    private double floatReturnAmount;
    /**
     * A separate rate from returnRate; both are doubles and default to 0.0 when not set.
     */
    private double returnShareRate;
    private Date investDate;
    /**
     * Null until set, so the refund date stays empty for a project that has not been given one.
     */
    private Date refundDate;
    private String projectType;
    private String refundStatus;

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

    public int getRunDays() {
        return runDays;
    }

    public void setRunDays(int runDays) {
        this.runDays = runDays;
    }

    public int getRemaindDays() {
        return remaindDays;
    }

    public void setRemaindDays(int remaindDays) {
        this.remaindDays = remaindDays;
    }

    public double getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(double returnRate) {
        this.returnRate = returnRate;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }

    public double getFloatReturnAmount() {
        return floatReturnAmount;
    }

    public void setFloatReturnAmount(double floatReturnAmount) {
        this.floatReturnAmount = floatReturnAmount;
    }

    public double getReturnShareRate() {
        return returnShareRate;
    }

    public void setReturnShareRate(double returnShareRate) {
        this.returnShareRate = returnShareRate;
    }

    public Date getInvestDate() {
        return investDate;
    }

    public void setInvestDate(Date investDate) {
        this.investDate = investDate;
    }

    public Date getRefundDate() {
        return refundDate;
    }

    public void setRefundDate(Date refundDate) {
        this.refundDate = refundDate;
    }

    /**
     * The settle project id is a String here, while ExperienceProject holds it as an int, so
     * copying between them needs a conversion.
     */
    public String getSettleProjectId() {
        return settleProjectId;
    }

    public void setSettleProjectId(String settleProjectId) {
        this.settleProjectId = settleProjectId;
    }

    public String getSettleProjectName() {
        return settleProjectName;
    }

    public void setSettleProjectName(String settleProjectName) {
        this.settleProjectName = settleProjectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getRefundStatus() {
        return refundStatus;
    }

    public void setRefundStatus(String refundStatus) {
        this.refundStatus = refundStatus;
    }

    /**
     * These two fields sit at the end of the class, below their accessors, and start as null.
     */
    private String settleProjectId;
    private String settleProjectName;
}
