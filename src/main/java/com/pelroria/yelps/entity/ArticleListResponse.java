/*
 * Bean for one page of articles; the list reference is stored and returned as is, not copied.
 */
package com.pelroria.yelps.entity;

import java.util.List;

/**
 * One page of articles.
 */
public class ArticleListResponse {
    private List<ArticleInfo> dataList; // 文章集合

    public List<ArticleInfo> getDataList() {
        return dataList;
    }

    public void setDataList(List<ArticleInfo> dataList) {
        this.dataList = dataList;
    }
}
