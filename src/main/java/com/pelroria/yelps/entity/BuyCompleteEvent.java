package com.pelroria.yelps.entity;

/**
 * Posted when a 合买 application has been paid and submitted. Carries no data, so subscribers can
 * only tell that it happened.
 */
public class BuyCompleteEvent {
}
