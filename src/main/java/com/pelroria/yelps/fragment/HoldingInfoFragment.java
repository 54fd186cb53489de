/*
 * Shows a list of holding records for one project, using pull-to-refresh. The project id comes
 * from the hosting activity's intent. Each refresh sends a HoldingRateListRequest and replaces the
 * list contents in place for the adapter. Both the success and error paths close the refresh
 * indicator.
 */
package com.pelroria.yelps.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.HoldingInfoAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.HoldingInfo;
import com.pelroria.yelps.network.HoldingRateListRequest;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HoldingInfoFragment extends BaseFragment {
    View rootView;
    List<HoldingInfo> holdingInfoList;
    HoldingInfoAdapter holdingInfoAdapter;
    ListView lv_holding_info;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout; views are wired in onActivityCreated, once the hosting
        // activity exists.
        rootView = inflater.inflate(R.layout.fragment_holding_info, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        holdingInfoList = new ArrayList<HoldingInfo>();
        holdingInfoAdapter = new HoldingInfoAdapter(getActivity(), holdingInfoList);
        lv_holding_info = (ListView) rootView.findViewById(R.id.lv_holding_info);
        lv_holding_info.setAdapter(holdingInfoAdapter);
        // Sets up pull-to-refresh from BaseFragment on the root view; refreshes come back through
        // onReFresh.
        initAndStartRefresh(rootView);
    }
    @Override
    protected void onReFresh() {
        getGetHodingRateData();
    }

    private void getGetHodingRateData() {
        Map<String, String> params = new HashMap<>();
        // The project id is read from the hosting activity's intent extra "projectId" on each
        // refresh.
        params.put("projectId", getActivity().getIntent().getStringExtra("projectId"));
        HoldingRateListRequest holdingRateListRequest = new HoldingRateListRequest(params, new Response.Listener<List<HoldingInfo>>() {
            @Override
            public void onResponse(List<HoldingInfo> holdingInfos) {
                dismisRefresh();
                // The list the adapter holds is cleared and refilled rather than replaced, so
                // notifyDataSetChanged shows the new rows.
                holdingInfoList.clear();
                holdingInfoList.addAll(holdingInfos);
                holdingInfoAdapter.notifyDataSetChanged();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The indicator is dismissed on failure too, and the Volley error message is shown
                // as the toast.
                dismisRefresh();
                ToastUtils.showShort(getActivity(), volleyError.getMessage());
            }
        });
        CpdrApplication.getRequestQueue().add(holdingRateListRequest);

    }
}
