/*
 * Shows a trader's performance summary and a list of their past projects. The owner info must be
 * set with setmOwnerInfo before the view is created. The header is then filled from it and the
 * history is requested; without it the header stays blank and nothing is fetched. Each non-empty
 * reply rebuilds the project rows, and tapping a row opens that project's detail screen.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.ProjectDetailActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.OwnerInfo;
import com.pelroria.yelps.network.OwnerHistoryProjectsRequest;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnerProjectFragment extends Fragment {
    View rootView;
    //顶部数据
    TextView tv_max_year_return, tv_max_back, tv_total_win_for_user, tv_commission_income;
    LinearLayout ll_project_list;
    /**
     * Read during onCreateView and by getOwnerHistoryProjects, which needs it to be non-null.
     */
    OwnerInfo mOwnerInfo;
    /**
     * Kept from onCreateView so rows can be inflated later, when the reply arrives.
     */
    LayoutInflater inflater;

    public void setmOwnerInfo(OwnerInfo mOwnerInfo) {
        this.mOwnerInfo = mOwnerInfo;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_owner_project, container, false);
        this.inflater = inflater;
        initView();
        return rootView;
    }

    private void initView() {
        tv_max_year_return = (TextView) rootView.findViewById(R.id.tv_max_year_return);
        tv_max_back = (TextView) rootView.findViewById(R.id.tv_max_back);
        tv_total_win_for_user = (TextView) rootView.findViewById(R.id.tv_total_win_for_user);
        tv_commission_income = (TextView) rootView.findViewById(R.id.tv_commission_income);
        ll_project_list = (LinearLayout) rootView.findViewById(R.id.ll_project_list);
        initDta();
    }


    /**
     * Rates are fractions scaled by 100 before formatting and given a % suffix; for example, a
     * year return of 0.25 is formatted from 25. The two money totals are formatted unscaled.
     */
    private void initDta() {
        if (mOwnerInfo != null) {
            tv_max_year_return.setText(DecimeUtils.twoDecimalFormat.format(mOwnerInfo.getYearReturn() * 100.0F) + "%");
            tv_max_back.setText(DecimeUtils.twoDecimalFormat.format(mOwnerInfo.getMaxBack() * 100.0F) + "%");
            tv_total_win_for_user.setText(DecimeUtils.twoDecimalFormat.format(mOwnerInfo.getTotalAccumulatedMoney()));
            tv_commission_income.setText(DecimeUtils.twoDecimalFormat.format(mOwnerInfo.getBrokerage()));
            getOwnerHistoryProjects();
        }
    }

    /**
     * Public so the owner can reload. It reads mOwnerInfo, so it may only run after setmOwnerInfo.
     * Both callbacks first check getActivity, because the reply can arrive after the fragment has
     * left its activity, and the later steps need the activity as a context.
     */
    public void getOwnerHistoryProjects() {
        Map<String, String> params = new HashMap<>();
        params.put("traderId", "" + mOwnerInfo.getTraderId());
        OwnerHistoryProjectsRequest ownerHistoryProjectsRequest = new OwnerHistoryProjectsRequest(params, new Response.Listener<List<AppProjectBrief>>() {
            @Override
            public void onResponse(List<AppProjectBrief> response) {
                if (getActivity() == null) {
                    return;
                }
                // A null body is ignored, leaving any rows already shown.
                if (response != null) {
                    loadHistoryProject(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) {
                    return;
                }
                ToastUtils.showShort(getActivity(), "历史合买计划获取失败！");
            }
        });
        CpdrApplication.getRequestQueue().add(ownerHistoryProjectsRequest);
    }

    /**
     * 加载历史合买计划
     *
     * @param appProjectBriefs 历史合买计划
     */
    private void loadHistoryProject(List<AppProjectBrief> appProjectBriefs) {
        // An empty reply also keeps the old rows; they are removed only when there is something to
        // replace them.
        if (appProjectBriefs.size() > 0) {
            ll_project_list.removeAllViews();
            for (final AppProjectBrief apb : appProjectBriefs) {
                // Inflated against the list so it gets the list's layout params, but not attached;
                // addView below adds it.
                View view = inflater.inflate(R.layout.item_owner_project, ll_project_list, false);
                TextView tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);
                TextView tv_run_days = (TextView) view.findViewById(R.id.tv_run_days);
                TextView tv_return_rate = (TextView) view.findViewById(R.id.tv_return_rate);
                tv_project_name.setText(apb.getProjectName());
                // Status MJ shows the fundraising label instead of a day count. Any other status
                // shows the run days followed by 天.
                if (apb.getProjectStatus().equals("MJ")) {
                    tv_run_days.setText("募集中");
                } else {
                    tv_run_days.setText(apb.getRunDays() + "天");
                }
                // A zero rate counts as a gain and is shown in red; only negative rates are green.
                // Example: -0.031 is shown in green, formatted from -3.1.
                if (apb.getReturnRate() >= 0) {
                    tv_return_rate.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
                } else {
                    tv_return_rate.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
                }
                tv_return_rate.setText(DecimeUtils.twoDecimalFormat.format(apb.getReturnRate() * 100.0F) + "%");
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // apb is final so the click listener can capture it, and the id is passed
                        // as a string extra.
                        Intent intent = new Intent(getActivity(), ProjectDetailActivity.class);
                        intent.putExtra("projectId", "" + apb.getProjectId());
                        startActivity(intent);
                    }
                });
                ll_project_list.addView(view);
            }
        }
    }


}
