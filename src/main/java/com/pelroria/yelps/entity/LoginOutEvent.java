package com.pelroria.yelps.entity;

/**
 * Has no fields or methods, so all it carries is its type.
 */
public class LoginOutEvent {
}
