package com.pelroria.yelps.entity;

/**
 * The signed-in user as the login answer describes it. It is stored as JSON in the "cpdr_2"
 * preferences and read back with fastjson, so every property here has a getter and a setter.
 */
public class User {
    /**
     * Null until the login answer sets it; intValue() on a null userId throws
     * NullPointerException.
     */
    private Integer userId; // 用户id; an object, callers call intValue() and toString() on it
    private String userName; // 用户名
    private String phoneNo; // 手机号
    /**
     * Check both null and empty before asking for a gesture, as an unset field stays null.
     */
    private String gestureKey; // 手势密码, empty when none is set
    /**
     * A decimal string, e.g. "2"; parse with Integer.parseInt and store back with String.valueOf;
     * a null or non-numeric value makes parseInt throw.
     */
    private String gestureKeyErrorTimes; // 手势密码输错次数, a decimal string
    private MoneyInfo moneyInfo; // 资金信息
    /**
     * Written into the stored JSON with the user, so a cleared form must be set to null to
     * disappear.
     */
    private MasterApplyInfo masterApplyInfo; // 达人申请资料 kept between visits of the form
    private ProjectApplyInfo projectApplyInfo; // 合买计划申请资料 kept until payment

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    public String getGestureKey() {
        return gestureKey;
    }

    public void setGestureKey(String gestureKey) {
        this.gestureKey = gestureKey;
    }

    public String getGestureKeyErrorTimes() {
        return gestureKeyErrorTimes;
    }

    public void setGestureKeyErrorTimes(String gestureKeyErrorTimes) {
        this.gestureKeyErrorTimes = gestureKeyErrorTimes;
    }

    public MoneyInfo getMoneyInfo() {
        return moneyInfo;
    }

    public void setMoneyInfo(MoneyInfo moneyInfo) {
        this.moneyInfo = moneyInfo;
    }

    public MasterApplyInfo getMasterApplyInfo() {
        return masterApplyInfo;
    }

    public void setMasterApplyInfo(MasterApplyInfo masterApplyInfo) {
        this.masterApplyInfo = masterApplyInfo;
    }

    public ProjectApplyInfo getProjectApplyInfo() {
        return projectApplyInfo;
    }

    public void setProjectApplyInfo(ProjectApplyInfo projectApplyInfo) {
        this.projectApplyInfo = projectApplyInfo;
    }
}
