/*
 * Carries one flag, false by default, set through setIsMoreThanTimes and read through
 * isMoreThanTimes.
 */
package com.pelroria.yelps.entity;

public class GestKeyErroEvent {
    private boolean isMoreThanTimes;

    public boolean isMoreThanTimes() {
        return isMoreThanTimes;
    }

    public void setIsMoreThanTimes(boolean isMoreThanTimes) {
        this.isMoreThanTimes = isMoreThanTimes;
    }
}
