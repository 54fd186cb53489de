/*
 * Groups an experience-fund summary for one user: the last return, a whole-number return rate, the
 * user's amount as text, and a list of per-day project records. The list and the scalars are set
 * separately; nothing here keeps them consistent.
 */
package com.pelroria.yelps.entity;

import java.util.List;

public class ExProjectInfo {

    private float lastExpReturn;
    /**
     * Held as an int, unlike the double return rate on each ExperienceProject, so any fraction is
     * lost when it is filled from those records.
     */
    private int returnRate;


    private String userExpAmount;
    /**
     * Holds the list reference as given, so later changes to the caller's list show through here;
     * it is null until set.
     */
    private List<ExperienceProject> last10DaysExperienceProjectInfo;

    public float getLastExpReturn() {
        return lastExpReturn;
    }

    public void setLastExpReturn(float lastExpReturn) {
        this.lastExpReturn = lastExpReturn;
    }


    public String getUserExpAmount() {
        return userExpAmount;
    }

    public void setUserExpAmount(String userExpAmount) {
        this.userExpAmount = userExpAmount;
    }

    public List<ExperienceProject> getLast10DaysExperienceProjectInfo() {
        return last10DaysExperienceProjectInfo;
    }

    public void setLast10DaysExperienceProjectInfo(List<ExperienceProject> last10DaysExperienceProjectInfo) {
        this.last10DaysExperienceProjectInfo = last10DaysExperienceProjectInfo;
    }

    public int getReturnRate() {
        return returnRate;
    }

    public void setReturnRate(int returnRate) {
        this.returnRate = returnRate;
    }
}
