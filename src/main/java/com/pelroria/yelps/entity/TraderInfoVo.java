/*
 * Bean for one recommended trader card: id, name, avatar address, level, type tag and
 * investment-logic text, all held as Strings and passed through unchanged.
 */
package com.pelroria.yelps.entity;

/**
 * 推荐牛人. traderId is a string because OwnerDetailsActivity reads its "traderId" extra with
 * getStringExtra.
 */
public class TraderInfoVo {
    private String traderId; // 牛人id
    private String traderName; // 牛人名称
    private String headImgUrl; // 头像地址
    /**
     * A String, so any check on the level compares text: 3.0 or " 3" with a space would not equal
     * "3".
     */
    private String level; // 牛人等级, "3" shows the badge
    private String tag; // 牛人类型
    /**
     * One String, not a list like the tags of MasterApplyInfo; splitting it into items, if needed,
     * is left to the reader.
     */
    private String labels; // 投资逻辑

    public String getTraderId() {
        return traderId;
    }

    public void setTraderId(String traderId) {
        this.traderId = traderId;
    }

    public String getTraderName() {
        return traderName;
    }

    public void setTraderName(String traderName) {
        this.traderName = traderName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getLabels() {
        return labels;
    }

    public void setLabels(String labels) {
        this.labels = labels;
    }
}
