/*
 * Bean for the master application draft: one String per text field of the form, plus the
 * investment tags as a list. Every accessor stores or returns its value as given, without trimming
 * or checks, so empty or null values pass through unchanged and stay in the draft until replaced.
 */
package com.pelroria.yelps.entity;

import java.util.List;

/**
 * 达人申请基本资料, kept on the User so a half-filled form survives between visits.
 */
public class MasterApplyInfo {
    private String masterName; // 达人名称
    private String sign; // 个性签名
    /**
     * The accessor pair is named getQQ/setQQ, so Java bean introspection names this property QQ,
     * not qq; renaming the accessors changes the property name that bean tools see.
     */
    private String qq; // QQ号
    private String email; // 邮箱
    private String refereePhone; // 推荐人手机号
    private String personalIntroduce; // 个人简介
    /**
     * Stays null until setTags is called; afterwards the same list object is kept and returned, so
     * changes made through getTags() show up in this draft.
     */
    private List<String> tags; // 投资标签
    private String performanceInfo; // 业绩信息
    private String investLogic; // 投资逻辑
    private String riskControl; // 风控措施

    public String getMasterName() {
        return masterName;
    }

    public void setMasterName(String masterName) {
        this.masterName = masterName;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * See the note on the field: this name sets the bean property name.
     */
    public String getQQ() {
        return qq;
    }

    public void setQQ(String qq) {
        this.qq = qq;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getRefereePhone() {
        return refereePhone;
    }

    public void setRefereePhone(String refereePhone) {
        this.refereePhone = refereePhone;
    }

    public String getPersonalIntroduce() {
        return personalIntroduce;
    }

    public void setPersonalIntroduce(String personalIntroduce) {
        this.personalIntroduce = personalIntroduce;
    }

    public List<String> getTags() {
        return tags;
    }

    /**
     * Stores the caller's list itself; later changes the caller makes to that list appear here
     * too.
     */
    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public String getPerformanceInfo() {
        return performanceInfo;
    }

    public void setPerformanceInfo(String performanceInfo) {
        this.performanceInfo = performanceInfo;
    }

    public String getInvestLogic() {
        return investLogic;
    }

    public void setInvestLogic(String investLogic) {
        this.investLogic = investLogic;
    }

    public String getRiskControl() {
        return riskControl;
    }

    public void setRiskControl(String riskControl) {
        this.riskControl = riskControl;
    }
}
