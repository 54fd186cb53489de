package com.pelroria.yelps.entity;

/**
 * Common base of RequestMessage and ResponseMessage (消息基类). The two kinds share no property, so
 * it declares none; it only ties them to one type.
 */
public class Message {
}
