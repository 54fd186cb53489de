/*
 * Switches between two tabs in one container: the left tab shows a LivingRoomFirstPagerFragment
 * tagged livingRoomFirstPager and the right an ArticleFragment tagged article, both placed in
 * fl_fragment through the manager this fragment itself lives in. onCreateView inflates the layout
 * and takes that manager. onActivityCreated binds the tab views, reclaims by tag any tab already
 * in the manager, then opens the tab held in the tab field. Each switch clears both highlights and
 * hides every tab created so far, then shows the chosen tab or creates and adds it on first use,
 * so each tab is built at most once and keeps its state while hidden.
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

public class ArticleAndLivingroomFragment extends android.app.Fragment implements View.OnClickListener {

    View rootView;
    FrameLayout fl_tag_left, fl_tag_right;
    TextView tv_tag_left, tv_tag_right;
    View line_bottom_left, line_bottom_right;
    LivingRoomFirstPagerFragment livingRoomFirstPagerFragment;
    ArticleFragment articleFragment;
    FragmentManager fragmentManager;
    /**
     * Read once in initView; setTab must be called before onActivityCreated to change the first
     * tab, since a later call only stores the value.
     */
    int tab = 0; // 当前显示页

    public void setTab(int tab) {
        this.tab = tab;
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_and_livingroom, container, false);
        fragmentManager = getFragmentManager();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        // Sees only child fragments; the tabs live in the host's manager and initView takes them
        // back after recreation.
        if (livingRoomFirstPagerFragment == null && childFragment instanceof LivingRoomFirstPagerFragment) {
            // The null checks keep a reference already held and only fill an empty one.
            livingRoomFirstPagerFragment = (LivingRoomFirstPagerFragment) childFragment;
        } else if (articleFragment == null && childFragment instanceof ArticleFragment) {
            articleFragment = (ArticleFragment) childFragment;
        }
    }

    private void initView() {
        fl_tag_left = (FrameLayout) rootView.findViewById(R.id.fl_tag_left);
        fl_tag_right = (FrameLayout) rootView.findViewById(R.id.fl_tag_right);
        tv_tag_left = (TextView) rootView.findViewById(R.id.tv_tag_left);
        tv_tag_right = (TextView) rootView.findViewById(R.id.tv_tag_right);
        line_bottom_left = rootView.findViewById(R.id.line_bottom_left);
        line_bottom_right = rootView.findViewById(R.id.line_bottom_right);
        fl_tag_left.setOnClickListener(this);
        fl_tag_right.setOnClickListener(this);
        // Takes back the tabs that the manager restored after recreation, so none is added twice.
        livingRoomFirstPagerFragment = (LivingRoomFirstPagerFragment) fragmentManager.findFragmentByTag("livingRoomFirstPager");
        articleFragment = (ArticleFragment) fragmentManager.findFragmentByTag("article");
        // The views must be bound before this call, since setTabSelection touches the tab views
        // right away.
        setTabSelection(tab);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fl_tag_left:
                setTabSelection(0);
                break;
            case R.id.fl_tag_right:
                setTabSelection(1);
                break;
            default:
                break;
        }
    }

    /**
     * Needs initView to have run, as it uses the manager and the bound views. Any index other than
     * 0 or 1 hides both tabs and highlights none, committing a transaction that adds nothing.
     */
    public void setTabSelection(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        clearSelectStatus();
        hideFragment(fragmentTransaction);
        switch (index) {
            case 0:
                tv_tag_left.setSelected(true);
                line_bottom_left.setVisibility(View.VISIBLE);
                // A null field means the tab was never created or reclaimed, so it is added under
                // its tag for later lookup.
                if (livingRoomFirstPagerFragment == null) {
                    livingRoomFirstPagerFragment = new LivingRoomFirstPagerFragment();
                    fragmentTransaction.add(R.id.fl_fragment, livingRoomFirstPagerFragment, "livingRoomFirstPager");
                } else {
                    fragmentTransaction.show(livingRoomFirstPagerFragment);
                }
                break;

            case 1:
                tv_tag_right.setSelected(true);
                line_bottom_right.setVisibility(View.VISIBLE);
                if (articleFragment == null) {
                    articleFragment = new ArticleFragment();
                    fragmentTransaction.add(R.id.fl_fragment, articleFragment, "article");
                } else {
                    fragmentTransaction.show(articleFragment);
                }
                break;
            default:
                break;
        }
        // commitAllowingStateLoss lets the switch go through even after the host's state has been
        // saved, instead of throwing; a change made then may be lost if the host is recreated.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void clearSelectStatus() {
        tv_tag_left.setSelected(false);
        tv_tag_right.setSelected(false);
        line_bottom_left.setVisibility(View.GONE);
        line_bottom_right.setVisibility(View.GONE);

    }

    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (articleFragment != null) {
            fragmentTransaction.hide(articleFragment);
        }
        if (livingRoomFirstPagerFragment != null) {
            fragmentTransaction.hide(livingRoomFirstPagerFragment);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
