/*
 * Lists projects for the current user and one request type, fetching 15 at a time by POST and
 * appending each page. The type must be set with setType before the view is built, and it is saved
 * and read back across recreation. A scroll listener tracks whether the end of the list is
 * visible. Once scrolling settles there, it asks for the next page unless one is in flight or the
 * last page was short. Tapping a row opens its detail screen unless its type is REWARD.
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
import com.pelroria.yelps.adapter.WinForMeListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.SimpleProjectInfo;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WinForMeFragment extends Fragment {
    ListView lv_object_win;
    View rootView;
    TextView tv_listview_empty;
    private TextView btMore;
    RelativeLayout layoutFooter;
    ProgressBar pg;
    List<SimpleProjectInfo> list;
    WinForMeListAdapter winForMeListAdapter;
    /**
     * onScroll writes isBottom. isLoading is true from the start of a request until its reply.
     * isLoadingCompleted turns true after a page shorter than 15 and stops further scroll loads.
     */
    boolean isBottom = false;
    boolean isLoading = false;
    boolean isLoadingCompleted = false;

    String type;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invest_record, container, false);
        // init runs here, so the first request starts as soon as the view exists and reads type at
        // that moment.
        init();
        return rootView;
    }

    private void init() {
        list = new ArrayList<>();
        tv_listview_empty = (TextView) rootView.findViewById(R.id.tv_listview_empty);
        lv_object_win = (ListView) rootView.findViewById(R.id.lv_invest_record2);
        // The empty view's text is later set to no network, no data or load error, depending on
        // how the last attempt ended.
        lv_object_win.setEmptyView(tv_listview_empty);
        //设置加载更多控件
        layoutFooter = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        pg = (ProgressBar) layoutFooter.findViewById(R.id.pg);//进度条
        btMore = (TextView) layoutFooter.findViewById(R.id.btMore);//更多
        // The footer is added before setAdapter, which older platform versions require for footer
        // views.
        lv_object_win.addFooterView(layoutFooter);
        winForMeListAdapter = new WinForMeListAdapter(getActivity(), list);
        lv_object_win.setAdapter(winForMeListAdapter);
        lv_object_win.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A request is made only when scrolling has settled at the end, no other request
                // is pending, and no short page has arrived yet.
                if (isBottom && scrollState == SCROLL_STATE_IDLE && !isLoadingCompleted && !isLoading) {
                    getData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The total includes the footer. For example, 15 rows plus the footer gives 16, so
                // with 10 visible the end is reached when the first visible position is 6.
                isBottom = firstVisibleItem + visibleItemCount == totalItemCount;
            }
        });
        lv_object_win.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The size check skips the footer row, and rows whose project type is REWARD open
                // nothing.
                if (i < list.size() && !list.get(i).getProjectType().equals("REWARD")) {
                    Intent intent = new Intent(getActivity(), InvestDetail2Activity.class);
                    intent.putExtra("projectId", list.get(i).getProjectId());
                    intent.putExtra("projectName", list.get(i).getProjectName());
                    intent.putExtra("projectType", list.get(i).getProjectType());
                    startActivity(intent);
                }
            }
        });
        getData();
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment gets no setType call, so it reads the type back.
        if (savedInstanceState != null) {
            type = savedInstanceState.getString("type");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This "type" key must match the one read back in onCreate.
        outState.putString("type", type);
    }

    // 获取数据
    private void getData() {
        // When offline no request is made and isLoading stays false, so the next settled scroll at
        // the end tries again.
        if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
            // The next index is the number of rows held, for example 30 after two full pages.
            getData(list.size() + "");
        } else {
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
            tv_listview_empty.setText(getResources().getString(R.string.no_network));
        }
    }


    //加载数据
    private void getData(String recordIndex) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("recordIndex", recordIndex);
        map.put("pageSize", "15");
        map.put("userId", CpdrApplication.user.getUserId() + "");
        // The flag is set before the request is queued, so scroll events during the request cannot
        // start another one.
        isLoading = true;
        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, Urls.URL_WIN_FOR_ME, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // If the fragment has been detached the reply is dropped, and isLoading is left
                // true.
                if (getActivity() == null) {
                    return;
                }
                isLoading = false;
                try {
                    ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {
                        List<SimpleProjectInfo> temp = JSON.parseArray(responseMessage.getResultJsonStr(), SimpleProjectInfo.class);
                        // A short page of 0 to 14 items ends paging and hides the footer. A full
                        // page of 15 shows the footer and leaves more to fetch.
                        if (temp.size() < 15) {
                            tv_listview_empty.setText(getResources().getString(R.string.no_data));
                            isLoadingCompleted = true;
                            hideLoadmore();
                        } else {
                            isLoadingCompleted = false;
                            showLoadmore();
                        }
                        // Rows are only appended here, never cleared, so each page extends the
                        // list.
                        list.addAll(temp);
                        winForMeListAdapter.notifyDataSetChanged();
                    } else {
                        // On an unsuccessful result the result string is shown as the toast, and
                        // the paging flags are left as they were.
                        ToastUtils.showShort(getActivity(), responseMessage.getResultJsonStr());
                        tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                    }
                } catch (Exception e) {
                    // Any exception while parsing or updating, such as a null page list, lands
                    // here and hides the footer without marking loading complete.
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.data_load_erro));
                    tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                    hideLoadmore();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (getActivity() == null) {
                    return;
                }
                // Clearing isLoading lets a later settled scroll at the end retry the same index.
                isLoading = false;
                ToastUtils.showShort(getActivity(), getResources().getString(R.string.data_load_erro));
                tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                hideLoadmore();
            }
        }, map);
        CpdrApplication.getRequestQueue().add(myStringRequest);
    }

    private void hideLoadmore() {
        // Both helpers check pg, which init sets, and switch the progress bar and the more text
        // together.
        if (pg != null) {
            pg.setVisibility(View.GONE);
            btMore.setVisibility(View.GONE);
        }
    }

    private void showLoadmore() {
        if (pg != null) {
            pg.setVisibility(View.VISIBLE);
            btMore.setVisibility(View.VISIBLE);
        }
    }
}
