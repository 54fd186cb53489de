/*
 * Sends a POST of form parameters to the owner-livingroom URL and turns the reply into a single
 * ChatRoomPo for the caller's listener. The constructor copies the map, which Volley later reads
 * through getParams to encode the body. parseNetworkResponse unwraps the ResponseMessage envelope
 * and parses the result string only when the envelope reports success. deliverResponse then
 * forwards the parsed value.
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
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class OwnerLivingroomRequest extends Request<ChatRoomPo> {


    /**
     * Copy of the parameters owned by this request. A null map from the caller simply leaves it
     * empty.
     */
    private Map<String, String> params = new HashMap<String, String>();

    Response.Listener<ChatRoomPo> listener;

    public OwnerLivingroomRequest(Map<String, String> params, Response.Listener<ChatRoomPo> listener, Response.ErrorListener errorListener) {
        super(Method.POST, Urls.URL_OWNER_LIVINGROOM, errorListener);
        if (null != params) this.params.putAll(params);
        this.listener = listener;
    }

    @Override
    public Object getTag() {
        // Defaults the tag to "DEF" so requests created without a tag can be cancelled as one
        // group.
        return super.getTag() == null ? "DEF" : super.getTag();
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(ChatRoomPo response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<ChatRoomPo> parseNetworkResponse(NetworkResponse response) {
        Response<ChatRoomPo> result;
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ResponseMessage responseMessage = JSON.parseObject(jsonStr, ResponseMessage.class);
            // On success, an empty result string is delivered as null, and otherwise it is parsed
            // as one ChatRoomPo. On failure, the result string becomes the message of the
            // ParseError's cause.
            if (responseMessage.isSuccess())
                result = TextUtils.isEmpty(responseMessage.getResultJsonStr()) ? Response.success(null, HttpHeaderParser.parseCacheHeaders(response)) : Response.success(JSON.parseObject(responseMessage.getResultJsonStr(), ChatRoomPo.class), HttpHeaderParser.parseCacheHeaders(response));
            else result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }catch (Exception e){
            // Other exceptions, for example unparsable JSON, are caught here too and sent to the
            // error listener as a ParseError.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
