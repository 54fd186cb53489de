/*
 * Sends a POST of form parameters to the project-detail URL and turns the reply into one
 * ProjectDetailsVo for the caller's listener. The constructor copies the map, and getParams hands
 * it to Volley for the form body. parseNetworkResponse unwraps the ResponseMessage envelope and
 * parses the result string only when the envelope reports success. The parsed value is then passed
 * to deliverResponse.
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
import com.pelroria.yelps.entity.ProjectDetailsVo;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ProjectDetailRequest extends Request<ProjectDetailsVo> {

    private Map<String, String> params = new HashMap<String, String>();

    Response.Listener<ProjectDetailsVo> listener;

    public ProjectDetailRequest(Map<String, String> params, Response.Listener<ProjectDetailsVo> listener, Response.ErrorListener errorListener) {
        super(Method.POST, Urls.URL_PROJECT_DETAIL, errorListener);
        this.listener = listener;
        // Unlike the null check used elsewhere, the map is copied here directly, so a caller must
        // pass a non-null map or the constructor throws.
        this.params.putAll(params);
    }

    @Override
    public Object getTag() {
        // Returns "DEF" when no tag was set, so these requests can be cancelled by that shared
        // tag.
        return super.getTag() == null ? "DEF" : super.getTag();
    }

    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(ProjectDetailsVo response) {
        listener.onResponse(response);
    }

    @Override
    protected Response<ProjectDetailsVo> parseNetworkResponse(NetworkResponse response) {
        Response<ProjectDetailsVo> result;
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ResponseMessage responseMessage = JSON.parseObject(jsonStr, ResponseMessage.class);
            // An empty result string on success is delivered as null, and a non-empty one is
            // parsed as one ProjectDetailsVo. A failure envelope's result string becomes the
            // ParseError's cause message.
            if (responseMessage.isSuccess())
                result = TextUtils.isEmpty(responseMessage.getResultJsonStr()) ? Response.success(null, HttpHeaderParser.parseCacheHeaders(response)) : Response.success(JSON.parseObject(responseMessage.getResultJsonStr(), ProjectDetailsVo.class), HttpHeaderParser.parseCacheHeaders(response));
            else result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            // Malformed JSON or any other runtime error while parsing is wrapped as a ParseError
            // and reaches the error listener.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
