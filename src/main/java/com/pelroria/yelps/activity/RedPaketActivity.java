/*
 * Switches one fragment container between a RedPaketFragment and an ExpMoneyFragment under two tab
 * headers. initView wires the back button and both headers, recovers any fragments restored under
 * their tags and opens tab 0. setTabSelection clears both headers and hides each fragment already
 * created. For the chosen tab it then adds the fragment on first use or shows it again, all within
 * one transaction.
 */
package com.pelroria.yelps.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.fragment.ExpMoneyFragment;
import com.pelroria.yelps.fragment.RedPaketFragment;

/**
 * 我的红包
 */
public class RedPaketActivity extends BaseActivity implements View.OnClickListener {
	RelativeLayout rl_back;

	View line_bottom_left;
	View line_bottom_right;

	TextView tv_tag_left, tv_tag_right;
	FrameLayout fl_tag_left, fl_tag_right;

	FragmentManager fragmentManager;

	/**
	 * Null until the tab is first added or a restored instance is found under "redPaket"; the add
	 * tag and the lookup tag must stay equal.
	 */
	private RedPaketFragment redPaketFragment;
	private ExpMoneyFragment expMoneyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_red_paket);

		initView();
	}

	private void initView() {
		fragmentManager = getFragmentManager();

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		rl_back.setOnClickListener(this);

		fl_tag_left = (FrameLayout) findViewById(R.id.fl_tag_left);
		fl_tag_right = (FrameLayout) findViewById(R.id.fl_tag_right);

		tv_tag_left = (TextView) findViewById(R.id.tv_tag_left);
		tv_tag_right = (TextView) findViewById(R.id.tv_tag_right);

		line_bottom_left = findViewById(R.id.line_bottom_left);
		line_bottom_right = findViewById(R.id.line_bottom_right);

		fl_tag_left.setOnClickListener(this);
		fl_tag_right.setOnClickListener(this);

		// Fragments restored after a recreation are taken back by their tags, not added again.
		redPaketFragment = (RedPaketFragment) fragmentManager.findFragmentByTag("redPaket");
		expMoneyFragment = (ExpMoneyFragment) fragmentManager.findFragmentByTag("expMoney");
		setTabSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rl_back:
				finish();
				break;
			case R.id.fl_tag_left:
				setTabSelection(0);
				break;

			case R.id.fl_tag_right:
				setTabSelection(1);
				break;
		}
	}

	/**
	 * This method is public. Index 0 selects the RedPaketFragment tab and 1 the ExpMoneyFragment
	 * tab; any other index leaves both headers cleared and both fragments hidden.
	 */
	public void setTabSelection(int index) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		clearSelectStatus();
		// Hiding first means that switching from tab 1 to tab 0, for example, hides the
		// ExpMoneyFragment and shows or adds the RedPaketFragment in one commit.
		hideFragment(fragmentTransaction);

		switch (index) {
			case 0:
				tv_tag_left.setSelected(true);
				line_bottom_left.setVisibility(View.VISIBLE);
				if (redPaketFragment == null) {
					redPaketFragment = new RedPaketFragment();
					fragmentTransaction.add(R.id.fl_main_fragment,
							redPaketFragment, "redPaket");
				} else {
					fragmentTransaction.show(redPaketFragment);
				}
				break;

			case 1:
				tv_tag_right.setSelected(true);
				line_bottom_right.setVisibility(View.VISIBLE);
				if (expMoneyFragment == null) {
					expMoneyFragment = new ExpMoneyFragment();
					fragmentTransaction.add(R.id.fl_main_fragment,
							expMoneyFragment, "expMoney");
				} else {
					fragmentTransaction.show(expMoneyFragment);
				}
				break;

		}

		// Goes through even after the state is saved, at the risk that the switch is lost on
		// restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void clearSelectStatus() {
		tv_tag_left.setSelected(false);
		tv_tag_right.setSelected(false);

		line_bottom_left.setVisibility(View.GONE);
		line_bottom_right.setVisibility(View.GONE);
	}

	/**
	 * Null fields are tabs never added, so they are skipped.
	 */
	private void hideFragment(FragmentTransaction fragmentTransaction) {
		if (expMoneyFragment != null) {
			fragmentTransaction.hide(expMoneyFragment);
		}
		if (redPaketFragment != null) {
			fragmentTransaction.hide(redPaketFragment);
		}
	}
}
