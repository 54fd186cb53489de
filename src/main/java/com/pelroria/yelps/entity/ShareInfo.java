package com.pelroria.yelps.entity;

/**
 * 分享信息: the user's invite code, the link to share and its QR code picture.
 */
public class ShareInfo {
    /**
     * Each of these is null until set; check before showing a code or loading the QR picture.
     */
    private String invitationCode;
    private String shareUrl;
    private String qrCodeUrl;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getQrCodeUrl() {
        return qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }
}
