/*
 * Callback that NewsListAdapter calls with the row position when a share view is tapped.
 */
package com.pelroria.yelps.adapter;

public interface OnShareViewClickListener {
    void onShareViewClick(int position);
}
