/*
 * Shows a gesture-pattern screen that either records a new pattern or checks the stored one. Which
 * one depends on the "isSettingPassword" extra, which falls back to setting mode when the current
 * user has no saved key. Setting mode needs the same pattern drawn twice, then saves it into
 * CpdrApplication.user and the "cpdr_2" preferences. Unlock mode checks the user's key and keeps a
 * persisted failure count; too many failures wipe the saved session and open the login screen. A
 * forgotten pattern is handled by re-checking the account password against the login URL, which
 * then switches this same screen into setting mode.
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
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Constants;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.LoginOutEvent;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.UnlockGestureErrorEvent;
import com.pelroria.yelps.entity.UnlockGestureEvent;
import com.pelroria.yelps.entity.User;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.GestureLockTrajectoryView;
import com.pelroria.yelps.views.GestureLockView;
import com.pelroria.yelps.views.MyProgressDialog;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class GestureLockActivity extends Activity {
    GestureLockView gl_view;
    AlertDialog dlg;
    TextView  tv_title_dialog, ok;
    EditText et_pass_word;
    /**
     * Set in initView and flipped to true by validatePassword, so onKeyDown stops posting the
     * unlock-failure event once the user is resetting the pattern.
     */
    boolean isSettingPassword;
    GestureLockTrajectoryView glt_view;
    Animation animation;
    /**
     * First drawing in setting mode; empty means the next drawing is treated as the first of the
     * pair.
     */
    String tempKey = "";
    TextView tv_forget_reset_password;
    TextView tv_hint;
    /**
     * Written into the user record by keepErroTimes, so the count survives leaving and reopening
     * the screen.
     */
    int inputErrorTimes = 0; //输入密码错误次数,输错5次后重新登录
    TextView tv_username;
    String nextPage = ""; //解锁后进入的页面
    TextView tv_pass_setting;
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_lock);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // getStringExtra gives null when the extra is absent; goNextPage checks with
        // TextUtils.isEmpty, which covers both null and "".
        nextPage = getIntent().getStringExtra("page");
        initView();
    }

    private void initView() {
        // CpdrApplication.user must already be set here, because both the default value and the
        // greeting below read it.
        isSettingPassword = getIntent().getBooleanExtra("isSettingPassword", TextUtils.isEmpty(CpdrApplication.user.getGestureKey()));
        //界面布局在解锁和设置密码时略有不同
        tv_pass_setting = (TextView) findViewById(R.id.tv_pass_setting);
        tv_username = (TextView) findViewById(R.id.tv_username);
        tv_username.setText("您好，"+CpdrApplication.user.getUserName());
        tv_hint = (TextView) findViewById(R.id.tv_hint);
        glt_view = (GestureLockTrajectoryView) findViewById(R.id.glt_view);
        // Shake used on error hints: a 20-pixel horizontal swing of 25 ms, repeated 5 more times
        // back and forth, so about 150 ms in total.
        animation = new TranslateAnimation(-10, 10, 0, 0);
        animation.setDuration(25);
        animation.setRepeatCount(5);
        animation.setRepeatMode(Animation.REVERSE);
        gl_view = (GestureLockView) findViewById(R.id.gl_view);
        tv_forget_reset_password = (TextView) findViewById(R.id.tv_forget_reset_password);
        if (isSettingPassword) {
            setGestureKey();
        } else {
            unLockGesture();
        }
    }

    /**
     * 设置手势密码
     */
    private void setGestureKey() {
        tv_pass_setting.setVisibility(View.VISIBLE);
        tv_pass_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_hint.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
        tv_hint.setText("请设置图形密码！");
        tv_forget_reset_password.setVisibility(View.GONE);
        tv_forget_reset_password.setText("重新设置");
        glt_view.setVisibility(View.VISIBLE);
        // Clearing the view's key means the first drawing has nothing to be matched against.
        gl_view.setSettingsMode(true);
        gl_view.setKey("");
        gl_view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                if (TextUtils.isEmpty(tempKey)) {
                    // The key string must have at least four characters, which the hint presents
                    // as four connected points.
                    if (key.length() < 4) {
                        tv_hint.setTextColor(ContextCompat.getColor(GestureLockActivity.this, R.color.red));
                        tv_hint.setText("最少连接4个点，请重新绘制！");
                        gl_view.clearTrajectory();
                    } else {
                        tv_hint.setTextColor(ContextCompat.getColor(GestureLockActivity.this, R.color.textcolor));
                        tv_hint.setText("请再绘制一次图形密码！");
                        tempKey = key;
                        // The view gets the first drawing as its key for the second pass, and
                        // glt_view previews that path.
                        gl_view.setKey(tempKey);
                        glt_view.setPath(key);
                    }
                } else {
                    // Only string equality decides here; the success flag is not used in setting
                    // mode.
                    if (tempKey.equals(key)) {
                        ToastUtils.showShort(getApplicationContext(), "图形密码设置成功！");
                        CpdrApplication.user.setGestureKey(key);
                        String userString = JSON.toJSONString(CpdrApplication.user);
                        // The whole user object is saved as JSON under "user", the same entry that
                        // keepErroTimes and validatePassword write.
                        SharedPreferences.Editor spe = GestureLockActivity.this.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
                        spe.putString("user", userString);
                        spe.apply();
                        // Listeners get UnlockGestureEvent before the screen closes, the same
                        // event an unlock posts.
                        EventBus.getDefault().post(new UnlockGestureEvent());
                        finish();
                    } else {
                        tv_hint.setTextColor(ContextCompat.getColor(GestureLockActivity.this, R.color.red));
                        tv_hint.setText("与上次绘制不一致，请重新绘制！");
                        tv_hint.startAnimation(animation);
                        // The reset link stays hidden until the first mismatch.
                        if (tv_forget_reset_password.getVisibility() != View.VISIBLE) {
                            tv_forget_reset_password.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });

        tv_forget_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing tempKey, the preview and the view's key puts the flow back to waiting
                // for a first drawing.
                tempKey = "";
                glt_view.setPath(tempKey);
                gl_view.setKey("");
                tv_forget_reset_password.setVisibility(View.GONE);
                tv_hint.setTextColor(ContextCompat.getColor(GestureLockActivity.this, R.color.textcolor));
                tv_hint.setText("请设置图形密码！");
            }
        });
    }

    /**
     * 解锁手势密码
     */
    private void unLockGesture() {
        tv_pass_setting.setVisibility(View.INVISIBLE);
        tv_hint.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
        tv_hint.setText("请输入图形密码！");
        tv_forget_reset_password.setVisibility(View.VISIBLE);
        tv_forget_reset_password.setText("忘记密码？");
        glt_view.setVisibility(View.INVISIBLE);
        getErroTimes();
        // The view compares each drawing with this key and reports the result through the success
        // flag.
        gl_view.setKey(CpdrApplication.user.getGestureKey());
        gl_view.setOnGestureFinishListener(new GestureLockView.OnGestureFinishListener() {
            @Override
            public void OnGestureFinish(boolean success, String key) {
                if (success) {
                    EventBus.getDefault().post(new UnlockGestureEvent());
                    //解锁成功
                    ToastUtils.showShort(getApplicationContext(), "解锁成功！");
                    // A success resets the persisted count so the next visit starts with the full
                    // five tries.
                    inputErrorTimes = 0;
                    keepErroTimes();
                    goNextPage();
                } else {
                    // Trace: a count of 0 shows "4" left and becomes 1, and so on until a count of
                    // 3 shows "1" and becomes 4. The next failure reaches the else branch, so the
                    // fifth wrong pattern logs out.
                    if (inputErrorTimes < 4) {
                        tv_hint.setTextColor(ContextCompat.getColor(GestureLockActivity.this, R.color.red));
                        tv_hint.setText("密码错误，您还可以输入" + (4 - inputErrorTimes) + "次");
                        tv_hint.startAnimation(animation);
                        inputErrorTimes++;
                        keepErroTimes();
                    } else {
                        ToastUtils.showLong(getApplicationContext(), "密码错误次数超过限制，请重新登录！");
                        // Logout clears the saved user, profile and cookie entries, the in-memory
                        // user and cookie, and the WebView cookies. It then posts LoginOutEvent
                        // and replaces this screen with LoginActivity.
                        SharedPreferences.Editor spe = GestureLockActivity.this.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
                        spe.putString("user", "");
                        spe.putString("personalInformation", "");
                        spe.putString("Cookie", "");
                        spe.apply();
                        CpdrApplication.user = null;
                        CpdrApplication.cookie = "";
                        removeCookie(GestureLockActivity.this);
                        EventBus.getDefault().post(new LoginOutEvent());
                        Intent intent = new Intent(GestureLockActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }
            }
        });
        tv_forget_reset_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChangeGestureKeyDialog("忘记手势密码");
            }
        });
    }

    /**
     * 解锁后进入相应的页面
     */
    private void goNextPage() {
        // Maps the "page" extra to a target screen and copies that screen's one needed extra from
        // this intent. For example, "article" opens ArticleActivity with "articleId".
        if (!TextUtils.isEmpty(nextPage)) {
            Intent intent = null;
            switch (nextPage) {
                case "article":
                    intent = new Intent(this, ArticleActivity.class);
                    intent.putExtra("articleId", getIntent().getStringExtra("articleId"));
                    break;
                case "webView":
                    intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("refUrl", getIntent().getStringExtra("refUrl"));
                    break;
                case "projectDetail":
                    intent = new Intent(this, ProjectDetailActivity.class);
                    intent.putExtra("projectId", getIntent().getStringExtra("projectId"));
                    break;
                case "livingRoom":
                    intent = new Intent(this, LivingRoomActivity.class);
                    intent.putExtra("livingRoom", getIntent().getSerializableExtra("livingRoom"));
                    break;
                case "capitalFlowPage":
                    intent = new Intent(this, FundsFlow2Activity.class);
                    break;
                case "recordPage":
                    intent = new Intent(this, InvestRecord2Activity.class);
                    break;
                case "invitPage":
                    intent = new Intent(this, InviteFriendActivity.class);
                    break;
                case "redEnvelopePage":
                    intent = new Intent(this, RedPaketActivity.class);
                    break;
                case "personInfoPage":
                    intent = new Intent(this, PersonalInformationActivity.class);
                    break;
                // An unknown page name leaves intent null, so this screen just closes and nothing
                // is started.
                default:
                    finish();
                    break;
            }
            if (intent != null) {
                startActivity(intent);
                finish();
            }
        } else {
            finish();
        }
    }

    /**
     * 清除cookie
     */
    private void removeCookie(Context context) {
        // createInstance has to run before CookieSyncManager.getInstance; sync then flushes the
        // removal of every WebView cookie.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * 记录用户解锁手势密码输错次数
     */
    private void keepErroTimes() {
        // The count is kept as a string inside the user record, and the whole record is serialized
        // again each time.
        CpdrApplication.user.setGestureKeyErrorTimes(String.valueOf(inputErrorTimes));
        String userString = JSON.toJSONString(CpdrApplication.user);
        SharedPreferences.Editor spe = GestureLockActivity.this.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
        spe.putString("user", userString);
        spe.apply();
    }

    /**
     * 从持久化保存中获取记录的密码错误次数
     */
    private void getErroTimes() {
        if (!TextUtils.isEmpty(CpdrApplication.user.getGestureKeyErrorTimes())) {
            // The hints agree across visits: after failing at count 1 the live hint says 3 left
            // and the count becomes 2, and reopening then shows 5 - 2 = 3.
            inputErrorTimes = Integer.valueOf(CpdrApplication.user.getGestureKeyErrorTimes());
        } else {
            inputErrorTimes  = 0;
        }
        // A count of 0 keeps the neutral prompt set by unLockGesture.
        if (inputErrorTimes > 0) {
            tv_hint.setTextColor(ContextCompat.getColor(this, R.color.red));
            tv_hint.setText("您还可以输入" + (5 - inputErrorTimes) + "次密码");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //解锁手势密码时按键离开
        if (!isSettingPassword) {
            EventBus.getDefault().post(new UnlockGestureErrorEvent());
        }
        // A pending failure count is saved before the default key handling, which may close the
        // screen.
        if (inputErrorTimes > 0) {
            keepErroTimes();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示修改手势密码对话框
     */
    private void showChangeGestureKeyDialog(String titleMessage) {
        // The dialog is built and wired once and then reused; later calls only change the title
        // and clear the password field.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(this).create();
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.validate_password_dialog);
            et_pass_word = (EditText) window.findViewById(R.id.et_pass_word);
            // Clearing these flags lets the EditText in this AlertDialog take focus and bring up
            // the soft keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            tv_title_dialog = (TextView) window.findViewById(R.id.tv_title_dialog);
            tv_title_dialog.setText(titleMessage);
            ok = (TextView) window.findViewById(R.id.btn_ok);
            ok.setText("提交");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network check happens before any request is queued, so an offline tap
                    // only shows a toast.
                    if (NetUtil.getNetworkState(GestureLockActivity.this) != NetUtil.NETWORN_NONE) {
                        validatePassword(CpdrApplication.user.getUserName(), et_pass_word.getText().toString());
                    } else {
                        ToastUtils.showShort(GestureLockActivity.this, getResources().getString(R.string.no_network));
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
            tv_title_dialog.setText(titleMessage);
            et_pass_word.setText("");
            dlg.show();
        }
    }

    /**
     * 验证与用户名对应的密码是否正确
     */
    private void validatePassword(String userName, String password) {
        // Posts the user name and the typed password to the login URL. A success replaces the
        // current user with the server's copy and turns this screen into pattern setup.
        progressDialog = MyProgressDialog.getProgressDialog(this);
        progressDialog.show();
        String url = Urls.URL_LOGIN;
        Map<String, String> map = new HashMap<>();
        map.put("userName", userName);
        map.put("password", password);

        MyStringRequest loginRequest = new MyStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String jsonObject) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Bad JSON or a missing result lands in the catch and shows the same failure toast
                // as a network error.
                try {
                    ResponseMessage responseMessage = JSON.parseObject(jsonObject, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {
                        if (dlg != null) {
                            dlg.dismiss();
                        }
                        Constants.isLogined = true;
                        // The in-memory user and the saved "user" entry are overwritten with the
                        // server JSON as returned.
                        CpdrApplication.user = JSON.parseObject(responseMessage.getResultJsonStr(), User.class);
                        inputErrorTimes = 0;
                        //保存账号
                        SharedPreferences.Editor spe = GestureLockActivity.this.getSharedPreferences("cpdr_2", Context.MODE_PRIVATE).edit();
                        spe.putString("user", responseMessage.getResultJsonStr());
                        spe.putString("userName", CpdrApplication.user.getUserName());
                        spe.apply();
                        // setGestureKey rebinds the gesture and reset-link listeners on the same
                        // views, replacing the unlock listeners.
                        isSettingPassword = true;
                        setGestureKey();
                    } else {
                        ToastUtils.showShort(GestureLockActivity.this,"密码错误");
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(GestureLockActivity.this,"验证失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtils.showShort(GestureLockActivity.this,"验证失败！");
            }
        }, map);
        CpdrApplication.getRequestQueue().add(loginRequest);
    }
}
