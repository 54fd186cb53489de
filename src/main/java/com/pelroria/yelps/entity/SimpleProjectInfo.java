package com.pelroria.yelps.entity;

/**
 * 为我赚 row: one project and what it earned the user. projectType "REWARD" marks a reward rather
 * than a project, which has no return rate. projectReturnRate is a fraction.
 */
public class SimpleProjectInfo {
    private String projectId; // 项目id
    private String projectName; // 项目名称
    /**
     * Test with "REWARD".equals(projectType), which also copes with a null type.
     */
    private String projectType; // 项目类型
    /**
     * A double, so sums can carry binary rounding; round when displaying.
     */
    private double winAmount; // 收益金额
    /**
     * A fraction, 0.05 meaning 5%; a REWARD row has no rate, so this field carries nothing for it.
     */
    private double projectReturnRate; // 收益率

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

    public double getWinAmount() {
        return winAmount;
    }

    public void setWinAmount(double winAmount) {
        this.winAmount = winAmount;
    }

    public double getProjectReturnRate() {
        return projectReturnRate;
    }

    public void setProjectReturnRate(double projectReturnRate) {
        this.projectReturnRate = projectReturnRate;
    }
}
