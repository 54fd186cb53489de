/*
 * Shows article lists in two tabs: the left tab holds an ArticleListFragment ordered by the new
 * type and the right one ordered by the hot type, tagged newArticleList and hotArticleList in
 * fr_fragment. On onActivityCreated it binds the two tab labels, reclaims by tag any list already
 * in its manager and always opens the left tab. A tab switch clears both labels, hides every list
 * created so far and then shows or creates the chosen one, so each list is built once and stays
 * alive while hidden.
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
import android.widget.TextView;

import com.pelroria.yelps.R;

public class ArticleFragment extends Fragment implements View.OnClickListener{
    ArticleListFragment newArticleListFragment, hotArticleListFragment;
    View rootView;
    TextView tv_tag_left, tv_tag_right;
    FragmentManager fragmentManager;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initView runs before super.onActivityCreated; it needs rootView from onCreateView and
        // fetches the manager itself.
        initView();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        super.onAttachFragment(childFragment);
        if (childFragment instanceof ArticleListFragment) {
           // A child list is sorted into a field by its type string, and a list whose type matches
           // neither constant is ignored.
           ArticleListFragment articleListFragment = (ArticleListFragment) childFragment;
            // Sees only child fragments; the lists live in the host's manager and initView takes
            // them back after recreation.
            if (articleListFragment.getArticleType().equals(ArticleListFragment.ARTICLE_TYPE_HOT)) {
                hotArticleListFragment = articleListFragment;
            } else if (articleListFragment.getArticleType().equals(ArticleListFragment.ARTICLE_TYPE_NEW)) {
                newArticleListFragment = articleListFragment;
            }
        }
    }

    private void initView() {
        fragmentManager = getFragmentManager();
        tv_tag_left = (TextView) rootView.findViewById(R.id.tv_tag_left);
        tv_tag_right = (TextView) rootView.findViewById(R.id.tv_tag_right);
        tv_tag_right.setOnClickListener(this);
        tv_tag_left.setOnClickListener(this);
        // Takes back the lists that the manager restored after recreation, so none is added twice.
        newArticleListFragment = (ArticleListFragment) fragmentManager.findFragmentByTag("newArticleList");
        hotArticleListFragment = (ArticleListFragment) fragmentManager.findFragmentByTag("hotArticleList");
        // Always starts on the left tab, whatever tab was showing before recreation.
        setTabSelect(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tag_left:
                setTabSelect(0);
                break;
            case R.id.tv_tag_right:
                setTabSelect(1);
                break;
            default:
                break;
        }
    }

    /**
     * Needs initView to have run. Index 0 is the new list and 1 the hot list; any other index has
     * no case, so both lists end up hidden and neither label is selected.
     */
    private void setTabSelect(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        clearSelectStatus();
        hideFragment(fragmentTransaction);
        switch (index) {
            case 0:
                tv_tag_left.setSelected(true);
                if (newArticleListFragment == null) {
                    newArticleListFragment = new ArticleListFragment();
                    // The type is set before the add so the list loads its own order.
                    newArticleListFragment.setArticleType(ArticleListFragment.ARTICLE_TYPE_NEW);
                    fragmentTransaction.add(R.id.fr_fragment, newArticleListFragment, "newArticleList");
                } else {
                    fragmentTransaction.show(newArticleListFragment);
                }
                break;
            case 1:
                tv_tag_right.setSelected(true);
                if (hotArticleListFragment == null) {
                    hotArticleListFragment = new ArticleListFragment();
                    hotArticleListFragment.setArticleType(ArticleListFragment.ARTICLE_TYPE_HOT);
                    fragmentTransaction.add(R.id.fr_fragment, hotArticleListFragment, "hotArticleList");
                } else {
                    fragmentTransaction.show(hotArticleListFragment);
                }
                break;
        }
        // Committed even after the host's state is saved, so the switch does not throw there but
        // may be lost on recreation.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void clearSelectStatus() {
        tv_tag_left.setSelected(false);
        tv_tag_right.setSelected(false);
    }

    /**
     * Hides whichever lists exist, so the chosen one can be shown alone after the switch.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (hotArticleListFragment != null) {
            fragmentTransaction.hide(hotArticleListFragment);
        }
        if (newArticleListFragment != null) {
            fragmentTransaction.hide(newArticleListFragment);
        }
    }
}
