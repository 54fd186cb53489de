package com.pelroria.yelps.entity;

/**
 * The kinds of history message a query can ask for.
 */
public enum HistoryMsgType {
    ANCHOR,//主播私聊
    ALL,//所有消息
    REPLY //回复消息
}
