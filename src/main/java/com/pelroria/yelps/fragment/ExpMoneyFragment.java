/*
 * Loads the current user's experience-money totals and records from the server and shows them as
 * two amounts plus a list. onCreateView only inflates the layout; onActivityCreated then wires the
 * views, binds an empty list to the adapter and, if a network is present, posts the user id
 * through the application's Volley queue. A successful reply is parsed from JSON into the totals
 * and the shared list, while a failure reply or a transport error shows a toast. The list's empty
 * view doubles as a status line whose text switches between no network, no data and load error.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.ExperienceProjectActivity;
import com.pelroria.yelps.adapter.MyRedPaketListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.MyExpMoney;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.TYJInfo;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获得兑优劵和剩余的优券
 */
public class ExpMoneyFragment extends Fragment {

    private View rootView;

    TextView tv_can_use_tyj, tv_getted_tyj;
    ListView lv_my_redpaket;
    private List<TYJInfo> redPaketList;
    private MyRedPaketListAdapter myRedPaketListAdapter;

    TextView tv_listview_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exp_money, container, false);
        return rootView;
    }

    /**
     * Runs from onActivityCreated, after rootView exists and the fragment is attached, since it
     * needs both getActivity and the inflated views.
     */
    private void initView() {
        tv_can_use_tyj = (TextView) rootView.findViewById(R.id.tv_can_use_tyj);
        tv_getted_tyj = (TextView) rootView.findViewById(R.id.tv_getted_tyj);
        rootView.findViewById(R.id.tv_get_tyj).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), ExperienceProjectActivity.class));
            }
        });
        // Starts empty and is handed to the adapter; setDta later refills this same list object.
        redPaketList = new ArrayList<>();
        //我的红包列表初始化
        lv_my_redpaket = (ListView) rootView.findViewById(R.id.lv_my_redpaket);
        tv_listview_empty = (TextView) rootView.findViewById(R.id.tv_listview_empty);
        // The empty view appears whenever the list has no rows, so its text is what the user sees
        // before data arrives or after a failure.
        lv_my_redpaket.setEmptyView(tv_listview_empty);
        myRedPaketListAdapter = new MyRedPaketListAdapter(getActivity(), redPaketList);
        lv_my_redpaket.setAdapter(myRedPaketListAdapter);
        //网络请求数据
        if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
            getExpData(Urls.URL_MY_EXP);
        } else {
            //提示没用网络
            ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
            tv_listview_empty.setText(getResources().getString(R.string.no_network));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    /**
     * 网络请求数据
     */
    private void getExpData(String url) {
        //请求数据
        Map<String, String> map = new HashMap<>();
        // The user id is sent as a string form field, so CpdrApplication.user has to be set before
        // this fragment loads.
        map.put("userId", CpdrApplication.user.getUserId() + "");
        ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, url,
                new Response.Listener<ResponseMessage>() {
                    @Override
                    public void onResponse(ResponseMessage responseMessage) {
                        if (responseMessage.isSuccess()) {
                            // Set before parsing, so a successful reply with zero records shows no
                            // data instead of the earlier text.
                            tv_listview_empty.setText(getResources().getString(R.string.no_data));
                            MyExpMoney myExpMoney = JSON.parseObject(responseMessage.getResultJsonStr(), MyExpMoney.class);
                            setDta(myExpMoney);
                        } else {
                            //服务器返回错误信息
                            ToastUtils.showShort(getActivity(), responseMessage.getResultJsonStr());
                            tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Transport failures land here, separate from the server-side failure
                        // replies handled above.
                        tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                        ToastUtils.showShort(getActivity(), "红包数据获取失败！");
                    }
                }, map);

        CpdrApplication.getRequestQueue().add(responseMessageRequest);
    }

    //加载成功后设置数据
    private void setDta(MyExpMoney myExpMoney) {
        tv_can_use_tyj.setText(myExpMoney.getAvailableExpAmount());
        tv_getted_tyj.setText(myExpMoney.getTotalExpAmount());
        // Clears and refills the list rather than assigning a new one, since the adapter was built
        // with this list object, then notifies it to redraw.
        redPaketList.clear();
        redPaketList.addAll(myExpMoney.getExpRecords());
        myRedPaketListAdapter.notifyDataSetChanged();
    }
}
