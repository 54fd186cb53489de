/*
 * Shows the experience-money project page and lets a logged-in member subscribe part of their
 * experience money. On open, checkLogin labels the buy button, and getData posts to the project
 * endpoint; its response fills the rates, the member's balance and a list of recent projects.
 * Pull-to-refresh and a LoginSucceedEvent repeat that fetch without the blocking dialog. Every
 * edit of the amount field runs checkInput, which enables the button only for amounts of 500 to
 * 1000 in whole hundreds that do not exceed my_exm. buy posts the amount, subtracts it from my_exm
 * locally on success and opens the completion screen; the EventBus registration made in onCreate
 * is undone in onDestroy.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.ExProjectInfo;
import com.pelroria.yelps.entity.ExperienceProject;
import com.pelroria.yelps.entity.LoginSucceedEvent;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.DensityUtils;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.MyProgressDialog;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 体验项目首页页面
 */
public class ExperienceProjectActivity extends Activity implements View.OnClickListener {
    RelativeLayout rl_back;
    ScrollView scrollView_experience_project;

    TextView tv_rate_last;//上个体验项目平均收益率

    TextView tv_rate_user;//用户期望收益

    TextView tv_my_experience_money;//会员的体验金

    EditText et_experience_money;//用户申购体验金额

    Button btn_buy;//体验标购买按钮

    LinearLayout ll_experience_project_recent;//体验标最近10天信息容器

    TextView tv_how_to_get_experience_money;//如何获取体验金

    TextView tv_rule_instruction;//规则说明

    TextView tv_term;//体验标持续时间

    /**
     * Two fixed decimals, e.g. a rate of 0.0512 multiplied by 100 formats as "5.12".
     */
    DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /**
     * Month-day label for each row of the recent-projects list, e.g. "03-07".
     */
    SimpleDateFormat format = new SimpleDateFormat("MM-dd", Locale.getDefault());

    /**
     * Created lazily by getData(true) or buy and then reused by both; every network callback
     * dismisses it only if it exists.
     */
    ProgressDialog pd;
    InputMethodManager imm;
    SwipeRefreshLayout srl_exp_project;

    LinearLayout ll_exp;

    TextView ok;
    AlertDialog dlg;

    /**
     * Latest field text captured by the watcher; afterTextChanged validates this copy rather than
     * the Editable.
     */
    String input = "";
    /**
     * Member's balance in whole yuan, truncated from the server string in setData and reduced
     * locally by buy; it stays 0 until data arrives, so any otherwise valid amount reads as
     * insufficient.
     */
    int my_exm = 0;
    /**
     * Validation runs only when a user is logged in; while logged out the button keeps the login
     * label set by checkLogin.
     */
    TextWatcher tw = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            input = s.toString();
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            input = s.toString();
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (CpdrApplication.user != null) {
                checkInput(input);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_experience_project);
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        srl_exp_project = (SwipeRefreshLayout) findViewById(R.id.srl_exp_project);
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        rl_back.setOnClickListener(this);

        // Touching the scroll area hides the keyboard; returning false leaves the event to the
        // ScrollView so scrolling still works.
        imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        scrollView_experience_project = (ScrollView) findViewById(R.id.scrollView_experience_project);
        ll_exp = (LinearLayout) findViewById(R.id.ll_exp);
        tv_rule_instruction = (TextView) findViewById(R.id.tv_rule_instruction);
        tv_rule_instruction.setOnClickListener(this);
        tv_rate_last = (TextView) findViewById(R.id.tv_rate_last);
        tv_term = (TextView) findViewById(R.id.tv_term);
        tv_rate_user = (TextView) findViewById(R.id.tv_rate_user);
        tv_my_experience_money = (TextView) findViewById(R.id.tv_my_experience_money);
        tv_how_to_get_experience_money = (TextView) findViewById(R.id.tv_how_to_get_experience_money);
        tv_how_to_get_experience_money.setOnClickListener(this);
        et_experience_money = (EditText) findViewById(R.id.et_experience_money);
        btn_buy = (Button) findViewById(R.id.btn_buy);
        btn_buy.setOnClickListener(this);
        ll_experience_project_recent = (LinearLayout) findViewById(R.id.ll_experience_project_recent);

        et_experience_money.addTextChangedListener(tw);
        //触摸空白区域关闭键盘

