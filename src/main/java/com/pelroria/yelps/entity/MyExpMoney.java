/*
 * Groups a user's experience-fund amounts with the list of TYJInfo records behind them. The two
 * amounts are text and the list is held as given, so nothing here checks that the records add up
 * to the totals.
 */
package com.pelroria.yelps.entity;

import java.util.List;

public class MyExpMoney {

    /**
     * Both amounts are Strings and must be parsed before any arithmetic or comparison.
     */
    private String availableExpAmount;
    private String totalExpAmount;
    /**
     * Null until set, so readers must handle null as well as an empty list.
     */
    private List<TYJInfo> expRecords;

    public String getAvailableExpAmount() {
        return availableExpAmount;
    }

    public void setAvailableExpAmount(String availableExpAmount) {
        this.availableExpAmount = availableExpAmount;
    }

    public String getTotalExpAmount() {
        return totalExpAmount;
    }

    public void setTotalExpAmount(String totalExpAmount) {
        this.totalExpAmount = totalExpAmount;
    }

    public List<TYJInfo> getExpRecords() {
        return expRecords;
    }

    public void setExpRecords(List<TYJInfo> expRecords) {
        this.expRecords = expRecords;
    }
}
