/*
 * Lets a listener receive each scroll change of an ObservableScrollView, new and old offsets
 * together.
 */
package com.pelroria.yelps.views;

// 接口回调，用于Scrollview的滚动监听
public interface ScrollViewListener {

	void onScrollChanged(ObservableScrollView scrollView, int x, int y,
                         int oldX, int oldY);

}
