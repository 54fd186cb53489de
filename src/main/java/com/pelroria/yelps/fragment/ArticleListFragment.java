/*
 * Shows a paged list of articles ordered by its type, date for new or readNum for hot, sent as the
 * orderby parameter. initView builds the list and adapter and wires a load-more view and an item
 * click that opens the article. It then starts a refresh through BaseFragment, which later calls
 * onReFresh to load from record 0. Each page of ten is fetched by a TraderArticleRequest on the
 * shared Volley queue: a first page replaces the list, later pages are appended, and the type
 * survives recreation through the saved state.
 */
package com.pelroria.yelps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pelroria.yelps.R;
import com.pelroria.yelps.activity.ArticleActivity;
import com.pelroria.yelps.adapter.ArticleListAdapter;
import com.pelroria.yelps.application.CpdrApplication;
import com.pelroria.yelps.entity.ArticleInfo;
import com.pelroria.yelps.network.TraderArticleRequest;
import com.pelroria.yelps.tool.NetUtil;
import com.pelroria.yelps.tool.ToastUtils;
import com.pelroria.yelps.views.LoadmoreView;
import com.pelroria.yelps.views.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文章列表Fragment
 */
public class ArticleListFragment extends BaseFragment {
    View rootView;
    List<ArticleInfo> articleInfoList;
    ArticleListAdapter articleListAdapter;
    public static final String ARTICLE_TYPE_NEW = "date";
    public static final String ARTICLE_TYPE_HOT = "readNum";
    /**
     * Defaults to the new type; the type must be set before the fragment is added, since initView
     * hands it to the adapter only once.
     */
    private String articleType = ARTICLE_TYPE_NEW;

    public String getArticleType() {
        return articleType;
    }

    public void setArticleType(String articleType) {
        this.articleType = articleType;
    }

    ListView lv_article;
    LoadmoreView loadmoreView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A list restored after recreation keeps its type.
        if (savedInstanceState != null) {
            articleType = savedInstanceState.getString("articleType");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("articleType", articleType);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_article_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    protected void onReFresh() {
        getArticleData("0");
    }

    private void initView() {
        articleInfoList = new ArrayList<>();
        lv_article = (ListView) rootView.findViewById(R.id.lv_article);
        articleListAdapter = new ArticleListAdapter(getActivity(), articleInfoList);
        articleListAdapter.setArticleType(articleType);
        lv_article.setAdapter(articleListAdapter);
        loadmoreView = new LoadmoreView(lv_article, new OnLoadmoreListener() {
            @Override
            public void onLoadmore() {
                if (NetUtil.getNetworkState(getActivity()) != NetUtil.NETWORN_NONE) {
                    // The next page starts at the current list size; with 20 articles shown, it
                    // asks for recordIndex 20.
                    getArticleData(articleInfoList.size()+"");
                } else {
                    ToastUtils.showShort(getActivity(), getResources().getString(R.string.no_network));
                }
            }
        }, true);
        lv_article.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size lies past the last article, so nothing opens
                // for it.
                if (position != articleInfoList.size()) {
                    Intent intent = new Intent(getActivity(), ArticleActivity.class);
                    intent.putExtra("articleInfo", articleInfoList.get(position));
                    startActivity(intent);
                }
            }
        });
        initAndStartRefresh(rootView);
    }

    /**
     * 获取文章数据
     *
     * @param recordIndex
     */
    private void getArticleData(final String recordIndex) {
        Map<String, String> params = new HashMap<>();
        params.put("orderby", articleType);
        // The page size is fixed at 10 and must match the size check in onResponse, which treats a
        // shorter page as the last one.
        params.put("pageSize", "10");
        params.put("recordIndex", recordIndex);

        TraderArticleRequest traderArticleRequest = new TraderArticleRequest(params, new Response.Listener<List<ArticleInfo>>() {
            @Override
            public void onResponse(List<ArticleInfo> articleInfos) {
                // A page of fewer than ten ends paging; for example, 7 items after recordIndex 20
                // marks loading complete and leaves 27 articles.
                if (articleInfos.size() < 10) {
                    loadmoreView.loadCompleted();
                } else {
                    loadmoreView.showLoadmore();
                }
                // Only a refresh from record 0 clears the old rows and stops the spinner, so a
                // pull-to-refresh replaces the list instead of adding duplicates.
                if (recordIndex.equals("0")) {
                    articleInfoList.clear();
                    dismisRefresh();
                }
                articleInfoList.addAll(articleInfos);
                articleListAdapter.notifyDataSetChanged();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On failure the list keeps its rows; only the spinner stops and the load-more
                // view is hidden.
                ToastUtils.showShort(getActivity(), "文章数据获取失败！");
                dismisRefresh();
                loadmoreView.hideLoadmore();
            }
        });
        CpdrApplication.getRequestQueue().add(traderArticleRequest);
    }
}
