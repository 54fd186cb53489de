package com.pelroria.yelps.entity;

/**
 * 投资订单 held by InvestDetail. No screen reads any of its properties, so it declares none.
 */
public class InvestOrder {
}
