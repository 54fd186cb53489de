package com.pelroria.yelps.entity;

/**
 * 市场快讯 line. time is already formatted text that starts the shown line; read and showAll are
 * display state kept by the news list.
 */
public class MarketNews {
    /**
     * Already text, so sorting by it compares characters, not instants.
     */
    private String time; // 时间
    private String title; // 内容
    private boolean important; // 是否重要
    /**
     * Local display state; a newly parsed item starts unread and collapsed, as boolean fields
     * default to false.
     */
    private boolean read; // 是否已读
    private boolean showAll; // 是否展开全文

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isImportant() {
        return important;
    }

    public void setImportant(boolean important) {
        this.important = important;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public boolean isShowAll() {
        return showAll;
    }

    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }
}
