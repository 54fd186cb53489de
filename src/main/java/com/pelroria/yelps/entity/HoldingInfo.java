/*
 * Holds one stock position: its code, name, share count, original price, holding rate and return
 * rate. The two rates are public fields, so code can set them directly without the setters.
 */
package com.pelroria.yelps.entity;

/**
 * Description: 持仓个股信息
 */

public class HoldingInfo {
    private String stockCode;
    private String stockName;
    /**
     * A boxed Integer, so the share count can be null when not set.
     */
    private Integer holdStockNum;
    /**
     * Price and rates are floats, so they carry float rounding when used in money sums.
     */
    private float originalPrice;
    /**
     * Public, so writes may come either through setHoldingRate or straight to the field, and both
     * reach the same value.
     */
    public float holdingRate;
    public float returnRate;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public Integer getHoldStockNum() {
        return holdStockNum;
    }

    public void setHoldStockNum(Integer holdStockNum) {
        this.holdStockNum = holdStockNum;
    }

    public float getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(float originalPrice) {
        this.originalPrice = originalPrice;
    }

    public float getHoldingRate() {
        return holdingRate;
    }

    public void setHoldingRate(float holdingRate) {
        this.holdingRate = holdingRate;
    }

    public float getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(float returnRate) {
        this.returnRate = returnRate;
    }
}
