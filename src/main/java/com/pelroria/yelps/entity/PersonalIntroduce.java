/*
 * Declares an empty class with no fields or methods.
 */
package com.pelroria.yelps.entity;

public class PersonalIntroduce {
}
