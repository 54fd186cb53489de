/*
 * Native handler for a JavaScript call; replies through the given CallBackFunction.
 */
package com.pelroria.yelps.jsbridge;

/**
 * 这里是js调原生代码的实现方法
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);

}
