package com.pelroria.yelps.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Constants;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.LoginSucceedEvent;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.User;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录界面
 * <p>
 * Opened without extras by every screen that needs a user. On success the user and the session
 * cookie are kept, LoginSucceedEvent is posted so the waiting screens reload, and this screen
 * closes so the screen below carries on. When nothing is below it (opened as the first screen of
 * a task) the main screen is opened instead.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout rl_back;
    EditText et_login_user_name, et_login_password;
    Button btn_login;
    TextView tv_forget_password, tv_regist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        // 返回键
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        et_login_user_name = (EditText) findViewById(R.id.et_login_user_name);
        et_login_password = (EditText) findViewById(R.id.et_login_password);

        // 登录按钮
        btn_login = (Button) findViewById(R.id.btn_login);
        btn_login.setOnClickListener(this);

        // 忘记密码
        tv_forget_password = (TextView) findViewById(R.id.tv_forget_password);
        tv_forget_password.setOnClickListener(this);

        // 注册
        tv_regist = (TextView) findViewById(R.id.tv_regist);
        tv_regist.setOnClickListener(this);

        // The last signed-in name is kept under "userName" in "cpdr_2" (written by the login and
        // register paths), so it is offered again and only the password has to be typed.
        String lastUserName = getSharedPreferences("cpdr_2", MODE_PRIVATE).getString("userName", "");
        if (!TextUtils.isEmpty(lastUserName)) {
            et_login_user_name.setText(lastUserName);
            // Cursor at the end of the filled-in name.
            et_login_user_name.setSelection(lastUserName.length());
            et_login_password.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session timing needs each onResume matched by the onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_login:
                if (NetUtil.getNetworkState(getApplicationContext()) == NetUtil.NETWORN_NONE) {
                    ToastUtils.showShort(getApplicationContext(), getResources()
                            .getString(R.string.no_network));
                } else {
                    login();
                }
                break;
            case R.id.tv_forget_password: {
                Intent intent = new Intent(this, GetBackPasswordActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.tv_regist: {
                // RegistActivity finishes itself and opens MainActivity once registered, and its
                // "login" link opens a new login screen, so this one is closed here.
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
                finish();
            }
            break;
            default:
                break;
        }
    }

    /**
     * 登录
     */
    private void login() {
        final String userName = et_login_user_name.getText().toString().trim();
        // The password is trimmed too, so leading or trailing spaces are never sent.
        String password = et_login_password.getText().toString().trim();
        if (TextUtils.isEmpty(userName)) {
            et_login_user_name.requestFocus();
            ToastUtils.showShort(getApplicationContext(), "请输入用户名！");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            et_login_password.requestFocus();
            ToastUtils.showShort(getApplicationContext(), "请输入密码！");
            return;
        }
        // Disabled while the request runs so repeated taps do not send several logins.
        btn_login.setEnabled(false);
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", userName);
        map.put("password", password);
        MyStringRequest loginRequest = new MyStringRequest(Request.Method.POST, Urls.URL_LOGIN,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        // Re-enabled first, so every return path below leaves the button usable.
                        btn_login.setEnabled(true);
                        ResponseMessage responseMessage;
                        User user;
                        try {
                            responseMessage = JSON.parseObject(s, ResponseMessage.class);
                            if (!responseMessage.isSuccess()) {
                                // Wrong name or password: the server's own message is shown.
                                ToastUtils.showShort(getApplicationContext(),
                                        responseMessage.getResultJsonStr());
                                return;
                            }
                            // The user object is JSON carried inside the result string.
                            user = JSON.parseObject(responseMessage.getResultJsonStr(), User.class);
                        } catch (Exception e) {
                            ToastUtils.showShort(getApplicationContext(), "登录失败！");
                            return;
                        }
                        // Parsing an empty result gives null rather than throwing.
                        if (user == null) {
                            ToastUtils.showShort(getApplicationContext(), "登录失败！");
                            return;
                        }
                        loginSucceed(responseMessage, user, userName);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                btn_login.setEnabled(true);
                ToastUtils.showShort(getApplicationContext(), "登录失败！");
            }
        }, map);
        CpdrApplication.getRequestQueue().add(loginRequest);
    }

    /**
     * Keeps the signed-in user and the session cookie in memory and in the "cpdr_2" preferences,
     * tells the waiting screens, then leaves.
     */
    private void loginSucceed(ResponseMessage responseMessage, User user, String userName) {
        // Flag and user are set before the event is posted, so subscribers already see a signed-in
        // state.
        Constants.isLogined = true;
        CpdrApplication.user = user;
        CpdrApplication.keepUser();
        // A cookie sent in the answer body replaces the one the request picked up from the
        // headers; otherwise the header cookie (if any) is what gets kept.
        if (!TextUtils.isEmpty(responseMessage.getCookies())) {
            CpdrApplication.cookie = responseMessage.getCookies();
        }
        // Nothing is kept when neither the body nor the headers gave a cookie.
        if (!TextUtils.isEmpty(CpdrApplication.cookie)) {
            CpdrApplication.keepCookie();
        }
        SharedPreferences.Editor spe = getSharedPreferences("cpdr_2", MODE_PRIVATE).edit();
        // Falls back to the typed name when the answer carries none.
        spe.putString("userName", TextUtils.isEmpty(user.getUserName()) ? userName : user.getUserName());
        spe.apply();

        ToastUtils.showShort(getApplicationContext(), "登录成功！");
        LoginSucceedEvent loginSucceedEvent = new LoginSucceedEvent();
        // This post is marked as not a re-login.
        loginSucceedEvent.setIsReLogin(false);
        EventBus.getDefault().post(loginSucceedEvent);

        // Opened as the root of its task (e.g. straight from the splash screen or a notification)
        // there is no screen to return to, so the main screen is opened.
        if (isTaskRoot()) {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        // Closes in both cases; when it is the task root, the main screen started above takes its
        // place.
        finish();
    }
}
