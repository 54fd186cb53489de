/*
 * Issues a GET to the recommended-chat-room URL with no parameters and turns the reply into one
 * ChatRoomPo. parseNetworkResponse decodes the ResponseMessage envelope and, on success, parses
 * its result string as a ChatRoomPo. Volley then passes that object to deliverResponse.
 */
package com.pelroria.yelps.network;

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

public class RecommendChatRoomRequest extends Request<ChatRoomPo> {
    private Response.Listener<ChatRoomPo> listener;


    /**
     * No getTag override here, so the request keeps whatever tag Volley holds, which is null
     * unless set.
     */
    public RecommendChatRoomRequest(Response.Listener<ChatRoomPo> listener, Response.ErrorListener errorListener) {
        super(Method.GET, Urls.URL_RECOMMEND_CHAT_ROOM, errorListener);
        this.listener = listener;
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
            // On success, the result string goes straight to parseObject with no empty-string
            // branch, and whatever it returns is delivered. On failure, the result string becomes
            // the message of the ParseError's cause.
            if (responseMessage.isSuccess())
                result = Response.success(JSON.parseObject(responseMessage.getResultJsonStr(), ChatRoomPo.class), HttpHeaderParser.parseCacheHeaders(response));
            else result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            // Exceptions thrown while decoding or parsing, such as malformed JSON, are wrapped in
            // a ParseError for the error listener.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
