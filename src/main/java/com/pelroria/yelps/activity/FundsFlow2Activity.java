/*
 * Shows the signed-in user's balance totals and a paged list of funds flow records fetched by
 * POST, loading more pages as the list is scrolled to its end. Each request sends the user id and
 * the current list size as pageStart, and each reply is appended to the fundsFlows list that the
 * adapter displays. Three flags coordinate paging: isBottom comes from the scroll position,
 * isLoading is true from enqueue until a callback runs, and isLoadingCompleted is set once a page
 * arrives with fewer than 15 rows, after which scrolling requests nothing more. A footer with a
 * progress bar and a more label stays visible only while further pages are expected.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.FundsFlow2ListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.FundsFlow;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @类名:FundsFlow2Activity
 * @功能:资金流水activity
 */
public class FundsFlow2Activity extends Activity {
    RelativeLayout rl_back;

    TextView tv_can_use_money;
    TextView tv_recharge_money;
    TextView tv_cash_out;
    TextView tv_listview_empty;

    ListView lv_funds_flow;
    RelativeLayout layoutFooter;
    ProgressBar pg;
    private TextView btMore;

    FundsFlow2ListAdapter fundsFlow2ListAdapter;
    /**
     * Updated on every scroll callback; true while the last row, counting the footer, is on
     * screen.
     */
    boolean isBottom = false;
    /**
     * Blocks a second request while one is in flight; it is set after enqueueing and cleared in
     * both callbacks.
     */
    boolean isLoading = false;
    /**
     * Becomes true when a page is empty or shorter than 15 rows, which ends scroll-triggered
     * loading; errors leave it false, so a later scroll retries.
     */
    boolean isLoadingCompleted = false;
    /**
     * Backing list shared with the adapter; its size doubles as the paging offset, so rows must
     * only ever be appended.
     */
    List<FundsFlow> fundsFlows;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_funds_flow2);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        fundsFlows = new ArrayList<>();
        tv_can_use_money = (TextView) findViewById(R.id.tv_can_use_money);
        tv_recharge_money = (TextView) findViewById(R.id.tv_recharge_money);
        tv_cash_out = (TextView) findViewById(R.id.tv_cash_out);
        tv_listview_empty = (TextView) findViewById(R.id.tv_listview_empty);
        lv_funds_flow = (ListView) findViewById(R.id.lv_funds_flow);
        // The empty view shows while the adapter has no rows, so its text is also used to report
        // no network, no data or a load error.
        lv_funds_flow.setEmptyView(tv_listview_empty);
        layoutFooter = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.footer, null);
        pg = (ProgressBar) layoutFooter.findViewById(R.id.pg);
        btMore = (TextView) layoutFooter.findViewById(R.id.btMore);

        // The footer is added before setAdapter, the order that older ListView versions require
        // for a footer to display.
        lv_funds_flow.addFooterView(layoutFooter);

        fundsFlow2ListAdapter = new FundsFlow2ListAdapter(this, fundsFlows);
        lv_funds_flow.setAdapter(fundsFlow2ListAdapter);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        lv_funds_flow.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                ///判断触底
                if (isBottom && scrollState == SCROLL_STATE_IDLE && !isLoadingCompleted && !isLoading) {
                    getFundsFlowData();
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 滑到底部了
                isBottom = ((firstVisibleItem + visibleItemCount) == totalItemCount);
            }
        });
        // Without money info the three totals keep their layout text; otherwise each value is
        // shown with the two-decimal format.
        if (CpdrApplication.user.getMoneyInfo() != null) {
            tv_can_use_money.setText(DecimeUtils.twoDecimalFormat.format(
                    CpdrApplication.user.getMoneyInfo().getAvailableBalance()));
            tv_recharge_money.setText(DecimeUtils.twoDecimalFormat.format(
                    CpdrApplication.user.getMoneyInfo().getTotalCashIn()));
            tv_cash_out.setText(DecimeUtils.twoDecimalFormat.format(
                    CpdrApplication.user.getMoneyInfo().getTotalCashOut()));
        }

        // First page: fundsFlows is still empty here, so pageStart is 0.
        getFundsFlowData();
    }

    /**
     * 获取资金流水
     */
    private void getFundsFlowData() {
        int newtork_state = NetUtil.getNetworkState(this);
        // With no network nothing is enqueued and isLoading is unchanged, so the next idle scroll
        // at the bottom checks again.
        if (newtork_state != NetUtil.NETWORN_NONE) {
            getFundsFlowData(Urls.URL_FUNDS_FLOW, true);
        } else {
            ToastUtils.showShort(this, this.getResources().getString(R.string.no_network));
            tv_listview_empty.setText(this.getResources().getString(R.string.no_network));
        }
    }

    /**
     * 获取资金流水
     */
    private void getFundsFlowData(String url, final boolean isRefresh) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", "" + CpdrApplication.user.getUserId());
        // The offset is the count already loaded: after one full page of 15 rows, the next request
        // asks from pageStart 15.
        map.put("pageStart", String.valueOf(fundsFlows.size()));
        MyStringRequest fundsFlowRequest = new MyStringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                List<FundsFlow> temp = JSON.parseArray(responseMessage.getResultJsonStr(), FundsFlow.class);
                                // An empty page leaves the list untouched; if it was the first
                                // page, the empty view now reads no data.
                                if (temp.size() == 0) {// 没有数据
                                    tv_listview_empty.setText(getResources().getString(R.string.no_data));
                                    isLoadingCompleted = true;
                                    if (pg != null) {
                                        pg.setVisibility(View.GONE);
                                        btMore.setVisibility(View.GONE);
                                    }
                                } else if (temp.size() < 15) {// 小于15条
                                    fundsFlows.addAll(temp);
                                    fundsFlow2ListAdapter.notifyDataSetChanged();
                                    isLoadingCompleted = true;
                                    if (pg != null) {
                                        pg.setVisibility(View.GONE);
                                        btMore.setVisibility(View.GONE);
                                    }
                                } else {
                                    isLoadingCompleted = false;
                                    fundsFlows.addAll(temp);
                                    fundsFlow2ListAdapter.notifyDataSetChanged();
                                    if (pg != null) {
                                        pg.setVisibility(View.VISIBLE);
                                        btMore.setVisibility(View.VISIBLE);
                                    }
                                }
                            } else {

                                // On a server-side failure the result string itself is shown as
                                // the toast text, and the flags and footer are left as they were.
                                ToastUtils.showShort(FundsFlow2Activity.this, responseMessage.getResultJsonStr());
                                tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                            }

                        } catch (Exception e) {
                            if (isRefresh) {
                                ToastUtils.showShort(FundsFlow2Activity.this,
                                        FundsFlow2Activity.this.getResources().getString(R.string.data_load_erro));
                            } else {
                                ToastUtils.showShort(FundsFlow2Activity.this,
                                        getResources().getString(R.string.data_load_erro));
                            }
                            tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                            if (pg != null) {
                                pg.setVisibility(View.GONE);
                                btMore.setVisibility(View.GONE);
                            }
                        }
                        // Cleared after every outcome so that a later scroll can request again.
                        isLoading = false;
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (pg != null) {
                            pg.setVisibility(View.GONE);
                            btMore.setVisibility(View.GONE);
                        }
                        tv_listview_empty.setText(FundsFlow2Activity.this.getResources()
                                .getString(R.string.data_load_erro));
                        if (isRefresh) {
                            ToastUtils.showShort(FundsFlow2Activity.this,
                                    getResources().getString(R.string.data_load_erro));
                        } else {
                            ToastUtils.showShort(FundsFlow2Activity.this,
                                    getResources().getString(R.string.data_load_erro));
                        }
                        isLoading = false;
                    }
                },
                map
        );
        CpdrApplication.getRequestQueue().add(fundsFlowRequest);
        // Setting this after add still works because Volley delivers its callbacks later on the
        // main thread, not inside add.
        isLoading = true;

    }

}
