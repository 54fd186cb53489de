/*
 * Renders one project's brief in a scrolling page: type-specific return, term and share figures,
 * funding progress, the owner, and a purchase button whose label and state follow the raise status
 * and the user's login and account state. The brief arrives through setAppProjectBrief before the
 * view is built, survives recreation through the saved-state bundle, and is replaced by
 * getProjectInfo on each refresh, after which setProjectData redraws everything from it. Two child
 * fragments (FAQ and investment records) share one container and are switched by setListSelection.
 * A floating copy of the tab bar appears once the inline one scrolls out of view. A one-second
 * scheduled task posts to a handler that holds the fragment weakly, and that handler drives a
 * countdown to the sale start. A login event from the event bus makes the fragment re-evaluate the
 * button.
 */
package com.pelroria.yelps.fragment;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.LoginSucceedEvent;
import com.pelroria.yelps.entity.ProjectMJStatus;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.AppProjectBriefRequest;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.DateUtils;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.pelroria.yelps.views.ObservableScrollView;
import com.pelroria.yelps.views.ScrollViewListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements OnClickListener so that one onClick serves the owner row, both tab bars and the
 * purchase button, choosing the action by view id.
 */
public class ProjectRaiseFragment extends BaseFragment implements View.OnClickListener {

    View rootView;
    ObservableScrollView scr_project_detail;
    //项目基本信息 start
    TextView tv_project_name; //项目名称
    TextView tv_project_type; //项目类型
    TextView tv_qx; //期限
    FrameLayout fl_bd_or_fc; //是否展示保底收益或分成
    TextView tv_bd_or_fc; //保底收益或分成收益
    TextView tv_bd_or_fc_key; //保底收益或分成key
    TextView tv_fc_or_zs; //分成收益或止损
    TextView tv_fc_or_zs_key; //分成收益或止损key
    ProgressBar pb_project_raised; //项目完成度
    TextView tv_project_lave; //项目剩余金额
    TextView tv_project_amount; //项目计划总额
    Button btn_to_invest; //申购
    //项目基本信息 end


    //项目发起人信息 start
    LinearLayout ll_owner; //项目发起人布局
    CircularImageView riv_owner_headimg; //项目发起人头像
    TextView tv_owner_name; //项目发起人名称
    //项目发起人信息 end

    //悬浮（pop）tab选项卡 start
    LinearLayout ll_tab_selector_pop;
    FrameLayout fl_project_FAQ_pop; //FAQ
    FrameLayout fl_project_invest_record_pop; //投资记录
    TextView tv_project_FAQ_pop; //FAQ
    View line_faq_pop; //FAQ下滑线
    TextView tv_project_invest_record_pop; //投资记录
    View line_invest_record_pop; //投资记录下滑线
    //悬浮tab选项卡 end

    //非悬浮tab选项卡 start
    LinearLayout ll_tab_selector;
    FrameLayout fl_project_FAQ; //FAQ
    FrameLayout fl_project_invest_record; //投资记录
    TextView tv_project_FAQ; //FAQ
    View line_faq;
    TextView tv_project_invest_record; //投资记录
    View line_invest_record;
    //非悬浮tab选项卡 end


    //记录当前选中项 int  0为FAQ 1为投资记录
    int tab = 0;

    FragmentManager fragmentManager;

    /**
     * Created on the first selection of their tab and kept for the fragment's life.
     */
    ProjectFAQFragment projectFAQFragment;
    ProjectRaiseRecordFragment projectRaiseRecordFragment;

    /**
     * Current project data; while it is null, setProjectData applies only the login and account
     * checks at its end.
     */
    AppProjectBrief appProjectBrief;
    /**
     * Stays false until a new-investor check succeeds and is set back to false on a refusal; only
     * the purchase click reads it.
     */
    boolean isNewInvester; //是否有权申购新手项目
    String attention; //无权申购时的提示信息
    /**
     * Milliseconds until the sale start, taken as startSellTime minus the clock at load and
     * lowered by 1000 on each tick.
     */
    long countDownTime; //倒计时时间
    /**
     * Created by startCountDown and shut down by stopCountDown; a shut-down executor is replaced,
     * not restarted.
     */
    ScheduledExecutorService countDownSchedule; //倒计时调度
    /**
     * Built when the fragment is constructed; the no-argument Handler constructor ties it to that
     * thread's looper, on which refreshCountDownViews then runs.
     */
    TimerHandler timerHandler = new TimerHandler(this);

