/*
 * Single-method callback that receives a string reply as data.
 */
package com.pelroria.yelps.jsbridge;

/**
 * 这里是以js的实现方法为参数
 */

public interface CallBackFunction {

    void onCallBack(String data);

}
