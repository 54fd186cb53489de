/*
 * Abstract outline of a loader that binds data into pooled views inside a ViewGroup; it declares
 * the steps but holds no behaviour of its own.
 */
package com.pelroria.yelps.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

abstract class BaseLoader {
    Context context;
    LayoutInflater inflater;
    ViewGroup viewGroup;
    private List<View> views;

    abstract void setData(View view, Object data);

    abstract void createView();

    abstract void initView();

    abstract void refreshViews();

    abstract void notifyDataSetChanged();
}
