/*
 * Shows the detail screen for one investment project, using the "projectName", "projectType" and
 * "projectId" extras from the starting intent. initView binds the views, relabels rows for the
 * given type and then starts one of two POST requests. Experience ("EXP") projects go to the
 * experience endpoint and are rendered by setEXPData from an ExperienceProjectVo. All other types
 * go to the normal endpoint and are rendered by setData from an InvestDetail2. Each path fills the
 * same status, amount, rate, term and date views. Only the non-"EXP" path lets the project row
 * open ProjectDetailActivity.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ExperienceProjectVo;
import com.pelroria.yelps.entity.InvestDetail2;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 项目详情页
 */
public class InvestDetail2Activity extends Activity implements View.OnClickListener {

    /**
     * View references bound in initView; which rows are visible and how they are labelled depends
     * on projectType.
     */
    RelativeLayout rl_back;
    FrameLayout fl_project;
    TextView tv_project_name;
    TextView tv_project_status;
    TextView tv_invest_money;
    TextView tv_current_rate;
    TextView tv_current_income;
    TextView tv_project_type;
    TextView tv_share_rate;
    TextView tv_trader_name;
    TextView tv_mini_rate;
    TextView tv_run_term;
    TextView tv_project_start_time;
    TextView tv_project_start_time_key;
    TextView tv_project_end_time;
    TextView tv_project_end_time_key;
    FrameLayout fl_trader_name;
    FrameLayout fl_mini_rate;
    TextView tv_mini_rate_key;
    FrameLayout fl_matched_project;
    TextView tv_matched_project;
    FrameLayout fl_redpaket_project;
    TextView tv_redpaket_project;

     /**
      * Set only after a successful non-"EXP" response; onClick treats its non-null state as the
      * signal that the detail screen may be opened.
      */
     InvestDetail2 mInvestDetail2;
     /**
      * Filled only on the "EXP" path, from the parsed result of the experience endpoint.
      */
     ExperienceProjectVo experienceProjectVo;//体验金项目

