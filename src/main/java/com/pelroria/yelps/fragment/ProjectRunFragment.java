/*
 * Displays a project's running state: fixed figures from an AppProjectBrief, a combined return
 * chart with summary rates fetched from the server, and an entry for viewing holdings that depends
 * on a per-user permission check. The brief must be set, or restored from saved state, before the
 * view is built, because initView fills labels from it and every request reads its project id.
 * Each refresh sends the chart request and the permission check. A login event reruns the
 * permission check. hadQueryAbility, attention and dlg carry its outcome to later taps on the
 * holding text.
 */
package com.pelroria.yelps.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.OwnerDetailsActivity;
import com.pelroria.yelps.activity.ProjectInvestActivity;
import com.pelroria.yelps.activity.ProjectInvestRecordActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.AppProjectBrief;
import com.pelroria.yelps.entity.LoginSucceedEvent;
import com.pelroria.yelps.entity.ProjectChartData;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.network.ChartDataRequest;
import com.pelroria.yelps.network.ResponseMessageRequest;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.CircularImageView;
import com.github.mikephil.charting.charts.CombinedChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CombinedData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 项目运行状况的Fragment，显示项目详情中运行状况的数据，项目收益情况；
 */
public class ProjectRunFragment extends BaseFragment implements View.OnClickListener {

    /**
     * The left axis of this bar-and-line chart is fixed at 0–100 in initView, while the right axis
     * range is reset from each chart response.
     */
    private CombinedChart chart_project;  //计划的收益图

    FrameLayout fl_sy_days;               //显示项目运行时间的文本背景
    FrameLayout fl_invest_record;         //申购记录入口布局

    TextView    tv_project_name;          //项目名称

    TextView    tv_project_type;          //项目类型

    TextView    tv_current_income;        //当前收益率

    TextView    tv_run_days;              //项目运行天数

    TextView    tv_current_holding_or_amount;//当前仓位或募集规模

    TextView    tv_cw_or_gm_key;          //仓位或规模的Key

    LinearLayout ll_owner;                        //经理人信息的点击布局
    CircularImageView riv_owner_headimg;          //经理人头像的头像View
    TextView    tv_owner_name;                    //经理人姓名
    TextView    tv_check_holding;                 //查看仓位文本

    TextView    tv_amount_project;                //认申购金额

    TextView    tv_return_year;                   //年化收益

    TextView    tv_max_back;                      //最大回撤

    TextView    tv_win_dp;                        //相对沪深300的收益

    TextView    tv_sy_days;                       //剩余天数

    View        rootView;

    AppProjectBrief appProjectBrief;

    /**
     * This flag is changed only in checkQueryAbility's callbacks. It stays false until a
     * successful permission answer arrives.
     */
    boolean hadQueryAbility = false;

    /**
     * This is the text shown by showDialog. It is replaced by the server's result text on refusal
     * and by a fixed message when the request fails.
     */
    String attention = "";

