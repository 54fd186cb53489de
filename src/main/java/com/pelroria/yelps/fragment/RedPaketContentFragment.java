/*
 * Lists the current user's red packets of one status, chosen by redPaketType 0, 1 or 2, in pages
 * of 10. It uses BaseFragment for pull-to-refresh and LoadmoreView for a load-more footer. Views
 * are looked up in onActivityCreated. onReFresh asks for record 0, and the load-more listener asks
 * from the current list size. getData turns the type into a status code and sends userId,
 * bonusStatus, recordIndex and pageSize through RedPaketListRequest. A response for record "0"
 * replaces the list, and any other response extends it.
 */
package com.pelroria.yelps.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.RedPaketListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.RedPaket;
import com.pelroria.yelps.network.RedPaketListRequest;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.LoadmoreView;
import com.pelroria.yelps.views.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 我的红包里面的状态列表Fragment
 */
public class RedPaketContentFragment extends BaseFragment {
    LoadmoreView loadmoreView;
    ListView lv_redpaket_content;
    TextView tv_listView_empty;

    /**
     * 0, 1 and 2 select a status; any other value makes getData send no request.
     */
    private int redPaketType;
    private List<RedPaket> redPaketList;
    RedPaketListAdapter redPaketListAdapter;

    /**
     * The adapter receives the type once in initView; later calls change only which status getData
     * requests.
     */
    public void setRedPaketType(final int redPaketType) {
        this.redPaketType = redPaketType;
    }

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A list restored after recreation keeps its type.
        if (savedInstanceState != null) {
            redPaketType = savedInstanceState.getInt("redPaketType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("redPaketType", redPaketType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; view lookups wait for onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_redpaket_content, container, false);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        redPaketList = new ArrayList<>();
        lv_redpaket_content = (ListView) rootView.findViewById(R.id.lv_redpaket_content);
        tv_listView_empty = (TextView) rootView.findViewById(R.id.tv_listView_empty);

        lv_redpaket_content.setEmptyView(tv_listView_empty);

        loadmoreView = new LoadmoreView(lv_redpaket_content, new OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                // Asks from the number of items already shown, e.g. "20" after two full pages.
                getData("" + redPaketList.size());
            }
        }, false);

        redPaketListAdapter = new RedPaketListAdapter(getActivity(), redPaketList);
        redPaketListAdapter.setRedPaketType(redPaketType);

        lv_redpaket_content.setAdapter(redPaketListAdapter);
        initAndStartRefresh(rootView);
    }

    @Override
    void onReFresh() {
        getData("0");
    }

    private void getData(String recordIndex) {
        switch (redPaketType) {
            //未使用
            case 0:
                getData("WSY", recordIndex);
                break;
            //已使用
            case 1:
                getData("YSY", recordIndex);
                break;
            //过期
            case 2:
                getData("YGQ", recordIndex);
                break;
            default:
                break;
        }
    }

    private void getData(final String bonusStatus, final String recordIndex) {
        Map<String, String> params = new HashMap<>();
        // CpdrApplication.user has to be set by now, or this line throws.
        params.put("userId", CpdrApplication.user.getUserId() + "");
        params.put("bonusStatus", bonusStatus);
        params.put("recordIndex", recordIndex);
        params.put("pageSize", "10");
        RedPaketListRequest redPaketListRequest = new RedPaketListRequest(
                new Response.Listener<List<RedPaket>>() {
                    @Override
                    public void onResponse(List<RedPaket> response) {
                        dismisRefresh();
                        // Exactly 10 items means more may exist; fewer, e.g. 4, ends paging and
                        // sets the no-data text, which shows only if the list is empty.
                        if (response.size() == 10) {
                            loadmoreView.showLoadmore();
                        } else {
                            tv_listView_empty.setText("暂无数据!");
                            loadmoreView.loadCompleted();
                        }

                        // Record "0" marks a refresh, so the old rows are dropped, but only once
                        // the response has arrived.
                        if (recordIndex.equals("0")) {
                            redPaketList.clear();
                        }

                        redPaketList.addAll(response);
                        redPaketListAdapter.notifyDataSetChanged();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dismisRefresh();
                        // A failed load hides the footer instead of leaving it in a loading state.
                        loadmoreView.hideLoadmore();
                        tv_listView_empty.setText("数据获取失败!");
                        ToastUtils.showShort(getActivity(), "数据获取失败!");
                    }
                },
                params);

        CpdrApplication.getRequestQueue().add(redPaketListRequest);
    }
}
