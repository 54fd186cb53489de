package com.pelroria.yelps.entity;

/**
 * Posted when the user opens a push notification, so the unread message badge can be cleared.
 * Carries no data.
 */
public class ClickMsgEvent {
}
