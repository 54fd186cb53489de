/*
 * Has no fields or methods, so an instance carries only its type.
 */
package com.pelroria.yelps.entity;

public class RegistedEvent {
}
