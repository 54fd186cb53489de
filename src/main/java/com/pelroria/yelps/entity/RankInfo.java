/*
 * Bean for one entry of the project return ranking: the project, its owner's name and picture, and
 * the rate.
 */
package com.pelroria.yelps.entity;

/**
 * 项目收益排行 entry. returnRate is a fraction, 0.1234 meaning 12.34%.
 */
public class RankInfo {
    /**
     * An int here, whereas InvestRecord and SimpleProjectInfo carry projectId as a String, so it
     * must be turned into text where a String id is expected.
     */
    private int projectId; // 项目id
    private String projectName; // 项目名称
    private String ownerName; // 牛人名称
    /**
     * Only the address is kept; loading the picture is left to the reader.
     */
    private String ownerImgUrl; // 牛人头像地址
    private double returnRate; // 收益率

    public int getProjectId() {
        return projectId;
    }

    public void setProjectId(int projectId) {
        this.projectId = projectId;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerImgUrl() {
        return ownerImgUrl;
    }

    public void setOwnerImgUrl(String ownerImgUrl) {
        this.ownerImgUrl = ownerImgUrl;
    }

    public double getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(double returnRate) {
        this.returnRate = returnRate;
    }
}
