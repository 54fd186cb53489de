/*
 * Shows the first page of a project's subscription records and opens the full record screen on
 * demand. initView builds an empty record list and hands it, together with the container layout,
 * to ProjectRaiseRecordLoader. getInvestRecord later refills that same list from a paged request
 * and tells the loader to redraw. The "more records" text stays disabled until a page arrives
 * holding at least 15 entries.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.ProjectInvestRecordActivity;
import com.pelroria.yelps.adapter.ProjectRaiseRecordLoader;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.InvestmentChartsVo;
import com.pelroria.yelps.entity.PagingResult;
import com.pelroria.yelps.network.InvestRecordRequest;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 集合计划列表的数据展示Fragment 1.集合计划申购记录数据的展示；
 */
public class ProjectRaiseRecordFragment extends Fragment implements View.OnClickListener {
    AppProjectBrief     appProjectBrief;

    TextView            tv_check_more_record;                     //查看更多记录

    LinearLayout        ll_project_invest_record;                 //存放投资记录的布局

    View                rootView;

    /**
     * One list instance is shared with the loader for the fragment's lifetime, so it is changed in
     * place rather than reassigned.
     */
    List<InvestmentChartsVo> investRecords;
    ProjectRaiseRecordLoader projectRaiseRecordLoader;

    public void setAppProjectBrief(AppProjectBrief appProjectBrief) {
        this.appProjectBrief = appProjectBrief;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project_raise_record, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The list is created before the loader so the loader holds the same instance that
     * getInvestRecord later fills.
     */
    private void initView(){
        investRecords = new ArrayList<>();
        ll_project_invest_record = (LinearLayout) rootView.findViewById(R.id.ll_project_invest_record);
        tv_check_more_record = (TextView)rootView.findViewById(R.id.tv_check_more_record);
        projectRaiseRecordLoader=new ProjectRaiseRecordLoader(getActivity(),ll_project_invest_record,investRecords);
        tv_check_more_record.setOnClickListener(this);
        // The text stays disabled until the first page decides whether more records exist.
        tv_check_more_record.setEnabled(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.tv_check_more_record:
                Intent intent = new Intent(getActivity(), ProjectInvestRecordActivity.class);
                // The whole brief travels as an intent extra, so AppProjectBrief must be
                // Serializable or Parcelable.
                intent.putExtra("appProjectBrief", appProjectBrief);
                startActivity(intent);
                break;
        }
    }


    /**
     * Always asks for the first page: 15 records from index 0. appProjectBrief must be set and
     * initView must have run, because the callback uses the list, the loader and the text view.
     */
    public void getInvestRecord(){
        Map<String, String> params = new HashMap<>();
        params.put("pageSize", "15");
        params.put("projectId", "" + appProjectBrief.getProjectId());
        params.put("recordIndex", 0 + "");
        InvestRecordRequest investRecordRequest = new InvestRecordRequest(params, new Response.Listener<PagingResult>() {
            @Override
            public void onResponse(PagingResult projectInvestRecords) {
                // A null response or a null list leaves the displayed records and the button as
                // they were.
                if (projectInvestRecords != null && projectInvestRecords.getDataList() != null) {
                    // The list is cleared and refilled instead of replaced, since the loader keeps
                    // a reference to this list.
                    investRecords.clear();
                    investRecords.addAll(projectInvestRecords.getDataList());
                    // The total count comes from the response, not from the page size. The loader
                    // gets the full number even though at most 15 rows are held.
                    projectRaiseRecordLoader.setRecordSize(projectInvestRecords.getTotalNum());
                    projectRaiseRecordLoader.notifyDataSetChanged();
                    // A short page means no more records exist. For example, 9 rows disable the
                    // text, while exactly 15 rows enable it even when the total is also 15.
                    if(projectInvestRecords.getDataList().size()<15){
                        tv_check_more_record.setText("没有更多的投资记录了！");
                        tv_check_more_record.setEnabled(false);
                    }else{
                        tv_check_more_record.setText("查看全部投资记录>>");
                        tv_check_more_record.setEnabled(true);
                    }
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(getActivity(), "申购记录数据获取失败！");
            }
        });
        CpdrApplication.getRequestQueue().add(investRecordRequest);
    }

}