    public void setAppProjectBrief(AppProjectBrief appProjectBrief) {
        this.appProjectBrief = appProjectBrief;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated fragment gets no setAppProjectBrief call, so it reads the brief back.
        if (savedInstanceState != null) {
            appProjectBrief = (AppProjectBrief) savedInstanceState.getSerializable("appProjectBrief");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // putSerializable requires AppProjectBrief to be Serializable. A null brief is saved, and
        // later restored, as null.
        outState.putSerializable("appProjectBrief", appProjectBrief);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_project_run, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered here and unregistered in onDestroyView, as this runs again for each new view.
        EventBus.getDefault().register(this);
        initView();
    }

    private void initView() {
        tv_project_name = (TextView) rootView.findViewById(R.id.tv_project_name);
        tv_project_type = (TextView) rootView.findViewById(R.id.tv_project_type);

        tv_current_income = (TextView) rootView.findViewById(R.id.tv_current_income);

        tv_run_days = (TextView) rootView.findViewById(R.id.tv_run_days);
        tv_current_holding_or_amount = (TextView) rootView.findViewById(R.id.tv_current_holding_or_amount);
        tv_cw_or_gm_key= (TextView) rootView.findViewById(R.id.tv_cw_or_gm_key);

        ll_owner = (LinearLayout) rootView.findViewById(R.id.ll_owner);
        riv_owner_headimg = (CircularImageView) rootView.findViewById(R.id.riv_owner_headimg);
        tv_owner_name = (TextView) rootView.findViewById(R.id.tv_owner_name);
        tv_check_holding = (TextView) rootView.findViewById(R.id.tv_check_holding);


        chart_project = (CombinedChart)rootView.findViewById(R.id.chart_project);
        tv_amount_project = (TextView) rootView.findViewById(R.id.tv_amount_project);
        tv_return_year = (TextView) rootView.findViewById(R.id.tv_return_year);
        tv_max_back = (TextView) rootView.findViewById(R.id.tv_max_back);
        tv_win_dp = (TextView) rootView.findViewById(R.id.tv_win_dp);
        fl_invest_record = (FrameLayout) rootView.findViewById(R.id.fl_invest_record);
        fl_sy_days = (FrameLayout) rootView.findViewById(R.id.fl_sy_days);
        tv_sy_days = (TextView) rootView.findViewById(R.id.tv_sy_days);

        // This placeholder stays until setChartData supplies data. The error branch and the
        // empty-data branch swap in their own text.
        chart_project.setNoDataText("数据加载中...");
        chart_project.setDescription(null);
        chart_project.setBackgroundColor(Color.WHITE);
        chart_project.setDrawGridBackground(false);
        chart_project.setDrawBarShadow(false);
        chart_project.setScaleEnabled(false);

        // Bars are listed first so they are drawn underneath, and the line is painted over them.
        chart_project.setDrawOrder(new CombinedChart.DrawOrder[]{
                CombinedChart.DrawOrder.BAR,CombinedChart.DrawOrder.BUBBLE, CombinedChart.DrawOrder.CANDLE, CombinedChart.DrawOrder.LINE, CombinedChart.DrawOrder.SCATTER
        });

        Legend l = chart_project.getLegend();
        l.setEnabled(false);

        YAxis leftAxis = chart_project.getAxisLeft();
        leftAxis.setDrawGridLines(false);
        // The left axis range never changes after this; only the right axis is rescaled in
        // setChartData.
        leftAxis.setAxisMinValue(0f);
        leftAxis.setAxisMaxValue(100f);
        leftAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.tag_dx_color));
        leftAxis.setAxisLineWidth(2);

