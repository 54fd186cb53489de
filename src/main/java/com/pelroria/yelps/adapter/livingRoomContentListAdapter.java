/*
 * Declares a public class in the adapter package that has no fields or methods.
 */
package com.pelroria.yelps.adapter;

public class livingRoomContentListAdapter {
}
