/*
 * A POST request for one page of a project's investment records. It parses the result string as a
 * single PagingResult object, not as an array. The caller's parameters are copied into a private
 * map, and Volley reads that map through getParams to build the form body. parseNetworkResponse
 * reads the ResponseMessage envelope and chooses among three outcomes: success with an empty
 * result gives null, success with a result gives the parsed page, and a failure flag gives a
 * ParseError. deliverResponse forwards the parsed page to the listener.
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
import com.pelroria.yelps.entity.PagingResult;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class InvestRecordRequest extends Request<PagingResult> {
    private Response.Listener<PagingResult> projectInvestRecordListener;
    private Map<String, String> params = new HashMap<String, String>();

    public InvestRecordRequest(Map<String, String> params, Response.Listener<PagingResult> projectInvestRecordListener, Response.ErrorListener mErrorListener) {
        super(Method.POST, Urls.URL_PROJECT_INVEST_RECORD, mErrorListener);
        this.projectInvestRecordListener = projectInvestRecordListener;
        // params must not be null. Unlike the other requests, there is no null check here, so
        // putAll would throw a NullPointerException from the constructor.
        this.params.putAll(params);
    }

    @Override
    public Object getTag() {
        // An untagged request reports "DEF" as its tag.
        return super.getTag() == null ? "DEF" : super.getTag();
    }

    @Override
    public Map<String, String> getParams() {
        // Returns the request's own map, which Volley encodes as the POST body.
        return params;
    }

    @Override
    protected void deliverResponse(PagingResult projectInvestRecords) {
        projectInvestRecordListener.onResponse(projectInvestRecords);
    }

    @Override
    protected Response<PagingResult> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<PagingResult> projectInvestRecordsResponse = null;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            ResponseMessage rm = JSON.parseObject(jsonString, ResponseMessage.class);
            if (rm.isSuccess()) {
                // An empty result string on success delivers null, so the listener must handle a
                // missing page.
                if (TextUtils.isEmpty(rm.getResultJsonStr())) {
                    projectInvestRecordsResponse = Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else {
                    // parseObject builds a single PagingResult. The result JSON must be an object;
                    // an array would fail and end in the catch blocks.
                    projectInvestRecordsResponse = Response.success(JSON.parseObject(rm.getResultJsonStr(), PagingResult.class), HttpHeaderParser.parseCacheHeaders(networkResponse));
                }
            } else {
                // The failure flag turns the server's result text into the ParseError message.
                projectInvestRecordsResponse = Response.error(new ParseError(new Throwable(rm.getResultJsonStr())));
            }

        } catch (UnsupportedEncodingException e) {
            projectInvestRecordsResponse = Response.error(new ParseError(e));
        } catch (Exception e) {
            // Any other exception is wrapped the same way, so the listener only ever sees a parsed
            // page or null.
            projectInvestRecordsResponse = Response.error(new ParseError(e));
        }
        return projectInvestRecordsResponse;
    }
}
