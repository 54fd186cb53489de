/*
 * Shows a ranking screen with two tabs over one fragment container, each tab holding its own
 * RankFragment. The intent extra "rankType" fixes the mode once in initView, and the mode sets the
 * title and tab labels. setTabSelection resets both headers, then in one transaction hides every
 * fragment already created. It then either adds the chosen tab's fragment on first use, giving it
 * a per-tab type derived from the mode, or shows it again.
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
import com.pelroria.yelps.fragment.RankFragment;

/**
 * 排行榜
 */
public class RankActivity extends Activity implements View.OnClickListener {
	/**
	 * PROJECT and OWNER are the activity's two modes. The other four are the per-tab types given
	 * to the fragments: PROJECT_Z and PROJECT_R for the PROJECT mode's left and right tabs, and
	 * OWNER_ZQ and OWNER_NH for OWNER's.
	 */
	public static enum RankType {
		PROJECT, OWNER, PROJECT_Z, PROJECT_R, OWNER_ZQ, OWNER_NH
	}

	/**
	 * Set only from the intent in initView, before any tab is built, because setTabSelection reads
	 * it when creating a fragment.
	 */
	RankType rankType;

	RelativeLayout rl_back;
	TextView tv_title;

	View line_bottom_left;
	View line_bottom_right;

	TextView tv_rank_left, tv_rank_right;
	FrameLayout fl_rank_left, fl_rank_right;

	FragmentManager fragmentManager;

	RankFragment leftRankFragment;
	RankFragment rightRankFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);

		initView();
	}

	private void initView() {
		fragmentManager = getFragmentManager();

		rl_back = (RelativeLayout) findViewById(R.id.rl_back);
		tv_title = (TextView) findViewById(R.id.tv_title);

		fl_rank_left = (FrameLayout) findViewById(R.id.fl_rank_left);
		fl_rank_right = (FrameLayout) findViewById(R.id.fl_rank_right);

		tv_rank_left = (TextView) findViewById(R.id.tv_rank_left);
		tv_rank_right = (TextView) findViewById(R.id.tv_rank_right);

		line_bottom_left = findViewById(R.id.line_bottom_left);
		line_bottom_right = findViewById(R.id.line_bottom_right);

		// Only an exact match of PROJECT.name() selects the project mode; every other string,
		// including the other enum names, falls back to OWNER.
		if (getIntent().getStringExtra("rankType")
				.equals(RankType.PROJECT.name())) {
			tv_title.setText("收益榜单");

			rankType = RankType.PROJECT;

			tv_rank_left.setText("总排行");
			tv_rank_right.setText("日排行");
		} else {
			tv_title.setText("推荐达人");

			rankType = RankType.OWNER;

			tv_rank_left.setText("为用户赚取");
			tv_rank_right.setText("年化收益");
		}

		rl_back.setOnClickListener(this);
		fl_rank_left.setOnClickListener(this);
		fl_rank_right.setOnClickListener(this);

		// Fragments restored after a recreation are taken back by their tags, not added again.
		leftRankFragment = (RankFragment) fragmentManager.findFragmentByTag("left");
		rightRankFragment = (RankFragment) fragmentManager.findFragmentByTag("right");
		// Runs after the tag lookups so restored fragments are shown, not added a second time.
		setTabSelection(0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_back:
			finish();
			break;

		case R.id.fl_rank_left:
			setTabSelection(0);
			break;

		case R.id.fl_rank_right:
			setTabSelection(1);
			break;
		}
	}

	private void setTabSelection(int index) {
		clearStatus();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		hideFragments(fragmentTransaction);

		switch (index) {
		case 0:
			tv_rank_left.setSelected(true);
			line_bottom_left.setVisibility(View.VISIBLE);

			// A restored fragment skips this branch, so its rank type is not set again here.
			if (leftRankFragment == null) {
				leftRankFragment = new RankFragment();

				if (rankType == RankType.PROJECT)
					leftRankFragment.setRankType(RankType.PROJECT_Z);
				else
					leftRankFragment.setRankType(RankType.OWNER_ZQ);

				fragmentTransaction
						.add(R.id.fr_fragment, leftRankFragment, "left");
			} else {
				fragmentTransaction.show(leftRankFragment);
			}
			break;
		case 1:
			tv_rank_right.setSelected(true);
			line_bottom_right.setVisibility(View.VISIBLE);

			if (rightRankFragment == null) {
				rightRankFragment = new RankFragment();

				if (rankType == RankType.PROJECT)
					rightRankFragment.setRankType(RankType.PROJECT_R);
				else
					rightRankFragment.setRankType(RankType.OWNER_NH);

				fragmentTransaction
						.add(R.id.fr_fragment, rightRankFragment, "right");
			} else {
				fragmentTransaction.show(rightRankFragment);
			}
			break;
		}

		// The commit may run after the state is saved; the change is then allowed to be lost
		// rather than the commit failing.
		fragmentTransaction.commitAllowingStateLoss();
	}

	private void clearStatus() {
		tv_rank_left.setSelected(false);
		tv_rank_right.setSelected(false);

		line_bottom_left.setVisibility(View.GONE);
		line_bottom_right.setVisibility(View.GONE);

	}

	/**
	 * Null fields are tabs never created, so only existing fragments are hidden.
	 */
	private void hideFragments(FragmentTransaction fragmentTransaction) {
		if (leftRankFragment != null) {
			fragmentTransaction.hide(leftRankFragment);
		}
		if (rightRankFragment != null) {
			fragmentTransaction.hide(rightRankFragment);
		}
	}

}
