/*
 * Provides a pull-to-refresh base for screens. A subclass sets its layout, calls
 * initAndStartRefresh or initRefresh, and overrides onReFresh to load its data, calling
 * dismisRefresh when loading ends. Each pull, or startRefresh, shows the spinner, checks the
 * network, and after one second calls onReFresh. onDestroy cancels queued requests tagged "DEF".
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

public class BaseActivity extends Activity {
	/**是否需要检查登录状态   默认检测*/
	private boolean isNeedCheckLogin = true;
	private SwipeRefreshLayout.OnRefreshListener mRefreshListener;
	AlertDialog dlg ;
	/**简单提示框中的【知道了】文本框*/
	TextView ok;
	/** 刷新 */
	private SwipeRefreshLayout swip_activity;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 设置是否需要检查登录
	 * @param isNeedCheckLogin
	 */
	private void setNeedCheckLogin(boolean isNeedCheckLogin) {
		this.isNeedCheckLogin = isNeedCheckLogin;
	};	
	/**
	 * 只有需要检查登录时，才会进行检测
	 */
	public void checkLogin()  {
		// Acts only when no user is stored and the flag is set. The screen finishes so that back
		// does not return to it.
		if (CpdrApplication.user==null&&isNeedCheckLogin) {
			ToastUtils.showShort(this,"登录信息异常，请重新登录！");
			Intent intent=new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	protected void initAndStartRefresh(){
		initRefresh();
		startRefresh();
	}

	protected void initRefresh(){
		// The subclass layout, already set, must contain R.id.swip_activity; otherwise
		// findViewById yields null.
		swip_activity=(SwipeRefreshLayout)findViewById(R.id.swip_activity);
		//设置刷新时动画的颜色，可以设置四种不同的颜色，刷新时，会循环显示。
		swip_activity.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_red_light,  android.R.color.holo_blue_light,
				android.R.color.holo_green_light);
		mRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			public void onRefresh() {
				// Without a network there is no delayed call: the message is shown and the spinner
				// is stopped at once. With a network the spinner keeps running until the subclass
				// calls dismisRefresh.
				if (NetUtil.getNetworkState(getApplicationContext()) != NetUtil.NETWORN_NONE) {
					//比如开启定时器1s中之后刷新页面数据
					Handler mHandler=new Handler();
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							onReFresh();
						}
					},1000);
				}else {
					ToastUtils.showShort(getApplicationContext(), getResources().getString(R.string.no_network));
					swip_activity.setRefreshing(false);
				}
			}
		};

		swip_activity.setOnRefreshListener(mRefreshListener);
		startRefresh();
	}

	/**
	 * 使页面数据重新加载
	 */
	protected void onReFresh(){

	}

	/**
	 * 刷新加载网络数据
	 */
	protected void startRefresh(){
		// Guard for screens that never called initRefresh; without it mRefreshListener would be
		// null here.
		if(swip_activity!=null){
			swip_activity.setRefreshing(true);
			// The listener is called directly because setRefreshing(true) only shows the spinner
			// and does not fire onRefresh.
			mRefreshListener.onRefresh();
		}
	}

	/**
	 * 停止刷新动画
	 */
	protected void dismisRefresh(){
		// The null check lets screens that never ran initRefresh call this with no effect.
		if(swip_activity!=null){
			swip_activity.setRefreshing(false);
		}
	}

	/**
	 * 开启刷新功能
	 */
	protected void enableRefresh(){
		// Unlike dismisRefresh this has no null check, so it may only be called after initRefresh.
		swip_activity.setEnabled(true);
	}

	/**
	 * 不使用刷新
	 */
	protected void disEnableRefresh(){
		swip_activity.setEnabled(false);
	}
	
	/**
	 * 带【知道了】按钮的简单提示框 
	 * @param titleMessage
	 */
	private void showDialogWithTip(String titleMessage){
		// The dialog is built once and kept in dlg; later calls only show it again.
		if(dlg==null){
			dlg = new AlertDialog.Builder(this).create();
			dlg.setCanceledOnTouchOutside(true);
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.alert_simple_dialog);
			TextView title_view = (TextView) window.findViewById(R.id.title_view);
			title_view.setText(titleMessage);
			ok = (TextView) window.findViewById(R.id.btn_ok);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}else{
			dlg.show();
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling before super stops queued responses with that tag from reaching a finished
		// screen.
		CpdrApplication.getRequestQueue().cancelAll("DEF");
		super.onDestroy();
	}
}
