/*
 * Bean for one executed trade of a project: which stock, at what price, which side, how many
 * shares and when.
 */
package com.pelroria.yelps.entity;

import java.util.Date;

/**
 * 股票成交记录 of a project. txnType "MR" is a buy, anything else a sale; txnPrice is text.
 */
public class StockTransactionRecord {
    private String stockName; // 股票名称
    private String stockCode; // 股票代码
    /**
     * Kept as text, so precision and formatting are whatever was received; parse it before any
     * arithmetic.
     */
    private String txnPrice; // 成交价
    /**
     * A plain String: only the exact value MR counts as a buy, so mr, an empty value or null all
     * fall on the sale side.
     */
    private String txnType; // 买卖类型
    /**
     * An int share count, so volumes above Integer.MAX_VALUE cannot be held.
     */
    private int txnVolume; // 成交数量（股）
    private Date txnTime; // 成交时间

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getTxnPrice() {
        return txnPrice;
    }

    public void setTxnPrice(String txnPrice) {
        this.txnPrice = txnPrice;
    }

    public String getTxnType() {
        return txnType;
    }

    public void setTxnType(String txnType) {
        this.txnType = txnType;
    }

    public int getTxnVolume() {
        return txnVolume;
    }

    public void setTxnVolume(int txnVolume) {
        this.txnVolume = txnVolume;
    }

    /**
     * Returns the stored Date itself, not a copy.
     */
    public Date getTxnTime() {
        return txnTime;
    }

    public void setTxnTime(Date txnTime) {
        this.txnTime = txnTime;
    }
}
