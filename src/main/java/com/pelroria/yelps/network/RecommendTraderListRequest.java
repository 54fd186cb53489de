/*
 * Issues a GET to the recommended-trader URL with no parameters and turns the reply into a list of
 * TraderInfoVo. parseNetworkResponse unwraps the ResponseMessage envelope and reads its result
 * string as a JSON array only on success. Volley then forwards the list through deliverResponse to
 * the listener.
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
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.TraderInfoVo;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class RecommendTraderListRequest extends Request<List<TraderInfoVo>> {

    private Response.Listener<List<TraderInfoVo>> listener;

    /**
     * Takes no parameter map and has no getParams override, since the GET carries nothing beyond
     * the fixed URL.
     */
    public RecommendTraderListRequest(Response.Listener<List<TraderInfoVo>> listener, Response.ErrorListener errorListener) {
        super(Method.GET, Urls.URL_RECOMMEND_TRADER, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(List<TraderInfoVo> response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<List<TraderInfoVo>> parseNetworkResponse(NetworkResponse response) {
        Response<List<TraderInfoVo>> result;
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            ResponseMessage responseMessage = JSON.parseObject(jsonStr,ResponseMessage.class);
            // Example: a success envelope with an empty result string delivers null rather than an
            // empty list. A failure envelope yields a ParseError whose cause message is the result
            // string.
            if (responseMessage.isSuccess()) result =TextUtils.isEmpty(responseMessage.getResultJsonStr())?Response.success(null, HttpHeaderParser.parseCacheHeaders(response)): Response.success(JSON.parseArray(responseMessage.getResultJsonStr(),TraderInfoVo.class), HttpHeaderParser.parseCacheHeaders(response));
            else result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }catch (Exception e){
            // Malformed JSON or any other exception during parsing also becomes a ParseError
            // routed to the error listener.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
