/*
 * Pairs one ProjectInfo with one InvestOrder and holds both references as given; either one is
 * null until set.
 */
package com.pelroria.yelps.entity;

public class InvestDetail {
    private ProjectInfo projectInfo;
    private InvestOrder investOrder;


    public InvestOrder getInvestOrder() {
        return investOrder;
    }

    public void setInvestOrder(InvestOrder investOrder) {
        this.investOrder = investOrder;
    }

    public ProjectInfo getProjectInfo() {
        return projectInfo;
    }

    public void setProjectInfo(ProjectInfo projectInfo) {
        this.projectInfo = projectInfo;
    }
}
