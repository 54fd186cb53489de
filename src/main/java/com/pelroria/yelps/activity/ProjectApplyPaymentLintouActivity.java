/*
 * Shows a summary of a project application read from the logged-in user's stored application and,
 * after the user confirms in a dialog, posts it to the server as a new project. init picks one of
 * two paths: when the audit flag is set it goes straight to the success view, otherwise it fills
 * the summary and wires the payment button. The button opens a reusable confirmation dialog whose
 * confirm action calls payment(), and a successful server answer leads to the same success view.
 * showSuccessView posts a BuyCompleteEvent on the default EventBus and replaces the contents of
 * ll_show_view with the success layout.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.BuyCompleteEvent;
import com.pelroria.yelps.entity.ProjectApplyInfo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 创建项目申请的支付领头页面
 */
public class ProjectApplyPaymentLintouActivity extends Activity implements View.OnClickListener {
    /**
     * Summary views; they are looked up only in the non-audit path of init, so they stay null when
     * the screen opens straight on the success view.
     */
    TextView tv_project_name, tv_project_type, tv_lingtou, tv_project_term, tv_project_muji, tv_project_all, tv_pay_sum, tv_project_share, tv_project_stop_in,
            tv_project_warning, tv_project_stop_lose, tv_project_manager_cost, tv_project_agreement;
    Button btn_to_payment;
    RelativeLayout rl_back;
    LinearLayout ll_show_view;
    /**
     * Set from CpdrApplication.user in init; the summary texts and the request parameters in
     * payment() both come from this one object.
     */
    ProjectApplyInfo projectApplyInfo;
    /**
     * Built on the first tap of the payment button and kept, so later taps show the same dialog
     * again instead of creating a new one.
     */
    AlertDialog dlg;
    TextView ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_apply_payment_lintou);
        init();
    }

    private void init() {
        // Read before the branch so both paths share it; the form path uses it at once, so the
        // user's application must be set before this activity starts.
        projectApplyInfo = CpdrApplication.user.getProjectApplyInfo();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        ll_show_view = (LinearLayout) findViewById(R.id.ll_show_view);
        // With the flag set, no summary view is bound and the payment button is never wired, so
        // payment() cannot be reached on this path.
        if (getIntent().getBooleanExtra("isProjectInfoAudit", false)) {  //不需要支付领投
            showSuccessView();
        } else {
            tv_project_name = (TextView) findViewById(R.id.tv_project_name);
            tv_project_type = (TextView) findViewById(R.id.tv_project_type);
            tv_lingtou = (TextView) findViewById(R.id.tv_lingtou);
            tv_project_term = (TextView) findViewById(R.id.tv_project_term);
            tv_project_muji = (TextView) findViewById(R.id.tv_project_muji);
            tv_project_all = (TextView) findViewById(R.id.tv_project_all);
            tv_project_share = (TextView) findViewById(R.id.tv_project_share);
            tv_project_stop_in = (TextView) findViewById(R.id.tv_project_stop_in);
            tv_project_warning = (TextView) findViewById(R.id.tv_project_warning);
            tv_project_stop_lose = (TextView) findViewById(R.id.tv_project_stop_lose);
            tv_project_manager_cost = (TextView) findViewById(R.id.tv_project_manager_cost);
            tv_project_agreement = (TextView) findViewById(R.id.tv_project_agreement);
            tv_project_agreement.setOnClickListener(this);
            tv_pay_sum = (TextView) findViewById(R.id.tv_pay_sum);
            btn_to_payment = (Button) findViewById(R.id.btn_to_payment);
            btn_to_payment.setOnClickListener(this);
            tv_project_name.setText(projectApplyInfo.getProjectName());
            // Any type other than "FBB" falls to the second set of texts; share, warning and
            // stop-loss values are fixed strings per type, not read from projectApplyInfo.
            if (projectApplyInfo.getType().equals("FBB")) {
                tv_project_type.setText("进取型");
                tv_project_share.setText("20%");
                tv_project_warning.setText("0.85");
                tv_project_stop_lose.setText("0.80");
            } else {
                tv_project_type.setText("保本型");
                tv_project_share.setText("60%");
                tv_project_warning.setText("0.9");
                tv_project_stop_lose.setText("0.85");
            }
            tv_lingtou.setText(String.valueOf(projectApplyInfo.getLingtou()));
            tv_project_term.setText(projectApplyInfo.getTerm() + "个月");
            tv_project_muji.setText(projectApplyInfo.getMuji());
            tv_project_all.setText(projectApplyInfo.getAll());
            // The stop-in rate and the management fee shown here are the same for every type.
            tv_project_stop_in.setText("10%");
            tv_project_manager_cost.setText("0.005%/天");
            // The amount due equals the lead investment, e.g. a lead investment of 5000 is shown
            // as ￥5000.
            tv_pay_sum.setText("￥" + projectApplyInfo.getLingtou());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_project_agreement:   //合买计划协议
                Intent intent = new Intent(ProjectApplyPaymentLintouActivity.this, WebViewActivity.class);
                intent.putExtra("refUrl", Urls.URL_PROJECT_AGREEMENT);
                startActivity(intent);
                break;
            case R.id.btn_to_payment:   //弹出支付领投确认框
                showDialogWithPay();
                break;
        }
    }

    private void showDialogWithPay() {
        if (dlg == null) {
            dlg = new AlertDialog.Builder(ProjectApplyPaymentLintouActivity.this).create();
            // Touching outside does not close the dialog, so it is closed through its two buttons.
            dlg.setCanceledOnTouchOutside(false);
            // show() runs before setContentView because an AlertDialog installs its own content
            // when first shown; setting the custom layout afterwards keeps it from being replaced.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.alert_payment_lingtou);
            ok = (TextView) window.findViewById(R.id.btn_ok);
            ok.setText("确定");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a network the dialog stays open and only a toast is shown, so the
                    // user can retry from the same dialog.
                    if (NetUtil.getNetworkState(ProjectApplyPaymentLintouActivity.this) != NetUtil.NETWORN_NONE) {
                        // The dialog is dismissed before the request starts; payment() disables
                        // the payment button until the answer, so the application is sent once.
                        dlg.dismiss();
                        payment();
                    } else {
                        ToastUtils.showShort(ProjectApplyPaymentLintouActivity.this, getResources().getString(R.string.no_network));
                    }
                }
            });
            TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
            cancel.setText("再想想");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancelling only hides the dialog; dlg stays set, so the next tap on the
                    // payment button reuses it.
                    dlg.dismiss();
                }
            });
        } else {
            dlg.show();
        }
    }

    private void payment() {
        // Form fields sent with the POST; traderId is the logged-in user's id, and firstInvestment
        // is the same lead amount shown as the sum to pay.
        Map<String, String> map = new HashMap<String, String>();
        map.put("projectName", projectApplyInfo.getProjectName());
        map.put("projectType", projectApplyInfo.getType());
        map.put("termTrader", projectApplyInfo.getTerm());
        map.put("firstInvestment", String.valueOf(projectApplyInfo.getLingtou()));
        map.put("raiseMoney", projectApplyInfo.getMuji());
        map.put("totalMoney", projectApplyInfo.getAll());
        map.put("declaration", projectApplyInfo.getRaiseDeclare());
        map.put("traderId", String.valueOf(CpdrApplication.user.getUserId()));
        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, Urls.Url_PROJECT_ADD, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                // Both the success and the error callbacks re-enable the button, so the user can
                // submit again after any answer.
                btn_to_payment.setEnabled(true);
                try {
                    // A reply that cannot be parsed lands in the catch and shows the generic
                    // failure toast; a parsed reply that is not a success shows the server's
                    // result text instead.
                    ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {
                        showSuccessView();
                    } else {
                        ToastUtils.showShort(ProjectApplyPaymentLintouActivity.this, responseMessage.getResultJsonStr());
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(ProjectApplyPaymentLintouActivity.this, "提交失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                btn_to_payment.setEnabled(true);
                ToastUtils.showShort(ProjectApplyPaymentLintouActivity.this, "提交失败！");
            }
        }, map);
        // Disabled before the request is queued, so further taps cannot queue a second submission
        // while one is pending.
        btn_to_payment.setEnabled(false);
        CpdrApplication.getRequestQueue().add(myStringRequest);
    }

    private void showSuccessView() {
        // Posted on both paths into this method, the audit flag in init and a successful
        // submission, so listeners hear of the completed application either way.
        EventBus.getDefault().post(new BuyCompleteEvent());  //通知合买信息已提交
        ImageView iv_progress = (ImageView) findViewById(R.id.iv_project_progress);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("提交审核");
        // Fade from fully transparent to opaque over 200 ms, started on the success layout just
        // before it is added.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        iv_progress.setImageResource(R.mipmap.ic_project_progress_3);
        View successView = getLayoutInflater().inflate(R.layout.layout_submit_applyinfo_success, null);
        Button btn_back_personal_center = (Button) successView.findViewById(R.id.btn_back_personal_center);
        btn_back_personal_center.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaving from the success view just finishes this activity.
                finish();
            }
        });
        successView.startAnimation(animation);
        // Removing the old children first swaps the summary form for the success layout rather
        // than stacking them.
        ll_show_view.removeAllViews();
        ll_show_view.addView(successView);
    }
}
