/*
 * Settings hub: most rows open another screen, the update row asks the update manager for a forced
 * check and reports the outcome, and the logout button leads through a confirmation dialog to a
 * logout request. The dialog is built once and reused; its confirm button calls loginOut, which
 * disables both logout controls until the reply. A successful logout empties the stored user,
 * profile and cookie entries, clears the in-memory user, cookie and WebView cookies, posts a
 * logout event and returns to the login screen.
 */
package com.pelroria.yelps.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.LoginOutEvent;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.iflytek.autoupdate.IFlytekUpdate;
import com.iflytek.autoupdate.IFlytekUpdateListener;
import com.iflytek.autoupdate.UpdateInfo;
import com.iflytek.autoupdate.UpdateType;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseActivity implements View.OnClickListener {
    RelativeLayout rl_back, rl_about_us, rl_feed_back, rl_manage_gesturekey, rl_check_updata;
    Button btn_login_out;
    IFlytekUpdate updManager;
    AlertDialog dlg;
    TextView ok;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        initView();
    }

    private void initView() {
        // 返回键
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        // The update manager is fetched once here and reused by every update check.
        updManager = IFlytekUpdate.getInstance(this);
        rl_back.setOnClickListener(this);
        rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
        rl_about_us.setOnClickListener(this);
        rl_feed_back = (RelativeLayout) findViewById(R.id.rl_feed_back);
        rl_feed_back.setOnClickListener(this);
        // 退出按钮
        btn_login_out = (Button) findViewById(R.id.btn_login_out);
        btn_login_out.setOnClickListener(this);
        rl_manage_gesturekey = (RelativeLayout) findViewById(R.id.rl_manage_gesturekey);
        rl_manage_gesturekey.setOnClickListener(this);

        // 检测更新
        rl_check_updata = (RelativeLayout) findViewById(R.id.rl_check_updata);
        rl_check_updata.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_about_us: {// 关于我们
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rl_feed_back: {// 反馈意见
                Intent intent = new Intent(this, FeedbackActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.rl_manage_gesturekey:// 手势密码管理
                // This case has no braces, so its intent variable lives in the switch scope; the
                // braced cases above keep their own intent variables inside their blocks.
                Intent intent = new Intent(this, GestureKeyManagerActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_check_updata: // 检测更新
                // A zero error code with a result means either no update is needed or an update to
                // present; any other outcome is reported with its code.
                IFlytekUpdateListener updateListener = new IFlytekUpdateListener() {
                    @Override
                    public void onResult(int errorcode, UpdateInfo result) {
                        // 启动更新
                        if (errorcode == 0 && result != null)
                            if (result.getUpdateType() == UpdateType.NoNeed)
                                runOnUiThread(new Runnable() {
                                    // Toasts go through runOnUiThread so they show on the main
                                    // thread whichever thread calls onResult.
                                    public void run() {
                                        ToastUtils.showShort(SettingsActivity.this, "已经是最新版本！");
                                    }
                                });
                            else updManager.showUpdateInfo(SettingsActivity.this, result);
                        else runOnUiThread(new Runnable() {
                            public void run() {
                                // The error code is appended on a second line of the toast.
                                ToastUtils.showShort(SettingsActivity.this, "请求更新失败！" + "\n更新错误码：" + errorcode);
                            }
                        });
                    }
                };
                // The outcome of the check arrives only through updateListener.
                updManager.forceUpdate(this, updateListener);
                break;
            case R.id.btn_login_out:
                // Connectivity is checked here and again when the dialog's confirm button is
                // tapped, since the network can drop while the dialog is open.
                if (NetUtil.getNetworkState(this) == NetUtil.NETWORN_NONE) {
                    ToastUtils.showShort(this, getResources().getString(R.string.no_network));
                } else {
                    showDialogWithLoginout("确定退出当前账号！");
                }
                break;
        }
    }

    private void showDialogWithLoginout(String titleMessage) {
        // The dialog is created once; later taps reuse the same instance, so titleMessage only
        // takes effect on the first call.
        if (dlg == null) {
            dlg = new AlertDialog.Builder(SettingsActivity.this).create();
            dlg.setCanceledOnTouchOutside(false);
            // show() comes before the window content is set, so the custom layout applied next is
            // what the dialog displays.
            dlg.show();

            Window window = dlg.getWindow();
            // 设置窗口的内容页面,alert_loginout_dialog.xml文件中定义view内容
            window.setContentView(R.layout.alert_loginout_dialog);
            TextView title_view = (TextView) window.findViewById(R.id.title_view);
            title_view.setText(titleMessage);

            // 为确认按钮添加事件,点击后退出登录
            ok = (TextView) window.findViewById(R.id.btn_ok);
            ok.setText("退出");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetUtil.getNetworkState(SettingsActivity.this) == NetUtil.NETWORN_NONE) {
                        ToastUtils.showShort(SettingsActivity.this, getResources().getString(R.string.no_network));
                    } else {
                        loginOut();
                    }
                }
            });
            // 为取消按钮添加事件
            TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
            cancel.setText("取消");
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dlg.dismiss();// 取消退出
                }
            });
        } else {
            dlg.show();// 如果有dailog存在,点击后直接显示对话框
        }

    }

    private void loginOut() {
        // Both controls stay disabled while the request is pending so the logout cannot be sent
        // twice; each listener re-enables them.
        btn_login_out.setEnabled(false);
        ok.setEnabled(false);
        Map<String, String> map = new HashMap<String, String>();
        // Requires a logged-in user: the id comes from the global user object.
        map.put("userId", String.valueOf(CpdrApplication.user.getUserId()));
        MyStringRequest stringRequest = new MyStringRequest(Request.Method.POST, Urls.URL_LOGIN_OUT, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                ResponseMessage responseMessage = JSON.parseObject(s,
                        ResponseMessage.class);
                if (responseMessage.isSuccess()) {
                    SharedPreferences.Editor spe = getSharedPreferences(
                            "cpdr_2", Context.MODE_PRIVATE).edit();
                    // Entries are overwritten with empty strings rather than removed, so readers
                    // of cpdr_2 see empty values after logout.
                    spe.putString("user", "");
                    spe.putString("personalInformation", "");
                    spe.putString("Cookie", "");
                    spe.apply();
                    CpdrApplication.user = null;
                    CpdrApplication.cookie = "";
                    // WebView cookies are cleared as well as the stored and in-memory cookie
                    // string.
                    removeCookie(SettingsActivity.this);
                    // Subscribers on the default EventBus are told the session ended before the
                    // login screen opens.
                    EventBus.getDefault().post(new LoginOutEvent());
                    Intent intent = new Intent(
                            SettingsActivity.this, LoginActivity.class);
                    startActivity(intent);
                    // The dialog is dismissed before finish so its window does not outlive the
                    // activity.
                    if (dlg != null) {
                        dlg.dismiss();
                    }
                    finish();
                } else {
                    ToastUtils.showShort(
                            SettingsActivity.this, responseMessage.getResultJsonStr());
                }
                // Re-enabled on both outcomes, including after finish on success.
                btn_login_out.setEnabled(true);
                ok.setEnabled(true);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(
                        SettingsActivity.this, "退出失败！");
                btn_login_out.setEnabled(true);
                ok.setEnabled(true);
            }
        }, map);
        CpdrApplication.getRequestQueue().add(stringRequest);
    }

    /**
     * 移除Cookie
     */
    private void removeCookie(Context context) {
        // Cookie同步管理类
        CookieSyncManager.createInstance(context);
        // Cookie管理类
        CookieManager cookieManager = CookieManager.getInstance();
        // Cookie移除
        cookieManager.removeAllCookie();
        // 同步刷新
        CookieSyncManager.getInstance().sync();
    }
}
