/*
 * Carries a single int, showFragment, which reads 0 until its setter is called.
 */
package com.pelroria.yelps.entity;

public class ToMainActivityEvent {
    private int showFragment;

    public int getShowFragment() {
        return showFragment;
    }

    public void setShowFragment(int showFragment) {
        this.showFragment = showFragment;
    }
}
