/*
 * Posts caller-supplied form fields and returns the transfer records as a list of
 * StockTransactionRecord. getParams supplies the POST body, parseNetworkResponse decodes the
 * ResponseMessage envelope and then its result string, and deliverResponse forwards the list to
 * the listener. Unlike the other envelope requests, it gives itself a default tag and delivers
 * null when a successful reply has an empty result.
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
import com.pelroria.yelps.entity.StockTransactionRecord;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 项目持股转让记录
 */
public class StockTrasactionRecordRequest extends Request<List<StockTransactionRecord>> {

    Response.Listener<List<StockTransactionRecord>> stockTransactionRecordListener;
    private Map<String, String> params = new HashMap<>();

    public StockTrasactionRecordRequest(Map<String,String> params,Response.Listener<List<StockTransactionRecord>> stockTransactionRecordListener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, Urls.URL_PROJECT_STOCK_TRANSACTION_RECORD, errorListener);
        this.stockTransactionRecordListener = stockTransactionRecordListener;
        // A null map leaves the body empty. Otherwise the entries are copied, so later edits to
        // the caller's map do not reach this request.
        if(params != null){
            this.params.putAll(params);
        }
    }

    /**
     * Returns the tag "DEF" when none was set with setTag. A queue's cancelAll with that same tag
     * therefore also matches requests of this kind that were created untagged.
     */
    @Override
    public Object getTag() {
        return super.getTag()==null ? "DEF" : super.getTag();

    }

    @Override
    public Map<String, String> getParams() {

        return params;
    }

    @Override
    protected void deliverResponse(List<StockTransactionRecord> stockTransactionRecord) {
        stockTransactionRecordListener.onResponse(stockTransactionRecord);
    }

    @Override
    protected Response<List<StockTransactionRecord>> parseNetworkResponse(NetworkResponse networkResponse) {
        Response<List<StockTransactionRecord>> response;
        try {
            String jsonString = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));

            ResponseMessage responseMessage = JSON.parseObject(jsonString, ResponseMessage.class);
            if (responseMessage.isSuccess()) {
                // A successful reply with a null or empty result string is delivered as null, not
                // as an empty list, so the listener has to handle null.
                if(TextUtils.isEmpty(responseMessage.getResultJsonStr())){
                    response = Response.success(null, HttpHeaderParser.parseCacheHeaders(networkResponse));
                }else {
                    response = Response.success(JSON.parseArray(responseMessage.getResultJsonStr(), StockTransactionRecord.class), HttpHeaderParser.parseCacheHeaders(networkResponse));
                }
            } else {
                // A failed envelope becomes a ParseError carrying the result string as its
                // message.
                response = Response.error(new ParseError(new Throwable(responseMessage.getResultJsonStr()))) ;
            }

        } catch (UnsupportedEncodingException e) {
            response = Response.error(new ParseError(e));
        } catch (Exception e) {
            // Malformed JSON and any other exception end up as an error response here.
            response = Response.error(new ParseError(e));
        }
        return response;
    }

}
