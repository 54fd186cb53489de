/*
 * Carries a follow count as text and a follow status flag, which starts as false.
 */
package com.pelroria.yelps.entity;

public class FollowVo {
    /**
     * The count is held as a String, so it must be parsed before any sum or comparison.
     */
    private String followCount;

    public String getFollowCount() {
        return followCount;
    }

    public void setFollowCount(String followCount) {
        this.followCount = followCount;
    }

    public boolean isFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(boolean followStatus) {
        this.followStatus = followStatus;
    }

    private boolean followStatus;
}
