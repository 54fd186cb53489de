/*
 * Abstract Volley request, POST by default, that adds the current user's id to the form parameters
 * and passes parsed results to the listener. Subclasses supply only parseNetworkResponse.
 */
package com.pelroria.yelps.network;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.pelroria.yelps.application.CpdrApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley请求基类
 */
public abstract class BaseRequest<T> extends Request<T> {

    Response.Listener<T> listener;
    private Map<String, String> params = new HashMap<String, String>();

    public BaseRequest(String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.listener = listener;
    }

    public BaseRequest(int method, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        // The user is read from the static CpdrApplication.user on each call, so the id is the one
        // current when Volley builds the body. With no user, the map is sent as it already is.
        if (CpdrApplication.user != null) {
            // Appending the empty string turns the id into its string form for the form body.
            params.put("userId", CpdrApplication.user.getUserId() + "");
        }
        return params;
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }

    @Override
    protected abstract Response<T> parseNetworkResponse(NetworkResponse response);
}
