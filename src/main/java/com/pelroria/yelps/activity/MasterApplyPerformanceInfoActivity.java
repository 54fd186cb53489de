/*
 * Second step of a two-step application form: the text typed here and the draft left by the basic
 * step are kept together in one MasterApplyInfo on CpdrApplication.user. onPause copies the three
 * fields into that draft and onStop stores it, so leaving the screen keeps what was typed. The
 * submit button checks both steps and asks for confirmation in a dialog. The dialog's button then
 * POSTs every field. A success response clears the stored draft, posts SubmitedApplyInfoEvent and
 * swaps the form for the under-review view, which is also shown at once when the screen opens in
 * review mode.
 */
package com.pelroria.yelps.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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
import com.pelroria.yelps.entity.MasterApplyInfo;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.SubmitedApplyInfoEvent;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 达人申请第二步：业绩信息
 * <p>
 * Opened by MasterApplyBasicInfoActivity once the basic information is complete; the draft
 * MasterApplyInfo travels on CpdrApplication.user, not in the intent. The user adds past
 * performance, investment logic and risk control, confirms in a dialog, and the whole application
 * is sent to URL_MASTER_APPLY. The personal center opens this screen with the boolean extra
 * "isMasterInfoAudit" = true while an application is under review: then only the
 * "submitted, under review" view is shown.
 */
public class MasterApplyPerformanceInfoActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    TextView tv_title;
    ImageView iv_progress;
    LinearLayout ll_window;
    EditText et_master_performance_info, et_master_invest_logic, et_master_risk_control;
    Button btn_master_apply_submit;

    /**
     * The draft shared with CpdrApplication.user. It stays null in review mode and when no user is
     * signed in, which is why setInfo and saveMasterApplyInfo check it before use.
     */
    MasterApplyInfo masterApplyInfo;
    InputMethodManager imm;
    /**
     * Built on the first confirmation and kept, so later confirmations reuse the same window and
     * listeners.
     */
    AlertDialog dlg;
    /** Set once the application is sent, so the cleared draft is not saved again on stop. */
    boolean isSubmited = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_master_apply_performance_info);
        // When no user is signed in, init is skipped. Every view field then stays null, and the
        // lifecycle methods below must cope with that.
        checkLogin();
        if (CpdrApplication.user == null) {
            return;
        }
        init();
    }

    private void init() {
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_progress = (ImageView) findViewById(R.id.iv_progress);
        ll_window = (LinearLayout) findViewById(R.id.ll_window);

        // In review mode the three text fields and the submit button are never looked up and stay
        // null. isSubmited is set so onStop never stores anything.
        if (getIntent().getBooleanExtra("isMasterInfoAudit", false)) {  //审核中
            isSubmited = true;
            showSuccessView();
            return;
        }

        et_master_performance_info = (EditText) findViewById(R.id.et_master_performance_info);
        et_master_invest_logic = (EditText) findViewById(R.id.et_master_invest_logic);
        et_master_risk_control = (EditText) findViewById(R.id.et_master_risk_control);
        btn_master_apply_submit = (Button) findViewById(R.id.btn_master_apply_submit);
        btn_master_apply_submit.setOnClickListener(this);
        iv_progress.setImageResource(R.mipmap.ic_progress_2);

        // A first visit has no draft yet. The new empty one reaches the user only when
        // saveMasterApplyInfo runs.
        masterApplyInfo = CpdrApplication.user.getMasterApplyInfo();
        if (masterApplyInfo == null) {
            masterApplyInfo = new MasterApplyInfo();
        }
        // A draft left earlier is put back into the fields.
        if (!TextUtils.isEmpty(masterApplyInfo.getPerformanceInfo())) {
            et_master_performance_info.setText(masterApplyInfo.getPerformanceInfo());
        }
        if (!TextUtils.isEmpty(masterApplyInfo.getInvestLogic())) {
            et_master_invest_logic.setText(masterApplyInfo.getInvestLogic());
        }
        if (!TextUtils.isEmpty(masterApplyInfo.getRiskControl())) {
            et_master_risk_control.setText(masterApplyInfo.getRiskControl());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_master_apply_submit:
                checkInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Copies the three fields (trimmed) into the draft.
     */
    private void setInfo() {
        // Covers review mode and the no-user case, where the fields were never found.
        if (masterApplyInfo == null || et_master_performance_info == null) {
            return;
        }
        masterApplyInfo.setPerformanceInfo(et_master_performance_info.getText().toString().trim());
        masterApplyInfo.setInvestLogic(et_master_invest_logic.getText().toString().trim());
        masterApplyInfo.setRiskControl(et_master_risk_control.getText().toString().trim());
    }

    /**
     * Keeps the draft with the user, in memory and in the "cpdr_2" preferences, as the basic step
     * does.
     */
    private void saveMasterApplyInfo() {
        // After a successful submit the draft was cleared on purpose. Storing the old object again
        // from onStop would bring it back.
        if (isSubmited || masterApplyInfo == null || CpdrApplication.user == null) {
            return;
        }
        CpdrApplication.user.setMasterApplyInfo(masterApplyInfo);
        CpdrApplication.keepUser();
    }

    /**
     * Checks the basic step's required parts first (it may have been skipped when the draft was
     * lost), then the three fields of this step in order; the first gap is reported and focused.
     */
    private void checkInfo() {
        // Reads the fields first, so the checks below see what is on screen now rather than the
        // last paused state.
        setInfo();
        // Fewer than two tags also counts as incomplete: with one tag chosen, the user is sent
        // back to the basic step.
        if (TextUtils.isEmpty(masterApplyInfo.getMasterName())
                || TextUtils.isEmpty(masterApplyInfo.getSign())
                || TextUtils.isEmpty(masterApplyInfo.getPersonalIntroduce())
                || masterApplyInfo.getTags() == null || masterApplyInfo.getTags().size() < 2) {
            ToastUtils.showShort(this, "请先完善基本信息！");
            // Stored before the basic step starts, so the text just typed here is already on the
            // user when that screen loads its draft. This screen's own onStop would come only
            // later.
            saveMasterApplyInfo();
            Intent intent = new Intent(this, MasterApplyBasicInfoActivity.class);
            startActivity(intent);
            finish();
        } else if (TextUtils.isEmpty(masterApplyInfo.getPerformanceInfo())) {
            // The first empty field in screen order gets focus and the keyboard; the remaining
            // fields are not checked until it is filled.
            focusField(et_master_performance_info);
            ToastUtils.showShort(this, "过往业绩不能为空！");
        } else if (TextUtils.isEmpty(masterApplyInfo.getInvestLogic())) {
            focusField(et_master_invest_logic);
            ToastUtils.showShort(this, "投资逻辑不能为空！");
        } else if (TextUtils.isEmpty(masterApplyInfo.getRiskControl())) {
            focusField(et_master_risk_control);
            ToastUtils.showShort(this, "风险控制不能为空！");
        } else {
            showSubmitDialog();
        }
    }

    private void focusField(EditText editText) {
        editText.requestFocus();
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Confirmation before sending; built once and shown again afterwards.
     */
    private void showSubmitDialog() {
        if (dlg == null) {
            // show() comes before setContentView because AlertDialog installs its own layout when
            // first shown. Replacing the window content afterwards keeps the custom layout.
            dlg = new AlertDialog.Builder(this).create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.alert_submit_master_apply_info);
            TextView btn_submit = (TextView) window.findViewById(R.id.btn_submit);
            btn_submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network the dialog stays open, so the user can retry without
                    // confirming again.
                    if (NetUtil.getNetworkState(MasterApplyPerformanceInfoActivity.this) != NetUtil.NETWORN_NONE) {
                        // Dismissed before sending, so a second tap cannot send it twice.
                        dlg.dismiss();
                        submit();
                    } else {
                        ToastUtils.showShort(MasterApplyPerformanceInfoActivity.this,
                                getResources().getString(R.string.no_network));
                    }
                }
            });
            TextView btn_cancel = (TextView) window.findViewById(R.id.btn_cancel);
            btn_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();
                }
            });
        } else {
            dlg.show();
        }
    }

    /**
     * 提交达人申请
     */
    private void submit() {
        // Disabled while the request is in flight; both the response and the error callback enable
        // it again.
        btn_master_apply_submit.setEnabled(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userId", String.valueOf(CpdrApplication.user.getUserId()));
        map.put("masterName", masterApplyInfo.getMasterName());
        map.put("sign", masterApplyInfo.getSign());
        // The three optional contact fields go out as empty strings when they were never filled.
        map.put("qq", nullToEmpty(masterApplyInfo.getQQ()));
        map.put("email", nullToEmpty(masterApplyInfo.getEmail()));
        map.put("refereePhone", nullToEmpty(masterApplyInfo.getRefereePhone()));
        map.put("personalIntroduce", masterApplyInfo.getPersonalIntroduce());
        // The two to four chosen tag labels, e.g. "稳健,短线".
        map.put("tags", TextUtils.join(",", masterApplyInfo.getTags()));
        map.put("performanceInfo", masterApplyInfo.getPerformanceInfo());
        map.put("investLogic", masterApplyInfo.getInvestLogic());
        map.put("riskControl", masterApplyInfo.getRiskControl());
        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, Urls.URL_MASTER_APPLY,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        btn_master_apply_submit.setEnabled(true);
                        try {
                            // A body that does not parse, or parses to null, ends in the catch
                            // below with the generic failure toast.
                            ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                submitSucceed();
                            } else {
                                // On a refusal, the server's own result text is shown as it came
                                // back.
                                ToastUtils.showShort(MasterApplyPerformanceInfoActivity.this,
                                        responseMessage.getResultJsonStr());
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(MasterApplyPerformanceInfoActivity.this, "提交失败！");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                btn_master_apply_submit.setEnabled(true);
                ToastUtils.showShort(MasterApplyPerformanceInfoActivity.this, "提交失败！");
            }
        }, map);
        CpdrApplication.getRequestQueue().add(myStringRequest);
    }

    private static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * The draft is dropped (it has been sent), the status shows the review, the basic step is
     * closed through SubmitedApplyInfoEvent and this screen switches to the under-review view.
     */
    private void submitSucceed() {
        // Set first, so the onStop that follows leaving this screen does not store the draft
        // again.
        isSubmited = true;
        // Cleared in memory and then in the stored user, so the next application starts empty.
        CpdrApplication.user.setMasterApplyInfo(null);
        CpdrApplication.keepUser();
        if (CpdrApplication.personalInformation != null) {
            CpdrApplication.personalInformation.setDarenStatus("under_review_trader");
        }
        EventBus.getDefault().post(new SubmitedApplyInfoEvent());
        showSuccessView();
    }

    /**
     * Replaces the form in ll_window with the "submitted" view; its button leaves the screen.
     */
    private void showSuccessView() {
        tv_title.setText("提交审核");
        iv_progress.setImageResource(R.mipmap.ic_progress_3);
        // Inflated against ll_window for its layout parameters but not attached, since the old
        // form is removed just below.
        View successView = getLayoutInflater().inflate(R.layout.layout_submit_applyinfo_success, ll_window, false);
        Button btn_back_personal_center = (Button) successView.findViewById(R.id.btn_back_personal_center);
        btn_back_personal_center.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The new view fades in over 200 ms.
        Animation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(200);
        successView.startAnimation(animation);
        ll_window.removeAllViews();
        ll_window.addView(successView);
    }

    @Override
    protected void onPause() {
        // Called on every pause, so the draft in memory follows the screen even if the activity is
        // later destroyed without a submit.
        setInfo();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // onStop always follows onPause, so the fields copied there are what gets stored.
        saveMasterApplyInfo();
        super.onStop();
    }
}
