package com.pelroria.yelps.entity;

import java.util.Date;

/**
 * 文章评论. refcommentername is empty for a comment on the article itself and holds the name of the
 * person answered for a reply. thumbed tells whether the current user has praised it.
 */
public class ArticleComment {
    private int id; // 评论id
    private String commentername; // 评论人
    /**
     * For a comment on the article this is empty rather than missing, so test for an empty name,
     * not only null.
     */
    private String refcommentername; // 被回复人
    private String commentcontent; // 评论内容
    /**
     * A Date, unlike the preformatted dateStr of ArticleInfo, so it must be formatted for display.
     */
    private Date date; // 评论时间
    /**
     * Counts praise from all users, while thumbed is per user, so the same count can come with
     * either flag.
     */
    private int thumbnum; // 点赞数
    private boolean thumbed; // 当前用户是否已点赞

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCommentername() {
        return commentername;
    }

    public void setCommentername(String commentername) {
        this.commentername = commentername;
    }

    public String getRefcommentername() {
        return refcommentername;
    }

    public void setRefcommentername(String refcommentername) {
        this.refcommentername = refcommentername;
    }

    public String getCommentcontent() {
        return commentcontent;
    }

    public void setCommentcontent(String commentcontent) {
        this.commentcontent = commentcontent;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public int getThumbnum() {
        return thumbnum;
    }

    public void setThumbnum(int thumbnum) {
        this.thumbnum = thumbnum;
    }

    public boolean isThumbed() {
        return thumbed;
    }

    public void setThumbed(boolean thumbed) {
        this.thumbed = thumbed;
    }
}
