package com.pelroria.yelps.entity;

/**
 * 合买计划申请资料, kept on the User between the form and the payment screen. type is BB or FBB;
 * lingtou is the leader's own stake in yuan, muji and all the raised and total amounts as text.
 */
public class ProjectApplyInfo {
    /**
     * Kept as given; nothing here limits it to BB or FBB.
     */
    private String type; // 计划类型
    private String projectName; // 计划名称
    /**
     * Months as text, e.g. "6"; parse before any date arithmetic.
     */
    private String term; // 期限（月）
    /**
     * An int, unlike muji and all; parse those before comparing them with this stake.
     */
    private int lingtou; // 领投金额
    private String muji; // 募集金额
    private String all; // 总金额
    private String raiseDeclare; // 募集宣言

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public int getLingtou() {
        return lingtou;
    }

    public void setLingtou(int lingtou) {
        this.lingtou = lingtou;
    }

    public String getMuji() {
        return muji;
    }

    public void setMuji(String muji) {
        this.muji = muji;
    }

    public String getAll() {
        return all;
    }

    public void setAll(String all) {
        this.all = all;
    }

    public String getRaiseDeclare() {
        return raiseDeclare;
    }

    public void setRaiseDeclare(String raiseDeclare) {
        this.raiseDeclare = raiseDeclare;
    }
}
