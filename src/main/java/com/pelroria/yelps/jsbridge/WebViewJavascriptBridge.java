/*
 * Sends a string, optionally with a CallBackFunction to receive the reply.
 */
package com.pelroria.yelps.jsbridge;

public interface WebViewJavascriptBridge {

    void send(String data);

    void send(String data, CallBackFunction responseCallback);

}
