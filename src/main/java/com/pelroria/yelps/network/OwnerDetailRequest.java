/*
 * Sends a POST of form parameters to the owner-detail URL and turns the reply into one OwnerInfo
 * for the caller's listener. The constructor copies the given map, and Volley reads it back
 * through getParams to build the request body. parseNetworkResponse runs off the main thread. It
 * decodes the body as a ResponseMessage envelope and parses the result string only when the
 * envelope reports success. Volley then passes that value to deliverResponse.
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
import com.pelroria.yelps.entity.OwnerInfo;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class OwnerDetailRequest extends Request<OwnerInfo> {

    /**
     * Private copy of the caller's map, so editing that map after construction does not change
     * what this request sends.
     */
    private Map<String, String> params = new HashMap<String, String>();

    Response.Listener<OwnerInfo> ownerInfoListener;

    public OwnerDetailRequest(Map<String, String> params, Response.Listener<OwnerInfo> ownerInfoListener, Response.ErrorListener errorListener) {
        super(Method.POST, Urls.URL_OWNER_DETAIL, errorListener);
        this.ownerInfoListener = ownerInfoListener;
        if (null != params) this.params.putAll(params);
    }

    @Override
    public Object getTag() {
        // Falls back to the literal "DEF" when no tag was set, so untagged requests share one tag
        // that a queue can cancel them by.
        return super.getTag() == null ? "DEF" : super.getTag();
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(OwnerInfo response) {
        ownerInfoListener.onResponse(response);
    }

    @Override
    protected Response<OwnerInfo> parseNetworkResponse(NetworkResponse response) {
        Response<OwnerInfo> result;
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ResponseMessage responseMessage = JSON.parseObject(jsonStr,ResponseMessage.class);
            // A success envelope with an empty result string yields a success carrying null, so
            // the listener must accept null. A failure envelope becomes a ParseError whose cause
            // carries the result string as its message.
            if (responseMessage.isSuccess()) result =TextUtils.isEmpty(responseMessage.getResultJsonStr())?Response.success(null, HttpHeaderParser.parseCacheHeaders(response)): Response.success(JSON.parseObject(responseMessage.getResultJsonStr(),OwnerInfo.class), HttpHeaderParser.parseCacheHeaders(response));
            else result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }catch (Exception e){
            // Any other exception here, such as malformed JSON, is also wrapped in a ParseError
            // and reaches the error listener instead of the response listener.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
