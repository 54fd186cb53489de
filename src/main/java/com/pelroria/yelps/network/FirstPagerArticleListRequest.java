/*
 * A fixed GET request for the recommended article list. It sends no parameters and sets no default
 * tag. Volley calls parseNetworkResponse on a worker thread, and that method unwraps the
 * ResponseMessage envelope. An empty result string becomes a successful null, and any other result
 * string becomes a list of ArticleInfo. deliverResponse then passes the value to the listener. A
 * failure flag and every exception both become ParseError.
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
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class FirstPagerArticleListRequest extends Request<List<ArticleInfo>> {

    private Response.Listener<List<ArticleInfo>> listListener;

    public FirstPagerArticleListRequest(Response.Listener<List<ArticleInfo>> articleInfoListener, Response.ErrorListener mErrorListener) {
        // The URL and the method are fixed, so callers cannot vary the query.
        super(Method.GET, Urls.URL_RECOMMEND_ARTICLE, mErrorListener);
        listListener = articleInfoListener;
    }

    @Override
    protected void deliverResponse(List<ArticleInfo> respones) {
        listListener.onResponse(respones);
    }

    @Override
    protected Response<List<ArticleInfo>> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<List<ArticleInfo>> articleInfo = null;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
            ResponseMessage rm = JSON.parseObject(jsonString, ResponseMessage.class);
            if (rm.isSuccess()) {
                // A successful reply with an empty result string delivers null, not an empty list,
                // so the listener must check for null.
                if (TextUtils.isEmpty(rm.getResultJsonStr())) {
                    articleInfo = Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
                } else {
                    articleInfo = Response.success(JSON.parseArray(rm.getResultJsonStr(), ArticleInfo.class), HttpHeaderParser.parseCacheHeaders(networkResponse));
                }
            } else {
                // The server's result string becomes the error message when the envelope reports
                // failure.
                articleInfo = Response.error(new ParseError(new Throwable(rm.getResultJsonStr())));
            }

        } catch (UnsupportedEncodingException e) {
            // Both catch blocks do the same thing. Any decoding or parsing failure becomes a
            // ParseError for the error listener.
            articleInfo = Response.error(new ParseError(e));
        } catch (Exception e) {
            articleInfo = Response.error(new ParseError(e));
        }
        return articleInfo;
    }

}