        YAxis rightAxis = chart_project.getAxisRight();
        rightAxis.setDrawGridLines(false);
        // The zero line on the right axis marks where values turn from positive to negative.
        rightAxis.setDrawZeroLine(true);
        rightAxis.setZeroLineColor(Color.rgb(220, 20, 40));
        rightAxis.setZeroLineWidth(1);
        rightAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.tag_dx_color));
        rightAxis.setAxisLineWidth(2);


        XAxis xAxis = chart_project.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(ContextCompat.getColor(getActivity(), R.color.tag_dx_color));
        xAxis.setAxisLineWidth(2);

        ll_owner.setOnClickListener(this);
        fl_sy_days.setOnClickListener(this);
        fl_invest_record.setOnClickListener(this);

        // Labels are filled from the brief at once, before any network data arrives. A null brief
        // leaves the layout's own values.
        initData(appProjectBrief);

        // The root view is passed to the inherited refresh setup, which this class hooks through
        // onReFresh.
        initAndStartRefresh(rootView);
    }

    private void initData(AppProjectBrief appProjectBrief) {
        if (appProjectBrief != null) {
            tv_project_name.setText(appProjectBrief.getProjectName());
            // A switch on a String calls equals on the value, so getProjectType must not return
            // null. A type not listed here keeps the layout's default label and background.
            switch (appProjectBrief.getProjectType()) {
                case "TY":
                    tv_project_type.setBackgroundResource(R.drawable.text_tab_blue_bg);
                    tv_project_type.setText("保本型");
                    break;
                case "GL":
                    tv_project_type.setText("进取型");
                    tv_project_type.setBackgroundResource(R.drawable.text_tab_red_solid_bg);
                    break;
                case "WY":
                    tv_project_type.setText("稳赢型");
                    tv_project_type.setBackgroundResource(R.drawable.text_tag_orange_bg);
                    break;
                case "DX":
                    tv_project_type.setText("短线王");
                    tv_project_type.setBackgroundResource(R.drawable.text_tag_dx_bg);
                    break;
            }

            // Zero or above is coloured red and negative green. The chart figures in setChartData
            // follow the same rule.
            if (appProjectBrief.getReturnRate() >= 0) {
                tv_current_income.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else {
                tv_current_income.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            }

            // Example: a rate of 0.1234 is scaled to 12.34, formatted, and given "%".
            // handlerString then restyles only that last character.
            String income = DecimeUtils.twoDecimalFormat
                    .format(appProjectBrief.getReturnRate() * 100) + "%";
            tv_current_income.setText(handlerString(income,income.length() - 1, income.length()));

            // The same last-character styling is applied here, this time to the unit character
            // after the day count.
            String rundays = appProjectBrief.getRunDays() + "天";
            tv_run_days.setText(handlerString(rundays, rundays.length() - 1, rundays.length()));

            String holding = appProjectBrief.getStockHoldingRate() + "%";
            tv_current_holding_or_amount.setText(handlerString(holding, holding.length() - 1, holding.length()));

            tv_owner_name.setText(appProjectBrief.getOwnerName());
            ImageLoader.getInstance().displayImage(appProjectBrief.getOwnerHeadImg(), riv_owner_headimg);

            // Float division by 10000 scales the amount; for example, 2500000 becomes 250 before
            // formatting and the unit suffix. The result is reused below for projects with status
            // JS.
            String mjgl = DecimeUtils.oneDecimalFormat.format(appProjectBrief.getAmount() / 10000.0F) + "万";
            tv_amount_project.setText(mjgl);

            String leftDays;
            // equals is called on the status, so it must not be null. The JS check comes first, so
            // it wins over a suspended trade. Only this branch also overwrites the holding figure
            // with the amount text and relabels its key.
            if (appProjectBrief.getProjectStatus().equals("JS")) {
                tv_sy_days.setBackgroundResource(R.drawable.btn_pressed_bg_radius_3dp);
                leftDays = getString(R.string.already_repayment);
                tv_current_holding_or_amount.setText(handlerString(mjgl, mjgl.length() - 1, mjgl.length()));
                tv_cw_or_gm_key.setText("募集规模");
            } else if (appProjectBrief.isTradeSuspened()) {
                leftDays = "停牌中";
            } else {
                leftDays = "运行中(剩余" + appProjectBrief.getLeftDays() + "天)";
            }
            tv_sy_days.setText(leftDays);

        }
    }

    @Override
    protected void onReFresh() {
        // The two requests run independently. Only the chart callbacks call dismisRefresh; the
        // permission check leaves the refresh indicator alone.
        getChartData();
        checkQueryAbility();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        Intent intent;
        switch (id) {
            case R.id.ll_owner:     //点击经理人
                Intent ownerIntent = new Intent(getActivity(), OwnerDetailsActivity.class);
                // The owner id is sent as a String extra named traderId.
                ownerIntent.putExtra("traderId", "" + appProjectBrief.getOwnerId());
                startActivity(ownerIntent);
                break;
            case R.id.tv_check_holding:     //查看合买计划仓位
                // A logged-out user is sent to login instead. The login event later reruns
                // checkQueryAbility through onUserEvent.
                if (CpdrApplication.user == null) {
                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                    return;
                }
                // Without permission, showDialog either reshows the cached dialog or builds a new
                // one from attention.
                if (!hadQueryAbility) {
                    showDialog();
                } else {
                    intent = new Intent(getActivity(), ProjectInvestActivity.class);
                    intent.putExtra("projectId", "" + appProjectBrief.getProjectId());
                    startActivity(intent);
                }
                break;
            case R.id.fl_invest_record:     //查看合买计划申购记录
                intent = new Intent(getActivity(), ProjectInvestRecordActivity.class);
                // The whole brief is passed, so it must survive intent serialisation.
                intent.putExtra("appProjectBrief", appProjectBrief);
                startActivity(intent);
                break;
        }
    }

    //获取图形数据
    private void getChartData(){
        // appProjectBrief must be non-null here; only its project id is sent.
        Map<String, String> params = new HashMap<>();
        params.put("projectId", "" + appProjectBrief.getProjectId());

        ChartDataRequest chartDataRequest = new ChartDataRequest(params, new Response.Listener<ProjectChartData>() {
            @Override
            public void onResponse(ProjectChartData projectReturnChartVo) {
                // The refresh indicator is dismissed on both success and failure.
                dismisRefresh();
                setChartData(projectReturnChartVo);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismisRefresh();
                // The placeholder is swapped and invalidate() forces a redraw so the failure text
                // actually appears.
                chart_project.setNoDataText("数据加载失败！");
                chart_project.invalidate();
                ToastUtils.showShort(getActivity(), "走势图数据获取失败！");
            }
        });
        CpdrApplication.getRequestQueue().add(chartDataRequest);
    }

    //设置图形数据
    private void setChartData(ProjectChartData projectReturnChartVo){
        // A response can arrive after the fragment has detached. With no activity there is no
        // context for colors or text styles, so the whole update is skipped.
        if (getActivity() != null) {
            if (projectReturnChartVo.getYearReturnRate() >= 0) {
                tv_return_year.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else {
                tv_return_year.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            }
            tv_return_year.setText(DecimeUtils.twoDecimalFormat.format(projectReturnChartVo.getYearReturnRate() * 100) + "%");
            tv_max_back.setText(DecimeUtils.twoDecimalFormat.format(projectReturnChartVo.getMaxBack() * 100) + "%");
            if (projectReturnChartVo.getVsHs300Return() >= 0) {
                tv_win_dp.setTextColor(ContextCompat.getColor(getActivity(), R.color.red));
            } else {
                tv_win_dp.setTextColor(ContextCompat.getColor(getActivity(), R.color.green));
            }
            tv_win_dp.setText(DecimeUtils.twoDecimalFormat.format(projectReturnChartVo.getVsHs300Return() * 100) + "%");
            // An empty date list leaves the chart without data and shows a no-data message instead
            // of plotting.
            if(projectReturnChartVo.getDealDateList().size()==0){
                chart_project.setNoDataText("暂无数据！");
                chart_project.invalidate();
            }else {
                // The dates become the shared x values for both the line set and the bar set.
                CombinedData data = new CombinedData(projectReturnChartVo.getDealDateList());
                data.setData(projectReturnChartVo.getLineData());
                data.setData(projectReturnChartVo.getBarData());

                YAxis rightAxis = chart_project.getAxisRight();
                // The right axis is rescaled to the response's bounds on every update, unlike the
                // fixed left axis.
                rightAxis.setAxisMinValue(projectReturnChartVo.getMinY());
                rightAxis.setAxisMaxValue(projectReturnChartVo.getMaxY());

                chart_project.setData(data);
                chart_project.invalidate();
            }
        }

    }

    //检查是否有该合买计划仓位的查看权限
    private void checkQueryAbility() {
        // The holding text's click listener is attached here rather than in initView. For a
        // logged-in user, taps therefore do nothing until the permission answer or error arrives.
        Map<String, String> params = new HashMap<>();
        params.put("projectId", "" + appProjectBrief.getProjectId());

        if (CpdrApplication.user == null) {
            tv_check_holding.setOnClickListener(ProjectRunFragment.this);
        } else {
            // The user id is added only when someone is logged in; the POST then carries both ids.
            params.put("userId", "" + CpdrApplication.user.getUserId());
            ResponseMessageRequest responseMessageRequest = new ResponseMessageRequest(Request.Method.POST, Urls.URL_HOLDING_QUERY_ABILITY, new Response.Listener<ResponseMessage>() {
                @Override
                public void onResponse(ResponseMessage responseMessage) {
                    if (getActivity() == null) {
                        return;
                    }
                    tv_check_holding.setOnClickListener(ProjectRunFragment.this);
                    if (responseMessage.isSuccess()) {
                        // On success dlg is left as it is, since the dialog is not shown on that
                        // path.
                        hadQueryAbility = true;
                    } else {
                        hadQueryAbility = false;
                        attention = responseMessage.getResultJsonStr();
                        // Clearing dlg makes the next showDialog build a new dialog that carries
                        // the fresh attention text.
                        dlg = null;
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    if (getActivity() == null) {
                        return;
                    }
                    tv_check_holding.setOnClickListener(ProjectRunFragment.this);
                    hadQueryAbility = false;
                    // Unlike a refusal, a failed request builds and shows the dialog at once. dlg
                    // then keeps it, so later taps reshow it.
                    attention = "仓位查询权限获取失败，如果您拥有该合买计划的仓位查看权限，请刷新当前页面！";
                    initDialog("提示", attention);
                }
            }, params);
            CpdrApplication.getRequestQueue().add(responseMessageRequest);
        }
    }

    /**
     * dlg is shared by initDialog, showDialog and the permission callbacks. A null value means the
     * next showDialog builds a fresh dialog.
     */
    AlertDialog dlg;
    TextView ok;

    private void initDialog(String title, String message) {
        // show() must run before setContentView, because AlertDialog installs its own layout when
        // first shown. Setting the window content afterwards replaces it with the custom layout.
        dlg = new AlertDialog.Builder(getActivity()).create();
        dlg.setCanceledOnTouchOutside(true);
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.alert_simple_dialog);
        TextView tv_title_alert = (TextView) window.findViewById(R.id.tv_title_alert);
        TextView title_view = (TextView) window.findViewById(R.id.title_view);
        tv_title_alert.setText(title);
        title_view.setText(message);
        ok = (TextView) window.findViewById(R.id.btn_ok);
        // The OK button only dismisses the dialog, so the same instance can be shown again later
        // by showDialog.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });
    }

    /**
     * Reuses the dialog built last; a refusal with a new attention text drops it, so it is rebuilt.
     */
    private void showDialog() {
        if (dlg != null) {
            dlg.show();
        } else {
            initDialog("提示", attention);
        }
    }

    protected SpannableString handlerString(String s, int start, int end) {
        // Example: for "12.34%", start 5 and end 6 cover just the "%". SPAN_EXCLUSIVE_EXCLUSIVE
        // keeps any text inserted at either edge outside the style.
        SpannableString spannableString = new SpannableString(s);
        spannableString.setSpan(new TextAppearanceSpan(getActivity(), R.style.text_size_samll_12), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    //监听登录成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginSucceedEvent loginSucceedEvent) {
        // The event is delivered on the main thread, so the recheck may touch views directly. A
        // login made elsewhere refreshes the permission state without a manual refresh.
        checkQueryAbility();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This pairs with the register call in onActivityCreated. EventBus throws if the same
        // subscriber registers twice, so this must run before the next view is created.
        EventBus.getDefault().unregister(this);
    }

}
