/*
 * Holds a user's balance figures: floating and returned wins, total cash in and out, total win,
 * available balance and the amount being invested. It also holds two amounts as text and an isDzf
 * flag. The numbers are floats and start at 0, so an unset value cannot be told apart from a real
 * zero. Fields are spread around the accessors; availableBalance and investingAmount are declared
 * at the end.
 */
package com.pelroria.yelps.entity;

/**
 * Description: 获取用户余额信息
 */

public class MoneyInfo {

    public float getFloatWin() {
        return floatWin;
    }

    public void setFloatWin(float floatWin) {
        this.floatWin = floatWin;
    }

    public float getReturnedWin() {
        return returnedWin;
    }

    public void setReturnedWin(float returnedWin) {
        this.returnedWin = returnedWin;
    }

    public float getTotalCashIn() {
        return totalCashIn;
    }

    public void setTotalCashIn(float totalCashIn) {
        this.totalCashIn = totalCashIn;
    }

    public float getTotalCashOut() {
        return totalCashOut;
    }

    public void setTotalCashOut(float totalCashOut) {
        this.totalCashOut = totalCashOut;
    }

    /**
     * These four fields are declared after the accessors above, which read and write them.
     */
    private float floatWin;
    private float returnedWin;
    private float totalCashIn;
    private float totalCashOut;

    /**
     * A float like the other totals, so sums of money here carry float rounding.
     */
    private float totalWinAmount;
    /**
     * These two amounts are Strings, unlike the float totals, so they must be parsed before being
     * combined with them.
     */
    private String tyjAmount;

    private String expAmount;
    /**
     * A primitive boolean, false until setIsDzf is called.
     */
    private boolean isDzf;

    public boolean isDzf() {
        return isDzf;
    }

    public void setIsDzf(boolean isDzf) {
        this.isDzf = isDzf;
    }

    public float getAvailableBalance() {
        return availableBalance;
    }

    public void setAvailableBalance(float availableBalance) {
        this.availableBalance = availableBalance;
    }

    public float getInvestingAmount() {
        return investingAmount;
    }

    public void setInvestingAmount(float investingAmount) {
        this.investingAmount = investingAmount;
    }

    public float getTotalWinAmount() {
        return totalWinAmount;
    }

    public void setTotalWinAmount(float totalWinAmount) {
        this.totalWinAmount = totalWinAmount;
    }

    public String getTyjAmount() {
        return tyjAmount;
    }

    public void setTyjAmount(String tyjAmount) {
        this.tyjAmount = tyjAmount;
    }

    public String getExpAmount() {
        return expAmount;
    }

    public void setExpAmount(String expAmount) {
        this.expAmount = expAmount;
    }

    /**
     * Declared last, below the accessors that use them; both start at 0.
     */
    private float availableBalance;
    private float investingAmount;

}
