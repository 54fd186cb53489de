/*
 * Shows a three-tab header over one content container, and each tab owns its own
 * RedPaketContentFragment of type 0, 1 or 2. A click maps to a position. setTabSelection then, in
 * one transaction, clears every tab mark, hides each list that exists, marks the chosen tab, and
 * either adds that tab's list on first use or shows it again. Lists are created lazily and kept in
 * fields, so switching back shows the same instance rather than a new one. initView must run after
 * onCreateView, because it looks the views up in rootView.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.pelroria.yelps.R;

public class RedPaketFragment extends Fragment implements View.OnClickListener {
    private View rootView;
    FrameLayout fl_tag_left, fl_tag_center, fl_tag_right;
    TextView tv_tag_left, tv_tag_center, tv_tag_right;
    View line_bottom_left, line_bottom_center, line_bottom_right;

    FragmentManager fragmentManager;
    /**
     * Each one stays null until its tab is first selected or a fragment with its tag is found in
     * the manager, and hideFragment and setTabSelection read null as "not added yet".
     */
    RedPaketContentFragment canUseRedPaketContentFragment, outOfTimeRedPaketContentFragment, usedRedPaketContentFragment;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_red_paket, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        // This is the manager of the host activity, not a child manager, so the lists are added
        // next to this fragment, into fl_red_paket_content_fragment.
        fragmentManager = getFragmentManager();
        fl_tag_left = (FrameLayout) rootView.findViewById(R.id.fl_tag_left);
        fl_tag_center = (FrameLayout) rootView.findViewById(R.id.fl_tag_center);
        fl_tag_right = (FrameLayout) rootView.findViewById(R.id.fl_tag_right);
        tv_tag_left = (TextView) rootView.findViewById(R.id.tv_tag_left);
        tv_tag_center = (TextView) rootView.findViewById(R.id.tv_tag_center);
        tv_tag_right = (TextView) rootView.findViewById(R.id.tv_tag_right);
        line_bottom_left = rootView.findViewById(R.id.line_bottom_left);
        line_bottom_center = rootView.findViewById(R.id.line_bottom_center);
        line_bottom_right = rootView.findViewById(R.id.line_bottom_right);

        fl_tag_left.setOnClickListener(this);
        fl_tag_center.setOnClickListener(this);
        fl_tag_right.setOnClickListener(this);

        // Takes back the lists that the manager restored after recreation, so none is added twice.
        canUseRedPaketContentFragment = (RedPaketContentFragment) fragmentManager.findFragmentByTag("canUseRedPaket");
        // These tag strings must match the ones passed to add in setTabSelection, or a restored
        // list is not found and a second copy is added.
        usedRedPaketContentFragment = (RedPaketContentFragment) fragmentManager.findFragmentByTag("usedRedPaket");
        outOfTimeRedPaketContentFragment = (RedPaketContentFragment) fragmentManager.findFragmentByTag("outOfTimeRedPaket");
        //默认显示可用红包
        setTabSelection(0);
    }

    @Override
    public void onClick(View view) {
        // The mapping goes by view id, not by case order: left is 0, center is 1 and right is 2.
        switch (view.getId()) {
            case R.id.fl_tag_left:
                setTabSelection(0);
                break;
            case R.id.fl_tag_right:
                setTabSelection(2);
                break;
            case R.id.fl_tag_center:
                setTabSelection(1);
                break;
        }
    }

    /**
     * 切换Fragment的方式来对界面进行切换，这里根据相应点击的position来显示不同的fragment
     *
     * @param position
     */
    public void setTabSelection(int position) {
        //开启一个Fragment事务
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Resetting every mark first leaves only the chosen tab selected.
        clearSelectStatus();
        // Hiding runs before the add or show below, so a list created in this same call is not
        // hidden by it. A position outside 0 to 2 leaves every list hidden and no tab marked.
        hideFragment(fragmentTransaction);
        switch (position) {
            case 0:
                tv_tag_left.setSelected(true);
                line_bottom_left.setVisibility(View.VISIBLE);
                // On its first selection a new list is given type 0 before it is added, then kept
                // in the field so that later selections take the show branch.
                if (canUseRedPaketContentFragment == null) {
                    //如果fragment没有实例化，则实例化fragment 并添加到事务中
                    canUseRedPaketContentFragment = new RedPaketContentFragment();
                    canUseRedPaketContentFragment.setRedPaketType(0);
                    fragmentTransaction.add(R.id.fl_red_paket_content_fragment, canUseRedPaketContentFragment, "canUseRedPaket");
                } else {
                    //如果fragment不为空，显示当前fragment
                    fragmentTransaction.show(canUseRedPaketContentFragment);
                }
                break;
            case 1:
                tv_tag_center.setSelected(true);
                line_bottom_center.setVisibility(View.VISIBLE);
                // For example, the first tap on center finds the field null, so a type 1 list is
                // created under "usedRedPaket"; a second tap finds it set and only shows it.
                if (usedRedPaketContentFragment == null) {
                    //如果fragment没有实例化，则实例化fragment 并添加到事务中
                    usedRedPaketContentFragment = new RedPaketContentFragment();
                    usedRedPaketContentFragment.setRedPaketType(1);
                    fragmentTransaction.add(R.id.fl_red_paket_content_fragment, usedRedPaketContentFragment, "usedRedPaket");
                } else {
                    //如果fragment不为空，显示当前fragment
                    fragmentTransaction.show(usedRedPaketContentFragment);
                }
                break;
            case 2:
                tv_tag_right.setSelected(true);
                line_bottom_right.setVisibility(View.VISIBLE);
                if (outOfTimeRedPaketContentFragment == null) {
                    //如果fragment没有实例化，则实例化fragment 并添加到事务中
                    outOfTimeRedPaketContentFragment = new RedPaketContentFragment();
                    outOfTimeRedPaketContentFragment.setRedPaketType(2);
                    fragmentTransaction.add(R.id.fl_red_paket_content_fragment, outOfTimeRedPaketContentFragment, "outOfTimeRedPaket");
                } else {
                    //如果fragment不为空，显示当前fragment
                    fragmentTransaction.show(outOfTimeRedPaketContentFragment);
                }
                break;
        }
        // 提交事务
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * 清除掉所有的选中状态。
     */
    private void clearSelectStatus() {
        // This clears the text selection and hides every underline, so the caller can then mark
        // exactly one tab.
        tv_tag_left.setSelected(false);
        tv_tag_right.setSelected(false);
        tv_tag_center.setSelected(false);
        line_bottom_center.setVisibility(View.GONE);
        line_bottom_left.setVisibility(View.GONE);
        line_bottom_right.setVisibility(View.GONE);
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction 用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // The checks skip lists that have not been created yet. Each existing list is hidden, so
        // only the one shown afterwards stays visible.
        if (canUseRedPaketContentFragment != null) {
            transaction.hide(canUseRedPaketContentFragment);
        }
        if (usedRedPaketContentFragment != null) {
            transaction.hide(usedRedPaketContentFragment);
        }
        if (outOfTimeRedPaketContentFragment != null) {
            transaction.hide(outOfTimeRedPaketContentFragment);
        }
    }

}
