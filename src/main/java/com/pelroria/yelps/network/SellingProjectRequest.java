/*
 * Posts the caller's form fields to the selling-project endpoint and hands the decoded list of
 * AppSellingProjectVo to the listener. Volley calls getParams for the POST body and
 * parseNetworkResponse on a worker thread, then deliverResponse with the parsed list. A reply
 * whose ResponseMessage envelope reports failure, and any decoding problem, reach the error
 * listener as a ParseError instead.
 */
package com.pelroria.yelps.network;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.AppSellingProjectVo;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 畅销项目请求
 */
public class SellingProjectRequest extends Request<List<AppSellingProjectVo>> {

    /**
     * Holds its own copy of the caller's fields, filled by putAll in the constructor, so later
     * changes to the caller's map do not alter this request. A null map leaves it empty.
     */
    Map<String,String> params = new HashMap<>();
    Response.Listener<List<AppSellingProjectVo>> appSellingProjectVoListener;

    public SellingProjectRequest(Map<String,String> params,Response.Listener<List<AppSellingProjectVo>> appSellingProjectVoListener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, Urls.URL_HOTSELL_PROJECT, errorListener);
        if(params != null){
            this.params.putAll(params);
        }
        this.appSellingProjectVoListener = appSellingProjectVoListener;
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(List<AppSellingProjectVo> appSellingProjectVo) {
        appSellingProjectVoListener.onResponse(appSellingProjectVo);
    }

    @Override
    protected Response<List<AppSellingProjectVo>> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<List<AppSellingProjectVo>> response;
        try {
            // Decodes the body with the charset named in the Content-Type header; HttpHeaderParser
            // falls back to ISO-8859-1 when no charset is given.
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

            ResponseMessage responseMessage = JSON.parseObject(jsonString, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                // The envelope carries its payload as a JSON string, so it is parsed a second time
                // into the list. The cache headers let Volley cache the reply.
                response = Response.success(JSON.parseArray(responseMessage.getResultJsonStr(), AppSellingProjectVo.class), HttpHeaderParser.parseCacheHeaders(networkResponse));
            } else {
                // A failed envelope is turned into an error whose message is the result string, so
                // the error listener can show it.
                response = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr()))) ;
            }

        } catch (UnsupportedEncodingException e) {
            response = Response.error(new ParseError(e));
        } catch (Exception e) {
            // Any other exception, such as malformed JSON, also becomes an error response instead
            // of escaping from the parse step.
            response = Response.error(new ParseError(e));
        }
        return response;
    }
}
