/*
 * A Volley request that fetches a server envelope and turns its payload into a list of FAQData.
 * The constructor copies the optional parameters into the request's own map, and Volley reads that
 * map through getParams. On a worker thread, parseNetworkResponse decodes the body with the
 * charset from the response headers and parses it as a ResponseMessage. When that message reports
 * success, its result string is parsed as a JSON array. Volley then passes the list to
 * deliverResponse, which hands it to the listener. A failure flag becomes a ParseError whose
 * message is the result string.
 */
package com.pelroria.yelps.network;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.entity.FAQData;
import com.pelroria.yelps.entity.ResponseMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FAQListRequest extends Request<List<FAQData>> {

    private final Response.Listener<List<FAQData>> mFAQDataListener;
    /**
     * Owned copy of the caller's parameters, so later changes to the caller's map do not reach
     * this request. Volley encodes it into the body for POST and PUT.
     */
    private Map<String, String> params = new HashMap<String, String>();

    public FAQListRequest(int method, String url, Response.Listener<List<FAQData>> listener,
            Response.ErrorListener errorListener, Map<String, String> mparams) {
        super(method, url, errorListener);
        this.mFAQDataListener = listener;
        // A null map is allowed and leaves the parameters empty.
        if (mparams != null) {
            params.putAll(mparams);
        }
    }

    @Override
    public Object getTag() {
        // A request that was never tagged still reports "DEF", so untagged requests can all be
        // cancelled together under that one tag.
        return super.getTag() == null ? "DEF" : super.getTag();
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected void deliverResponse(List<FAQData> response) {
        mFAQDataListener.onResponse(response);
    }

    @Override
    protected Response<List<FAQData>> parseNetworkResponse(NetworkResponse response) {
        Response<List<FAQData>> listResponse;
        try {
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ResponseMessage rm = JSON.parseObject(jsonString, ResponseMessage.class);
            if (rm.isSuccess()) {
               // Unlike the other list requests, there is no empty-result check here: the result
               // string goes straight to parseArray.
               listResponse = Response.success(JSON.parseArray(rm.getResultJsonStr(), FAQData.class),
                        HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // A failure flag from the server is turned into a ParseError, so the error
                // listener receives the server's result text instead of a list.
                listResponse = Response.error(new ParseError(new Throwable(rm.getResultJsonStr())));
            }
        } catch (Exception e) {
            // Any other failure also ends in a ParseError and never reaches the success listener.
            // This includes an unknown charset, a body that does not parse to an envelope, and an
            // array whose items do not fit FAQData.
            listResponse = Response.error(new ParseError(e));
        }
        return listResponse;
    }
}
