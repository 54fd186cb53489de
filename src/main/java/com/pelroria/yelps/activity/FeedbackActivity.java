/*
 * Collects user feedback and posts it to the feedback endpoint when the title-bar right text is
 * tapped and a network is available. pushFeed rejects blank content and sends the content, the
 * contact field, the user id when logged in, the device manufacturer and model, and the app
 * version code. A success response shows a thank-you toast and closes the screen; a server
 * message, parse error or network error shows a toast and keeps the form so the user can retry.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 意见反馈
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

    RelativeLayout rl_back;
    TextView tv_titlebar_right;
    private EditText et_feedback_email;
    private EditText et_feedback_feed;
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        tv_titlebar_right = (TextView) findViewById(R.id.tv_titlebar_right);

        tv_titlebar_right.setOnClickListener(this);
        et_feedback_email = (EditText) findViewById(R.id.et_feedback_email);
        et_feedback_feed = (EditText) findViewById(R.id.et_feedback_feed);
        rl_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                this.finish();
                break;
            // Submission is attempted only with a network; otherwise a toast is shown and nothing
            // is sent.
            case R.id.tv_titlebar_right:
                if (NetUtil.getNetworkState(this) != NetUtil.NETWORN_NONE) {
                    pushFeed();
                } else {
                    ToastUtils.showShort(this,getResources().getString(R.string.no_network));
                }
                break;
        }
    }

    /**
     * 提交反馈意见
     */
    private void pushFeed() {
        // Trimmed so whitespace-only feedback counts as empty; the contact field is optional and
        // sent untrimmed.
        String feedbackContent = et_feedback_feed.getText().toString().trim();
        //非空验证
        if (TextUtils.isEmpty(feedbackContent)){
            ToastUtils.showShort(getApplicationContext(), "请输入您的意见！");
           return;
        }

        progressDialog = MyProgressDialog.getProgressDialog(this);
        Map<String,String> map = new HashMap<>();

        //提交反馈信息
        map.put("feedbackContent", feedbackContent);//反馈内容/必填
        map.put("contact", et_feedback_email.getText().toString()); //联系方式 phone | QQ  | E-mail
        if (CpdrApplication.user!=null){
            map.put("userId", String.valueOf(CpdrApplication.user.getUserId()));   //用户Id
        }
        // Manufacturer and model are joined with no separator.
        map.put("phoneName", Build.MANUFACTURER + Build.MODEL);  //手机型号/必填
        map.put("softVersion", getVersionCode());
        MyStringRequest feedbackRequest = new MyStringRequest(Request.Method.POST, Urls.URL_FEED_BACK,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        try {
                            ResponseMessage responseMessage = JSON.parseObject(response, ResponseMessage.class);
                            if(responseMessage.isSuccess()){
                                ToastUtils.showShort(getApplicationContext(),"意见提交成功，感谢您的支持！");
                                // The screen closes only on success, so failed submissions keep
                                // the typed text.
                                finish();
                            }else {
                                // On a server-side failure, the result string is shown directly as
                                // the message.
                                ToastUtils.showShort(getApplicationContext(),responseMessage.getResultJsonStr());
                            }
                        }catch (Exception e){
                            ToastUtils.showShort(getApplicationContext(),"意见提交失败！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog!=null){
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(getApplicationContext(),"意见提交失败！");
                    }
                },map);

        CpdrApplication.getRequestQueue().add(feedbackRequest);
    }

    /**
     * Returns the installed package's integer versionCode as a string, or "0" if the package
     * lookup throws.
     */
    public String getVersionCode() {
        String versionCode = "0";
        try {
            // ---get the package info---
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(
                    getPackageName(), 0);
            versionCode = pi.versionCode + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
