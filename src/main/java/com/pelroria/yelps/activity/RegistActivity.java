/*
 * Registers a new account in two phases: a tap on the send-code button validates the phone number
 * and POSTs it to request an SMS code, and only a successful reply enables the register button and
 * starts a one-second countdown on the send button. The countdown runs on a Timer whose task posts
 * message 1 to a handler on the main thread, which rewrites the button text and stops everything
 * once it passes zero. Registration then validates name, password and code, POSTs them with the
 * phone captured earlier, stores the returned user in shared preferences, posts a registration
 * event and opens the main and gesture-lock screens.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.pelroria.yelps.entity.RegistedEvent;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.User;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * 注册界面
 *
 */
public class RegistActivity extends Activity implements View.OnClickListener {
    private EditText et_registe_user_name, et_registe_phone_number, et_registe_password,
            et_registe_msg_code, et_registe_invite_code;
    RelativeLayout rl_back;
    Button btn_regist_send_code, btn_regist;
    TextView tv_to_login, tv_regist_service_agreement;
    /**
     * Input values are copied into these fields when a request is sent; phone is set only in
     * getCode, so regist sends the number that requested the SMS code even if the text box was
     * edited afterwards.
     */
    String phone, userName, password, registCode, invitationCode;
    /**
     * A fresh Timer and task are built on every code request, since a cancelled Timer or TimerTask
     * cannot be scheduled again.
     */
    Timer timer;
    TimerTask task;
    ApplicationInfo appInfo;

