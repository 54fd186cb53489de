/*
 * Bean for one line of a project's subscription record: investor name, time and amount, stored as
 * given.
 */
package com.pelroria.yelps.entity;

import java.util.Date;

/**
 * 项目申购记录: who invested how much and when.
 */
public class InvestmentChartsVo {
    private String userName; // 投资人
    private Date investTime; // 投资时间
    /**
     * An int, so only whole yuan fit and amounts above Integer.MAX_VALUE cannot be held.
     */
    private int amount; // 投资金额（元）

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getInvestTime() {
        return investTime;
    }

    public void setInvestTime(Date investTime) {
        this.investTime = investTime;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }
}