    /**
     * Must be called before the view is created, since initView draws from this field; a later
     * call is not drawn until the next setProjectData.
     */
    public void setAppProjectBrief(AppProjectBrief appProjectBrief) {
        this.appProjectBrief = appProjectBrief;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment gets no setAppProjectBrief call, so it reads the brief back.
        if (savedInstanceState != null) {
            appProjectBrief = (AppProjectBrief) savedInstanceState.getSerializable("appProjectBrief");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // AppProjectBrief must be Serializable for this put to compile; the key matches the one
        // read back in onCreate.
        outState.putSerializable("appProjectBrief", appProjectBrief);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false, because the fragment manager attaches the returned
        // view itself.
        rootView = inflater.inflate(R.layout.fragment_project_raise, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, as this runs again for each new view.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        // This is the host's fragment manager, not a child manager, so the tab fragments are added
        // at the activity level.
        fragmentManager = getFragmentManager();
        scr_project_detail = (ObservableScrollView) rootView.findViewById(R.id.scr_project_detail);
        tv_project_name = (TextView) rootView.findViewById(R.id.tv_project_name);
        tv_project_type = (TextView) rootView.findViewById(R.id.tv_project_type);
        fl_bd_or_fc = (FrameLayout) rootView.findViewById(R.id.fl_bd_or_fc);
        tv_bd_or_fc = (TextView) rootView.findViewById(R.id.tv_bd_or_fc);
        tv_bd_or_fc_key = (TextView) rootView.findViewById(R.id.tv_bd_or_fc_key);
        tv_qx = (TextView) rootView.findViewById(R.id.tv_qx);
        tv_fc_or_zs = (TextView) rootView.findViewById(R.id.tv_fc_or_zs);
        tv_fc_or_zs_key = (TextView) rootView.findViewById(R.id.tv_fc_or_zs_key);
        pb_project_raised = (ProgressBar) rootView.findViewById(R.id.pb_project_raised);
        tv_project_lave = (TextView) rootView.findViewById(R.id.tv_project_lave);
        tv_project_amount = (TextView) rootView.findViewById(R.id.tv_project_amount);
        btn_to_invest = (Button) rootView.findViewById(R.id.btn_to_invest);
        ll_owner = (LinearLayout) rootView.findViewById(R.id.ll_owner);
        riv_owner_headimg = (CircularImageView) rootView.findViewById(R.id.riv_owner_headimg);
        tv_owner_name = (TextView) rootView.findViewById(R.id.tv_owner_name);
        fl_project_FAQ_pop = (FrameLayout) rootView.findViewById(R.id.fl_project_FAQ_pop);
        fl_project_invest_record_pop = (FrameLayout) rootView.findViewById(R.id.fl_project_invest_record_pop);
        tv_project_FAQ_pop = (TextView) rootView.findViewById(R.id.tv_project_FAQ_pop);
        tv_project_invest_record_pop = (TextView) rootView.findViewById(R.id.tv_project_invest_record_pop);
        line_faq_pop = rootView.findViewById(R.id.line_faq_pop);
        line_invest_record_pop = rootView.findViewById(R.id.line_invest_record_pop);
        fl_project_FAQ = (FrameLayout) rootView.findViewById(R.id.fl_project_FAQ);
        fl_project_invest_record = (FrameLayout) rootView.findViewById(R.id.fl_project_invest_record);
        tv_project_FAQ = (TextView) rootView.findViewById(R.id.tv_project_FAQ);
        tv_project_invest_record = (TextView) rootView.findViewById(R.id.tv_project_invest_record);
        line_faq = rootView.findViewById(R.id.line_faq);
        line_invest_record = rootView.findViewById(R.id.line_invest_record);
        ll_tab_selector_pop = (LinearLayout) rootView.findViewById(R.id.ll_tab_selector_pop);
        ll_tab_selector = (LinearLayout) rootView.findViewById(R.id.ll_tab_selector);
        scr_project_detail.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
                // Shows the floating tab bar once the scroll offset passes the inline bar's top,
                // for example a bar at 600 and a scroll of 610, and hides it when scrolled back
                // above. The visibility checks skip redundant changes, and an exact match changes
                // nothing.
                if (ll_tab_selector.getY() < y && ll_tab_selector_pop.getVisibility() == View.GONE) {
                    ll_tab_selector_pop.setVisibility(View.VISIBLE);
                } else if (ll_tab_selector.getY() > y && ll_tab_selector_pop.getVisibility() == View.VISIBLE) {
                    ll_tab_selector_pop.setVisibility(View.GONE);
                }
            }
        });
        ll_owner.setOnClickListener(this);
        fl_project_FAQ_pop.setOnClickListener(this);
        fl_project_invest_record_pop.setOnClickListener(this);
        fl_project_FAQ.setOnClickListener(this);
        fl_project_invest_record.setOnClickListener(this);
        btn_to_invest.setOnClickListener(this);
        // initRefresh must come before setListSelection, which calls startRefresh when it creates
        // the first tab fragment.
        initRefresh(rootView);
        // Draws from whatever brief was set or restored; a null brief leaves the project views
        // untouched.
        setProjectData(appProjectBrief);
        setListSelection(0); //默认加载项目问答
    }

    private void setProjectData(AppProjectBrief appProjectBrief) {
        // Network callbacks can arrive after the fragment has left its activity; returning then
        // keeps detached views from being touched.
        if (getActivity() == null) return;
        if (appProjectBrief != null) {
            tv_project_name.setText(appProjectBrief.getProjectName());
            // An unmatched type leaves the type-specific views as they were; every branch shrinks
            // the unit suffix through handlerString.
            switch (appProjectBrief.getProjectType()) { //WY：稳赢型 TY: 保本型 DX：短线王 GL：进取型
                case "WY": //稳赢型
                    fl_bd_or_fc.setVisibility(View.VISIBLE);
                    tv_project_type.setText("稳赢型");
                    tv_project_type.setBackgroundResource(R.drawable.text_tag_orange_bg);
                    tv_bd_or_fc_key.setText("保底收益");
                    // Example: an ensureReturn of 0.085 gives 8.5, so if it formats as 8.5 the
                    // text is 8.5%(年化), and the last five characters, %(年化), are shrunk.
                    String bd = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getEnsureReturn() * 100) + "%(年化)";
                    tv_bd_or_fc.setText(handlerString(bd, bd.length() - 5, bd.length()));

                    // A period of 6 gives 6个月, and the span covers its last two characters, the
                    // unit.
                    String qx = appProjectBrief.getPeriod() + "个月";
                    tv_qx.setText(handlerString(qx, qx.length() - 2, qx.length()));

                    tv_fc_or_zs_key.setText("收益分成");
                    String fc = appProjectBrief.getInvestorRevenueShare() + "%";
                    tv_fc_or_zs.setText(handlerString(fc, fc.length() - 1, fc.length()));
                    break;
                case "TY": //保本型
                    // This type has no guaranteed return, so the first figure box is hidden and
                    // tv_bd_or_fc gets no new text.
                    fl_bd_or_fc.setVisibility(View.GONE);
                    tv_project_type.setBackgroundResource(R.drawable.text_tab_blue_bg);
                    tv_project_type.setText("保本型");

                    String qx_2 = appProjectBrief.getPeriod() + "个月";
                    tv_qx.setText(handlerString(qx_2, qx_2.length() - 2, qx_2.length()));

                    tv_fc_or_zs_key.setText("收益分成");
                    String fc_2 = appProjectBrief.getInvestorRevenueShare() + "%";
                    tv_fc_or_zs.setText(handlerString(fc_2, fc_2.length() - 1, fc_2.length()));
                    break;
                case "DX": //短线王
                    fl_bd_or_fc.setVisibility(View.VISIBLE);
                    tv_project_type.setText("短线王");
                    tv_project_type.setBackgroundResource(R.drawable.text_tag_dx_bg);
                    tv_bd_or_fc_key.setText("保底收益");
                    String bd_dx = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getEnsureReturn() * 100) + "%(年化)";
                    tv_bd_or_fc.setText(handlerString(bd_dx, bd_dx.length() - 5, bd_dx.length()));

                    // Here the period is counted in weeks, so only the one-character unit is
                    // shrunk.
                    String qx_dx = appProjectBrief.getPeriod() + "周";
                    tv_qx.setText(handlerString(qx_dx, qx_dx.length() - 1, qx_dx.length()));

                    tv_fc_or_zs_key.setText("收益分成");
                    String fc_dx = appProjectBrief.getInvestorRevenueShare() + "%";
                    tv_fc_or_zs.setText(handlerString(fc_dx, fc_dx.length() - 1, fc_dx.length()));
                    break;
                case "GL": //进取型
                    fl_bd_or_fc.setVisibility(View.VISIBLE);
                    tv_project_type.setText("进取型");
                    tv_project_type.setBackgroundResource(R.drawable.text_tab_red_solid_bg);
                    // This type uses the first box for the revenue share and the second for the
                    // loss limit.
                    tv_bd_or_fc_key.setText("收益分成");
                    String fc_gl = appProjectBrief.getInvestorRevenueShare() + "%";
                    tv_bd_or_fc.setText(handlerString(fc_gl, fc_gl.length() - 1, fc_gl.length()));

                    String qx_gl = appProjectBrief.getPeriod() + "个月";
                    tv_qx.setText(handlerString(qx_gl, qx_gl.length() - 2, qx_gl.length()));

                    tv_fc_or_zs_key.setText("止损比例");
                    String zs_gl = appProjectBrief.getLoseLimit() + "%";
                    tv_fc_or_zs.setText(handlerString(zs_gl, zs_gl.length() - 1, zs_gl.length()));
                    break;
            }
            // A status not matched here leaves the button as it was before the login and account
            // checks below.
            switch (appProjectBrief.getMjStatus()) {
                case DDMJ:
                    Date curDate = new Date(System.currentTimeMillis());
                    long curd = curDate.getTime();
                    long startTime = appProjectBrief.getStartSellTime().getTime();
                    // Example: a start 90000 ms after now gives 90000; a start already past gives
                    // a negative value, and the first tick then shows the open text.
                    countDownTime = startTime - curd;
                    // If a schedule is already running, a reload only resets countDownTime and
                    // keeps that schedule.
                    startCountDown(); //开始计时
                    btn_to_invest.setEnabled(false);
                    break;
                case MJZ:
                    if (CpdrApplication.user == null) {
                        btn_to_invest.setEnabled(true);
                        btn_to_invest.setText("立即登录");
                    } else {
                        if (appProjectBrief.isNewInvesterProject()) { //如果是新手项目
                            btn_to_invest.setText("立即申购");
                            // The button stays disabled until checkIsNewInvester answers, so a
                            // click cannot read isNewInvester before it is set.
                            btn_to_invest.setEnabled(false);
                            checkIsNewInvester();
                        } else {
                            btn_to_invest.setText("立即申购");
                            btn_to_invest.setEnabled(true);
                        }
                    }
                    break;
                case MJWC:
                    btn_to_invest.setText("募集完成");
                    btn_to_invest.setEnabled(false);
                    break;
            }

            // The amount is shown in units of ten thousand: 1250000 / 10000f = 125.0 before
            // formatting.
            tv_project_amount.setText(DecimeUtils.oneDecimalFormat.format(appProjectBrief.getAmount() / 10000f) + "万");
            ImageLoader.getInstance().displayImage(appProjectBrief.getOwnerHeadImg(), riv_owner_headimg);
            tv_owner_name.setText(appProjectBrief.getOwnerName());
            // Turns the fraction into an integer percent, truncated: 0.456 gives 45.
            pb_project_raised.setProgress((int) (appProjectBrief.getSellingProgress() * 100));
            // The cast drops the fraction, so 1234.9 shows as 1234元.
            tv_project_lave.setText((int) appProjectBrief.getLeftAmount() + "元");
        }

        // Runs after the status switch and overrides it. With no user, even a completed raise or a
        // counting-down button becomes an enabled login button, though countdown ticks keep
        // rewriting its text. With a user but no opened account, it becomes the account-opening
        // button.
        if (CpdrApplication.user == null) { //未登录则显示立即登录
            btn_to_invest.setText("立即登录");
            btn_to_invest.setEnabled(true);
        } else if (!checkAccount()) { //登录后如果用户未开户提示用户开户
            btn_to_invest.setText("立即开户");
            btn_to_invest.setEnabled(true);
        }
    }

    @Override
    protected void onReFresh() {
        // Reloads the brief and also the data of whichever tab is showing, as recorded in the tab
        // field.
        getProjectInfo();
        if (tab == 0) { //FAQ
            projectFAQFragment.getFAQData(Urls.URL_PROJECT_FAQ);
        } else { //投资记录
            projectRaiseRecordFragment.getInvestRecord();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_owner:
                Intent ownerIntent = new Intent(getActivity(), OwnerDetailsActivity.class);
                // The id is passed as a string extra; prefixing an empty string converts it.
                ownerIntent.putExtra("traderId", "" + appProjectBrief.getOwnerId());
                startActivity(ownerIntent);
                break;
            case R.id.fl_project_FAQ:
                setListSelection(0);
                break;
            case R.id.fl_project_invest_record:
                setListSelection(1);
                break;
            case R.id.btn_to_invest:
                // The checks run in order and each one ends the click. No user opens login, and no
                // opened account opens the account page. A new-investor project without the right
                // shows the refusal dialog. Only after these does the purchase page open.
                if (CpdrApplication.user == null) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    if (!checkAccount()) {
                        toEstablishAccount();
                        return;
                    }
                    if (appProjectBrief.isNewInvesterProject()) { //如果是新手项目
                        if (!isNewInvester) {
                            showDialog();
                            return;
                        }
                    }
                    Intent intent = new Intent(getActivity(), WebViewActivity.class);
                    // The purchase page URL is built by appending the user and project ids as
                    // query values to Urls.URL_PROJECT_INVEST.
                    intent.putExtra("refUrl", Urls.URL_PROJECT_INVEST + "userId=" + CpdrApplication.user.getUserId() + "&projectId=" + appProjectBrief.getProjectId());
                    startActivity(intent);
                }
                break;

            case R.id.fl_project_FAQ_pop:
                setListSelection(0);
                break;
            case R.id.fl_project_invest_record_pop:
                setListSelection(1);
                break;
        }
    }

    /**
     * 选择显示tab选项卡  0为FAQ  1为投资记录
     */
    private void setListSelection(int type) {
        // Uses a fresh transaction each time: clear both bars, hide every created tab fragment,
        // then mark and show the chosen one, so for 0 or 1 exactly one is visible.
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        clearSelectStatus();
        hideFragment(fragmentTransaction);
        tab = type;
        switch (type) {
            case 0: //FAQ
                tv_project_FAQ_pop.setSelected(true);
                line_faq_pop.setVisibility(View.VISIBLE);

                tv_project_FAQ.setSelected(true);
                line_faq.setVisibility(View.VISIBLE);

                // Only the first creation of a tab fragment calls startRefresh; later selections
                // just show the existing one.
                if (projectFAQFragment == null) {
                    projectFAQFragment = new ProjectFAQFragment();
                    fragmentTransaction.add(R.id.ll_project_FAQ_or_invest_record, projectFAQFragment);
                    startRefresh();
                } else {
                    fragmentTransaction.show(projectFAQFragment);
                }
                break;
            case 1: //投资记录
                tv_project_invest_record_pop.setSelected(true);
                line_invest_record_pop.setVisibility(View.VISIBLE);

                tv_project_invest_record.setSelected(true);
                line_invest_record.setVisibility(View.VISIBLE);

                if (projectRaiseRecordFragment == null) {
                    projectRaiseRecordFragment = new ProjectRaiseRecordFragment();
                    // The records fragment receives the brief only here, at creation; later
                    // reloads in this fragment do not pass the new brief to it.
                    projectRaiseRecordFragment.setAppProjectBrief(appProjectBrief);
                    fragmentTransaction.add(R.id.ll_project_FAQ_or_invest_record, projectRaiseRecordFragment);
                    startRefresh();
                } else {
                    fragmentTransaction.show(projectRaiseRecordFragment);
                }
                break;
        }
        // commitAllowingStateLoss does not throw if the host state was already saved, but then
        // this change may be lost on recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Called before the chosen fragment is created, so a fragment added in the same transaction is
     * never hidden here.
     */
    private void hideFragment(FragmentTransaction ft) {
        if (projectFAQFragment != null) {
            ft.hide(projectFAQFragment);
        }
        if (projectRaiseRecordFragment != null) {
            ft.hide(projectRaiseRecordFragment);
        }
    }

    /**
     * 清除所有选中状态
     */
    private void clearSelectStatus() {
        // The floating and inline bars are reset together so both show the same selection.
        tv_project_FAQ_pop.setSelected(false);
        line_faq_pop.setVisibility(View.GONE);
        tv_project_invest_record_pop.setSelected(false);
        line_invest_record_pop.setVisibility(View.GONE);

        tv_project_FAQ.setSelected(false);
        line_faq.setVisibility(View.GONE);
        tv_project_invest_record.setSelected(false);
        line_invest_record.setVisibility(View.GONE);
    }

    /**
     * 刷新项目信息
     */
    private void getProjectInfo() {
        Map<String, String> params = new HashMap<>();
        // The project id comes from the current brief, so a brief must be present before a
        // refresh.
        params.put("projectId", appProjectBrief.getProjectId() + "");
        AppProjectBriefRequest appProjectBriefRequest = new AppProjectBriefRequest(params,
                new Response.Listener<AppProjectBrief>() {
                    @Override
                    public void onResponse(AppProjectBrief mAppProjectBrief) {
                        // The response replaces the brief outright, then the whole page, including
                        // the button and countdown, is redrawn from it.
                        appProjectBrief = mAppProjectBrief;
                        setProjectData(appProjectBrief);
                        dismisRefresh();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                ToastUtils.showShort(getActivity(), "合买计划信息获取失败！");
                // Both outcomes end the refresh indicator; on failure the old brief and views
                // stay.
                dismisRefresh();
            }
        }
        );
        CpdrApplication.getRequestQueue().add(appProjectBriefRequest);
    }


    //验证是否有权申购
    private void checkIsNewInvester() {
        if (CpdrApplication.user == null) {
            // Without a user no check is made; the button is enabled so it can lead to login.
            btn_to_invest.setEnabled(true);
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("userId", "" + CpdrApplication.user.getUserId());
            params.put("projectId", "" + appProjectBrief.getProjectId());
            ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_IS_NEW_INVESTER,
                    new Response.Listener<ResponseMessage>() {
                        @Override
                        public void onResponse(ResponseMessage responseMessage) {
                            // Enabled on every response, so the click handler decides from
                            // isNewInvester what to do.
                            btn_to_invest.setEnabled(true);
                            if (responseMessage.isSuccess()) {
                                isNewInvester = true;
                            } else {
                                isNewInvester = false;
                                // On a refusal the server's result text becomes the dialog
                                // message, and dlg is cleared so showDialog builds a dialog with
                                // this text.
                                attention = responseMessage.getResultJsonStr();
                                dlg = null;
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    // On a network error the button is enabled, but isNewInvester keeps its
                    // previous value, which is false unless an earlier check succeeded.
                    btn_to_invest.setEnabled(true);
                }
            }, params);
            CpdrApplication.getRequestQueue().add(responseMessageRequest);
        }
    }

    /**
     * Refusal dialog; built on the first showDialog and reused until a new refusal clears it.
     */
    AlertDialog dlg;

    private void showDialog() {
        // The dialog is built again after a refusal has changed the attention text.
        if (dlg != null) {
            dlg.show();
        } else {
            initDialog("提示", attention);
        }
    }

    TextView ok;

    private void initDialog(String title, String message) {
        dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCanceledOnTouchOutside(true);
        // show comes first: AlertDialog installs its own layout when it is first shown, so content
        // set before that would be replaced.
        dlg.show();
        Window window = dlg.getWindow();
        // 设置窗口里的内容、按钮、事件响应
        window.setContentView(R.layout.alert_simple_dialog);
        TextView tv_title_alert = (TextView) window.findViewById(R.id.tv_title_alert);
        TextView title_view = (TextView) window.findViewById(R.id.title_view);
        tv_title_alert.setText(title);
        title_view.setText(message);
        ok = (TextView) window.findViewById(R.id.btn_ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismissed, so showDialog can show the same instance again.
                dlg.dismiss();
            }
        });
    }


    /**
     * 处理指定范围字符串
     */
    private SpannableString handlerString(String s, int start, int end) {
        // Applies a smaller text style from start up to but not including end; callers pass the
        // unit suffix range, for example 1 to 3 for 6个月.
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_size_samll_12), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * Delivered on the main thread, so views can be changed here; it arrives only while
     * registered, between onActivityCreated and onDestroyView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginSucceedEvent loginSucceedEvent) {
        // A completed raise stays closed whatever the login. Other statuses get the purchase or
        // account label, and new-investor projects re-run the right check for the new user.
        if (appProjectBrief.getMjStatus() == ProjectMJStatus.MJWC) {
            btn_to_invest.setText("募集完成");
            btn_to_invest.setEnabled(false);
        } else {
            // The enabled state is left as it is here; for new-investor projects
            // checkIsNewInvester enables the button when its answer comes.
            if (CpdrApplication.user != null && checkAccount()) { //用户登录过且已经开户则可以进行申购
                btn_to_invest.setText("立即申购");
            } else {
                btn_to_invest.setText("立即开户");
            }
            if (appProjectBrief.isNewInvesterProject()) { //如果是新手项目
                checkIsNewInvester();
            }
        }
    }

    /**
     * 开户
     */
    private void toEstablishAccount() {
        Intent webIntent = new Intent(getActivity(), WebViewActivity.class);
        webIntent.putExtra("refUrl", Urls.URL_ESTABLISH_ACOUNT);
        startActivity(webIntent);
    }

    /**
     * 验证是否开户
     */
    private boolean checkAccount() {
        // True only when personal information is loaded and its flag equals YYZ exactly; the
        // isEmpty test keeps a null flag from reaching equals.
        return CpdrApplication.personalInformation != null && !TextUtils.isEmpty(CpdrApplication.personalInformation.getIsShiming()) &&
                CpdrApplication.personalInformation.getIsShiming().equals("YYZ");
    }

    public void refreshCountDownViews() {
        // Each tick removes one second. Example: 2500 ms becomes 1500, then 500, then -500, and at
        // that point the countdown stops.
        countDownTime -= 1000;
        String countDowns;
        if (countDownTime < 0) {
            countDowns = "开放募集";
            // Shut down before startRefresh, so if a reload still sees the countdown status,
            // startCountDown creates a fresh executor in place of the shut-down one.
            stopCountDown();
            startRefresh();
        } else {
            countDowns = DateUtils.countDown2(countDownTime);
        }
        // While the countdown runs, this overwrites every second any label that setProjectData
        // set.
        btn_to_invest.setText("开放募集：" + countDowns);
    }

    private void startCountDown() {
        // A running schedule is kept rather than doubled, so repeated loads never make it tick
        // more than once a second.
        if (countDownSchedule == null || countDownSchedule.isShutdown()) {
            countDownSchedule = Executors.newSingleThreadScheduledExecutor();
            countDownSchedule.scheduleWithFixedDelay(new Runnable() {
                @Override
                public void run() {
                    // Runs on the executor's thread, so it only posts a message; the view update
                    // happens on the handler's thread.
                    timerHandler.sendEmptyMessage(1);
                }
            }, 1, 1, TimeUnit.SECONDS); //1秒后开始执行，每一秒执行一次
        }
    }

    /**
     * 停止倒计时
     */
    public void stopCountDown() {
        if (countDownSchedule != null) {
            // shutdown stops further runs from starting; a message already posted can still cause
            // one more refresh.
            countDownSchedule.shutdown();
        }
    }

    @Override
    public void onDestroyView() {
        // The countdown updates the view, so it stops with it; a new view starts it again.
        stopCountDown();
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    /**
     * Static, with a weak reference, so pending messages do not keep a destroyed fragment in
     * memory; once the fragment is collected, ticks are dropped.
     */
    private static class TimerHandler extends Handler {

        private final WeakReference<ProjectRaiseFragment> fragment;

        public TimerHandler(ProjectRaiseFragment fragment) {
            this.fragment = new WeakReference<ProjectRaiseFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Every message, whatever its what value, triggers one countdown refresh.
            if (fragment.get() != null) {
                fragment.get().refreshCountDownViews();
            }
        }
    }
}
