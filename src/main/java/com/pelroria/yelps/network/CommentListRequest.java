/*
 * Volley GET to a caller-given URL that parses the server's envelope into an
 * ArticleCommentListResponse. It sends no form parameters and keeps Volley's own tag. A success
 * envelope with an empty result string is delivered as a null response, not an error, so the
 * listener must accept null. Server-reported failures and any exception become a ParseError.
 */
package com.pelroria.yelps.network;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.pelroria.yelps.entity.ArticleCommentListResponse;
import com.pelroria.yelps.entity.ResponseMessage;

import java.io.UnsupportedEncodingException;

/**
 * 动态的评论列表
 */
public class CommentListRequest extends Request<ArticleCommentListResponse> {
    private Response.Listener<ArticleCommentListResponse> commentListener;

    public CommentListRequest(String url, Response.Listener<ArticleCommentListResponse> comment, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        this.commentListener = comment;
    }

    @Override
    protected void deliverResponse(ArticleCommentListResponse response) {
        commentListener.onResponse(response);
    }

    @Override
    protected Response<ArticleCommentListResponse> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // The body is decoded with the charset named in the response headers.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            ResponseMessage responseMessage = JSON.parseObject(json, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                ArticleCommentListResponse articleCommentListResponse;
                // An empty result counts as success; Volley passes the null through
                // deliverResponse to the listener.
                if (TextUtils.isEmpty(responseMessage.getResultJsonStr())) {
                    result = Response.success(null, HttpHeaderParser.parseCacheHeaders(response));
                } else {
                    articleCommentListResponse = JSON.parseObject(responseMessage.getResultJsonStr(), ArticleCommentListResponse.class);
                    result = Response.success(articleCommentListResponse, HttpHeaderParser.parseCacheHeaders(response));
                }

            } else {
                // The server's failure text becomes the message of the wrapped Throwable.
                result = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr())));
            }

        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e));
        } catch (Exception e) {
            result = Response.error(new ParseError(e));
        }
        return result;
    }
}
