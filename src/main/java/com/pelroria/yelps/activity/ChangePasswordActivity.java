/*
 * Lets the logged-in user change the password with an SMS code. The send-code button requests a
 * code for the user's stored phone number. On success a Timer ticks every second into
 * TimerHandler, which counts the button label down and re-enables the button at the end. The reset
 * button checks that both new passwords match and that the code passes
 * Constants.checkValidateCode, then posts them to Urls.URL_CHANGE_PASSWORD and closes the screen
 * on success. Both actions first check for a network, and every request goes through the shared
 * request queue.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ChangePasswordActivity extends Activity implements View.OnClickListener{

    RelativeLayout rl_back;//返回按钮
    EditText et_msg_code;//输入框
    Button btn_send_code;//短信验证码发送
    EditText et_new_pass;//新密码
    EditText et_re_new_pass;//重复新密码
    Button btn_reset_password;

    Timer timer;
    TimerTask task;
    /**
     * Seconds shown on the button. Each tick decrements it, and it is put back to 60 when the
     * countdown ends so the next request starts full.
     */
    int secondsLeft=60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        initView();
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
     * The handler is created with the activity on the main thread, so handleMessage runs there and
     * may touch views, while the TimerTask runs on the Timer's own thread.
     */
    Handler handler=new TimerHandler(this);
    /**
     * Static with a weak reference so queued tick messages do not keep a closed activity
     * reachable; ticks arriving after it is collected are ignored.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<ChangePasswordActivity> changePasswordActivityWeakReference;
        public TimerHandler(ChangePasswordActivity changePasswordActivity){
            changePasswordActivityWeakReference=new WeakReference<ChangePasswordActivity>(changePasswordActivity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            ChangePasswordActivity changePasswordActivity=changePasswordActivityWeakReference.get();
            if(changePasswordActivity!=null){
                switch (msg.what) {
                    case 1:
                        // The post-decrement shows the value before lowering it. The first tick,
                        // one second after success, shows "60s" and leaves 59, and the 61st tick
                        // shows "0s".
                        changePasswordActivity.btn_send_code.setText(changePasswordActivity.secondsLeft--  + "s");
                        // After showing 0s, secondsLeft becomes -1: the timer stops, secondsLeft
                        // returns to 60 and the button is re-enabled.
                        if(changePasswordActivity.secondsLeft==-1){
                            changePasswordActivity.secondsLeft=60;
                            // Both are cancelled so no further ticks arrive; getCode creates fresh
                            // ones on the next request.
                            changePasswordActivity.task.cancel();
                            changePasswordActivity.timer.cancel();
                            changePasswordActivity. btn_send_code.setEnabled(true);
                            changePasswordActivity.btn_send_code.setText("重新获取");
                        }
                        break;
                }
            }
        }
    }

    private void initView(){
        rl_back=(RelativeLayout)findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        et_msg_code=(EditText)findViewById(R.id.et_msg_code);
        btn_send_code=(Button)findViewById(R.id.btn_send_code);
        btn_send_code.setOnClickListener(this);
        et_new_pass=(EditText)findViewById(R.id.et_new_pass);
        et_re_new_pass=(EditText)findViewById(R.id.et_re_new_pass);
        btn_reset_password=(Button)findViewById(R.id.btn_reset_password);
        btn_reset_password.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_back:
                finish();
                break;
            case R.id.btn_send_code:
                // Checking the network before getCode keeps the button from being disabled when no
                // request can go out.
                if(NetUtil.getNetworkState(this.getApplicationContext())!=NetUtil.NETWORN_NONE){
                    getCode();
                }else{
                    ToastUtils.showShort(this.getApplicationContext(), getResources().getString(R.string.no_network));
                }
                break;
            case R.id.btn_reset_password:
                //判断两次密码是否一致、验证码是否有效
                if(NetUtil.getNetworkState(this)!=NetUtil.NETWORN_NONE){
                    // Trimmed values are passed; all checks happen in checkPassword before any
                    // request.
                    checkPassword(et_new_pass.getText().toString().trim(),et_re_new_pass.getText().toString().trim(),et_msg_code.getText().toString().trim());
                }else{
                    ToastUtils.showShort(this, getResources().getString(R.string.no_network));
                }
                break;
        }
    }

    private void getCode(){
        // Disabled at once so repeated taps cannot start a second code request while the first is
        // pending.
        btn_send_code.setEnabled(false);
        // A new Timer and TimerTask are made on each call because java.util.Timer refuses a
        // cancelled timer and a task that was already scheduled or cancelled.
        timer =new Timer();
        task=new TimerTask() {
            @Override
            public void run() {
                Message message=new Message();
                message.what=1;
                handler.sendMessage(message);
            }
        };
        //调用验证码获取接口
        Map<String,String> map=new HashMap<String,String>();
        // The phone number comes from the stored user, not from any input on this screen.
        map.put("phoneNo", CpdrApplication.user.getPhoneNo());
        map.put("source","sj");
        MyStringRequest getCodeRequest=new MyStringRequest(
                Request.Method.POST,
                Urls.URL_FORGETPWD,
                new Response.Listener<String>(){
                    @Override
                    public void onResponse(String s) {
                        ResponseMessage responseMessage= JSON.parseObject(s, ResponseMessage.class);
                        if(responseMessage.isSuccess()){
                            //执行倒计时计划
                            timer.schedule(task,1000,1000);
                            ToastUtils.showShort(getApplicationContext(), responseMessage.getResultJsonStr());
                        }else{
                            //清理计时器
                            task.cancel();
                            timer.cancel();
                            btn_send_code.setEnabled(true);
                            btn_send_code.setText("重新获取");
                            ToastUtils.showShort(getApplicationContext(), responseMessage.getResultJsonStr());
                        }
                    }
                },
                new Response.ErrorListener(){
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showShort(ChangePasswordActivity.this,"验证码获取失败！");
                        // A transport failure gets the same reset as a refusal, so a new code can
                        // be requested.
                        task.cancel();
                        timer.cancel();
                        btn_send_code.setText("重新获取");
                        btn_send_code.setEnabled(true);
                    }
                },
                map
        );
        CpdrApplication.getRequestQueue().add(getCodeRequest);
    }

    private void checkPassword(String password,String repassword,String smscode){
        // The mismatch check comes first. For example, "abc" against "abd" stops with a toast,
        // with no code check and no request.
        if(!password.equals(repassword)){
            ToastUtils.showShort(this,"两次输入的密码不一致！");
        }else{
            if(!Constants.checkValidateCode(smscode)){
                ToastUtils.showShort(this,"验证码输入有误！");
            }else{//验证码验证，密码验证通过，请求后台接口重置密码
                reSetPassword(password,repassword,smscode);
            }
        }
    }

    /**
     * resetPassword always equals password, since checkPassword only calls this when they match.
     * Parsing runs inside try, so a reply that cannot be parsed shows the failure toast instead of
     * throwing out of the listener.
     */
    private void reSetPassword(String password,final String resetPassword,String smsCode){
        Map<String,String> map=new HashMap<String,String>();
        map.put("smsCode",smsCode);
        map.put("password",password);
        map.put("resetPassword",resetPassword);
        MyStringRequest resetPasswordRequest=new MyStringRequest(
                Request.Method.POST,
                Urls.URL_CHANGE_PASSWORD,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        try {
                            ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                ToastUtils.showShort(ChangePasswordActivity.this, "修改成功！");
                                // A successful change closes the screen.
                                finish();
                            } else {
                                ToastUtils.showShort(ChangePasswordActivity.this, responseMessage.getResultJsonStr());
                            }
                        }catch (Exception e){
                            ToastUtils.showShort(ChangePasswordActivity.this, "修改失败！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        ToastUtils.showShort(ChangePasswordActivity.this,"修改失败！");
                    }
                },
                map
        );
        CpdrApplication.getRequestQueue().add(resetPasswordRequest);
    }
}
