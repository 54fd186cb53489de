/*
 * Shows a trader's articles in pages of ten, with a footer link that loads the next page. Each
 * request reads the trader id from the hosting activity's intent. The first page is requested as
 * soon as the view is ready, and each tap asks for an offset equal to the number of articles
 * already listed. A reply shorter than ten ends paging and disables the link.
 */
package com.pelroria.yelps.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.adapter.OwnerArticleLoader;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.ArticleInfo;
import com.pelroria.yelps.network.TraderArticleRequest;
import com.pelroria.yelps.tool.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OwnerArticleFragment extends Fragment {
    View rootView;
    LinearLayout ll_owner_article;
    TextView tv_check_more;

    List<ArticleInfo> articleInfoList;
    OwnerArticleLoader ownerArticleLoader;
    /**
     * Set once a page comes back with fewer than ten items. The link stays disabled until a later
     * full page resets it.
     */
    boolean loadCompleted;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_owner_article, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    private void initView() {
        articleInfoList = new ArrayList<>();
        ll_owner_article = (LinearLayout) rootView.findViewById(R.id.ll_owner_article);
        tv_check_more = (TextView) rootView.findViewById(R.id.tv_check_more);
        ownerArticleLoader = new OwnerArticleLoader(getActivity(), ll_owner_article, articleInfoList);
        tv_check_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loadCompleted) {
                    // Disabled until the answer, so a second tap cannot ask for the same page.
                    tv_check_more.setEnabled(false);
                    // The offset is the count already listed. Example: with 20 shown, the request
                    // asks for recordIndex 20, and a reply of 3 brings the list to 23 and ends
                    // paging. If exactly 20 exist, that reply is empty and still ends paging.
                    getOwnerArticleData("" + articleInfoList.size());
                }
            }
        });
        getOwnerArticleData("0");
    }

    /**
     * Reloads from the start. The old list is cleared only when the reply arrives, so it stays
     * visible until then.
     */
    public void refreshData() {
        getOwnerArticleData("0");
    }

    private void getOwnerArticleData(final String recordIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("traderId", getActivity().getIntent().getStringExtra("traderId"));
        params.put("recordIndex", recordIndex);
        // Must match the 10 that onResponse compares against to detect the last page.
        params.put("pageSize", "10");
        TraderArticleRequest traderArticleRequest = new TraderArticleRequest(new Response.Listener<List<ArticleInfo>>() {
            @Override
            public void onResponse(List<ArticleInfo> response) {
                if (response.size() < 10) {
                    tv_check_more.setText("所有文章加载完毕！");
                    tv_check_more.setEnabled(false);
                    loadCompleted = true;
                } else {
                    tv_check_more.setEnabled(true);
                    tv_check_more.setText("点击查看更多文章");
                    loadCompleted = false;
                }
                // Page 0 replaces the list and later pages append.
                if (recordIndex.equals("0")) {
                    articleInfoList.clear();
                }
                articleInfoList.addAll(response);
                ownerArticleLoader.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Re-enables the link so the tap can be retried, unless every article was already
                // loaded.
                tv_check_more.setEnabled(!loadCompleted);
                ToastUtils.showShort(getActivity(), "达人文章获取失败！");
            }
        }, params);
        CpdrApplication.getRequestQueue().add(traderArticleRequest);
    }

}
