package com.pelroria.yelps.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 合买计划简要信息, as the project lists and the project info endpoint return it. Passed between
 * screens as the Serializable extra "appProjectBrief".
 * <p>
 * Rates (returnRate, ensureReturn, sellingProgress) are fractions, 0.085 meaning 8.5%; the share,
 * loss limit and holding rate are already percent figures. projectType is one of WY, TY, DX, GL and
 * projectStatus one of MJ (募集), YX (运行), JS (结束).
 * <p>
 * little_time, countDownViewPosition and progressViewPosition are not sent by the server: the
 * project list fills them in to drive its countdown and progress views.
 */
public class AppProjectBrief implements Serializable {
    /**
     * Passing the object as an extra serializes every field, so any field type added here must be
     * Serializable too.
     */
    private int projectId; // 项目id
    private String projectName; // 项目名称
    private String projectType; // 项目类型
    private String projectStatus; // 项目状态
    private ProjectMJStatus mjStatus; // 募集状态
    private int ownerId; // 牛人id
    private String ownerName; // 牛人名称
    private String ownerHeadImg; // 牛人头像地址
    private String ownerLevel; // 牛人等级
    private double amount; // 募集金额（元）
    private double leftAmount; // 剩余可投金额（元）
    /**
     * 0.4 means 40% of amount has been raised.
     */
    private double sellingProgress; // 募集进度, 0 to 1
    /**
     * A fraction per year: 0.06 is shown as 6%.
     */
    private double ensureReturn; // 保底收益 (年化)
    /**
     * Already a percent: 80 means 80%, not 0.8.
     */
    private int investorRevenueShare; // 投资者收益分成 (%)
    private int loseLimit; // 止损比例 (%)
    /**
     * 12 means 12 weeks on a DX project and 12 months on the others.
     */
    private int period; // 期限, weeks for DX, months otherwise
    private double returnRate; // 当前收益率
    private int runDays; // 已运行天数
    private int leftDays; // 剩余天数
    /**
     * Already a percent, held as a float: 65.5 means 65.5%.
     */
    private float stockHoldingRate; // 仓位 (%)
    private boolean tradeSuspened; // 是否停牌
    private boolean newInvesterProject; // 是否新手项目
    private Date startSellTime; // 开始认购时间
    /**
     * Stays 0 until the list fills it. A start one minute ahead gives 60000.
     */
    private long little_time; // ms left until startSellTime
    /**
     * Both stay 0 until the list fills them, and 0 is also a valid index.
     */
    private int countDownViewPosition; // index into the countdown views of the list
    private int progressViewPosition; // index into the progress views of the list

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

    public ProjectMJStatus getMjStatus() {
        return mjStatus;
    }

    public void setMjStatus(ProjectMJStatus mjStatus) {
        this.mjStatus = mjStatus;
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

    public String getOwnerHeadImg() {
        return ownerHeadImg;
    }

    public void setOwnerHeadImg(String ownerHeadImg) {
        this.ownerHeadImg = ownerHeadImg;
    }

    public String getOwnerLevel() {
        return ownerLevel;
    }

    public void setOwnerLevel(String ownerLevel) {
        this.ownerLevel = ownerLevel;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public double getLeftAmount() {
        return leftAmount;
    }

    public void setLeftAmount(double leftAmount) {
        this.leftAmount = leftAmount;
    }

    public double getSellingProgress() {
        return sellingProgress;
    }

    public void setSellingProgress(double sellingProgress) {
        this.sellingProgress = sellingProgress;
    }

    public double getEnsureReturn() {
        return ensureReturn;
    }

    public void setEnsureReturn(double ensureReturn) {
        this.ensureReturn = ensureReturn;
    }

    public int getInvestorRevenueShare() {
        return investorRevenueShare;
    }

    public void setInvestorRevenueShare(int investorRevenueShare) {
        this.investorRevenueShare = investorRevenueShare;
    }

    public int getLoseLimit() {
        return loseLimit;
    }

    public void setLoseLimit(int loseLimit) {
        this.loseLimit = loseLimit;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public double getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(double returnRate) {
        this.returnRate = returnRate;
    }

    public int getRunDays() {
        return runDays;
    }

    public void setRunDays(int runDays) {
        this.runDays = runDays;
    }

    public int getLeftDays() {
        return leftDays;
    }

    public void setLeftDays(int leftDays) {
        this.leftDays = leftDays;
    }

    public float getStockHoldingRate() {
        return stockHoldingRate;
    }

    public void setStockHoldingRate(float stockHoldingRate) {
        this.stockHoldingRate = stockHoldingRate;
    }

    public boolean isTradeSuspened() {
        return tradeSuspened;
    }

    public void setTradeSuspened(boolean tradeSuspened) {
        this.tradeSuspened = tradeSuspened;
    }

    public boolean isNewInvesterProject() {
        return newInvesterProject;
    }

    public void setNewInvesterProject(boolean newInvesterProject) {
        this.newInvesterProject = newInvesterProject;
    }

    public Date getStartSellTime() {
        return startSellTime;
    }

    public void setStartSellTime(Date startSellTime) {
        this.startSellTime = startSellTime;
    }

    public long getLittle_time() {
        return little_time;
    }

    public void setLittle_time(long little_time) {
        this.little_time = little_time;
    }

    public int getCountDownViewPosition() {
        return countDownViewPosition;
    }

    public void setCountDownViewPosition(int countDownViewPosition) {
        this.countDownViewPosition = countDownViewPosition;
    }

    public int getProgressViewPosition() {
        return progressViewPosition;
    }

    public void setProgressViewPosition(int progressViewPosition) {
        this.progressViewPosition = progressViewPosition;
    }
}
