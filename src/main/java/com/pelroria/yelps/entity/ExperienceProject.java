/*
 * Holds one dated record of a settled project: its id, the settle project's id and name, the date,
 * the investor's share of the return and the return rate. The accessors only store and read
 * values.
 */
package com.pelroria.yelps.entity;

import java.util.Date;

public class ExperienceProject {

    private int id;
    private int settleprojectid;
    private String settleprojectname;
    private Date projectdate;
    /**
     * The share is a float while the return rate below is a double, so the two differ in precision
     * when combined.
     */
    private float investorreturnsharing;
    /**
     * A primitive double that defaults to 0.0 when unset, so a missing rate reads the same as a
     * zero rate.
     */
    private double returnrate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getSettleprojectid() {
        return settleprojectid;
    }

    public void setSettleprojectid(int settleprojectid) {
        this.settleprojectid = settleprojectid;
    }

    public String getSettleprojectname() {
        return settleprojectname;
    }

    public void setSettleprojectname(String settleprojectname) {
        this.settleprojectname = settleprojectname;
    }

    public Date getProjectdate() {
        return projectdate;
    }

    public void setProjectdate(Date projectdate) {
        this.projectdate = projectdate;
    }

    public float getInvestorreturnsharing() {
        return investorreturnsharing;
    }

    public void setInvestorreturnsharing(float investorreturnsharing) {
        this.investorreturnsharing = investorreturnsharing;
    }

    public double getReturnrate() {
        return returnrate;
    }

    public void setReturnrate(double returnrate) {
        this.returnrate = returnrate;
    }
}
