/*
 * Posts form fields to one of two article endpoints and returns the entries as a list of
 * ArticleInfo. The constructor decides which endpoint is used, and both constructors copy the
 * params that getParams later sends as the POST body. A successful result string holds an
 * ArticleListResponse wrapper, and only its data list reaches the listener. Failures become a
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
import com.pelroria.yelps.entity.ArticleInfo;
import com.pelroria.yelps.entity.ArticleListResponse;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务商动态列表请求
 */
public class TraderArticleRequest extends Request<List<ArticleInfo>> {

    private Response.Listener<List<ArticleInfo>> articleInfoListener;
    private Map<String,String> params = new HashMap<>();

    /**
     * Only the argument order separates this constructor from the next one. With the listeners
     * first it targets URL_OWNER_ARTICLE; with params first it targets URL_TRADER_ARTICLE.
     * Swapping the order silently changes the endpoint.
     */
    public TraderArticleRequest(Response.Listener<List<ArticleInfo>> articleInfoListener, Response.ErrorListener errorListener,Map<String,String> params) {
        super(Method.POST, Urls.URL_OWNER_ARTICLE, errorListener);
        this.articleInfoListener = articleInfoListener;
        if(params != null){
            this.params.putAll(params);
        }
    }

    public TraderArticleRequest(Map<String,String> params,Response.Listener<List<ArticleInfo>> articleInfoListener, Response.ErrorListener errorListener) {
        super(Method.POST, Urls.URL_TRADER_ARTICLE, errorListener);
        this.articleInfoListener = articleInfoListener;
        // A null map leaves the POST body empty.
        if(params != null){
            this.params.putAll(params);
        }
    }


    @Override
    public Map<String, String> getParams() {
        return params;
    }

    @Override
    protected void deliverResponse(List<ArticleInfo> articInfo) {
        articleInfoListener.onResponse(articInfo);
    }

    @Override
    protected Response<List<ArticleInfo>> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<List<ArticleInfo>> response;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            ResponseMessage responseMessage = JSON.parseObject(jsonString,ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                // A successful reply with an empty result string gives null to the listener, not
                // an empty list.
                if(TextUtils.isEmpty(responseMessage.getResultJsonStr())){
                    response = Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
                }else {
                    // The result string is a wrapper object, not a bare array, so it is parsed as
                    // ArticleListResponse first.
                    ArticleListResponse articleListResponse = JSON.parseObject(responseMessage.getResultJsonStr(), ArticleListResponse.class);
                    // Only the wrapper's data list is passed on; the wrapper's other fields are
                    // not delivered.
                    response = Response.success(articleListResponse.getDataList(), HttpHeaderParser.parseCacheHeaders(networkResponse));

                }
            } else{ //msg对应错误信息
                response = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr()))) ;
            }
        } catch (UnsupportedEncodingException e) {
            response = Response.error(new ParseError(e));
        } catch (Exception je) {
            // Malformed JSON and any other exception during parsing end up as an error response.
            response = Response.error(new ParseError(je));
        }

        return response;
    }
}
