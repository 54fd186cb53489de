/*
 * Lets the user turn the gesture lock on or off and change its pattern, asking for the account
 * password before turning it off or changing it. Turning it on opens GestureLockActivity in
 * setting mode directly; the other two actions show a shared password dialog and then verify the
 * password through the login endpoint. A successful check replaces CpdrApplication.user with the
 * returned user and saves it in the cpdr_2 preferences, then either opens the setting screen or
 * clears the stored gesture key. Whether the lock counts as enabled is read from the user's
 * gesture key each time, and the switch and change row are refreshed on creation and on restart.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.User;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * @类名:GestureKeyManagerActivity
 * @功能:手势密码设置activity
 */
public class GestureKeyManagerActivity extends Activity implements View.OnClickListener {

    RelativeLayout rl_back;
    RelativeLayout rl_change_gesturekey;
    TextView tv_switch_gesture_lock;
    AlertDialog dlg;
    TextView tv_title_dialog;
    TextView ok;
    EditText et_pass_word;
    /**
     * Set each time the dialog is shown and read in the login response, where it chooses between
     * clearing the key and opening the setting screen.
     */
    boolean isCloseGestureLock;//是否要关闭手势锁
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manager_gesture_key);
        initView();
    }

    private void initView() {
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);
        tv_switch_gesture_lock = (TextView) findViewById(R.id.tv_switch_gesture_lock);
        tv_switch_gesture_lock.setOnClickListener(this);
        rl_change_gesturekey = (RelativeLayout) findViewById(R.id.rl_change_gesturekey);
        // The change row is visible only while a gesture key exists.
        if (isOnpenedGestureKey()) {
            tv_switch_gesture_lock.setSelected(true);
            rl_change_gesturekey.setVisibility(View.VISIBLE);
        } else {
            tv_switch_gesture_lock.setSelected(false);
            rl_change_gesturekey.setVisibility(View.GONE);
        }
        rl_change_gesturekey.setOnClickListener(this);
    }

    /**
     * 手势密码是否开启
     */
    private boolean isOnpenedGestureKey() {
        // TextUtils.isEmpty treats null and an empty string alike, so a missing key and a cleared
        // key both count as disabled.
        if (TextUtils.isEmpty(CpdrApplication.user.getGestureKey())) {
            return false;
        }
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_switch_gesture_lock:
                // Turning the lock off needs the password first; turning it on goes straight to
                // the setting screen.
                if (isOnpenedGestureKey()) {
                    showChangeGestureKeyDialog("关闭手势锁", true);
                } else {
                    setGestureKey();
                }

                break;
            case R.id.rl_change_gesturekey:
                showChangeGestureKeyDialog("修改手势密码", false);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from GestureLockActivity triggers onRestart, so the switch and row reflect
        // whatever key the user object now holds.
        if (isOnpenedGestureKey()) {
            tv_switch_gesture_lock.setSelected(true);
            rl_change_gesturekey.setVisibility(View.VISIBLE);
        } else {
            tv_switch_gesture_lock.setSelected(false);
            rl_change_gesturekey.setVisibility(View.GONE);
        }
    }

    /**
     * 显示更改手势密码dialog
     */
    private void showChangeGestureKeyDialog(String titleMessage, boolean closeGestureLock) {
        isCloseGestureLock = closeGestureLock;
        // Built once and reused; later calls only change the title and clear the password field.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(this).create();
            dlg.setCanceledOnTouchOutside(false);
            // The dialog is shown before its window content is set, because the custom layout is
            // installed on the window of the shown dialog.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.validate_password_dialog);
            et_pass_word = (EditText) window.findViewById(R.id.et_pass_word);
            // 让对话框中的输入框可以获取焦点并弹出软键盘
            window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            tv_title_dialog = (TextView) window.findViewById(R.id.tv_title_dialog);
            tv_title_dialog.setText(titleMessage);
            ok = (TextView) window.findViewById(R.id.btn_ok);
            ok.setText("提交");
            ok.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int newtork_state = NetUtil.getNetworkState(GestureKeyManagerActivity.this);
                    if (newtork_state != NetUtil.NETWORN_NONE) {
                        // The typed password is checked together with the current user's name; the
                        // dialog stays open while the check runs.
                        validatePassword(CpdrApplication.user.getUserName(), et_pass_word.getText().toString());

                    } else {
                        ToastUtils.showShort(GestureKeyManagerActivity.this,
                                getResources().getString(R.string.no_network));
                    }

                }
            });
            TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dlg.dismiss();

                }
            });
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                dlg.dismiss();
                dlg.show();
            }
        } else {
            // The reused listeners read isCloseGestureLock at click time, so the mode set above
            // applies to this showing.
            tv_title_dialog.setText(titleMessage);
            et_pass_word.setText("");
            dlg.show();
        }

    }

    /**
     * 校验密码
     */
    private void validatePassword(String userName, String password) {
        // A new progress dialog is created for each call and dismissed in either callback.
        progressDialog = MyProgressDialog.getProgressDialog(this);
        progressDialog.show();
        // The password check reuses the login request, so a success also returns a fresh user
        // record.
        String url = Urls.URL_LOGIN;
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);
        MyStringRequest loginRequest = new MyStringRequest(
                Request.Method.POST,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String jsonObject) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        try {
                            ResponseMessage responseMessage = JSON.parseObject(jsonObject, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                // Only a successful check closes the password dialog; a wrong
                                // password leaves it open for another try.
                                dlg.dismiss();
                                Constants.isLogined = true;
                                // Replaces the shared user object and its saved JSON, so later
                                // gesture key checks read the copy the server returned.
                                CpdrApplication.user = JSON.parseObject(responseMessage.getResultJsonStr(), User.class);
                                SharedPreferences.Editor spe = getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
                                spe.putString("user", responseMessage.getResultJsonStr());
                                spe.putString("userName", CpdrApplication.user.getUserName());
                                spe.apply();

                                if (!isCloseGestureLock) {
                                    setGestureKey();
                                } else {
                                    deletGestureKey();
                                    // When closing, the switch and row are updated here, because
                                    // no other screen is opened and onRestart will not run.
                                    tv_switch_gesture_lock.setSelected(false);
                                    rl_change_gesturekey.setVisibility(View.GONE);
                                }

                            } else {
                                ToastUtils.showShort(GestureKeyManagerActivity.this, "密码错误");
                            }

                        } catch (Exception e) {
                            // Any exception while parsing or saving the reply ends in this same
                            // failure toast.
                            ToastUtils.showShort(GestureKeyManagerActivity.this, "验证失败！");
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                        ToastUtils.showShort(GestureKeyManagerActivity.this, "验证失败！");
                    }
                },
                map
        );
        CpdrApplication.getRequestQueue().add(loginRequest);

    }

    /**
     * 设置手势密码
     */
    private void setGestureKey() {
        // Opens GestureLockActivity with isSettingPassword set to true; this screen refreshes its
        // switch from the user in onRestart after it returns.
        Intent intent = new Intent(this, GestureLockActivity.class);
        intent.putExtra("isSettingPassword", true);
        startActivity(intent);

    }

    /**
     * 删除手势密码
     */
    private void deletGestureKey() {
        // Clears the key on the in-memory user and rewrites the whole saved user JSON, so the
        // stored copy matches the in-memory user.
        CpdrApplication.user.setGestureKey("");
        String userString = JSON.toJSONString(CpdrApplication.user);
        SharedPreferences.Editor spe = getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
        spe.putString("user", userString);
        spe.apply();

    }

}
