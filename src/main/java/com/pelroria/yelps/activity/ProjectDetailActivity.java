/*
 * Shows a project's detail by placing one of two fragments in R.id.fr_fragment, chosen from the
 * project's status code. The project brief either arrives with the intent, and the fragment is set
 * at once, or is fetched by projectId, and the fragment is set when the response comes back. The
 * same brief is handed to the chosen fragment and, when the detail link is tapped, to
 * ProjectInfoActivity.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.fragment.ProjectRaiseFragment;
import com.pelroria.yelps.fragment.ProjectRunFragment;
import com.pelroria.yelps.network.AppProjectBriefRequest;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 合买计划详情
 */
public class ProjectDetailActivity extends Activity implements View.OnClickListener {
    RelativeLayout rl_back;
    TextView tv_project_detail;
    FragmentManager fragmentManager;
    ProjectRunFragment projectRunFragment;  //运行中,即将结算
    ProjectRaiseFragment projectRaiseFragment;  //募集中
    /**
     * Null until it arrives with the intent or from the network response; the detail link and
     * setFragment both depend on it being set.
     */
    AppProjectBrief appProjectBrief;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_detail);
        initView();
    }

    private void initView() {
        fragmentManager = getFragmentManager();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_project_detail = (TextView) findViewById(R.id.tv_project_detail);
        tv_project_detail.setOnClickListener(this);
        // Fragments restored after a recreation are taken back by their tags, not added again.
        projectRaiseFragment = (ProjectRaiseFragment) fragmentManager.findFragmentByTag("raise");
        projectRunFragment = (ProjectRunFragment) fragmentManager.findFragmentByTag("run");
        appProjectBrief = (AppProjectBrief) getIntent().getSerializableExtra("appProjectBrief");
        if (appProjectBrief == null) {
            // Without a brief in the intent the container stays empty until the request answers;
            // on failure only a toast is shown.
            getProjectInfo(getIntent().getStringExtra("projectId"));
        } else {
            setFragment(appProjectBrief.getProjectStatus());
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_project_detail:
                // Taps before the brief has loaded are ignored.
                if (appProjectBrief != null) {
                    Intent intent = new Intent(ProjectDetailActivity.this, ProjectInfoActivity.class);
                    intent.putExtra("appProjectBrief", appProjectBrief);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * 根据项目状态渲染对应的fragment
     */
    private void setFragment(String curentStatus) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // "MJ" uses the raise fragment while "YX" and "JS" share the run fragment under the tag
        // "run"; any other status commits an empty transaction and leaves the container empty.
        switch (curentStatus) {
            case "MJ":
                if (projectRaiseFragment != null) {
                    fragmentTransaction.show(projectRaiseFragment);
                } else {
                    // A new fragment is given the brief before it is added; a restored fragment
                    // found by its tag is only shown and is not given the brief again.
                    projectRaiseFragment = new ProjectRaiseFragment();
                    projectRaiseFragment.setAppProjectBrief(appProjectBrief);
                    fragmentTransaction.add(R.id.fr_fragment, projectRaiseFragment, "raise");
                }
                break;
            case "YX":
                if (projectRunFragment != null) {
                    fragmentTransaction.show(projectRunFragment);
                } else {
                    projectRunFragment = new ProjectRunFragment();
                    projectRunFragment.setAppProjectBrief(appProjectBrief);
                    fragmentTransaction.add(R.id.fr_fragment, projectRunFragment, "run");
                }
                break;
            case "JS":   //即将结算,同样调用运行中的fragment
                if (projectRunFragment != null) {
                    fragmentTransaction.show(projectRunFragment);
                } else {
                    projectRunFragment = new ProjectRunFragment();
                    projectRunFragment.setAppProjectBrief(appProjectBrief);
                    fragmentTransaction.add(R.id.fr_fragment, projectRunFragment, "run");
                }
                break;
        }
        // Allowing state loss lets this run from the network callback even after the activity's
        // state has been saved, where a plain commit would throw.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void getProjectInfo(String projectId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("projectId", projectId);
        AppProjectBriefRequest appProjectBriefRequest = new AppProjectBriefRequest(params, new Response.Listener<AppProjectBrief>() {
            @Override
            public void onResponse(AppProjectBrief projectBrief) {
                appProjectBrief = projectBrief;
                setFragment(appProjectBrief.getProjectStatus());
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(ProjectDetailActivity.this, "合买计划信息获取失败！");
            }
        });
        CpdrApplication.getRequestQueue().add(appProjectBriefRequest);
    }

    @Override
    protected void onDestroy() {
        // Cancels every request in the shared application queue tagged "DEF", which covers such
        // requests from any screen, not only this one.
        CpdrApplication.getRequestQueue().cancelAll("DEF");
        super.onDestroy();
    }
}
