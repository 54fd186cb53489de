/*
 * Fetches the user's share information with a GET and hands the decoded ShareInfo to the listener.
 * parseNetworkResponse unwraps the shared ResponseMessage envelope and parses its result string as
 * one ShareInfo object. Any failure is mapped to a ParseError for the error listener.
 */
package com.pelroria.yelps.network;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.ShareInfo;

import java.io.UnsupportedEncodingException;

/**
 * 个人分享信息请求
 */
public class ShareInfoRequest extends Request<ShareInfo> {

    private Response.Listener<ShareInfo> listener;

    public ShareInfoRequest(Response.Listener<ShareInfo> listener, Response.ErrorListener errorListener) {
        // There is no getParams override, so this GET sends no form fields.
        super(Method.GET, Urls.URL_SHARE_INFO, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(ShareInfo shareInfo) {
        listener.onResponse(shareInfo);
    }

    @Override
    protected Response<ShareInfo> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<ShareInfo> response;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            ResponseMessage responseMessage = JSON.parseObject(jsonString, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                // Unlike the list requests, the payload here is a single JSON object. The cache
                // headers from the reply are kept.
                response = Response.success(JSON.parseObject(responseMessage.getResultJsonStr(), ShareInfo.class), HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                // A reply with a failed envelope goes through the error path, with the result
                // string as the message.
                response = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
            }
        } catch (UnsupportedEncodingException e) {
            response = Response.error(new ParseError(e));
        } catch (Exception e) {
            response = Response.error(new ParseError(e));
        }
        return response;
    }
}
