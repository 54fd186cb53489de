/*
 * Lists live chat rooms ten at a time, with BaseFragment's refresh reloading from the start and
 * scrolling to the bottom appending the next page. The view is inflated in onCreateView but wired
 * in onActivityCreated, where initView builds the adapter, footer and listeners and hands the root
 * view to initAndStartRefresh. onReFresh requests offset 0 with isRefresh set, which replaces the
 * rows, while scroll loads request the current row count and append. isLoading and
 * isLoadingCompleted, shared by the scroll listener and the reply handlers, gate further loads,
 * and a tapped room is passed whole to LivingRoomActivity.
 */
package com.pelroria.yelps.fragment;

import android.content.Intent;
import android.os.Bundle;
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
import com.pelroria.yelps.activity.LivingRoomActivity;
import com.pelroria.yelps.adapter.LivingRoomListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ChatRoomPo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 直播讲盘fragment
 */
public class LiveFragment extends BaseFragment {

    ListView lv_live_room;
    View rootView;
    List<ChatRoomPo> chatRoomPoList;
    LivingRoomListAdapter livingRoomListAdapter;
    RelativeLayout layoutFooter;
    ProgressBar pg;
    private TextView btMore;
    /**
     * True while the footer, the last adapter row, is on screen.
     */
    boolean isBottom = false;
    /**
     * Set when a page returns fewer than ten rows; blocks scroll loads until a full page arrives.
     */
    boolean isLoadingCompleted = false;
    boolean isLoading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_live, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Wiring waits until the activity exists, since the adapter and the footer inflation use
        // getActivity().
        initView(rootView);
    }

    private void initView(View rootView) {

        chatRoomPoList = new ArrayList<>();
        livingRoomListAdapter =new LivingRoomListAdapter(chatRoomPoList,getActivity());
        lv_live_room = (ListView) rootView.findViewById(R.id.lv_live_room);
        layoutFooter = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
        pg = (ProgressBar) layoutFooter.findViewById(R.id.pg);
        btMore = (TextView) layoutFooter.findViewById(R.id.btMore);
        // The footer is added before setAdapter, which older ListView versions require.
        lv_live_room.addFooterView(layoutFooter);
        lv_live_room.setAdapter(livingRoomListAdapter);

        initAndStartRefresh(rootView);


        // The image loader pauses while the list scrolls and flings, and the inner listener still
        // receives every scroll event for paging.
        lv_live_room.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true,
                true, new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isBottom && scrollState == OnScrollListener.SCROLL_STATE_IDLE && !isLoadingCompleted && !isLoading) {
                    if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
                        // The next page starts at the rows already shown. For example, 20 rows
                        // give recordIndex 20 and pageSize 10.
                        getData(chatRoomPoList.size(), 10, false);
                    } else {
                        ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                isBottom = (firstVisibleItem + visibleItemCount == totalItemCount);
            }
        }));

        lv_live_room.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position equal to the room count is the footer, so only real rows open a
                // room.
                if (position != chatRoomPoList.size()) {
                    Intent intent = new Intent(getActivity(), LivingRoomActivity.class);
                    intent.putExtra("livingRoom", chatRoomPoList.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    protected void onReFresh() {
        // A refresh always asks again for the first ten rooms.
        getData(0,10,true);
    }

    //请求直播讲盘列表
    private void getData(final int recordIndex, final int pageSize, final boolean isRefresh) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pageSize", pageSize + "");
        params.put("recordIndex", recordIndex + "");
        // Also set for refreshes, so no scroll load starts while a refresh is pending.
        isLoading =true;
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_CAHTROOM, new Response.Listener<ResponseMessage>() {
            @Override
            public void onResponse(ResponseMessage responseMessage) {
                isLoading =false;
                // The refresh indicator is dismissed for every reply, including the dropped ones
                // below.
                dismisRefresh();
                // A page asked for before a refresh no longer follows the rows shown; it is dropped.
                if (!isRefresh && recordIndex != chatRoomPoList.size()) {
                    // For example, a page asked for at 20 after a refresh left 10 rows is
                    // discarded.
                    return;
                }
                if (responseMessage.isSuccess()) {
                    List<ChatRoomPo> list = JSON.parseArray(responseMessage.getResultJsonStr(), ChatRoomPo.class);
                    if(isRefresh){
                        // The rows are cleared only on a successful refresh reply, so a failed
                        // refresh keeps the old list.
                        chatRoomPoList.clear();
                    }
                    chatRoomPoList.addAll(list);
                    livingRoomListAdapter.notifyDataSetChanged();
                    // Fewer than 10 rows ends paging. A full page of 10 keeps the footer visible
                    // and paging enabled.
                    if (list.size() < 10) {
                        isLoadingCompleted = true;
                        if (pg != null) {
                            pg.setVisibility(View.GONE);
                            btMore.setVisibility(View.GONE);
                        }
                    } else {
                        isLoadingCompleted = false;
                        if (pg != null) {
                            pg.setVisibility(View.VISIBLE);
                            btMore.setVisibility(View.VISIBLE);
                        }
                    }

                } else {
                    // isLoadingCompleted is untouched, so a later stop at the bottom asks for the
                    // same offset again.
                    ToastUtils.showShort(getActivity(), responseMessage.getResultJsonStr());
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isLoading =false;
                dismisRefresh();
                // The footer is hidden, but paging stays enabled, so a later scroll can retry.
                ToastUtils.showShort(getActivity(), "讲盘数据获取失败！");
                if (pg != null) {
                    pg.setVisibility(View.GONE);
                    btMore.setVisibility(View.GONE);
                }
            }
        }, params);
        CpdrApplication.getRequestQueue().add(responseMessageRequest);

    }
}
