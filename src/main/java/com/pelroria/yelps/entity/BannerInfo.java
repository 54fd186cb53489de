package com.pelroria.yelps.entity;

/**
 * 首页轮播图: the picture, and the page opened when it is tapped (may be empty).
 */
public class BannerInfo {
    private String imgUrl; // 图片地址
    private String refUrl; // 点击跳转地址

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Returns the value exactly as set, so a null or empty address reaches the caller unchanged
     * and must be checked before opening.
     */
    public String getRefUrl() {
        return refUrl;
    }

    public void setRefUrl(String refUrl) {
        this.refUrl = refUrl;
    }
}
