/*
 * Sends a POST of form parameters to the my-red-packet URL and turns the reply into a list of
 * RedPaket for the caller's listener. The constructor copies the map, which Volley reads through
 * getParams when it encodes the body. parseNetworkResponse decodes the ResponseMessage envelope
 * and parses the result string as a JSON array only on success. Failures go to the error listener
 * as a ParseError.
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
import com.pelroria.yelps.entity.RedPaket;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RedPaketListRequest extends Request<List<RedPaket>> {

    /**
     * Owned copy of the parameters. Later changes to the caller's map do not reach this request.
     */
    private Map<String, String> params = new HashMap<String, String>();
    private Response.Listener<List<RedPaket>> listListener;

    public RedPaketListRequest(Response.Listener<List<RedPaket>> listListener, Response.ErrorListener errorListener, Map<String,String> params) {
        super(Method.POST, Urls.URL_MY_REDPAKET, errorListener);
        this.listListener = listListener;
        // A null map is tolerated and leaves the request with no form parameters.
        if (null != params)
            this.params.putAll(params);
    }

    @Override
    public Object getTag() {
        // Uses "DEF" as the tag when none was set, so these requests can be cancelled as a group.
        return super.getTag() == null ? "DEF" : super.getTag();
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(List<RedPaket> response) {
        listListener.onResponse(response);
    }

    @Override
    protected Response<List<RedPaket>> parseNetworkResponse(NetworkResponse response) {
        Response<List<RedPaket>> result;
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            ResponseMessage responseMessage = JSON.parseObject(jsonStr, ResponseMessage.class);
            // On success, an empty result string delivers null and a non-empty one yields one
            // RedPaket per array element. On failure, the result string becomes the ParseError's
            // cause message.
            if (responseMessage.isSuccess())
                result = TextUtils.isEmpty(responseMessage.getResultJsonStr()) ? Response.success(null, HttpHeaderParser.parseCacheHeaders(response)) : Response.success(JSON.parseArray(responseMessage.getResultJsonStr(), RedPaket.class), HttpHeaderParser.parseCacheHeaders(response));
            else result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            // Other exceptions during parsing, such as malformed JSON, are wrapped in a
            // ParseError.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
