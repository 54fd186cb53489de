package com.pelroria.yelps.entity;

import java.io.Serializable;

/**
 * Payload of a push message. It travels from MyPushReceiver to NotificationClickedReceiver as the
 * Serializable extra "getuiMsg". The target is chosen from the first non-empty of msgUrl,
 * projectId, articleId, livingRoom and page.
 */
public class GetuiMsg implements Serializable {
    private String msgTitle; // 通知标题
    private String msgContent; // 通知内容
    /**
     * Listed first in the target order, so a non-empty address wins over every id below it.
     */
    private String msgUrl; // 网页地址
    private String projectId; // 项目id
    private String articleId; // 文章id
    /**
     * ChatRoomPo must itself be Serializable, or this field null, or putting this object into an
     * extra fails when it is written.
     */
    private ChatRoomPo livingRoom; // 直播间
    /**
     * Last in the target order, used only when every field above is empty.
     */
    private String page; // 页面名称, such as homePage

    public String getMsgTitle() {
        return msgTitle;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public String getMsgContent() {
        return msgContent;
    }

    public void setMsgContent(String msgContent) {
        this.msgContent = msgContent;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public ChatRoomPo getLivingRoom() {
        return livingRoom;
    }

    public void setLivingRoom(ChatRoomPo livingRoom) {
        this.livingRoom = livingRoom;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }
}