        scrollView_experience_project.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
                return false;
            }
        });

        // Runs before the fetch so the button label is right even if the request is slow or fails.
        checkLogin();
        if (NetUtil.getNetworkState(this) != NetUtil.NETWORN_NONE) {
            getData(true);
        } else {
            ToastUtils.showShort(this, getResources().getString(R.string.no_network));
        }
        srl_exp_project.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_red_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light);
        srl_exp_project.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetUtil.getNetworkState(ExperienceProjectActivity.this) != NetUtil.NETWORN_NONE) {
                    // Refresh passes false, so only the swipe spinner shows; both callbacks of
                    // getData stop it.
                    getData(false);
                } else {
                    ToastUtils.showShort(ExperienceProjectActivity.this, getResources().getString(R.string.no_network));
                }
            }
        });

        //输入键盘弹出时控制界面随动
        controlKeyboardLayout(ll_exp, btn_buy);
    }




    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back://左上角返回按钮
                finish();
                break;

            case R.id.tv_rule_instruction://规则说明
                // 跳转html模板页面
                Intent webIntent = new Intent(ExperienceProjectActivity.this, WebViewActivity.class);
                webIntent.putExtra("refUrl", Urls.URL_EXP_RULE);
                startActivity(webIntent);
                break;
            case R.id.tv_how_to_get_experience_money:
                showDialogWithTip("平台提供了两种方式供您获取体验金", R.string.how_to_get_expm);
                break;
            case R.id.btn_buy:
                // Order matters: guests go to login, a member whose loaded status is not "YYZ"
                // goes to the account-opening page, and everyone else, including a member whose
                // personal information has not loaded, submits the typed amount.
                if (CpdrApplication.user == null) {
                    Intent intent = new Intent(this, LoginActivity.class);
                    this.startActivity(intent);
                    //跳转登录页面
                } else if (CpdrApplication.personalInformation != null && !CpdrApplication.personalInformation.getIsShiming().equals("YYZ")) {
                    // 跳转开通账户流程 html
                    Intent openAccountIntent = new Intent(this, WebViewActivity.class);
                    openAccountIntent.putExtra("refUrl", Urls.URL_ESTABLISH_ACOUNT);
                    startActivity(openAccountIntent);
                } else {
                    if (NetUtil.getNetworkState(this) != NetUtil.NETWORN_NONE) {
                        buy(Urls.URL_BUY_EXP_PROJECT, et_experience_money.getText().toString());
                    } else {
                        ToastUtils.showShort(this, getResources().getString(R.string.no_network));
                    }
                }
                break;

        }
    }

    /**
     * Only the first load shows the blocking dialog; refreshes and login events rely on the swipe
     * spinner.
     */
    private void getData(Boolean showProgress) {
        if (showProgress) {
            pd = MyProgressDialog.getProgressDialog(this);
            pd.show();
        }
        Map<String, String> map = new HashMap<>();
        // Guests send an empty map, so the request carries no userId.
        if (CpdrApplication.user != null) {
            map.put("userId", CpdrApplication.user.getUserId() + "");
        }
        MyStringRequest myStringRequest = new MyStringRequest(Request.Method.POST, Urls.URL_EXP_PROJECT,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String s) {
                        // Both indicators are cleared in the success and error paths so neither
                        // can stay on screen.
                        srl_exp_project.setRefreshing(false);
                        if (pd != null) {
                            pd.dismiss();
                        }
                        // Malformed JSON, missing fields or a non-numeric amount in setData all
                        // end here with the generic failure toast.
                        try {
                            ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                            if (responseMessage.isSuccess()) {
                                ExProjectInfo exProjectInfo = JSON.parseObject(responseMessage.getResultJsonStr(), ExProjectInfo.class);
                                //初始化页面数据
                                setData(
                                        exProjectInfo.getLastExpReturn(),
                                        exProjectInfo.getUserExpAmount(),
                                        exProjectInfo.getReturnRate()
                                );
                                //加载最近十天的历史体验标信息
                                loadExProlectList(exProjectInfo.getLast10DaysExperienceProjectInfo());
                            } else {
                                // On a server-side failure, the result string is the message and
                                // is shown to the user as-is.
                                ToastUtils.showShort(ExperienceProjectActivity.this, responseMessage.getResultJsonStr());
                            }
                        } catch (Exception e) {
                            ToastUtils.showShort(ExperienceProjectActivity.this, "数据获取失败！");
                        }
                    }
                },
                new Response.ErrorListener() {
                    //数据请求失败
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        srl_exp_project.setRefreshing(false);
                        if (pd != null) {
                            pd.dismiss();
                        }
                        ToastUtils.showShort(ExperienceProjectActivity.this, "数据获取失败！");
                    }
                }, map);

        CpdrApplication.getRequestQueue().add(myStringRequest);
    }

    /***
     * 收益率填充
     *
     * @param lastRate 上期体验标收益
     * @param amount   体验金
     * @param rate     期望收益
     */
    private void setData(float lastRate, String amount, int rate) {
        String lastShowRate = decimalFormat.format(lastRate);
        tv_rate_last.setText(lastShowRate);
        tv_rate_user.setText(String.valueOf(rate));
        if (amount == null) {
            tv_my_experience_money.setText("- -元");
        } else {
            float amountValue = Float.valueOf(amount);
            my_exm = (int) amountValue;

            tv_my_experience_money.setText(amount + "元");
            //数据加载后，重新检测输入数据并渲染btn
            checkInput(et_experience_money.getText().toString());
        }
    }

    /***
     * 将字符串转换为指定大小的SpannableString
     *
     * @param input 原始字符串
     * @param start 起始字符（以此字符开始）
     * @param end   结束字符（到此字符结束）
     * @return 转换结束的SpannableString
     */
    private SpannableString stringToSpString(String input, int start, int end) {
        SpannableString spString = new SpannableString(input);
        TextAppearanceSpan textSpan = new TextAppearanceSpan(ExperienceProjectActivity.this, R.style.text_size_samll_experience_project);
        spString.setSpan(textSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spString;
    }

    /***
     * 最近十天内的产品信息
     *
     * @param experienceProjectInfos 后台传来的体验标集合
     */
    private void loadExProlectList(List<ExperienceProject> experienceProjectInfos) {
        LayoutInflater inflater = LayoutInflater.from(this);
        ll_experience_project_recent.removeAllViews();
        for (int i = 0; i < experienceProjectInfos.size(); i++) {
            final ExperienceProject experienceProject = experienceProjectInfos.get(i);

            //一个体验标item视图
            View view = inflater.inflate(R.layout.item_experience_project, null);
            TextView tv_rq = (TextView) view.findViewById(R.id.tv_rq);
            TextView tv_rate = (TextView) view.findViewById(R.id.tv_rate);
            TextView tv_project_name = (TextView) view.findViewById(R.id.tv_project_name);

            String rq = format.format(experienceProject.getProjectdate());

            tv_rq.setText(rq);
            tv_rate.setText(decimalFormat.format(experienceProject.getReturnrate() * 100) + "%");
            if (experienceProject.getReturnrate() == 0) {
                tv_project_name.setText("体验标" + rq);
            } else {
                tv_project_name.setTextColor(ContextCompat.getColor(this, R.color.blue));
                tv_project_name.setText(experienceProject.getSettleprojectname());
                //设置item的点击事件
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(ExperienceProjectActivity.this, ProjectDetailActivity.class);
                        intent.putExtra("projectId", experienceProject.getSettleprojectid() + "");
                        ExperienceProjectActivity.this.startActivity(intent);
                    }
                });
            }
            ll_experience_project_recent.addView(view);
        }
    }

    /**
     * 购买项目
     *
     * @param url       购买的url
     * @param exm_count 购买数目
     */
    private void buy(String url, final String exm_count) {
        if (pd != null) {
            pd.show();
        } else {
            pd = MyProgressDialog.getProgressDialog(this);
            pd.show();
        }
        Map<String, String> map = new HashMap<>();
        map.put("userId", CpdrApplication.user.getUserId() + "");//用户ID
        map.put("investAmount", exm_count);//体验金购买金额
        MyStringRequest msr = new MyStringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                if (pd != null) {
                    pd.dismiss();
                }
                try {
                    ResponseMessage responseMessage = JSON.parseObject(s, ResponseMessage.class);
                    if (responseMessage.isSuccess()) {
                        my_exm -= Integer.valueOf(exm_count);
                        tv_my_experience_money.setText(my_exm + "元");
                        Intent intent = new Intent(ExperienceProjectActivity.this, ExpProjectBuyCompletActivity.class);
                        ExperienceProjectActivity.this.startActivity(intent);
                    } else {
                        ToastUtils.showLong(ExperienceProjectActivity.this, responseMessage.getResultJsonStr());
                    }
                } catch (Exception e) {
                    ToastUtils.showShort(ExperienceProjectActivity.this, "申购失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (pd != null) {
                    pd.dismiss();
                }
                ToastUtils.showShort(ExperienceProjectActivity.this, "申购失败！");
            }
        }, map);
        CpdrApplication.getRequestQueue().add(msr);
    }

    /***
     * 检测输入框的内容和登陆情况，渲染btn
     */
    private void checkLogin() {
        if (CpdrApplication.user == null) {//未登录
            btn_buy.setEnabled(true);
            btn_buy.setText("立即登录");
        } else {//登陆后
            checkInput(et_experience_money.getText().toString());
        }
    }

    /**
     * Empty input disables the button. A number passing every rule enables it; otherwise the first
     * failing rule in the order min, max, whole hundreds, balance sets the label. Each non-empty
     * number matches exactly one branch. For example, 550 fails only the hundreds rule, and 700
     * with my_exm 600 shows insufficient balance.
     */
    private void checkInput(String control) {
        if (TextUtils.isEmpty(control)) {//内容为空检测
            btn_buy.setEnabled(false);
            btn_buy.setText("立即投资");
        } else {
            int in = Integer.valueOf(control);
            if (in >= 500 && in <= 1000 && in % 100 == 0 && in <= my_exm) {//可以使用
                btn_buy.setEnabled(true);
                btn_buy.setText("立即投资");
            } else if (in < 500) {//金额检测
                btn_buy.setEnabled(false);
                btn_buy.setText("投资金额不能小于500元！");
            } else if (in > 1000) {//金额检测
                btn_buy.setEnabled(false);
                btn_buy.setText("投资金额不能大于1000元！");
            } else if (in % 100 > 0) {//整百检测
                btn_buy.setEnabled(false);
                btn_buy.setText("投资金额必须为整百！");
            } else if (in > my_exm) {
                btn_buy.setEnabled(false);
                btn_buy.setText("您的体验金不足！");
            }
        }
    }

    /**
     * 显示提示
     *
     * @param title 标题
     */
    private void showDialogWithTip(String title, int messageId) {
        if (dlg == null) {
            dlg = new AlertDialog.Builder(this).create();
            dlg.setCanceledOnTouchOutside(true);
            // The dialog is shown before its window content is replaced, so the custom layout set
            // afterwards is not overwritten by the AlertDialog's own layout.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.alert_simple_dialog);
            TextView tv_title_alert = (TextView) window.findViewById(R.id.tv_title_alert);//标题
            TextView title_view = (TextView) window.findViewById(R.id.title_view);//内容
            tv_title_alert.setText(title);
            title_view.setText(messageId);
            ok = (TextView) window.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dlg.dismiss();
                }
            });
        } else {
            dlg.show();
        }
    }

    /**
     * 页面根布局listen，输入框软键盘弹出时，界面随之滚动
     */
    private void controlKeyboardLayout(final View root, final View scrollToView) {
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                // 获取root在窗体的可视区域
                root.getWindowVisibleDisplayFrame(rect);
                // 获取root在窗体的不可视区域高度(被遮挡的高度)
                int rootInvisibleHeight = root.getRootView().getHeight()
                        - rect.bottom;
                // 若不可视区域高度大于100，则键盘显示
                if (rootInvisibleHeight > 100) {
                    int[] location = new int[2];
                    // 获取scrollToView在窗体的坐标
                    scrollToView.getLocationInWindow(location);
                    // 计算root滚动高度，使scrollToView在可见区域
                    int srollHeight = (location[1] + scrollToView.getHeight() + DensityUtils.dp2px(ExperienceProjectActivity.this,10))
                            - rect.bottom;
                    if (srollHeight > 0) {
                        root.scrollTo(0, srollHeight);
                    }
                } else {
                    // 键盘隐藏
                    root.scrollTo(0, 0);
                }
            }
        });
    }

    /***
     * 登陆EventBus
     *
     * @param loginSucceedEvent 登陆成功
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginSucceedEvent loginSucceedEvent) {
        // Without a network the event is ignored and the page keeps its logged-out state.
        if (NetUtil.getNetworkState(this) != NetUtil.NETWORN_NONE) {
            getData(false);
            // This check runs before the new response arrives and so uses the old my_exm; setData
            // checks again once the balance loads.
            checkInput(et_experience_money.getText().toString());
        }
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in onCreate so the bus stops delivering login events to a
        // destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
