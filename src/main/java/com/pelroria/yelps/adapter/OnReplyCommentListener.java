/*
 * Single-method callback that receives the ArticleComment a listener should act on.
 */
package com.pelroria.yelps.adapter;

import com.pelroria.yelps.entity.ArticleComment;

/**
 * 评论列表之回复评论监听接口
 */
public interface OnReplyCommentListener {
    void onReplyComment(ArticleComment articleComment);
}
