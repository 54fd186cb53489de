package com.pelroria.yelps.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.MoneyInfo;
import com.pelroria.yelps.fragment.WinForMeFragment;
import com.pelroria.yelps.tool.DecimeUtils;

/**
 * 为我赚取（收益明细）
 * <p>
 * Opened without extras from the personal center. Two tabs, each a WinForMeFragment listing the
 * projects that earned for the user: floating income of running projects (type "YX") and income
 * already paid back from finished ones (type "JS"), the same type codes the invest record uses.
 * The tab headers show the totals from the user's MoneyInfo.
 */
public class WinForMeActivity extends BaseActivity implements View.OnClickListener {

    /** 运行中 */
    private static final String TYPE_FLOAT = "YX";
    /** 已结束 */
    private static final String TYPE_RETURNED = "JS";

    RelativeLayout rl_back;
    FrameLayout fl_float_income;
    TextView tv_float;
    TextView tv_float_income;
    View line_bottom_float;
    FrameLayout fl_returned_income;
    TextView tv_returned;
    TextView tv_returned_income;
    View line_bottom_returned;

    /**
     * Both stay null until their tab is first chosen or until initView recovers them by tag.
     * hideFragments skips a null one.
     */
    WinForMeFragment floatFragment, returnedFragment;
    private FragmentManager fragmentManager;
    /**
     * 0 for the floating tab, 1 for the returned tab. It is set only after the transaction is
     * committed.
     */
    int currentTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_win_for_me);
        // The lists are per user; without one the login screen replaces this one.
        checkLogin();
        // Stop before initView, which reads the money info of CpdrApplication.user and would throw
        // on a null user.
        if (CpdrApplication.user == null) {
            return;
        }
        initView();
    }

    private void initView() {
        fragmentManager = getFragmentManager();
        rl_back = (RelativeLayout) findViewById(R.id.rl_back);
        fl_float_income = (FrameLayout) findViewById(R.id.fl_float_income);
        tv_float = (TextView) findViewById(R.id.tv_float);
        tv_float_income = (TextView) findViewById(R.id.tv_float_income);
        line_bottom_float = findViewById(R.id.line_bottom_float);
        fl_returned_income = (FrameLayout) findViewById(R.id.fl_returned_income);
        tv_returned = (TextView) findViewById(R.id.tv_returned);
        tv_returned_income = (TextView) findViewById(R.id.tv_returned_income);
        line_bottom_returned = findViewById(R.id.line_bottom_returned);
        rl_back.setOnClickListener(this);
        fl_float_income.setOnClickListener(this);
        fl_returned_income.setOnClickListener(this);

        // Totals come from the money info the personal center last loaded; without it the layout's
        // own text stays.
        MoneyInfo moneyInfo = CpdrApplication.user.getMoneyInfo();
        if (moneyInfo != null) {
            tv_float_income.setText(DecimeUtils.twoDecimalFormat.format(moneyInfo.getFloatWin()));
            tv_returned_income.setText(DecimeUtils.twoDecimalFormat.format(moneyInfo.getReturnedWin()));
        }

        // Fragments restored after a recreation are taken back by their tags, not added again.
        floatFragment = (WinForMeFragment) fragmentManager.findFragmentByTag(TYPE_FLOAT);
        returnedFragment = (WinForMeFragment) fragmentManager.findFragmentByTag(TYPE_RETURNED);
        // The floating tab is always selected first, also after a recreation where the other tab
        // was showing.
        setTabselection(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.fl_float_income:
                setTabselection(0);
                break;
            case R.id.fl_returned_income:
                setTabselection(1);
                break;
            default:
                break;
        }
    }

    /**
     * Each fragment is made and added on its first selection and only shown again later, so its
     * loaded pages survive tab switches.
     */
    private void setTabselection(int index) {
        // Everything is reset and hidden first, so after the switch exactly one header is
        // highlighted and one fragment is visible.
        clearStatus();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                tv_float.setSelected(true);
                tv_float_income.setSelected(true);
                line_bottom_float.setVisibility(View.VISIBLE);
                if (floatFragment == null) {
                    floatFragment = new WinForMeFragment();
                    // The type must be set before the fragment's view is made, which loads at once.
                    floatFragment.setType(TYPE_FLOAT);
                    // The tag must stay equal to the one findFragmentByTag uses in initView, or a
                    // recreated activity adds a second fragment over the restored one.
                    fragmentTransaction.add(R.id.fl_winforme, floatFragment, TYPE_FLOAT);
                } else {
                    fragmentTransaction.show(floatFragment);
                }
                break;
            case 1:
                tv_returned.setSelected(true);
                tv_returned_income.setSelected(true);
                line_bottom_returned.setVisibility(View.VISIBLE);
                if (returnedFragment == null) {
                    returnedFragment = new WinForMeFragment();
                    returnedFragment.setType(TYPE_RETURNED);
                    fragmentTransaction.add(R.id.fl_winforme, returnedFragment, TYPE_RETURNED);
                } else {
                    fragmentTransaction.show(returnedFragment);
                }
                break;
            // Any other index leaves both fragments hidden and no header selected.
            default:
                break;
        }
        // This does not throw when called after the state was saved. Such a change may then be
        // lost on restore; the tag lookup in initView then finds nothing, and the fragment is
        // added anew.
        fragmentTransaction.commitAllowingStateLoss();
        currentTab = index;
    }

    /**
     * Unselects both headers and hides both underlines; setTabselection then marks the chosen one.
     */
    private void clearStatus() {
        tv_float.setSelected(false);
        tv_float_income.setSelected(false);
        line_bottom_float.setVisibility(View.GONE);
        tv_returned.setSelected(false);
        tv_returned_income.setSelected(false);
        line_bottom_returned.setVisibility(View.GONE);
    }

    private void hideFragments(FragmentTransaction transaction) {
        if (floatFragment != null) {
            transaction.hide(floatFragment);
        }
        if (returnedFragment != null) {
            transaction.hide(returnedFragment);
        }
    }
}
