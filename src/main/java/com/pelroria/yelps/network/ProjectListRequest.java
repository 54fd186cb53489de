/*
 * Wraps any caller-chosen method and URL in a request whose reply is parsed as a list of
 * ProjectInfo. The parameter map is copied at construction and returned by getParams when Volley
 * encodes a request body. parseNetworkResponse decodes the ResponseMessage envelope and reads its
 * result string as a JSON array only on success. The list then goes through deliverResponse to the
 * stored listener.
 */
package com.pelroria.yelps.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.entity.ProjectInfo;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProjectListRequest extends Request<List<ProjectInfo>> {
    private final Response.Listener<List<ProjectInfo>>  mProjectListListener;

    /**
     * Private copy of the caller's parameters. A null argument leaves it empty instead of failing.
     */
    private Map<String, String> params = new HashMap<String, String>();

    @Override
    public Object getTag() {
        // Gives requests with no tag the shared tag "DEF", so a queue can cancel them together.
        return super.getTag() == null? "DEF" : super.getTag();
    }

    /**
     * The map is sent as form parameters via getParams, not as HTTP headers.
     */
    public ProjectListRequest(int method, String url, Response.Listener<List<ProjectInfo>> projectListListener, Response.ErrorListener errorListener, Map<String,String> params){
        super(method, url,errorListener);
        mProjectListListener = projectListListener;
        if (null != params) this.params.putAll(params);
    }

    /**
     * Only used when Volley writes a body, as for POST. A GET built with this class does not send
     * these parameters.
     */
    @Override
    protected Map<String,String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    protected void deliverResponse(List<ProjectInfo> response) {
        mProjectListListener.onResponse(response);
    }

    @Override
    protected Response<List<ProjectInfo>> parseNetworkResponse(NetworkResponse response) {
        Response<List<ProjectInfo>> result;
        try {
            String jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

            ResponseMessage responseMessage = JSON.parseObject(jsonStr,ResponseMessage.class);
            // Example: a success envelope with an empty result string sends null to the listener,
            // not an empty list. A non-empty string yields one ProjectInfo per array element.
            if (responseMessage.isSuccess()) result =TextUtils.isEmpty(responseMessage.getResultJsonStr())?Response.success(null, HttpHeaderParser.parseCacheHeaders(response)): Response.success(JSON.parseArray(responseMessage.getResultJsonStr(),ProjectInfo.class), HttpHeaderParser.parseCacheHeaders(response));
            else result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        }catch (Exception e){
            // Any parsing failure, including malformed JSON, is reported as a ParseError to the
            // error listener instead of being thrown.
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
