/*
 * Shows the signed-in user's personal center: a panel for guests or a logged-in panel with three
 * money totals, a name and links to account, wallet and trader screens. Login state comes from the
 * static CpdrApplication.user, and profile data from CpdrApplication.personalInformation. A pull
 * refresh sends a POST for money totals and a GET for profile details through the shared Volley
 * queue, and their callbacks update the views and those globals. The cached flag
 * isEstablishAccount is derived from the profile by checkAccount and gates the wallet, charge,
 * withdraw and trader entries behind a prompt dialog. EventBus events for login, logout,
 * registration, purchase and a main-screen switch toggle the panels or start refreshes.
 */
package com.pelroria.yelps.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.FundsFlow2Activity;
import com.pelroria.yelps.activity.InvestRecord2Activity;
import com.pelroria.yelps.activity.InviteFriendActivity;
import com.pelroria.yelps.activity.LoginActivity;
import com.pelroria.yelps.activity.MasterApplyBasicInfoActivity;
import com.pelroria.yelps.activity.MasterApplyPerformanceInfoActivity;
import com.pelroria.yelps.activity.PersonalInformationActivity;
import com.pelroria.yelps.activity.ProjectApplyChoseTypeActivity;
import com.pelroria.yelps.activity.RedPaketActivity;
import com.pelroria.yelps.activity.RegistActivity;
import com.pelroria.yelps.activity.SettingsActivity;
import com.pelroria.yelps.activity.WebViewActivity;
import com.pelroria.yelps.activity.WinForMeActivity;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.BuyCompleteEvent;
import com.pelroria.yelps.entity.LoginOutEvent;
import com.pelroria.yelps.entity.LoginSucceedEvent;
import com.pelroria.yelps.entity.MoneyInfo;
import com.pelroria.yelps.entity.PersonalInformation;
import com.pelroria.yelps.entity.RegistedEvent;
import com.pelroria.yelps.entity.ResponseMessage;
import com.pelroria.yelps.entity.ToMainActivityEvent;
import com.pelroria.yelps.network.MyStringRequest;
import com.pelroria.yelps.tool.DecimeUtils;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles every clickable view, dispatching on the view id, so a new clickable view
 * needs both a setOnClickListener call in initview and a case in onClick.
 */
public class PersonalCenterFragment2 extends BaseFragment implements View.OnClickListener{

    /**
     * Every findViewById in initview searches this inflated layout, so it must be set before
     * initview runs.
     */
    View rootView;

    /**
     * Only one of these two panels is visible at a time: rl_unlogin when no user is set,
     * ll_logined otherwise.
     */
    RelativeLayout rl_unlogin;
    LinearLayout ll_logined;

    Button btn_to_login;
    Button btn_to_regist;
    
    TextView tv_personal_name;
    FrameLayout fl_earn_for_me;
    TextView tv_earn_for_me;
    FrameLayout fl_can_use;
    TextView tv_can_use_money;
    FrameLayout fl_invest;
    TextView tv_invest_amount;
    TextView tv_charge;
    TextView tv_withdraw;
    LinearLayout ll_invite_friends;
    LinearLayout ll_exp_money;
    LinearLayout ll_personal_info;
    LinearLayout ll_request_trader;
    LinearLayout ll_settings;

