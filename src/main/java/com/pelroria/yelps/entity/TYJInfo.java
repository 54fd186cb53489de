package com.pelroria.yelps.entity;

/**
 * 体验金 record: a positive amount was received, a negative one used. dateStr is already formatted.
 */
public class TYJInfo {
    private String description; // 说明
    /**
     * The sign carries the direction, e.g. 500 received and -500 used; the magnitude is the same
     * either way.
     */
    private int amount; // 金额
    private String dateStr; // 日期

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public String getDateStr() {
        return dateStr;
    }

    public void setDateStr(String dateStr) {
        this.dateStr = dateStr;
    }
}
