/*
 * Shows one ranking list whose kind, rankType, chooses the column headers, the endpoint fetched
 * and the detail screen opened on a tap. initView builds the adapter over rankPoList, sets the
 * headers and calls getData once for each view it builds. getData POSTs through
 * ResponseMessageRequest and appends the parsed RankPo array to the list the adapter shares.
 * rankType is written in onSaveInstanceState and read back in onCreate so a recreated fragment
 * keeps its kind. The empty view's text reports whether there is no network, no data or a load
 * error.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.activity.RankActivity;
import com.pelroria.yelps.adapter.RankListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.RankPo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜Fragment
 */
public class RankFragment extends Fragment {

    RankActivity.RankType rankType;

    /**
     * Shared with the adapter and created anew per view; the shown code only appends to it.
     */
    List<RankPo> rankPoList;

    ListView lv_rank;
    /**
     * Set as the list's empty view; getData changes its text to match the outcome.
     */
    TextView tv_listview_empty;
    TextView tv_rank;
    TextView tv_name;
    TextView tv_reason;

    /**
     * The Universal Image Loader singleton, passed to the adapter.
     */
    ImageLoader imageLoader;

    RankListAdapter rankListAdapter;

    View root_view;
    /**
     * This must be called before onCreateView. initView switches on rankType, which throws
     * NullPointerException when it is null. It also hands the value to the adapter once, so later
     * calls do not reach it. A recreated fragment reads it back from its saved state.
     */
    public void setRankType(RankActivity.RankType rankType) {
        this.rankType = rankType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without saved state the value set by setRankType is kept.
        if (savedInstanceState != null) {
            rankType = (RankActivity.RankType) savedInstanceState.getSerializable("rankType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // RankType is an enum, so it can go into the bundle as a Serializable.
        outState.putSerializable("rankType", rankType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_rank, container, false);
        initView(root_view);
        return root_view;
    }

    private void initView(View view) {

        rankPoList = new ArrayList<>();
        imageLoader = ImageLoader.getInstance();
        rankListAdapter = new RankListAdapter(getActivity(), imageLoader, rankPoList, rankType);

        lv_rank = (ListView) view.findViewById(R.id.lv_rank);

        tv_rank = (TextView) view.findViewById(R.id.tv_rank);
        tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_reason = (TextView) view.findViewById(R.id.tv_reason);
        tv_listview_empty = (TextView) view.findViewById(R.id.tv_listview_empty);

        // tv_listview_empty is displayed while the adapter has no rows.
        lv_rank.setEmptyView(tv_listview_empty);
        lv_rank.setAdapter(rankListAdapter);

        lv_rank.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //合买计划跳转
                if (rankType == RankActivity.RankType.PROJECT_R || rankType == RankActivity.RankType.PROJECT_Z) {
                    Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                    // Prefixing with "" turns the id into a String extra.
                    intent.putExtra("projectId", "" + rankPoList.get(i).getProjectId());
                    startActivity(intent);
                }

                //达人跳转
                if (rankType == RankActivity.RankType.OWNER_ZQ || rankType == RankActivity.RankType.OWNER_NH) {
                    Intent intent = new Intent(getActivity(), OwnerDetailsActivity.class);
                    intent.putExtra("traderId", "" + rankPoList.get(i).getTraderId());
                    startActivity(intent);
                }
            }
        });

        // Each case sets the two header texts and fetches its matching ranking URL; any other
        // value sends no request and leaves the list empty.
        switch (rankType) {
            case PROJECT_R:
                tv_name.setText("合买计划名称");
                tv_reason.setText("日收益");
                getData(Urls.URL_PROJECT_RANK_DAY);

                break;

            case PROJECT_Z:
                tv_name.setText("合买计划名称");
                tv_reason.setText("年化收益");
                getData(Urls.URL_PROJECT_RANK_YEAR);

                break;
            case OWNER_ZQ:
                tv_name.setText("达人名称");
                tv_reason.setText("累计为用户赚取(元)");
                getData(Urls.URL_TRADER_RANK_TOTALWIN);

                break;
            case OWNER_NH:
                tv_name.setText("达人名称");
                tv_reason.setText("年化收益");
                getData(Urls.URL_TRADER_RANK_YEARRETURN);

                break;
            default:
                break;

        }

    }

    private void getData(String url) {
        // Offline, no request is sent; only the empty view's text changes.
        if (NetUtil.getNetworkState(getActivity()) == NetUtil.NETWORN_NONE) {
            tv_listview_empty.setText(getResources().getString(R.string.no_network));
        } else {
            ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, url, new Response.Listener<ResponseMessage>() {
                @Override
                public void onResponse(ResponseMessage response) {
                    // The callback can arrive after the fragment has left its activity, when
                    // getResources would throw, so it returns early.
                    if (getActivity() == null) {
                        return;
                    }
                    //网络请求数据成功
                    if (response.isSuccess()) {
                        // The no-data text is set before rows are added, so an empty array leaves
                        // the empty view saying there is no data.
                        tv_listview_empty.setText(getResources().getString(R.string.no_data));
                        rankPoList.addAll(JSON.parseArray(response.getResultJsonStr(), RankPo.class));
                        rankListAdapter.notifyDataSetChanged();
                    } else {
                        // On failure resultJsonStr carries the server's message.
                        ToastUtils.showShort(getActivity(), response.getResultJsonStr());
                        tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getActivity() == null) {
                        return;
                    }
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.data_load_erro));
                    tv_listview_empty.setText(getResources().getString(R.string.data_load_erro));

                }
            }, null);
            CpdrApplication.getRequestQueue().add(responseMessageRequest);

        }
    }


}