    /**
     * Created in the field initializer, so it binds to the looper of the thread constructing the
     * activity, the main thread; the timer thread posts through it so view updates run there.
     */
    Handler handler = new SendSMSCodeHandler(this);
    /**
     * Seconds shown on the send button; the handler shows the value and then decrements, so a run
     * reads 60s down to 0s and resets to 60 when the counter reaches -1.
     */
    int countdown = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        initView();
    }

    private void initView() {
        // 返回键
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        et_registe_user_name = (EditText) findViewById(R.id.et_registe_user_name);
        et_registe_phone_number = (EditText) findViewById(R.id.et_registe_phone_number);
        et_registe_password = (EditText) findViewById(R.id.et_registe_password);
        et_registe_msg_code = (EditText) findViewById(R.id.et_registe_msg_code);
        et_registe_invite_code = (EditText) findViewById(R.id.et_registe_invite_code);

        // 发送短信按钮
        btn_regist_send_code = (Button) findViewById(R.id.btn_regist_send_code);
        btn_regist_send_code.setOnClickListener(this);

        // 注册按钮
        btn_regist = (Button) findViewById(R.id.btn_regist);
        btn_regist.setOnClickListener(this);
        // Stays disabled until a code request succeeds, so regist is first reachable only after
        // getCode has set phone.
        btn_regist.setEnabled(false);

        // 登录按钮
        tv_to_login = (TextView) findViewById(R.id.tv_to_login);
        tv_to_login.setOnClickListener(this);

        // 服务协议按钮
        tv_regist_service_agreement = (TextView) findViewById(R.id.tv_regist_service_agreement);
        tv_regist_service_agreement.setOnClickListener(this);

        // Runs after the views are bound because it may prefill the invite-code box.
        setInviteCode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the start of this screen's session to the analytics agent; onPause reports its
        // end.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_regist_send_code:
                // Both network-backed actions check connectivity first and only show a toast when
                // offline, leaving the buttons untouched.
                if (NetUtil.getNetworkState(getApplicationContext()) == NetUtil.NETWORN_NONE) {
                    ToastUtils.showShort(getApplicationContext(), getResources()
                            .getString(R.string.no_network));
                } else {
                    getCode();
                }
                break;
            case R.id.tv_regist_service_agreement: {
                Intent intent = new Intent(this, WebViewActivity.class);
                // The agreement page address is passed under the refUrl extra key.
                intent.putExtra("refUrl", Urls.URL_SEVER_PROTOCOL);
                startActivity(intent);
            }
            break;
            case R.id.btn_regist:
                if (NetUtil.getNetworkState(getApplicationContext()) == NetUtil.NETWORN_NONE) {
                    ToastUtils.showShort(getApplicationContext(), getResources()
                            .getString(R.string.no_network));
                } else {
                    regist();
                }
                break;
            case R.id.tv_to_login:
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                // Finishing here keeps the registration screen out of the back stack once the user
                // switches to login.
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        phone = et_registe_phone_number.getText().toString().trim();
        // The number is validated before anything is disabled, so an invalid entry leaves the send
        // button usable.
        if (!Constants.isMobileNO(phone)) {
            ToastUtils.showShort(this, "请输入正确的手机号码！");
        } else {
            // Disabled at once so repeated taps cannot fire parallel requests while this one is
            // pending; both failure paths re-enable it.
            btn_regist_send_code.setEnabled(false);
            timer = new Timer();
            // The task runs on the Timer's own background thread, so it only posts message 1 and
            // leaves view changes to the handler.
            task = new TimerTask() {

                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            };
            Map<String, String> map = new HashMap<String, String>();
            map.put("phoneNo", phone);
            MyStringRequest getCodeRequest = new MyStringRequest(Request.Method.POST, Urls.URL_GET_MSGCODE,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String s) {
                            ResponseMessage responseMessage = JSON.parseObject(
                                    s, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                // The countdown starts only after the server confirms: the first
                                // tick comes after one second and then one per second, showing
                                // 60s, 59s ... 0s, about 61 seconds in all.
                                timer.schedule(task, 1000, 1000);
                                ToastUtils.showShort(getApplicationContext(), "验证码已发送，请注意查收！");
                                btn_regist.setEnabled(true);
                            } else {
                                // The task was never scheduled on this path; cancelling both
                                // discards them, and the next request builds new ones.
                                task.cancel();
                                timer.cancel();
                                btn_regist_send_code.setEnabled(true);
                                btn_regist_send_code.setText("重新获取");
                                ToastUtils.showShort(getApplicationContext(),
                                        responseMessage.getResultJsonStr());
                            }

                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // Network or HTTP failures get the same reset as a server refusal, but with a
                    // fixed message instead of the server's text.
                    ToastUtils.showShort(RegistActivity.this, "验证码获取失败！");
                    task.cancel();
                    timer.cancel();
                    btn_regist_send_code.setText("重新获取");
                    btn_regist_send_code.setEnabled(true);
                }

            }, map);
            CpdrApplication.getRequestQueue().add(getCodeRequest);
        }
    }

    /**
     * 注册
     */
    private void regist() {
        userName = et_registe_user_name.getText().toString().trim();
        password = et_registe_password.getText().toString().trim();
        registCode = et_registe_msg_code.getText().toString().trim();
        invitationCode = et_registe_invite_code.getText().toString().trim();
        // Checks run in order and stop at the first failure, so one message shows per tap; the
        // invitation code is not checked and may be empty.
        if (!Constants.checkUsername(userName)) {
            ToastUtils.showShort(getApplicationContext(), "用户名不正确！");
        } else if (!Constants.checkPassword(password)) {
            ToastUtils.showShort(getApplicationContext(), "密码不合法！");
        } else if (!Constants.checkValidateCode(registCode)) {
            ToastUtils.showShort(getApplicationContext(), "验证码长度不正确！");
        } else {
            // Disabled while the request is in flight and re-enabled in both listeners, whatever
            // the outcome.
            btn_regist.setEnabled(false);
            Map<String, String> map = new HashMap<String, String>();
            map.put("userName", userName);
            map.put("phoneNo", phone);
            map.put("password", password);
            map.put("smsCode", registCode);
            map.put("userSource", "ANDROID");
            map.put("invitationCode", invitationCode);
            MyStringRequest registRequest = new MyStringRequest(Request.Method.POST,
                    Urls.URL_REGIST, new Response.Listener<String>() {

                @Override
                public void onResponse(String s) {
                    btn_regist.setEnabled(true);
                    // The try covers parsing of the reply and of the user JSON, so malformed data
                    // or a null user ends in the generic failure toast instead of a crash.
                    try {
                        ResponseMessage responseMessage = JSON.parseObject(
                                s, ResponseMessage.class);
                        if (responseMessage.isSuccess()) {
                            // The session is marked logged in and the parsed user kept globally,
                            // while the raw user JSON and the name are also written to the cpdr_2
                            // preferences so they persist.
                            Constants.isLogined = true;
                            CpdrApplication.user = JSON.parseObject(
                                    responseMessage.getResultJsonStr(),
                                    User.class);
                            SharedPreferences.Editor spe = getSharedPreferences(
                                    "cpdr_2", Context.MODE_PRIVATE).edit();
                            spe.putString("user",
                                    responseMessage.getResultJsonStr());
                            spe.putString("userName",
                                    CpdrApplication.user.getUserName());
                            spe.apply();
                            // Components subscribed on the default EventBus learn of the new
                            // account through this event.
                            RegistedEvent registedEvent = new RegistedEvent();
                            EventBus.getDefault().post(registedEvent);
                            Intent intent = new Intent(RegistActivity.this,
                                    MainActivity.class);
                            // MainActivity is started before the gesture-lock screen, so the lock
                            // screen opens on top and main is revealed when it closes.
                            startActivity(intent);
                            setGestureLock();
                            finish();
                        } else
                            ToastUtils.showShort(getApplication(),
                                    responseMessage.getResultJsonStr());
                    } catch (Exception e) {
                        ToastUtils.showShort(getApplicationContext(), "注册失败！");
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    btn_regist.setEnabled(true);
                    ToastUtils.showShort(getApplicationContext(), "注册失败！");
                }

            }, map);
            CpdrApplication.getRequestQueue().add(registRequest);
        }
    }

    /**
     * 读取AndroidManifest.xml中meta-data的信息中的value值，根据不同渠道号编号判断是否需要添加默认推荐码；
     */
    private void setInviteCode() {
        try {
            // GET_META_DATA fills metaData from the manifest; a failed package lookup or absent
            // meta-data throws into the catch and the form is left as it is.
            appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String channel = appInfo.metaData.getString("UMENG_CHANNEL_VALUE");
            // Only the channel named wamila gets a prefilled invitation code; any other or missing
            // channel leaves the box empty.
            if (channel != null && channel.equals("wamila")) {
                invitationCode = "wamila";
                et_registe_invite_code.setText(invitationCode);
            }
        } catch (Exception e) {
            appInfo = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running when the screen closes stops with it.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Holds the activity weakly so pending countdown messages do not keep a closed screen in
     * memory; messages arriving after it is collected are ignored.
     */
    private static class SendSMSCodeHandler extends Handler {

        private final WeakReference<RegistActivity> registActivityWeakReference;

        public SendSMSCodeHandler(RegistActivity registActivity) {
            registActivityWeakReference = new WeakReference<RegistActivity>(registActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RegistActivity registActivity = registActivityWeakReference.get();
            if (registActivity != null) {
                if (msg.what == 1) {
                    // Post-decrement shows the current value first: with countdown 1 the text
                    // becomes 1s and the counter 0; the next tick shows 0s and the counter reaches
                    // -1.
                    registActivity.btn_regist_send_code.setText(String
                            .valueOf(registActivity.countdown--) + "s");
                    // At -1 the counter is reset to 60 for the next request, the timer and task
                    // are cancelled and the button returns to retry mode.
                    if (registActivity.countdown == -1) {
                        registActivity.countdown = 60;
                        registActivity.task.cancel();
                        registActivity.timer.cancel();
                        registActivity.btn_regist_send_code.setEnabled(true);
                        registActivity.btn_regist_send_code.setText("重新获取");
                    }
                }
            }
        }
    }

    /**
     * Opens the gesture-lock screen with isSettingPassword set to true.
     */
    private void setGestureLock() {
        Intent intent = new Intent(this, GestureLockActivity.class);
        intent.putExtra("isSettingPassword", true);
        startActivity(intent);
    }
}
