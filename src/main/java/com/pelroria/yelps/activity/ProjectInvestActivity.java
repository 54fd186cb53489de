/*
 * Switches one fragment container between a HoldingInfoFragment and a StockInvestRecordFragment
 * under two tab headers. initView wires the clicks and selects tab 0. Each tab tap calls
 * setTabSelection, which resets both headers, then in one transaction hides every fragment already
 * created and either adds the chosen one on first use or shows it again. A null fragment field
 * means that tab has never been added, so each fragment is created lazily and added once.
 */
package com.pelroria.yelps.activity;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.fragment.HoldingInfoFragment;
import com.pelroria.yelps.fragment.StockInvestRecordFragment;

/**
 * 投资记录(持仓信息/投资记录)
 */
public class ProjectInvestActivity extends Activity implements View.OnClickListener {
	RelativeLayout rl_back;

	View line_bottom_left;
	View line_bottom_right;

	TextView tv_tag_left, tv_tag_right;
	FrameLayout fl_tag_left, fl_tag_right;

	FragmentManager fragmentManager;
	HoldingInfoFragment holdingInfoFragment;
	StockInvestRecordFragment stockInvestRecordFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_project_invest);

		initView();
	}

	private void initView() {
		fragmentManager = getFragmentManager();

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);

		fl_tag_left = (FrameLayout) findViewById(R.id.fl_tag_left);
		fl_tag_right = (FrameLayout) findViewById(R.id.fl_tag_right);

		tv_tag_left = (TextView) findViewById(R.id.tv_tag_left);
		tv_tag_right = (TextView) findViewById(R.id.tv_tag_right);

		line_bottom_left = findViewById(R.id.line_bottom_left);
		line_bottom_right = findViewById(R.id.line_bottom_right);

		rl_back.setOnClickListener(this);
		fl_tag_left.setOnClickListener(this);
		fl_tag_right.setOnClickListener(this);

		// Fragments restored after a recreation are taken back by their tags, not added again.
		holdingInfoFragment = (HoldingInfoFragment) fragmentManager.findFragmentByTag("holding");
		stockInvestRecordFragment = (StockInvestRecordFragment) fragmentManager.findFragmentByTag("record");
		// Runs after the tag lookups so a restored fragment is shown rather than a second copy
		// added over it.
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
	 * Index 0 selects the holding tab and 1 the record tab; any other index leaves both headers
	 * cleared and both fragments hidden.
	 */
	private void setTabSelection(int index) {
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();

		clearStatus();
		// Hiding first means that going from tab 0 to tab 1, for example, hides the holding
		// fragment and adds or shows the record one in the same transaction, so only one is
		// visible after the commit.
		hideFragments(fragmentTransaction);
		switch (index) {
		case 0:
			tv_tag_left.setSelected(true);
			line_bottom_left.setVisibility(View.VISIBLE);
			if (holdingInfoFragment == null) {
				holdingInfoFragment = new HoldingInfoFragment();
				fragmentTransaction.add(R.id.fl_fragment, holdingInfoFragment, "holding");
			} else {
				fragmentTransaction.show(holdingInfoFragment);
			}
			break;

		case 1:
			tv_tag_right.setSelected(true);
			line_bottom_right.setVisibility(View.VISIBLE);
			if (stockInvestRecordFragment == null) {
				stockInvestRecordFragment = new StockInvestRecordFragment();
				fragmentTransaction.add(R.id.fl_fragment,
						stockInvestRecordFragment, "record");
			} else {
				fragmentTransaction.show(stockInvestRecordFragment);
			}
			break;

		}

		// Allows the commit even after the activity state has been saved, though the change may
		// then be lost on restore.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void clearStatus() {
		tv_tag_left.setSelected(false);
		tv_tag_right.setSelected(false);

		line_bottom_left.setVisibility(View.GONE);
		line_bottom_right.setVisibility(View.GONE);

	}

	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (holdingInfoFragment != null) {
			fragmentTransaction.hide(holdingInfoFragment);
		}
		if (stockInvestRecordFragment != null) {
			fragmentTransaction.hide(stockInvestRecordFragment);
		}
	}
}
