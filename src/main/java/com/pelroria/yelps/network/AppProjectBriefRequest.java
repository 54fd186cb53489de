/*
 * Volley POST to the project-info URL that turns the server's envelope into an AppProjectBrief.
 * parseNetworkResponse decodes the body, reads the ResponseMessage wrapper, and on success parses
 * its result string; deliverResponse then hands the object to the listener. A server-reported
 * failure, like any exception while parsing, becomes a ParseError passed to the error listener.
 */
package com.pelroria.yelps.network;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AppProjectBriefRequest extends Request<AppProjectBrief> {
    Response.Listener<AppProjectBrief> appProjectBriefListener;
    /**
     * The caller's entries are copied into this map, so a null argument simply sends an empty form
     * body.
     */
    Map<String, String> params = new HashMap<>();

    public AppProjectBriefRequest(Map<String, String> params, Response.Listener<AppProjectBrief> appProjectBriefListener, Response.ErrorListener listener) {
        super(Method.POST, Urls.URL_PROJECT_INFO, listener);
        this.appProjectBriefListener = appProjectBriefListener;
        if (params != null)
            this.params.putAll(params);
    }

    @Override
    public Object getTag() {
        // Every untagged request of this type reports the same "DEF" tag, which a cancel by that
        // tag would match.
        return ((super.getTag() == null) ? "DEF" : super.getTag());
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(AppProjectBrief response) {
        appProjectBriefListener.onResponse(response);
    }

    @Override
    protected Response<AppProjectBrief> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The charset comes from the Content-Type header; Volley's parseCharset falls back to
            // ISO-8859-1 when none is given.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ResponseMessage responseMessage = JSON.parseObject(json, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                AppProjectBrief appProjectBrief = JSON.parseObject(responseMessage.getResultJsonStr(), AppProjectBrief.class);
                result = Response.success(appProjectBrief, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                // The server's failure text travels as the Throwable's message inside the
                // ParseError.
                result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
            }

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            // Catches everything else, such as a null envelope or malformed JSON, so parsing never
            // throws out of this method.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