    /**
     * Read from the "projectType" intent extra; it decides both the labels set in initView and
     * which endpoint is called.
     */
    String projectType;//项目类型
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_detail2);
        // initView both binds the views and starts the network request, so no project data is
        // shown until the response listener runs.
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        fl_project = (FrameLayout) findViewById(R.id.fl_project);
        tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        tv_project_status = (TextView) findViewById(R.id.tv_project_status);
        tv_invest_money = (TextView) findViewById(R.id.tv_invest_money);
        tv_current_rate = (TextView) findViewById(R.id.tv_current_rate);
        tv_current_income = (TextView) findViewById(R.id.tv_current_income);
        tv_project_type = (TextView) findViewById(R.id.tv_project_type);
        tv_share_rate = (TextView) findViewById(R.id.tv_share_rate);
        tv_trader_name = (TextView) findViewById(R.id.tv_liver_name_top);
        tv_mini_rate = (TextView) findViewById(R.id.tv_mini_rate);
        tv_run_term = (TextView) findViewById(R.id.tv_run_term);
        tv_project_start_time_key = (TextView) findViewById(R.id.tv_project_start_time_key);
        tv_project_start_time = (TextView) findViewById(R.id.tv_project_start_time);
        tv_project_end_time_key = (TextView) findViewById(R.id.tv_project_end_time_key);
        tv_project_end_time = (TextView) findViewById(R.id.tv_project_end_time);
        fl_trader_name = (FrameLayout) findViewById(R.id.fl_trader_name);
        fl_mini_rate = (FrameLayout) findViewById(R.id.fl_mini_rate);
        tv_mini_rate_key = (TextView) findViewById(R.id.tv_mini_rate_key);
        fl_matched_project = (FrameLayout) findViewById(R.id.fl_matched_project);
        tv_matched_project = (TextView) findViewById(R.id.tv_matched_project);
        fl_redpaket_project = (FrameLayout) findViewById(R.id.fl_redpaket_project);
        tv_redpaket_project = (TextView) findViewById(R.id.tv_redpaket_project);

        rl_back.setOnClickListener(this);
        fl_project.setOnClickListener(this);
        // Registered here, but onClick has no case for this id, so a tap does nothing until
        // setEXPData installs its own listener.
        tv_matched_project.setOnClickListener(this);
        tv_project_name.setText(getIntent().getStringExtra("projectName"));

        projectType = getIntent().getStringExtra("projectType");
        Log.e("projectType",projectType);
        //以下是需要特別處理的類型
        switch (projectType) {
            // The experience type hides the trader and minimum-rate rows, shows the
            // matched-project row and renames the two time keys to investment time and settlement
            // time.
            case "EXP": //體驗型
                tv_project_type.setText("体验型");
                fl_trader_name.setVisibility(View.GONE);
                fl_mini_rate.setVisibility(View.GONE);
                fl_matched_project.setVisibility(View.VISIBLE);
                tv_project_start_time_key.setText("投资时间");
                tv_project_end_time_key.setText("结算时间");

                break;
            case "GL": //进取型
                tv_project_type.setText("进取型");
                tv_mini_rate_key.setText("止损线");

                break;
            case "WY": //稳赢型
                tv_project_type.setText("稳赢型");
                break;
            case "DX": //短线王
                tv_project_type.setText("短线王");
                break;
            default: //保本型的说明
                tv_project_type.setText("保本型");
                tv_mini_rate_key.setText("止损线");
                break;
        }
        // The two endpoints return different shapes: "EXP" results parse into ExperienceProjectVo,
        // all other types into InvestDetail2.
        if (projectType.equals("EXP")) {//体验金项目
            getEXPData(Urls.URL_EXP_INVEST_DETAIL);
        } else {
            getProjectDetail(Urls.URL_INVEST_DETAIL2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.fl_project:
                // Opens the detail screen only after the non-"EXP" request has succeeded; for
                // "EXP" projects mInvestDetail2 stays null, so this tap does nothing.
                if (mInvestDetail2 != null) {//詳情二
                    Intent intent = new Intent(InvestDetail2Activity.this, ProjectDetailActivity.class);
                    intent.putExtra("projectId", getIntent().getStringExtra("projectId"));
                    startActivity(intent);
                }

                break;
        }

    }

    /**
     * 普通非体验项目详情
     */
    private void getProjectDetail(String url) {

        Map<String, String> params = new HashMap<>();
        // Sends the project id from the intent and the logged-in user's id, which is turned into a
        // string by concatenating it with an empty string.
        params.put("projectId", getIntent().getStringExtra("projectId"));
        params.put("userId", CpdrApplication.user.getUserId() + "");
        MyStringRequest request = new MyStringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    ResponseMessage message = JSON.parseObject(response, ResponseMessage.class);
                    // On an unsuccessful message nothing is shown; only parse exceptions and
                    // network errors raise the failure toast.
                    if (message.isSuccess()) {
                        mInvestDetail2 = JSON.parseObject(message.getResultJsonStr(), InvestDetail2.class);
                        setData(mInvestDetail2);
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(InvestDetail2Activity.this, "数据获取失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort(InvestDetail2Activity.this, "数据获取失败！");
            }
        }, params);
        // Volley delivers the listener callbacks on the main thread, so setData can update the
        // views directly from onResponse.
        CpdrApplication.getRequestQueue().add(request);

    }

    /**
     * Fills the detail screen from a single response. The status text is set first and may then be
     * replaced by the already-repaid string for ended or unrecognised statuses.
     */
    private void setData(InvestDetail2 investDetail2) {

        //项目类型不为空时才显示名称
        if(!TextUtils.isEmpty(investDetail2.getProjectType())){
            // The trader name is shown only when the response carries a non-empty project type;
            // otherwise the layout's text stays.
            tv_trader_name.setText(investDetail2.getTraderName());
        }

        tv_project_status.setText(investDetail2.getProjectStatus());
        // Each known status gets its own colour. "已结束" also renames the end-time key to settlement
        // time, and any other status is shown with the already-repaid text in the same muted
        // colour.
        switch (investDetail2.getProjectStatus()) {
            case "募集中":
                tv_project_status.setTextColor(ContextCompat.getColor(this, R.color.red));
                break;
            case "运行中":
                tv_project_status.setTextColor(ContextCompat.getColor(this, R.color.blue));
                break;
            case "停牌中":
                tv_project_status.setTextColor(ContextCompat.getColor(this, R.color.blacktext));
                break;
            case "已结束":
                tv_project_end_time_key.setText("结算时间");
                tv_project_status.setTextColor(ContextCompat.getColor(this, R.color.text_tint_live));
                tv_project_status.setText(R.string.already_repayment);
                break;
            default:
                tv_project_status.setTextColor(ContextCompat.getColor(this, R.color.text_tint_live));
                tv_project_status.setText(R.string.already_repayment);
                break;
        }
        // A null type is mapped to "" so that it falls to the default branch and shows the loss
        // limit. "WY" and "DX" show a yearly rate: an ensureReturn of 0.08 becomes 8 before
        // one-decimal formatting, then "%(年化)" is appended. "GL" and the default branch show
        // loseLimit as stored, followed by "%".
        switch (investDetail2.getProjectType() == null ? "" : investDetail2.getProjectType()) {
            case "WY": //稳赢型
                tv_project_type.setText("稳赢型");

                tv_mini_rate.setText(DecimeUtils.oneDecimalFormat.format(investDetail2.getEnsureReturn() * 100) + "%(年化)");


                break;
            case "GL": //进取型
                tv_project_type.setText("进取型");
                tv_mini_rate_key.setText("止损线");
                tv_mini_rate.setText(investDetail2.getLoseLimit() + "%");
                break;
            case "DX": //短线王
                tv_project_type.setText("短线王");

                tv_mini_rate.setText(DecimeUtils.oneDecimalFormat.format(investDetail2.getEnsureReturn() * 100) + "%(年化)");

                break;
            default: //保本型的说明
                tv_mini_rate.setText(investDetail2.getLoseLimit() + "%");
                break;
        }

        tv_invest_money.setText(investDetail2.getInvestAmount());
        //收益率为负数的时候字体变为绿色
        if (investDetail2.getReturnRate() < 0) {
            tv_current_rate.setTextColor(ContextCompat.getColor(this, R.color.green));
        }
        //总收益率
        tv_current_rate.setText(DecimeUtils.twoDecimalFormat.format(investDetail2.getReturnRate() * 100) + "%");

        //总收益
        tv_current_income.setText(DecimeUtils.twoDecimalFormat.format(investDetail2.getReturnAmount()));
        // investorReturnShare is shown as stored with "%" added, while the "EXP" path multiplies
        // its share rate by 100 first.
        tv_share_rate.setText(investDetail2.getInvestorReturnShare() + "%");
        tv_run_term.setText(investDetail2.getProjectPeriod());

        // Dates are formatted only when present; a missing date leaves the layout's text in place.
        if (null != investDetail2.getStartDate()) {
            tv_project_start_time.setText(DateUtils.ymdhmsFormat.format(investDetail2.getStartDate()));
        }
        if (null != investDetail2.getEndDate()) {
            tv_project_end_time.setText(DateUtils.ymdhmsFormat.format(investDetail2.getEndDate()));
        }
        // A positive discount amount shows the red-packet row with its value; zero or a negative
        // amount hides the row.
        if (investDetail2.getDiscountAmount() > 0){
            fl_redpaket_project.setVisibility(View.VISIBLE);
            tv_redpaket_project.setText("" + investDetail2.getDiscountAmount());
        }else{
            fl_redpaket_project.setVisibility(View.GONE);
        }
    }
    /**
     * 体验金项目详情
     */
    private void getEXPData(String url) {

        // Sends the same parameters as getProjectDetail, but to the experience endpoint passed in
        // by initView.
        Map<String, String> params = new HashMap<>();
        params.put("projectId", getIntent().getStringExtra("projectId"));
        params.put("userId", CpdrApplication.user.getUserId() + "");
        MyStringRequest request = new MyStringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    ResponseMessage message = JSON.parseObject(response, ResponseMessage.class);
                    if (message.isSuccess()) {
                        experienceProjectVo = JSON.parseObject(message.getResultJsonStr(), ExperienceProjectVo.class);
                        setEXPData(experienceProjectVo);
                    }else {
                        ToastUtils.showShort(InvestDetail2Activity.this,message.getResultJsonStr());
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(InvestDetail2Activity.this, "数据获取失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtils.showShort(InvestDetail2Activity.this, "数据获取失败！");
            }
        }, params);
        CpdrApplication.getRequestQueue().add(request);
    }

    private void setEXPData(final ExperienceProjectVo expData) {
        // Only the "HKCG" refund status is shown as already repaid in the muted colour; every
        // other status is labelled running and keeps the layout's colour.
        if (expData.getRefundStatus().equals("HKCG")) {
            tv_project_status.setTextColor(ContextCompat.getColor(this, R.color.text_tint_live));
            tv_project_status.setText(R.string.already_repayment);
        } else {
            tv_project_status.setText("运行中");
        }


        tv_invest_money.setText(expData.getInvestAmount());
        tv_current_rate.setText(DecimeUtils.twoDecimalFormat.format(expData.getReturnRate() * 100.0) + "%");
        // floatReturnAmount is shown through String.valueOf, without the two-decimal format used
        // for the rate fields.
        tv_current_income.setText(String.valueOf(expData.getFloatReturnAmount()));
        // returnShareRate is a fraction here: 0.3 times 100.0 gives 30 before formatting, then "%"
        // is appended.
        tv_share_rate.setText(DecimeUtils.twoDecimalFormat.format(expData.getReturnShareRate() * 100.0) + "%");
        // The run term for experience projects is the fixed text for one day rather than a value
        // from the response.
        tv_run_term.setText("1天");
        //投资-结算（还款）
        if (null != expData.getInvestDate()) {
            tv_project_start_time.setText(DateUtils.ymdhmsFormat.format(expData.getInvestDate()));
        }
        // The matched-project link is set only when both a refund date and a settle project id
        // exist. This listener replaces the activity listener from initView, so a tap then opens
        // that project's detail screen.
        if (null != expData.getRefundDate()) {
            tv_project_end_time.setText(DateUtils.ymdhmsFormat.format(expData.getRefundDate()));
            if (!TextUtils.isEmpty(expData.getSettleProjectId())) {
                tv_matched_project.setText(expData.getSettleProjectName());
                tv_matched_project.setTextColor(ContextCompat.getColor(this, R.color.blue));
                //投资匹配项目
                tv_matched_project.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(InvestDetail2Activity.this, ProjectDetailActivity.class);
                        intent.putExtra("projectId", "" + expData.getSettleProjectId());
                        startActivity(intent);
                    }
                });
            }
        }
    }

}
