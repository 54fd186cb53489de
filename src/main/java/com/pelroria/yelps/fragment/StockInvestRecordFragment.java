/*
 * Shows a project's stock transaction records in pages of 15, taking the project id from the host
 * activity's intent. Pull to refresh asks for index 0 and replaces the rows, while load more asks
 * from the current row count and appends. Each reply decides the footer: a full page of 15 keeps
 * load more available, and a shorter or null page marks loading complete.
 */
package com.pelroria.yelps.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.StockInvestRecordAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.StockTransactionRecord;
import com.pelroria.yelps.network.StockTrasactionRecordRequest;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.LoadmoreView;
import com.pelroria.yelps.views.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockInvestRecordFragment extends BaseFragment{
    StockInvestRecordAdapter stockInvestRecordAdapter;
    List<StockTransactionRecord> stockTransactionRecordList;
    ListView lv_stock_invest_record;
    View rootView;
    LoadmoreView loadmoreView;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_stock_invest_record,container,false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // The list and adapter are created before the load-more callback can fire, because that
        // callback reads the list size.
        stockTransactionRecordList=new ArrayList<>();
        stockInvestRecordAdapter=new StockInvestRecordAdapter(getActivity(),stockTransactionRecordList);
        lv_stock_invest_record= (ListView) rootView.findViewById(R.id.lv_stock_invest_record);
        // Load more uses the number of rows already held as the next index, for example 15 after
        // the first full page and 30 after the second.
        loadmoreView=new LoadmoreView(lv_stock_invest_record, new OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                getRecord(stockTransactionRecordList.size()+"",false);
            }
        },false);
        lv_stock_invest_record.setAdapter(stockInvestRecordAdapter);
        initAndStartRefresh(rootView);
    }

    @Override
    protected void onReFresh() {
        // Restarts at index 0 with the refresh flag set, so the reply replaces the rows instead of
        // appending to them.
        getRecord("0",true);
    }


    //获取交易记录
    private void getRecord(String recordIndex,final boolean isPullToRefresh) {
        Map<String,String> params=new HashMap<>();
        params.put("pageSize", "15");
        params.put("recordIndex",recordIndex);
        params.put("projectId",getActivity().getIntent().getStringExtra("projectId"));
        Log.e("projectId",getActivity().getIntent().getStringExtra("projectId"));
        StockTrasactionRecordRequest stockTrasactionRecordRequest=new StockTrasactionRecordRequest(params, new Response.Listener<List<StockTransactionRecord>>() {
            @Override
            public void onResponse(List<StockTransactionRecord> stockTransactionRecords) {
                dismisRefresh();
                // A null reply ends loading and leaves the rows untouched.
                if(stockTransactionRecords==null){
                    loadmoreView.loadCompleted();
                }else{
                    // For example, pages of 15 and then 7: the first keeps load more, and the
                    // second leaves 22 rows and ends loading.
                    if(stockTransactionRecords.size()< 15){
                        loadmoreView.loadCompleted();
                    }else{
                        loadmoreView.showLoadmore();
                    }
                    // Old rows are cleared only once new ones have arrived, so a failed refresh
                    // keeps what was shown.
                    if(isPullToRefresh){
                        stockTransactionRecordList.clear();
                    }
                    stockTransactionRecordList.addAll(stockTransactionRecords);
                    stockInvestRecordAdapter.notifyDataSetChanged();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the footer is hidden rather than marked complete, and the rows stay
                // as they were.
                dismisRefresh();
                ToastUtils.showShort(getActivity(),volleyError.getMessage());
                loadmoreView.hideLoadmore();
            }
        });
        CpdrApplication.getRequestQueue().add(stockTrasactionRecordRequest);
    }
}