    /**
     * Set by checkLogined and by a successful profile refresh, and cleared by unLogin; while
     * false, the gated entries in onClick open the account prompt instead of their screens.
     */
    boolean isEstablishAccount;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.fragment_personal_center2, container, false);
        // The fragment registers with EventBus in onCreateView and unregisters in onDestroyView.
        // Events can therefore arrive while the view fields are set.
        EventBus.getDefault().register(this);
        initview();
        return rootView;
    }

    /**
     * The order matters: views are looked up first, then the refresh control is set up, and only
     * then does checkLogined toggle panels and enable or start that refresh.
     */
    private void initview(){
        rl_unlogin = (RelativeLayout)rootView.findViewById(R.id.rl_unlogin);
        ll_logined = (LinearLayout)rootView.findViewById(R.id.ll_logined);

        btn_to_login = (Button)rootView.findViewById(R.id.btn_to_login);
        btn_to_regist = (Button)rootView.findViewById(R.id.btn_to_regist);

        tv_personal_name = (TextView)rootView.findViewById(R.id.tv_personal_name);
        fl_earn_for_me = (FrameLayout)rootView.findViewById(R.id.fl_earn_for_me);
        tv_earn_for_me = (TextView)rootView.findViewById(R.id.tv_earn_for_me);
        fl_can_use = (FrameLayout)rootView.findViewById(R.id.fl_can_use);
        tv_can_use_money = (TextView)rootView.findViewById(R.id.tv_can_use_money);
        fl_invest = (FrameLayout)rootView.findViewById(R.id.fl_invest);
        tv_invest_amount = (TextView)rootView.findViewById(R.id.tv_invest_amount);
        tv_charge = (TextView)rootView.findViewById(R.id.tv_charge);
        tv_withdraw = (TextView)rootView.findViewById(R.id.tv_withdraw);
        ll_invite_friends = (LinearLayout)rootView.findViewById(R.id.ll_invite_friends);
        ll_exp_money = (LinearLayout)rootView.findViewById(R.id.ll_exp_money);
        ll_personal_info = (LinearLayout)rootView.findViewById(R.id.ll_personal_info);
        ll_request_trader = (LinearLayout)rootView.findViewById(R.id.ll_request_trader);
        ll_settings = (LinearLayout)rootView.findViewById(R.id.ll_settings);

        btn_to_login.setOnClickListener(this);
        btn_to_regist.setOnClickListener(this);

        fl_earn_for_me.setOnClickListener(this);
        fl_can_use.setOnClickListener(this);
        fl_invest.setOnClickListener(this);
        tv_charge.setOnClickListener(this);
        tv_withdraw.setOnClickListener(this);
        ll_invite_friends.setOnClickListener(this);
        ll_exp_money.setOnClickListener(this);
        ll_personal_info.setOnClickListener(this);
        ll_request_trader.setOnClickListener(this);
        ll_settings.setOnClickListener(this);

        // Set up before checkLogined, which enables or disables the refresh and may start it.
        initRefresh(rootView);
        checkLogined();
    }

    @Override
    protected void onReFresh() {
        // Both requests run at once, but only the money request calls dismisRefresh, so the
        // refresh indicator closes when the money response or error arrives, whatever happens to
        // the profile request.
        refreshMoneyData();
        refreshPersonalData();
    }

    /**
     * Works from cached globals first: the name and isEstablishAccount come from the stored
     * profile, so the gates work before the profile request returns.
     */
    private void checkLogined(){
        if(CpdrApplication.user != null){
            rl_unlogin.setVisibility(View.GONE);
            ll_logined.setVisibility(View.VISIBLE);
            if(CpdrApplication.personalInformation != null){
                tv_personal_name.setText(CpdrApplication.personalInformation.getUserName());
            }
            enableRefresh();
            startRefresh();
            // Uses the cached profile; refreshPersonalData computes it again once the server's
            // profile arrives.
            isEstablishAccount = checkAccount();
        }else {
            disEnableRefresh();
            rl_unlogin.setVisibility(View.VISIBLE);
            ll_logined.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()){
            case R.id.btn_to_regist:
                Intent registIntent = new Intent(getActivity(),RegistActivity.class);
                startActivity(registIntent);
                break;
            case R.id.btn_to_login:
                Intent loginIntent = new Intent(getActivity(),LoginActivity.class);
                startActivity(loginIntent);
                break;
            // The three money tiles, charge and withdraw all share one gate: without an
            // established account they show the prompt dialog instead.
            case R.id.fl_earn_for_me:
                if(isEstablishAccount){
                    Intent earnIntent = new Intent(getActivity(),WinForMeActivity.class);
                    startActivity(earnIntent);
                }else {
                    showDialogWithTip();
                }
                break;
            case R.id.fl_can_use:
                if(isEstablishAccount){
                    Intent canuseIntent = new Intent(getActivity(),FundsFlow2Activity.class);
                    startActivity(canuseIntent);
                }else {
                    showDialogWithTip();
                }
                break;
            case R.id.fl_invest:
                if(isEstablishAccount){
                    Intent investIntent = new Intent(getActivity(),InvestRecord2Activity.class);
                    startActivity(investIntent);
                }else {
                    showDialogWithTip();
                }
                break;
            case R.id.tv_charge:
                if(isEstablishAccount){
                    //充值
                    toWebView(Urls.URL_CHARGE);
                }else {
                    showDialogWithTip();
                }
                break;
            case R.id.tv_withdraw:
                if(isEstablishAccount){
                    //提现
                    toWebView(Urls.URL_WITHDRAW);
                }else {
                    showDialogWithTip();
                }
                break;
            // Invite, experience money, personal info and settings open without the account gate.
            case R.id.ll_invite_friends:
                //邀请小伙伴
                Intent inviteIntent = new Intent(getActivity(),InviteFriendActivity.class);
                startActivity(inviteIntent);
                break;
            case R.id.ll_exp_money:
                //体验金
                Intent redPaketIntent = new Intent(getActivity(),RedPaketActivity.class);
                startActivity(redPaketIntent);
                break;
            case R.id.ll_personal_info:
                //个人信息
                intent = new Intent(getActivity(),PersonalInformationActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_request_trader:
                //申请成为达人
                if(isEstablishAccount){
                    if(!TextUtils.isEmpty(CpdrApplication.personalInformation.getDarenStatus())){
                        switch (CpdrApplication.personalInformation.getDarenStatus()){
                            case "non_trader":
                                intent = new Intent(getActivity(),MasterApplyBasicInfoActivity.class);
                                startActivity(intent);
                                break;

                            case "under_review_trader":
                                intent = new Intent(getActivity(),MasterApplyPerformanceInfoActivity.class);
                                intent.putExtra("isMasterInfoAudit",true);
                                startActivity(intent);
                                break;

                            case "trader":
                                intent = new Intent(getActivity(),ProjectApplyChoseTypeActivity.class);
                                startActivity(intent);
                                break;

                            case "public_project_trader":
                                // Toast text says the user is already a trader and need not apply
                                // again.
                                ToastUtils.showShort(getActivity(),"您已经是达人，无需再次申请！");
                                break;
                        }
                    }else {
                        // A null or empty status is handled like "non_trader" and opens the
                        // basic-info application.
                        intent = new Intent(getActivity(),MasterApplyBasicInfoActivity.class);
                        startActivity(intent);
                    }
                }else {
                    //跳转至托管账户开通
                    showDialogWithTip();
                }
                break;
            case R.id.ll_settings:
                //设置
                Intent setIntent = new Intent(getActivity(),SettingsActivity.class);
                startActivity(setIntent);
                break;
        }
    }

    /**
     * Requires CpdrApplication.user to be set, since its id is read at once; it is public and is
     * called both from onReFresh and after a purchase event.
     */
    public void refreshMoneyData(){
        Map<String,String> map = new HashMap<>();
        // The id is joined to an empty string to turn it into the form parameter's String value.
        map.put("userId",""+ CpdrApplication.user.getUserId());
        MyStringRequest moneyDataRequest = new MyStringRequest(Request.Method.POST, Urls.URL_USER_MONEY, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // Closing the indicator comes first in both callbacks, so it stops on success, a
                // parse exception or a network error alike.
                dismisRefresh();
                try{
                    ResponseMessage responseMessage = JSON.parseObject(s,ResponseMessage.class);
                    // When the server reports no success, no toast is shown and the three amounts
                    // keep their previous text.
                    if(responseMessage.isSuccess()){
                        MoneyInfo moneyInfo = JSON.parseObject(responseMessage.getResultJsonStr(),MoneyInfo.class);

                        // Each amount goes through the shared two-decimal formatter, so a value
                        // such as 12.5 is shown with two decimal places.
                        tv_earn_for_me.setText(DecimeUtils.twoDecimalFormat.format(moneyInfo.getTotalWinAmount()));
                        tv_can_use_money.setText(DecimeUtils.twoDecimalFormat.format(moneyInfo.getAvailableBalance()));
                        tv_invest_amount.setText(DecimeUtils.twoDecimalFormat.format(moneyInfo.getInvestingAmount()));
                        //更新
                        CpdrApplication.user.setMoneyInfo(moneyInfo);
                    }
                }catch (Exception e){
                    // Any exception while parsing or formatting, including a null MoneyInfo, ends
                    // here with a "funds data refresh failed" toast.
                    ToastUtils.showShort(getActivity(),"资金数据刷新失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismisRefresh();
                ToastUtils.showShort(getActivity(),"资金数据刷新失败！");
            }
        }, map);

        CpdrApplication.getRequestQueue().add(moneyDataRequest);
    }

    /**
     * A GET whose parameter map stays empty; the user id travels in the URL instead.
     */
    private void refreshPersonalData(){
        Map<String,String> map = new HashMap<>();
        // Nothing here adds a '?' or '&', so that separator has to come from URL_USER_DETAIL
        // itself.
        String url = Urls.URL_USER_DETAIL+"userId="+CpdrApplication.user.getUserId();
        MyStringRequest personalDataRequest = new MyStringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                try{
                    ResponseMessage responseMessage = JSON.parseObject(s,ResponseMessage.class);
                    if(responseMessage.isSuccess()){
                        // The parsed profile replaces the global one that checkLogined,
                        // checkAccount, onClick and setTag read.
                        CpdrApplication.personalInformation = JSON.parseObject(responseMessage.getResultJsonStr(),PersonalInformation.class);
                        SharedPreferences sp = getActivity().getSharedPreferences("cpdr_2",Context.MODE_PRIVATE);
                        SharedPreferences.Editor spe = sp.edit();
                        // The raw result JSON is stored under "personalInformation" in the private
                        // "cpdr_2" preferences, and apply() writes it in the background.
                        spe.putString("personalInformation",responseMessage.getResultJsonStr());
                        spe.apply();
                        tv_personal_name.setText(CpdrApplication.personalInformation.getUserName());

                        // Recomputed from the new profile, so the gates follow the server's
                        // current status.
                        isEstablishAccount = checkAccount();

                        // Runs after the global profile is replaced, because setTag reads the
                        // trader status from it.
                        setTag(getActivity());
                    }else {
                        if(CpdrApplication.personalInformation != null){
                            tv_personal_name.setText(CpdrApplication.personalInformation.getUserName());
                        }
                        // On a failure reply the server's result string itself is shown as the
                        // toast message, and the cached name, if any, stays on screen.
                        ToastUtils.showShort(getActivity(),responseMessage.getResultJsonStr());
                    }
                }catch (Exception e){
                    if(CpdrApplication.personalInformation != null){
                        tv_personal_name.setText(CpdrApplication.personalInformation.getUserName());
                    }
                    // A parse failure shows a "personal info fetch failed" toast after restoring
                    // the cached name.
                    ToastUtils.showShort(getActivity(),"个人信息获取失败！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(CpdrApplication.personalInformation != null){
                    tv_personal_name.setText(CpdrApplication.personalInformation.getUserName());
                }
                ToastUtils.showShort(getActivity(),"个人信息获取失败！");
            }
        }, map);
        CpdrApplication.getRequestQueue().add(personalDataRequest);
    }

    /**
     * The target page is passed to WebViewActivity as the "refUrl" extra; with no network a toast
     * is shown and nothing opens.
     */
    private void toWebView(String url){
        if(NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE){
            Intent webIntent = new Intent(getActivity(),WebViewActivity.class);
            webIntent.putExtra("refUrl",url);
            startActivity(webIntent);
        } else {
            ToastUtils.showShort(getActivity(),getResources().getString(R.string.no_network));
        }
    }

    /**
     * The dialog is built once, on the first call, and later calls only show it again; ok keeps
     * the button created with it.
     */
    AlertDialog dlg;
    TextView ok;
    private void showDialogWithTip(){
        //立即开通
        if (dlg == null) {
            dlg = new AlertDialog.Builder(getActivity()).create();
            dlg.setCanceledOnTouchOutside(true);
            // show() comes before getWindow().setContentView, so the custom layout replaces the
            // dialog's content after it is shown and the title and button lookups below run
            // against that layout.
            dlg.show();
            Window window = dlg.getWindow();
            window.setContentView(R.layout.alert_simple_dialog);
            TextView tv = (TextView)window.findViewById(R.id.title_view);
            tv.setText("为了您的资金安全，请先完善个人信息开通托管账户");
            ok = (TextView)window.findViewById(R.id.btn_ok);
            ok.setText("立即开通");
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the account-opening page, then closes the prompt.
                    toEstablishAccount();
                    dlg.dismiss();
                }
            });
        }else {
            dlg.show();
        }
    }

    /**
     * True only when a profile exists and its getIsShiming value equals "YYZ"; a null profile, or
     * a null or empty value, gives false, and the isEmpty check keeps equals from being called on
     * null.
     */
    private boolean checkAccount(){
        return (CpdrApplication.personalInformation != null && !TextUtils.isEmpty(CpdrApplication.personalInformation.getIsShiming())
                && CpdrApplication.personalInformation.getIsShiming().equals("YYZ") )? true : false;
    }

    /**
     * Unlike toWebView, this opens the page without checking the network first.
     */
    private void toEstablishAccount(){
        Intent intent = new Intent(getActivity(),WebViewActivity.class);
        intent.putExtra("refUrl",Urls.URL_ESTABLISH_ACOUNT);
        startActivity(intent);
    }

    /**
     * ThreadMode.MAIN delivers these events on the main thread, so the handlers may touch views
     * directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginSucceedEvent loginSucceedEvent) {
        loginSucces();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(LoginOutEvent loginOutEvent) {
        unLogin();
    }

    /**
     * A completed registration is handled exactly like a login.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(RegistedEvent registedEvent) {
        loginSucces();
    }
    
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(BuyCompleteEvent buyCompleteEvent) {
        // After a purchase only the money totals are fetched again, and only when a network
        // connection is present.
        if(NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE){
            refreshMoneyData();
        } else {
            ToastUtils.showShort(getActivity(),getResources().getString(R.string.no_network));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(ToMainActivityEvent toMainActivityEvent) {
        int showFragment = toMainActivityEvent.getShowFragment();
        // Only a showFragment value of 3 starts a refresh; every other value is ignored.
        switch (showFragment){
            case 3:
                startRefresh();
                break;
        }
    }
    
    /**
     * Unlike checkLogined, this sets neither the name nor isEstablishAccount; a successful
     * refreshPersonalData sets them.
     */
    private void loginSucces(){
        if(CpdrApplication.user != null){
            rl_unlogin.setVisibility(View.GONE);
            ll_logined.setVisibility(View.VISIBLE);
            enableRefresh();
            startRefresh();
        }else {
            rl_unlogin.setVisibility(View.VISIBLE);
            ll_logined.setVisibility(View.GONE);
            disEnableRefresh();
        }
    }
    
    /**
     * Logging out resets the amounts to "- -" and clears isEstablishAccount. The name keeps its
     * last value until the next login refresh.
     */
    private void unLogin() {
        disEnableRefresh();
        rl_unlogin.setVisibility(View.VISIBLE);
        ll_logined.setVisibility(View.GONE);
        tv_earn_for_me.setText("- -");
        tv_can_use_money.setText("- -");
        tv_invest_amount.setText("- -");
        isEstablishAccount = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreateView, so no event reaches a fragment whose views
        // are gone.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 设置标签
     * @param context
     */
    private void setTag(Context context){
        if(CpdrApplication.personalInformation == null || !"public_project_trader".equals(CpdrApplication.personalInformation.getDarenStatus())){
            return;
        }

        Tag t = new Tag();
        t.setName("CPDR");
        Tag[] tags = new Tag[]{t};
        int i = PushManager.getInstance().setTag(context, tags);
        String msg = "设置标签失败,未知异常";
        // Each known code gets its own message and 0 counts as success; any other code keeps the
        // default "unknown error" message.
        switch (i) {
            case 20001:
                msg = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;
            case 20002:
                msg = "设置标签失败, 频率过快, 两次间隔应大于1s";
                break;
            case 20003:
                msg = "设置标签失败, 标签重复";
                break;
            case 20004:
                msg = "设置标签失败, 服务未初始化成功";
                break;
            case 20005:
                msg = "设置标签失败, 未知异常";
                break;
            case 20006:
                msg = "设置标签失败, tag 为空";
                break;
            case 0:
                msg = "设置标签成功";
                break;
            default:
                break;

        }

        // The result is logged at error level even on success, and no caller is told the outcome.
        Log.e("标签设置", msg);
    }

}
