/*
 * Shows a project's parameters in two steps: fields carried by the AppProjectBrief in the intent
 * are filled at once, then the full details are fetched by project id and filled when they arrive.
 * setData picks labels and values by the project type code, and handlerString gives two texts an
 * orange highlight over their bracketed titles. The fee text and the protocol text each open
 * WebViewActivity with a fixed page address passed as "refUrl".
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.ProjectDetailsVo;
import com.pelroria.yelps.network.ProjectDetailRequest;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目详情
 */
public class ProjectInfoActivity extends Activity implements View.OnClickListener {
    RelativeLayout rl_back;
    TextView tv_project_name, tv_period, tv_totalAmount, tv_ownerInvestAmount, tv_mini_share_liner,
            tv_share_rate, tv_lose_key, tv_maxLose, tv_stop_win_rate, tv_project_glf, tv_join_condition, tv_check_protocol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_info);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_period = (TextView) findViewById(R.id.tv_period);
        tv_totalAmount = (TextView) findViewById(R.id.tv_totalAmount);
        tv_ownerInvestAmount = (TextView) findViewById(R.id.tv_ownerInvestAmount);
        tv_mini_share_liner = (TextView) findViewById(R.id.tv_mini_share_liner);
        tv_share_rate = (TextView) findViewById(R.id.tv_share_rate);
        tv_lose_key = (TextView) findViewById(R.id.tv_lose_key);
        tv_maxLose = (TextView) findViewById(R.id.tv_maxLose);
        tv_stop_win_rate = (TextView) findViewById(R.id.tv_stop_win_rate);
        tv_project_glf = (TextView) findViewById(R.id.tv_project_glf);
        tv_join_condition = (TextView) findViewById(R.id.tv_join_condition);
        tv_check_protocol = (TextView) findViewById(R.id.tv_check_protocol);
        rl_back.setOnClickListener(this);
        tv_project_glf.setOnClickListener(this);
        tv_check_protocol.setOnClickListener(this);
        // A missing extra is passed on as null, which initData treats as nothing to show.
        initData((AppProjectBrief) getIntent().getSerializableExtra("appProjectBrief"));
    }

    private void initData(AppProjectBrief appProjectBrief) {
        // With no brief nothing is filled and no detail request is sent, so the screen keeps its
        // layout defaults.
        if (appProjectBrief != null) {
            tv_project_name.setText(appProjectBrief.getProjectName());
            // Type "DX" counts its period in weeks and every other type in months, e.g. period 3
            // shows as 3周 or 3个月.
            if (appProjectBrief.getProjectType().equals("DX")) {
                tv_period.setText(appProjectBrief.getPeriod() + "周");
            } else {
                tv_period.setText(appProjectBrief.getPeriod() + "个月");
            }
            tv_totalAmount.setText(appProjectBrief.getAmount() + "元");
            // Appending "" turns the id into the string that the request parameters need.
            getProjectInfo(appProjectBrief.getProjectId() + "");
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_project_glf:
                Intent pIntent = new Intent(ProjectInfoActivity.this, WebViewActivity.class);
                pIntent.putExtra("refUrl", "http://m.yourcompany.example/page?page=paras_info");
                startActivity(pIntent);
                break;
            case R.id.tv_check_protocol:
                Intent cIntent = new Intent(ProjectInfoActivity.this, WebViewActivity.class);
                cIntent.putExtra("refUrl", " http://m.yourcompany.example/page?page=proplan");
                startActivity(cIntent);
                break;
        }
    }

    /**
     * 获取项目详情
     */
    private void getProjectInfo(String projectId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("projectId", projectId);
        ProjectDetailRequest projectDetailRequest = new ProjectDetailRequest(params, new Response.Listener<ProjectDetailsVo>() {
            @Override
            public void onResponse(ProjectDetailsVo projectDetailsVo) {
                // setData also guards against a null result, so an empty answer leaves the view as
                // it was.
                setData(projectDetailsVo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(ProjectInfoActivity.this, "项目详情获取失败！");
            }
        });
        CpdrApplication.getRequestQueue().add(projectDetailRequest);
    }

    private void setData(ProjectDetailsVo projectDetailsVo) {
        if (projectDetailsVo != null) {
            tv_ownerInvestAmount.setText(projectDetailsVo.getLeadAmount() + "元");
            tv_mini_share_liner.setText(projectDetailsVo.getReturnShare() + "%");
            // Shows the remainder after the investor's share, e.g. an investor share of 80 gives
            // 100 - 80 = 20 before formatting.
            tv_share_rate.setText(DecimeUtils.oneDecimalFormat.format(100 - projectDetailsVo.getInvestorReturnShare()) + "%");
            // Type codes other than "WY", "TY", "DX" and "GL" match no case and leave the three
            // views as the layout has them.
            switch (projectDetailsVo.getProjectType()) {
                case "WY":
                    tv_lose_key.setText("保底收益");
                    // The guaranteed return is multiplied by 100 before formatting, so 0.08
                    // becomes 8, and "（年化）" is appended after the percent sign.
                    tv_maxLose.setText(DecimeUtils.oneDecimalFormat.format(projectDetailsVo.getEnsureReturn() * 100) + "%（年化）");
                    tv_stop_win_rate.setText(projectDetailsVo.getAdvanceStopReturnLimit() + "%");
                    break;
                case "TY":
                    tv_lose_key.setText("合买人止损值");
                    tv_maxLose.setText("保本项目");
                    tv_stop_win_rate.setText(projectDetailsVo.getAdvanceStopReturnLimit() + "%");
                    break;
                case "DX":
                    tv_lose_key.setText("保底收益");
                    tv_maxLose.setText(DecimeUtils.oneDecimalFormat.format(projectDetailsVo.getEnsureReturn() * 100) + "%（年化）");
                    // "DX" shows a fixed text here instead of a stop-profit limit read from the
                    // details.
                    tv_stop_win_rate.setText("可随时止盈");
                    break;
                case "GL":
                    tv_lose_key.setText("合买人止损值");
                    tv_maxLose.setText(projectDetailsVo.getLoseLimit() + "%");
                    tv_stop_win_rate.setText(projectDetailsVo.getAdvanceStopReturnLimit() + "%");
                    break;
            }
            String glf = projectDetailsVo.getManagementCostLimit() + "%/天，详见《参数说明》";
            // The highlight covers the last 6 characters, which is exactly the bracketed title
            // 《参数说明》 at the end of glf.
            tv_project_glf.setText(handlerString(glf, glf.length() - 6, glf.length()));
            tv_join_condition.setText(projectDetailsVo.getMinInvestAmount() + "元起投且为100的整数倍");
            String cp = "查看《合买计划协议》>";
            // cp has 11 characters, so the span runs from 2 to 10, covering 《合买计划协议》 and leaving
            // out the leading 查看 and the trailing >.
            tv_check_protocol.setText(handlerString(cp, cp.length() - 9, cp.length() - 1));
            tv_project_glf.setOnClickListener(this);
            tv_check_protocol.setOnClickListener(this);
        }
    }

    /**
     * Returns s with the orange text style over [start, end), end exclusive; both indexes must lie
     * within s or setSpan throws.
     */
    private SpannableString handlerString(String s, int start, int end) {
        SpannableString bd = new SpannableString(s);
        //颜色
        TextAppearanceSpan span = new TextAppearanceSpan(this, R.style.text_color_orange);
        bd.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return bd;
    }
}
