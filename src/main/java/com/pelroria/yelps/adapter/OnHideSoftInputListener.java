/*
 * Declares a single no-argument callback, onHideSoftInput, for listeners to implement.
 */
package com.pelroria.yelps.adapter;

public interface OnHideSoftInputListener {
    void onHideSoftInput();
}
