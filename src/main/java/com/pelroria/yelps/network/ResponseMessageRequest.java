/*
 * Wraps any caller-chosen method and URL in a request whose reply is delivered as the raw
 * ResponseMessage envelope. The parameter map is copied at construction and returned by getParams
 * when Volley builds a body. parseNetworkResponse only decodes the body into the envelope. It does
 * not look at the success flag or the result string, so interpreting both is left to the listener.
 */
package com.pelroria.yelps.network;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ResponseMessageRequest extends Request<ResponseMessage>{
    private final Response.Listener<ResponseMessage>  responseMessageListener;

    /**
     * Private copy of the caller's parameters. It stays empty when a null map is given.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    public Object getTag() {
        // Falls back to the tag "DEF" when none was set, so such requests can be cancelled
        // together.
        return super.getTag() == null? "DEF" : super.getTag();
    }

    /**
     * The map is sent as form parameters via getParams, not as HTTP headers.
     */
    public ResponseMessageRequest(int method, String url, Response.Listener<ResponseMessage> responseMessageListener, Response.ErrorListener errorListener, Map<String,String> params){
        super(method, url,errorListener);
        this.responseMessageListener = responseMessageListener;
        if (null != params) this.params.putAll(params);
    }

    /**
     * Volley calls this only for methods that send a body, such as POST. Under GET these
     * parameters are not transmitted.
     */
    @Override
    protected Map<String,String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected void deliverResponse(ResponseMessage response) {
        responseMessageListener.onResponse(response);
    }

    @Override
    protected Response<ResponseMessage> parseNetworkResponse(NetworkResponse response) {
        Response<ResponseMessage> result;
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            ResponseMessage responseMessage = JSON.parseObject(jsonStr,ResponseMessage.class);

            // Even an envelope reporting failure is delivered here as a success, so the listener
            // must check isSuccess itself.
            result = Response.success(responseMessage, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }catch (Exception e){
            // Only decoding or JSON parsing failures reach this point. They become a ParseError
            // for the error listener.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
