/*
 * Loads and shows the details of one experience-project investment. initView wires the back button
 * and calls getData with the detail URL at once. getData posts the intent's projectId and the user
 * id, then parses the reply in two steps into an ExperienceProjectVo and passes it to setData.
 * setData always fills the investment fields. It fills the settlement fields only when a refund
 * date exists, and then makes the settled project's name a link to its web detail page.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ExperienceProjectVo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.ToastUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 体验提项目投资详情页面
 */

public class ExpProjectBuyDetailActivity extends Activity {

    RelativeLayout rl_back;
    /**
     * Formats both the invest date and the refund date as 24-hour date-time text in the device
     * locale.
     */
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    /**
     * Always gives two decimals and at least one integer digit, so 0.125 × 100 gives "12.50" and
     * 0.5 gives "0.50".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exp_project_buy_detail);
        initView();
    }

    private void initView() {

        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The request starts on every creation, with no network check and no progress dialog.
        getData(Urls.URL_EXP_INVEST_DETAIL);

    }

    private void getData(String url) {
        MyStringRequest myStringRequest = null;
        Map<String, String> map = new HashMap<>();

        // Reads projectId from the launching intent's extras; if the extra is absent, a null value
        // is put in the map.
        map.put("projectId", getIntent().getStringExtra("projectId"));
        map.put("userId", "" + CpdrApplication.user.getUserId());

        myStringRequest = new MyStringRequest(MyStringRequest.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try {
                    ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);

                    if (responseMessage.isSuccess()) {
                        // The wrapper's result field is a JSON string that is parsed a second time
                        // into the project object.
                        ExperienceProjectVo experienceProjectVo = JSON.parseObject(responseMessage.getResultJsonStr(), ExperienceProjectVo.class);
                        // setData runs inside the try, so an exception while filling views also
                        // leads to the generic failure toast.
                        setData(experienceProjectVo);
                    } else {
                        // On a failed reply, the result string is shown as the error message.
                        ToastUtils.showShort(ExpProjectBuyDetailActivity.this, responseMessage.getResultJsonStr());
                    }

                } catch (Exception e) {
                    ToastUtils.showShort(ExpProjectBuyDetailActivity.this, "数据获取失败！");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(ExpProjectBuyDetailActivity.this, "数据获取失败！");
            }
        }, map);
        CpdrApplication.getRequestQueue().add(myStringRequest);

    }

    private void setData(final ExperienceProjectVo experienceProjectVo) {

        TextView tv_exp_name = (TextView) findViewById(R.id.tv_exp_name);
        TextView tv_invest_time = (TextView) findViewById(R.id.tv_invest_time);
        TextView tv_invest_amount = (TextView) findViewById(R.id.tv_invest_amount);
        TextView tv_income_share = (TextView) findViewById(R.id.tv_income_share);

        TextView tv_balance_time = (TextView) findViewById(R.id.tv_balance_time);
        TextView tv_project_name = (TextView) findViewById(R.id.tv_project_name);
        TextView tv_final_yield = (TextView) findViewById(R.id.tv_final_yield);
        TextView tv_invest_income = (TextView) findViewById(R.id.tv_invest_income);

        tv_exp_name.setText(experienceProjectVo.getProjectName());
        tv_invest_time.setText(format.format(experienceProjectVo.getInvestDate()));
        tv_invest_amount.setText(String.valueOf(experienceProjectVo.getInvestAmount()));
        // Rates are fractions that are scaled to percent before formatting, so a share rate of
        // 0.08 shows as "8.00%".
        tv_income_share.setText(decimalFormat.format(experienceProjectVo.getReturnShareRate() * 100.0) + "%");

        // Without a refund date, the four settlement views keep their layout defaults and the
        // project name gets no click listener.
        if (experienceProjectVo.getRefundDate() != null) {
            tv_balance_time.setText(format.format(experienceProjectVo.getRefundDate()));
            tv_project_name.setText(experienceProjectVo.getSettleProjectName());
            tv_project_name.setTextColor(ContextCompat.getColor(ExpProjectBuyDetailActivity.this, R.color.blue));
            // Uses the same percent conversion as the share rate, for example 0.0525 gives
            // "5.25%".
            tv_final_yield.setText(decimalFormat.format(experienceProjectVo.getReturnRate() * 100.0) + "%");
            // Shown with String.valueOf, so unlike the rates it is not rounded to two decimals.
            tv_invest_income.setText(String.valueOf(experienceProjectVo.getFloatReturnAmount()));
            tv_project_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ExpProjectBuyDetailActivity.this, WebViewActivity.class);
                    // Builds the page address by appending the settled project's id directly to
                    // the base detail URL.
                    intent.putExtra("refUrl", Urls.URL_TOPROJECT_DETAIL + experienceProjectVo.getSettleProjectId());
                    startActivity(intent);
                }
            });
        }

    }


}
