/*
 * Holds one invited friend's row for the invite pages: name, phone, registration and investment
 * dates and amounts, the friend's user id, reward amount and date, investment income, reward ratio
 * and revenue share. Money values are BigDecimal, while the ratio and share are Strings, so they
 * arrive already formatted. Every field is null until set.
 */
package com.pelroria.yelps.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Description: 邀请好友列表实体信息
 */

public class FriendsInfo {
    private String friendName;
    private String phoneNo;
    private Date registerTime;
    private Date investmentDate;
    /**
     * Amounts use BigDecimal, so they keep exact decimal values, and their sums should use
     * BigDecimal arithmetic rather than float.
     */
    private BigDecimal registerMoney;
    private BigDecimal investmentMoney;
    /**
     * A boxed Integer, so it stays null when no id is known, and unboxing it then throws
     * NullPointerException.
     */
    private Integer friendUserId;
    private BigDecimal rewardMoney;
    private Date rewardDate;

    public BigDecimal getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(BigDecimal rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public Date getRewardDate() {
        return rewardDate;
    }

    public void setRewardDate(Date rewardDate) {
        this.rewardDate = rewardDate;
    }

    /**
     * Returns investmentIncome, which is declared further down with the ratio and share fields.
     */
    public BigDecimal getInvestmentIncome() {
        return investmentIncome;
    }

    public void setInvestmentIncome(BigDecimal investmentIncome) {
        this.investmentIncome = investmentIncome;
    }

    /**
     * The ratio is held as text, so any calculation from it needs parsing first.
     */
    public String getRewardRatio() {
        return rewardRatio;
    }

    public void setRewardRatio(String rewardRatio) {
        this.rewardRatio = rewardRatio;
    }

    public String getRevenueSharing() {
        return revenueSharing;
    }

    public void setRevenueSharing(String revenueSharing) {
        this.revenueSharing = revenueSharing;
    }

    /**
     * These three fields are declared in the middle of the class, after their accessors.
     */
    private String rewardRatio;
    private BigDecimal investmentIncome;
    private String revenueSharing;

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public Date getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(Date registerTime) {
        this.registerTime = registerTime;
    }

    public Date getInvestmentDate() {
        return investmentDate;
    }

    public void setInvestmentDate(Date investmentDate) {
        this.investmentDate = investmentDate;
    }

    public BigDecimal getRegisterMoney() {
        return registerMoney;
    }

    public void setRegisterMoney(BigDecimal registerMoney) {
        this.registerMoney = registerMoney;
    }

    public BigDecimal getInvestmentMoney() {
        return investmentMoney;
    }

    public void setInvestmentMoney(BigDecimal investmentMoney) {
        this.investmentMoney = investmentMoney;
    }

    public Integer getFriendUserId() {
        return friendUserId;
    }

    public void setFriendUserId(Integer friendUserId) {
        this.friendUserId = friendUserId;
    }
}
