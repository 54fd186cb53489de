/*
 * Callback that LoadmoreView invokes when the list comes to rest at its end.
 */
package com.pelroria.yelps.views;

public interface OnLoadmoreListener {
	void onLoadmore();
}
