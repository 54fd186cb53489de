/*
 * Holds a page of comments in its single list field, which is null until setDataList is called.
 */
package com.pelroria.yelps.entity;

import java.util.List;

/**
 * One page of article comments.
 */
public class ArticleCommentListResponse {
    private List<ArticleComment> dataList; // 评论集合

    public List<ArticleComment> getDataList() {
        return dataList;
    }

    public void setDataList(List<ArticleComment> dataList) {
        this.dataList = dataList;
    }
}
