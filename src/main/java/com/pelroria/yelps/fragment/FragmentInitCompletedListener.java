/*
 * Callback interface with a single method, run once a page finishes loading its data.
 */
package com.pelroria.yelps.fragment;

public interface FragmentInitCompletedListener {
    /**
     * 数据由页面加载完成后执行
     */
    abstract void onCompleted();
}
