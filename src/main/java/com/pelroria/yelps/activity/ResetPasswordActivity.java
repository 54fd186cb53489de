/*
 * Resets the password: the screen reads an SMS code and the new password twice, checks that the
 * two entries match and that the code passes Constants.checkValidateCode, then POSTs them to the
 * change-password endpoint. A successful reply opens the login screen and closes this one; a
 * refusal shows the server's text and a network error a fixed message.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Constants;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends Activity implements View.OnClickListener {

    RelativeLayout rl_back;
    EditText et_sms_code, et_new_pass, et_re_new_pass;
    Button btn_reset_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_password);
        initView();
    }

    private void initView() {
        // 返回键
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_sms_code = (EditText) findViewById(R.id.et_sms_code);
        et_new_pass = (EditText) findViewById(R.id.et_new_pass);
        et_re_new_pass = (EditText) findViewById(R.id.et_re_new_pass);
        // 重置密码按钮
        btn_reset_password = (Button) findViewById(R.id.btn_reset_password);
        btn_reset_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_reset_password:
                // Offline taps stop here with a toast; otherwise the trimmed texts of all three
                // boxes go to validation.
                if (NetUtil.getNetworkState(this) == NetUtil.NETWORN_NONE) {
                    ToastUtils.showShort(this, getResources().getString(R.string.no_network));
                } else
                    checkPassword(et_new_pass.getText().toString().trim(), et_re_new_pass.getText().toString().trim(), et_sms_code.getText().toString().trim());
                break;
        }
    }

    private void checkPassword(String password, String repassword, String smscode) {
        // Equality is checked before the code, so a mismatch is reported even when the code is
        // also wrong; matching empty entries pass this step, and no password format is checked
        // here.
        if (!password.equals(repassword)) {
            ToastUtils.showShort(this, "两次输入的密码不一致！");
        } else if (!Constants.checkValidateCode(smscode)) {
            ToastUtils.showShort(this, "验证码输入有误！");
        } else reSetPassword(password, repassword, smscode);
    }

    //重置密码
    private void reSetPassword(String password, String resetPassword, String smsCode) {
        // The body sends the code with both password entries, which are equal whenever this runs
        // because checkPassword is its only caller.
        Map<String, String> map = new HashMap<String, String>();
        map.put("smsCode", smsCode);
        map.put("password", password);
        map.put("resetPassword", resetPassword);
        MyStringRequest resetPasswordRequest = new MyStringRequest(Request.Method.POST, Urls.URL_CHANGE_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        ResponseMessage responseMessage = JSON.parseObject(
                                s, ResponseMessage.class);
                        // On success the login screen is started and this one finished, so back
                        // does not return to the reset form.
                        if (responseMessage.isSuccess()) {
                            ToastUtils.showShort(ResetPasswordActivity.this, "重置成功！");
                            Intent intent = new Intent(ResetPasswordActivity.this, LoginActivity.class);
                            startActivity(intent);
                            finish();
                        } else
                            ToastUtils.showShort(ResetPasswordActivity.this, responseMessage.getResultJsonStr());
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Only transport or HTTP failures reach here; a server refusal is shown from its
                // own message above.
                ToastUtils.showShort(ResetPasswordActivity.this, "重置失败！");
            }
        }, map);
        CpdrApplication.getRequestQueue().add(resetPasswordRequest);
    }
}
