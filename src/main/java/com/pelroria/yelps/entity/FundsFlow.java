/*
 * Bean for one funds-flow row: when it happened, its kind and its amount, set and read through
 * plain accessors with no checks.
 */
package com.pelroria.yelps.entity;

import java.util.Date;

/**
 * 资金流水 row. amount is text, shown as the server formats it.
 */
public class FundsFlow {
    private Date fundsFlowTime; // 交易时间
    private String fundsFlowType; // 交易类型
    /**
     * A String, so no arithmetic or rounding happens here and any formatting stays as received.
     */
    private String amount; // 交易金额

    /**
     * Returns the stored Date itself, so a caller that mutates it changes this row.
     */
    public Date getFundsFlowTime() {
        return fundsFlowTime;
    }

    public void setFundsFlowTime(Date fundsFlowTime) {
        this.fundsFlowTime = fundsFlowTime;
    }

    public String getFundsFlowType() {
        return fundsFlowType;
    }

    public void setFundsFlowType(String fundsFlowType) {
        this.fundsFlowType = fundsFlowType;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
