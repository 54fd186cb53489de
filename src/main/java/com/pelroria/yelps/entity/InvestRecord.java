package com.pelroria.yelps.entity;

/**
 * 投资记录 row. projectId is a string because it is handed on as a string extra; investAmount is
 * text, and projectStatus is display text (募集中, 运行中, 停牌中, 已结束).
 */
public class InvestRecord {
    /**
     * Kept as text so it passes straight into a string extra; parse it before any numeric
     * comparison.
     */
    private String projectId; // 项目id
    private String projectName; // 项目名称
    private String projectType; // 项目类型
    private String projectStatus; // 项目状态
    /**
     * Text as the server formats it; parse before summing, never concatenate these strings.
     */
    private String investAmount; // 投资金额

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getProjectType() {
        return projectType;
    }

    public void setProjectType(String projectType) {
        this.projectType = projectType;
    }

    public String getProjectStatus() {
        return projectStatus;
    }

    public void setProjectStatus(String projectStatus) {
        this.projectStatus = projectStatus;
    }

    public String getInvestAmount() {
        return investAmount;
    }

    public void setInvestAmount(String investAmount) {
        this.investAmount = investAmount;
    }
}
