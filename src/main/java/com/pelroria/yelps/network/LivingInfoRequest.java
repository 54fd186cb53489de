/*
 * A fixed GET request for the live-broadcast information. It sends no parameters and sets no
 * default tag. parseNetworkResponse runs on a Volley worker thread, decodes the body with the
 * charset from the headers and unwraps the ResponseMessage envelope. On success, an empty result
 * string gives null and any other result string is parsed as one LivingInfo object.
 * deliverResponse passes that value to the listener. A failure flag or any exception becomes a
 * ParseError for the error listener.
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
import com.pelroria.yelps.entity.LivingInfo;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;

public class LivingInfoRequest extends Request<LivingInfo> {

    private Response.Listener<LivingInfo> livingInfoListener;

    public LivingInfoRequest(Response.Listener<LivingInfo> listener, Response.ErrorListener errorListener) {
        // The method and URL are fixed, so every instance asks for the same resource.
        super(Request.Method.GET, Urls.URL_LIVING_INFO, errorListener);
        this.livingInfoListener = listener;
    }

    @Override
    protected void deliverResponse(LivingInfo response) {
        livingInfoListener.onResponse(response);
    }

    @Override
    protected Response<LivingInfo> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<LivingInfo> lInfo = null;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            ResponseMessage rm = JSON.parseObject(jsonString, ResponseMessage.class);
            if (rm.isSuccess()) {
                // Success with an empty result delivers null, so the listener must treat a missing
                // LivingInfo as a valid reply.
                if (TextUtils.isEmpty(rm.getResultJsonStr())) {
                    lInfo = Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else {
                    // The result must be a JSON object; an array or a malformed value goes to the
                    // catch blocks.
                    lInfo = Response.success(JSON.parseObject(rm.getResultJsonStr(), LivingInfo.class), HttpHeaderParser.parseCacheHeaders(networkResponse));
                }
            } else {
                // The server's failure text becomes the ParseError message.
                lInfo = Response.error(new ParseError(new Throwable(rm.getResultJsonStr())));
            }

        } catch (UnsupportedEncodingException e) {
            // Both catch branches report the same kind of error, so the listener cannot tell them
            // apart.
            lInfo = Response.error(new ParseError(e));
        } catch (Exception e) {
            lInfo = Response.error(new ParseError(e));
        }
        return lInfo;
    }

}
