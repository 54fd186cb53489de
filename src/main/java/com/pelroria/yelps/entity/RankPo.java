/*
 * Holds one entry of a ranking: a trader's id, name and two image strings, amount and win totals,
 * return figures and the project the entry belongs to. It has no logic beyond getters and setters,
 * so every field keeps its Java default (null, 0 or 0.0) until set, and nothing checks or derives
 * one field from another.
 */
package com.pelroria.yelps.entity;

/**
 * 排名
 *
 */
public class RankPo {
    private String traderId;
    private String traderName;
    private String traderHeadImg;
    /**
     * Held as an int while totalWin is a String; neither is parsed from or computed from the other
     * here.
     */
    private int totalAmount;
    private String totalWin;
    /**
     * Kept apart from yearReturnRate below: this one is a float and the other a double, and no
     * code here copies or converts between them, so each must be set on its own.
     */
    private float yearReturn;
    /** 天回报率 */
    private double dayReturnRate;
    /** 全年回报率 */
    private double yearReturnRate;

    private int projectId;
    private String projectName;
    private String traderImageUrl;

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public String getTraderHeadImg() {
        return traderHeadImg;
    }

    public void setTraderHeadImg(String traderHeadImg) {
        this.traderHeadImg = traderHeadImg;
    }

    public int getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(int totalAmount) {
        this.totalAmount = totalAmount;
    }

    public String getTotalWin() {
        return totalWin;
    }

    public void setTotalWin(String totalWin) {
        this.totalWin = totalWin;
    }

    public float getYearReturn() {
        return yearReturn;
    }

    public void setYearReturn(float yearReturn) {
        this.yearReturn = yearReturn;
    }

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

    public String getTraderImageUrl() {
        return traderImageUrl;
    }

    public void setTraderImageUrl(String traderImageUrl) {
        this.traderImageUrl = traderImageUrl;
    }

    public double getDayReturnRate() {
        return dayReturnRate;
    }

    public void setDayReturnRate(double dayReturnRate) {
        this.dayReturnRate = dayReturnRate;
    }

    public double getYearReturnRate() {
        return yearReturnRate;
    }

    public void setYearReturnRate(double yearReturnRate) {
        this.yearReturnRate = yearReturnRate;
    }
}
