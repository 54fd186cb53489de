/*
 * Shows the current user's investment records of one type as a list, fetched fifteen rows at a
 * time by POST requests and appended as the user scrolls to the bottom. The type comes from
 * setType and survives recreation through the saved state. It must be set before onCreateView,
 * because init starts the first load at once. getRecordData() checks the network and asks for the
 * page that begins at the current row count, and getRecordData(String) sends that request and
 * applies the reply. Three flags shared by the scroll listener and the reply handlers decide
 * whether another page may be requested, and tapping a record opens its detail screen.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.InvestDetail2Activity;
import com.pelroria.yelps.adapter.InvestRecordlist2Adapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.InvestRecord;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InvestRecordFragment extends Fragment {
    InvestRecordlist2Adapter investRecordlist2Adapter;
    List<InvestRecord> investRecords;
    ListView lv_invest_record2;
    View rootView;
    RelativeLayout layoutFooter;
    ProgressBar pg;
    private TextView btMore;
    /**
     * Recomputed on every scroll event; true while the last adapter row, the footer, is on screen.
     */
    boolean isBottom = false;
    /**
     * True from the moment a request is built until its reply or error is handled, so a scroll
     * cannot start a second request.
     */
    boolean isLoading = false;
    /**
     * Becomes true once a page returns fewer than 15 rows, which stops further scroll loads.
     */
    boolean isLoadingCompleted = false;
    TextView tv_listview_empty;
    String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment restored after a recreation gets its type back from its saved state.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back.
        outState.putString("type", type);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invest_record, container, false);
        init();
        return rootView;
    }

    private void init() {
        investRecords = new ArrayList<InvestRecord>();
        tv_listview_empty = (TextView) rootView.findViewById(R.id.tv_listview_empty);
        lv_invest_record2 = (ListView) rootView.findViewById(R.id.lv_invest_record2);
        // The list shows this view only while it has no rows, so the texts the load handlers set
        // here appear only then.
        lv_invest_record2.setEmptyView(tv_listview_empty);
        // 添加加载更多
        layoutFooter = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        pg = (ProgressBar) layoutFooter.findViewById(R.id.pg);
        btMore = (TextView) layoutFooter.findViewById(R.id.btMore);
        // The footer is added before setAdapter, which older ListView versions require.
        lv_invest_record2.addFooterView(layoutFooter);
        investRecordlist2Adapter = new InvestRecordlist2Adapter(getActivity(), investRecords);
        lv_invest_record2.setAdapter(investRecordlist2Adapter);

        lv_invest_record2.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoadingCompleted && !isLoading) {
                    getRecordData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount counts the footer, so with first 5 and 10 visible out of 15 the
                // footer is on screen and isBottom becomes true.
                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        });
        lv_invest_record2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position at or past the record count is the footer, for example 15 when 15
                // records are loaded, so tapping it does nothing.
                if (position < investRecords.size()) {
                    Intent intent = new Intent(getActivity(), InvestDetail2Activity.class);
                    intent.putExtra("projectId", investRecords.get(position).getProjectId());
                    intent.putExtra("projectName", investRecords.get(position).getProjectName());
                    intent.putExtra("projectType", investRecords.get(position).getProjectType());
                    startActivity(intent);
                }
            }
        });
        // investRecords is a fresh empty list here, so the first request uses offset "0".
        getRecordData();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    private void getRecordData() {
        if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
            // The offset is the number of rows already held, so after two full pages it is "30".
            getRecordData(investRecords.size() + "");
        } else {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
            tv_listview_empty.setText(getResources().getString(R.string.no_network));
        }
    }

    //获取投资记录
    private void getRecordData(String recordIndex) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("type", type);
        map.put("recordIndex", recordIndex);
        // Must match the 15 used to detect the last page in the reply handler.
        map.put("pageSize", "15");
        map.put("userId", CpdrApplication.user.getUserId() + "");
        // Set before the request is queued, because the reply arrives later through the shared
        // queue.
        isLoading = true;

        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, Urls.URL_INVEST_LOG, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // A reply can arrive after the fragment has left its activity, and then it is
                // ignored before any resources or views are touched.
                if (getActivity() == null) {
                    return;
                }
                isLoading = false;
                try {
                    ResponseMessage responseMessage = JSON.parseObject(response, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {
                        List<InvestRecord> temp = JSON.parseArray(responseMessage.getResultJsonStr(), InvestRecord.class);
                        // A short page means the server has no more rows. For example, 7 rows are
                        // appended, paging ends and the footer is hidden.
                        if (temp.size() < 15) {
                            tv_listview_empty.setText(getResources().getString(R.string.no_data));
                            investRecords.addAll(temp);
                            investRecordlist2Adapter.notifyDataSetChanged();
                            isLoadingCompleted = true;
                            if (pg != null) {
                                pg.setVisibility(View.GONE);
                                btMore.setVisibility(View.GONE);
                            }
                        } else {
                            // A full page keeps the footer visible, so the next stop at the bottom
                            // loads the page at the new offset.
                            isLoadingCompleted = false;
                            investRecords.addAll(temp);
                            investRecordlist2Adapter.notifyDataSetChanged();
                            if (pg != null) {
                                pg.setVisibility(View.VISIBLE);
                                btMore.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // On a failure reply, its result string is shown as the toast message.
                        ToastUtils.showShort(getActivity(), responseMessage.getResultJsonStr());
                        tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.data_load_erro));
                    tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                    if (pg != null) {
                        pg.setVisibility(View.GONE);
                        btMore.setVisibility(View.GONE);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                isLoading = false;
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.data_load_erro));
                tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                if (pg != null) {
                    pg.setVisibility(View.GONE);
                    btMore.setVisibility(View.GONE);
                }
            }
        }, map);
        CpdrApplication.getRequestQueue().add(myStringRequest);
    }
}
