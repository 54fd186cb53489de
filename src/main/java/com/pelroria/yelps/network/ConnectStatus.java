package com.pelroria.yelps.network;

/**
 * Connection state.
 */
public enum ConnectStatus {
    Connected,//连接
    Connecting,//连接中
    Disconnected//断开
}
