/*
 * Sends a POST of form parameters to the owner-history URL and turns the reply into a list of
 * AppProjectBrief for the caller's listener. The caller's map is copied at construction, and
 * getParams hands it to Volley as the form body. parseNetworkResponse decodes the ResponseMessage
 * envelope and parses its result string as a JSON array only on success. Every failure becomes a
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
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnerHistoryProjectsRequest extends Request<List<AppProjectBrief>>{

    /**
     * Holds its own copy of the parameters. A null map passed to the constructor leaves it empty
     * rather than failing.
     */
    private Map<String, String> params = new HashMap<String, String>();

    Response.Listener<List<AppProjectBrief>> listener ;

    public OwnerHistoryProjectsRequest(Map<String, String> params, Response.Listener<List<AppProjectBrief>> projectInfoListener, Response.ErrorListener errorListener){
        super(Method.POST, Urls.URL_OWNER_HISTORY_PROJECT, errorListener);
        this.listener = projectInfoListener;
        if(null != params) this.params.putAll(params);
    }

    @Override
    public Object getTag() {
        // Uses "DEF" whenever no tag was set, so such requests can still be cancelled together by
        // tag.
        return super.getTag() == null ? "DEF" : super.getTag();
    }

    @Override
    public Map<String ,String> getParams() {
        return params;
    }
    
    @Override
    protected void deliverResponse(List<AppProjectBrief> response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<List<AppProjectBrief>> parseNetworkResponse(NetworkResponse response) {
        Response<List<AppProjectBrief>> result;
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ResponseMessage responseMessage = JSON.parseObject(jsonStr,ResponseMessage.class);
            // Example: a success envelope whose result string is empty gives the listener null,
            // not an empty list. A non-empty string is read with parseArray into one
            // AppProjectBrief per array element.
            if (responseMessage.isSuccess()) result =TextUtils.isEmpty(responseMessage.getResultJsonStr())?Response.success(null, HttpHeaderParser.parseCacheHeaders(response)): Response.success(JSON.parseArray(responseMessage.getResultJsonStr(),AppProjectBrief.class), HttpHeaderParser.parseCacheHeaders(response));
            else result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }catch (Exception e){
            // Malformed JSON or any other runtime failure in parsing ends up as a ParseError, so
            // the response listener never sees a partial list.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
