/*
 * Collects a plan application (name, term, lingtou amount and declaration) into one
 * ProjectApplyInfo and keeps it in step with the screen. The type passed in the intent picks the
 * amount range and multipliers: "FBB" derives muji as 9x and all as 10x the lingtou, and any other
 * type uses 4x and 5x. The minus and plus buttons, the amount text watcher and the term views all
 * write into the same model. Submitting validates the fields in order and then either opens login,
 * shows a recharge dialog when lingtou exceeds the current balance, or stores the model on the
 * user and opens the payment screen. Registration with EventBus lets a BuyCompleteEvent close the
 * screen.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.constance.Urls;
import com.pelroria.yelps.entity.BuyCompleteEvent;
import com.pelroria.yelps.entity.ProjectApplyInfo;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * One onClick handles the back view, the three term views, the minus and plus views and the next
 * button, dispatching on view id.
 */
public class ProjectApplyInfoActivity extends Activity implements OnClickListener{

	RelativeLayout rl_back;
	TextView tv_title, tv_term_1, tv_term_2, tv_term_3, tv_tips, tv_money_minus, tv_money_add, tv_money_can_use,
		tv_money_raise, tv_money_all;
	ScrollView scrollView;
	EditText et_project_name, et_money, et_project_raise_declare;
	Button btn_project_apply_next;
	
