/*
 * Shows a user's investment records under three tabs: all, running and finished. Each tab has its
 * own InvestRecordFragment, created on first selection and given the type "ALL", "YX" or "JS".
 * Those same strings are used as the fragment tags. A tap on a tab header calls setTabselection.
 * That method clears every header, hides all existing fragments and then adds or shows the chosen
 * one, all within a single transaction. After a recreation, initView recovers existing fragments
 * by tag, so they are shown again instead of being added twice.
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
import com.pelroria.yelps.fragment.InvestRecordFragment;

/**
 * 投资记录页面
 */
public class InvestRecord2Activity extends Activity implements View.OnClickListener {

    RelativeLayout rl_back;
    FrameLayout fl_record_all;
    TextView tv_all;
    View line_bottom_all;
    FrameLayout fl_record_run;
    TextView tv_run;
    View line_bottom_run;
    FrameLayout fl_record_finished;
    TextView tv_finished;
    View line_bottom_finished;

    /**
     * Each field stays null until its tab is first chosen, unless it was recovered by tag after a
     * recreation.
     */
    InvestRecordFragment allFragment, runFragment, finishedFragment;

    private FragmentManager fragmentManager;// Fragment管理类
    /**
     * Written after each tab change but not read anywhere in this class.
     */
    int currentTab; // 当前选中的Tab

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invest_record2);
        initView();
    }

    private void initView() {
        fragmentManager = getFragmentManager();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        fl_record_all = (FrameLayout) findViewById(R.id.fl_record_all);
        tv_all = (TextView) findViewById(R.id.tv_all);
        line_bottom_all = findViewById(R.id.line_bottom_all);
        fl_record_run = (FrameLayout) findViewById(R.id.fl_record_run);
        tv_run = (TextView) findViewById(R.id.tv_run);
        line_bottom_run = findViewById(R.id.line_bottom_run);
        fl_record_finished = (FrameLayout) findViewById(R.id.fl_record_finished);
        tv_finished = (TextView) findViewById(R.id.tv_finished);
        line_bottom_finished = findViewById(R.id.line_bottom_finished);
        rl_back.setOnClickListener(this);
        fl_record_all.setOnClickListener(this);
        fl_record_run.setOnClickListener(this);
        fl_record_finished.setOnClickListener(this);

        // Fragments restored after a recreation are taken back by their tags, not added again.
        allFragment = (InvestRecordFragment) fragmentManager.findFragmentByTag("ALL");
        runFragment = (InvestRecordFragment) fragmentManager.findFragmentByTag("YX");
        finishedFragment = (InvestRecordFragment) fragmentManager.findFragmentByTag("JS");
        // The activity always opens on the first tab. A fragment recovered by tag is shown rather
        // than added again, because its field is no longer null.
        setTabselection(0);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.fl_record_all:
                setTabselection(0);
                break;
            case R.id.fl_record_run:
                setTabselection(1);
                break;
            case R.id.fl_record_finished:
                setTabselection(2);
                break;
        }
    }

    /**
     * 根据传入的index参数来设置选中的tab页。
     *
     * @param index 每个tab页上显示的tab
     */
    private void setTabselection(int index) {
        // 重置按钮
        clearStatus();
        // 开启一个Fragment事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // 先隐藏掉所有的Fragment，以防止有多个Fragment显示在界面上的情况
        hideFragments(fragmentTransaction);
        // A fragment not yet created is built, typed and added under its tag; one that already
        // exists is shown. Any other index only clears the headers and hides every fragment.
        switch (index) {

            case 0:
                tv_all.setSelected(true);
                line_bottom_all.setVisibility(View.VISIBLE);
                if (allFragment == null) {
                    allFragment = new InvestRecordFragment();
                    //全部类型（ALL）  運行中(YX) 已結束(JS)
                    allFragment.setType("ALL");
                    fragmentTransaction.add(R.id.fl_recordfragment,allFragment, "ALL");
                } else {
                    fragmentTransaction.show(allFragment);
                }
                break;
            case 1:
                tv_run.setSelected(true);
                line_bottom_run.setVisibility(View.VISIBLE);
                if (runFragment == null) {
                    runFragment = new InvestRecordFragment();
                    //全部类型（ALL）  運行中(YX) 已結束(JS)
                    runFragment.setType("YX");
                    fragmentTransaction.add(R.id.fl_recordfragment,runFragment, "YX");
                } else {
                    fragmentTransaction.show(runFragment);
                }
                break;
            case 2:
                tv_finished.setSelected(true);
                line_bottom_finished.setVisibility(View.VISIBLE);
                if (finishedFragment == null) {
                    finishedFragment = new InvestRecordFragment();
                    //全部类型（ALL）  運行中(YX) 已結束(JS)
                    finishedFragment.setType("JS");
                    fragmentTransaction.add(R.id.fl_recordfragment,finishedFragment, "JS");
                } else {
                    fragmentTransaction.show(finishedFragment);
                }
                break;
        }
        // Commits without throwing even if the activity state has already been saved, at the cost
        // that this change may be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearStatus() {
        // Both the selected state and the underline are cleared on all three tabs, so that
        // setTabselection can then mark exactly one.
        tv_all.setSelected(false);
        line_bottom_all.setVisibility(View.GONE);
        tv_run.setSelected(false);
        line_bottom_run.setVisibility(View.GONE);
        tv_finished.setSelected(false);
        line_bottom_finished.setVisibility(View.GONE);

    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // Null checks skip fragments that were never created. Hiding all of them before the switch
        // leaves only the chosen fragment visible, since a newly added fragment is shown by
        // default.
        if (allFragment != null) {
            transaction.hide(allFragment);
        }
        if (runFragment != null) {
            transaction.hide(runFragment);
        }
        if (finishedFragment != null) {
            transaction.hide(finishedFragment);
        }
    }


}
