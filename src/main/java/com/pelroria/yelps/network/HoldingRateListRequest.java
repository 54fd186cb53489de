/*
 * A POST request for a project's holding-rate list. The caller's parameters are copied into a
 * private map, and Volley reads that map through getParams to build the form body.
 * parseNetworkResponse decodes the body with the charset from the headers and reads the
 * ResponseMessage envelope. On success, an empty result string yields null and any other result
 * string is parsed as a list of HoldingInfo. deliverResponse hands the parsed value to the
 * listener. A failure flag and every exception reach the error listener as a ParseError.
 */
package com.pelroria.yelps.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.HoldingInfo;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoldingRateListRequest extends Request<List<HoldingInfo>> {

    /**
     * Package-private, unlike the listeners in the other requests, so code in the same package can
     * read or replace it.
     */
    Response.Listener<List<HoldingInfo>> holdingListListener;
    private Map<String, String> params = new HashMap<String, String>();

    public HoldingRateListRequest(Map<String, String> params, Response.Listener<List<HoldingInfo>> holdingListListener, Response.ErrorListener errorListener) {
        // Always POST, so the parameter map is sent as the form-encoded body.
        super(Method.POST, Urls.URL_PROJECT_HOLDING_RATE, errorListener);
        this.holdingListListener = holdingListListener;
        // A null map is accepted and sends an empty body.
        if (params != null) {
            this.params.putAll(params);
        }
    }

    @Override
    public Object getTag() {
        // An untagged request reports "DEF" as its tag.
        return super.getTag() == null ? "DEF" : super.getTag();
    }

    @Override
    public Map<String, String> getParams() {
        // The method is public here, while in FAQListRequest it is protected. It returns the live
        // map, so changes made before the request is sent reach the body.
        return params;
    }

    @Override
    protected void deliverResponse(List<HoldingInfo> respones) {
        holdingListListener.onResponse(respones);
    }

    @Override
    protected Response<List<HoldingInfo>> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<List<HoldingInfo>> holdingInfo = null;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            ResponseMessage rm = JSON.parseObject(jsonString, ResponseMessage.class);
            if (rm.isSuccess()) {
                // An empty result string on success delivers null to the listener, not an empty
                // list.
                if (TextUtils.isEmpty(rm.getResultJsonStr())) {
                    holdingInfo = Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
                }else {
                holdingInfo = Response.success(JSON.parseArray(rm.getResultJsonStr(), HoldingInfo.class), HttpHeaderParser.parseCacheHeaders(networkResponse));}
            } else {
                // A server-side failure is reported as a ParseError carrying the result text.
                holdingInfo = Response.error(new ParseError(new Throwable(rm.getResultJsonStr())));
            }

        } catch (UnsupportedEncodingException e) {
            // Both catch branches produce the same ParseError, so callers cannot tell a charset
            // failure from a JSON failure.
            holdingInfo = Response.error(new ParseError(e));
        } catch (Exception e) {
            holdingInfo = Response.error(new ParseError(e));
        }
        return holdingInfo;
    }

}