	/**
	 * The only copy of the form state: stepping, typed input and term selection update it,
	 * checkInfo reads it, and it is handed to the user object when the checks pass.
	 */
	ProjectApplyInfo projectApplyInfo = new ProjectApplyInfo();
	InputMethodManager imm;
	/**
	 * Text of et_money before each edit, so afterTextChanged can skip edits that leave the text as
	 * it was.
	 */
	String tempInput;
	/**
	 * Read once in init for display only; checkInfo reads the balance again at submit time.
	 */
	float availableMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_project_apply_info);
		EventBus.getDefault().register(this);
		init();
	}
	
	private void init() {
		// The balance arrives as a string and is parsed to a float here.
		availableMoney = Float.valueOf(CpdrApplication.user.getMoneyInfo().getAvailableBalance());
		// The code compares this against "FBB" and "BB"; any other value gets the 20000 defaults
		// below but matches no branch in the stepping or input checks.
		projectApplyInfo.setType(getIntent().getStringExtra("type"));
		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		scrollView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(imm.isActive()) {
		    		  imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		    	  }
				// Returning false leaves the touch to the scroll view, so scrolling still works
				// after the keyboard is hidden.
				return false;
			}
		});
		et_project_name = (EditText) findViewById(R.id.et_project_name);
		tv_term_1 = (TextView) findViewById(R.id.tv_term_1);
		tv_term_2 = (TextView) findViewById(R.id.tv_term_2);
		tv_term_3 = (TextView) findViewById(R.id.tv_term_3);
		tv_term_1.setOnClickListener(this);
		tv_term_2.setOnClickListener(this);
		tv_term_3.setOnClickListener(this);
		tv_tips = (TextView) findViewById(R.id.tv_tips);
		tv_money_minus = (TextView) findViewById(R.id.tv_money_minus);
		tv_money_add = (TextView) findViewById(R.id.tv_money_add);
		et_money = (EditText) findViewById(R.id.et_money);
		tv_money_minus.setOnClickListener(this);
		tv_money_add.setOnClickListener(this);
		
		tv_money_can_use = (TextView) findViewById(R.id.tv_money_can_use);
		tv_money_raise = (TextView) findViewById(R.id.tv_money_raise);
		tv_money_all = (TextView) findViewById(R.id.tv_money_all);
		
		tv_money_can_use.setText("￥" + availableMoney);
		
		// Defaults, e.g. FBB 50000 gives muji 450000 and all 500000, and the other type 20000
		// gives 80000 and 100000. The term labels set here are the strings setTerm parses, so they
		// must match its cases.
		if(projectApplyInfo.getType().equals("FBB")) {
			tv_title.setText("进取型合买计划");
			projectApplyInfo.setLingtou(50000);
			et_money.setText(String.valueOf(projectApplyInfo.getLingtou()));
			// Puts the cursor after the last digit.
			et_money.setSelection(String.valueOf(projectApplyInfo.getLingtou()).length());
			projectApplyInfo.setMuji(""+projectApplyInfo.getLingtou()*9);
			projectApplyInfo.setAll(""+projectApplyInfo.getLingtou()*10);
			tv_money_all.setText("￥" + projectApplyInfo.getAll());
			tv_money_raise.setText("￥" + projectApplyInfo.getMuji());
			tv_tips.setText("进取型合买计划领投金5-50万");
			tv_term_2.setText("3个月");
			tv_term_3.setText("6个月");
		}else {
			tv_title.setText("保本型合买计划");
			projectApplyInfo.setLingtou(20000);
			et_money.setText(String.valueOf(projectApplyInfo.getLingtou()));
			et_money.setSelection(String.valueOf(projectApplyInfo.getLingtou()).length());
			projectApplyInfo.setMuji(""+projectApplyInfo.getLingtou()*4);
			projectApplyInfo.setAll(""+projectApplyInfo.getLingtou()*5);
			tv_money_all.setText("￥" + projectApplyInfo.getAll());
			tv_money_raise.setText("￥" + projectApplyInfo.getMuji());
			tv_tips.setText("保本型合买计划领投金1-10万");
			tv_term_2.setText("2个月");
			tv_term_3.setText("3个月");
		}
		
		// Added only after the default amount is written, so that initial setText does not go
		// through checkInput.
		et_money.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				tempInput = s.toString();
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Stops the loop when checkInput writes back the text it already has: typing
				// "57000" calls checkInput, which sets "55000"; that edit calls
				// checkInput("55000"), which sets "55000" again, and this unchanged edit is
				// skipped.
				if(!tempInput.equals(s.toString())){
					checkInput(s.toString());
				}
			}
		});
		
		et_project_raise_declare = (EditText) findViewById(R.id.et_project_raise_declare);
		
		btn_project_apply_next = (Button) findViewById(R.id.btn_project_apply_next);
		btn_project_apply_next.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;
		case R.id.tv_term_1:
			setTerm(tv_term_1);
			break;
		case R.id.tv_term_2:
			setTerm(tv_term_2);
			break;
		case R.id.tv_term_3:
			setTerm(tv_term_3);
			break;
		case R.id.tv_money_minus:
			// Floor for BB is 10000: 15000 drops by 5000 to 10000, and higher values drop by 10000
			// (25000 to 15000). At 10000 the toast is shown instead.
			if(projectApplyInfo.getType().equals("BB") && projectApplyInfo.getLingtou() >= 15000) {
				if(projectApplyInfo.getLingtou() == 15000)
					projectApplyInfo.setLingtou(projectApplyInfo.getLingtou()-5000);
				else
					projectApplyInfo.setLingtou(projectApplyInfo.getLingtou()-10000);
				projectApplyInfo.setMuji(""+projectApplyInfo.getLingtou()*4);
				projectApplyInfo.setAll(""+projectApplyInfo.getLingtou()*5);
			}else if(projectApplyInfo.getType().equals("FBB") && projectApplyInfo.getLingtou() >= 55000) {
				if(projectApplyInfo.getLingtou() == 55000)
					projectApplyInfo.setLingtou(projectApplyInfo.getLingtou()-5000);
				else
					projectApplyInfo.setLingtou(projectApplyInfo.getLingtou()-10000);
				projectApplyInfo.setMuji(""+projectApplyInfo.getLingtou()*9);
				projectApplyInfo.setAll(""+projectApplyInfo.getLingtou()*10);
			}else{
				ToastUtils.showShort(ProjectApplyInfoActivity.this, "您选择的金额已经是该类型合买计划最小领投金额！");
				// Leaves the switch early so the fields are not rewritten when nothing changed.
				break;
			}
			// This setText fires the text watcher, which re-runs checkInput on the new value and
			// leaves it unchanged because it is already in range and a multiple of 5000.
			et_money.setText(String.valueOf(projectApplyInfo.getLingtou()));
			et_money.setSelection(String.valueOf(projectApplyInfo.getLingtou()).length());
			tv_money_all.setText("￥" + projectApplyInfo.getAll());
			tv_money_raise.setText("￥" + projectApplyInfo.getMuji());
			break;
		case R.id.tv_money_add:
			// Ceiling for BB is 100000: 95000 rises by 5000, lower values rise by 10000 (85000 to
			// 95000, 90000 to 100000), and 100000 shows the toast.
			if(projectApplyInfo.getType().equals("BB") && projectApplyInfo.getLingtou() <= 95000) {
				if(projectApplyInfo.getLingtou() == 95000)
					projectApplyInfo.setLingtou(projectApplyInfo.getLingtou()+5000);
				else
					projectApplyInfo.setLingtou(projectApplyInfo.getLingtou()+10000);
				projectApplyInfo.setMuji(""+projectApplyInfo.getLingtou()*4);
				projectApplyInfo.setAll(""+projectApplyInfo.getLingtou()*5);
			}else if(projectApplyInfo.getType().equals("FBB") && projectApplyInfo.getLingtou() <= 495000) {
				if(projectApplyInfo.getLingtou() == 495000)
					projectApplyInfo.setLingtou(projectApplyInfo.getLingtou()+5000);
				else
					projectApplyInfo.setLingtou(projectApplyInfo.getLingtou()+10000);
				projectApplyInfo.setMuji(""+projectApplyInfo.getLingtou()*9);
				projectApplyInfo.setAll(""+projectApplyInfo.getLingtou()*10);
			}else{
				ToastUtils.showShort(ProjectApplyInfoActivity.this, "您选择的金额已经是该类型合买计划最大领投金额！");
				break;
			}
			et_money.setText(String.valueOf(projectApplyInfo.getLingtou()));
			et_money.setSelection(String.valueOf(projectApplyInfo.getLingtou()).length());
			tv_money_all.setText("￥" + projectApplyInfo.getAll());
			tv_money_raise.setText("￥" + projectApplyInfo.getMuji());
			break;
		case R.id.btn_project_apply_next:
			checkInfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Highlights only the tapped view, then maps its label to the stored term.
	 */
	private void setTerm(TextView textView) {
		tv_term_1.setSelected(false);
		tv_term_2.setSelected(false);
		tv_term_3.setSelected(false);
		tv_term_1.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
		tv_term_2.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
		tv_term_3.setTextColor(ContextCompat.getColor(this, R.color.textcolor));
		textView.setSelected(true);
		textView.setTextColor(ContextCompat.getColor(this, R.color.blue));
		// The label maps first to a flag and then to the term string "1", "2", "3" or "6". An
		// unknown label gives -1, which leaves the previous term in place.
		int flag = 0;
		switch (textView.getText().toString()) {
		case "1个月":
			flag = 0;
			break;
		case "2个月":
			flag = 1;
			break;
		case "3个月":
			flag = 2;
			break;
		case "6个月":
			flag = 3;
			break;
		default:
			flag = -1;
			break;
		}
		switch (flag) {
		case 0:
			projectApplyInfo.setTerm("1");
			break;
		case 1:
			projectApplyInfo.setTerm("2");
			break;
		case 2:
			projectApplyInfo.setTerm("3");
			break;
		case 3:
			projectApplyInfo.setTerm("6");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies typed amounts only when they fit the type's range after rounding. Out of range
	 * values return early, so the model keeps its last valid lingtou while the field shows the raw
	 * text.
	 */
	private void checkInput(String input) {
		if(!TextUtils.isEmpty(input)) {
			// For example, BB input "12345" becomes 10000 and is written back. BB input "5000" is
			// below 10000, so lingtou stays at its old value and checkInfo later reports the
			// mismatch.
			int in = Integer.valueOf(input);
			// round down to a multiple of 5000
			in = (in / 5000) * 5000;
			if(projectApplyInfo.getType().equals("FBB") && in >= 50000 && in <= 500000) {
				projectApplyInfo.setLingtou(in);
				projectApplyInfo.setMuji(String.valueOf(in*9));
				projectApplyInfo.setAll(String.valueOf(in*10));
			}else if(projectApplyInfo.getType().equals("BB") && in >= 10000 && in <= 100000) {
				projectApplyInfo.setLingtou(in);
				projectApplyInfo.setMuji(String.valueOf(in*4));
				projectApplyInfo.setAll(String.valueOf(in*5));
			}else {
				return;
			}
			et_money.setText(String.valueOf(projectApplyInfo.getLingtou()));
			et_money.setSelection(String.valueOf(projectApplyInfo.getLingtou()).length());
			tv_money_all.setText("￥" + projectApplyInfo.getAll());
			tv_money_raise.setText("￥" + projectApplyInfo.getMuji());
		}
	}
	
	/**
	 * Checks run in a fixed order and only the first failure is reported: name, term, amount, then
	 * declaration. The keyboard is opened for the text fields but not for the term views.
	 */
	private void checkInfo() {
		projectApplyInfo.setProjectName(et_project_name.getText().toString());
		projectApplyInfo.setRaiseDeclare(et_project_raise_declare.getText().toString());
		if(TextUtils.isEmpty(projectApplyInfo.getProjectName())) {
			ToastUtils.showShort(ProjectApplyInfoActivity.this, "合买计划名称不能为空！");
			et_project_name.requestFocus();
			imm.showSoftInput(et_project_name, 0);
		}else if(TextUtils.isEmpty(projectApplyInfo.getTerm())) {
			ToastUtils.showShort(ProjectApplyInfoActivity.this, "请选择一个操盘期限！");
			tv_term_1.requestFocus();
		}else if(!et_money.getText().toString().equals(""+projectApplyInfo.getLingtou())) {
			ToastUtils.showShort(ProjectApplyInfoActivity.this, "您输入的领投金额有误，请重新输入！");
			et_money.requestFocus();
			imm.showSoftInput(et_money, 0);
		}else if(TextUtils.isEmpty(projectApplyInfo.getRaiseDeclare())) {
			ToastUtils.showShort(ProjectApplyInfoActivity.this, "募集宣言不能为空！");
			et_project_raise_declare.requestFocus();
			imm.showSoftInput(et_project_raise_declare, 0);
		}else {
			if(CpdrApplication.user != null){
				// Compares against a freshly parsed balance, not availableMoney. For example,
				// lingtou 50000 against a balance of "30000.5" opens the recharge dialog.
				if(projectApplyInfo.getLingtou() > Float.valueOf(CpdrApplication.user.getMoneyInfo().getAvailableBalance())) {
					showDialogWithRecharge();
				} else {
					// The payment screen is expected to read the application from the user object
					// rather than from intent extras.
					CpdrApplication.user.setProjectApplyInfo(projectApplyInfo);
					Intent intent = new Intent(ProjectApplyInfoActivity.this, ProjectApplyPaymentLintouActivity.class);
					startActivity(intent);
				}
			}else{
				Intent loginIntent = new Intent(this,LoginActivity.class);
				startActivity(loginIntent);
			}
			
		}
	}
	
	/**
	 * Built on the first shortfall and reused afterwards, so later calls only show it again.
	 */
	AlertDialog dlg;
	TextView ok;
	private void showDialogWithRecharge() {
		if(dlg == null){
			dlg = new AlertDialog.Builder(this).create();
			dlg.setCanceledOnTouchOutside(false);
			// show() comes before setContentView so AlertDialog has already installed its own
			// content, and the custom layout replaces it instead of being overwritten when the
			// dialog is created.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.alert_payment_lingtou);
			((TextView) window.findViewById(R.id.tv_content)).setText("当前余额不足，请充值");
			ok = (TextView) window.findViewById(R.id.btn_ok);
			ok.setText("去充值");
			ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Without a network the dialog stays open and only a toast is shown.
					if(NetUtil.getNetworkState(ProjectApplyInfoActivity.this) != NetUtil.NETWORN_NONE){
						dlg.dismiss();
						Intent chargeIntent = new Intent(ProjectApplyInfoActivity.this,WebViewActivity.class);
						chargeIntent.putExtra("refUrl", Urls.URL_CHARGE);
						startActivity(chargeIntent);
					}else {
						ToastUtils.showShort(ProjectApplyInfoActivity.this, getResources().getString(R.string.no_network));
					}
				}
			});
			TextView cancel = (TextView) window.findViewById(R.id.btn_cancel);
			cancel.setText("取消");
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dlg.dismiss();
				}
			});
		}else{
			dlg.show();
		}
	}
	
	/**
	 * Closes this screen on the main thread once a BuyCompleteEvent is posted.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(BuyCompleteEvent bct) {
		finish();
    }
	
	@Override
	protected void onDestroy() {
		// Matches the register call in onCreate, so the bus drops this activity when it is
		// destroyed.
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}
}
