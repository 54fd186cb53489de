/*
 * Groups the data for the invite-friends page: two totals as text and three FriendsInfo lists for
 * revenue sharing, recommend rewards and friend registrations. Each list is held by reference as
 * given. The registrations list is declared at the end of the class, after its accessors.
 */
package com.pelroria.yelps.entity;

import java.util.ArrayList;

/**
 * Description: 我的邀请好友列表页面信息（包括各个部分的信息）
 */

public class MyInviteFriends {
    /**
     * The totals are text, so they are shown as given and are not recomputed from the lists.
     */
    private String recommendRewardTotalMoney;
    private String investmentTotalMoney;
    /**
     * Declared as ArrayList rather than List, so callers must pass an ArrayList and cannot pass
     * another List type.
     */
    private ArrayList<FriendsInfo> revenueSharings;
    private ArrayList<FriendsInfo> recommendRewards;

    public String getInvestmentTotalMoney() {
        return investmentTotalMoney;
    }

    public void setInvestmentTotalMoney(String investmentTotalMoney) {
        this.investmentTotalMoney = investmentTotalMoney;
    }

    public String getRecommendRewardTotalMoney() {
        return recommendRewardTotalMoney;
    }

    public void setRecommendRewardTotalMoney(String recommendRewardTotalMoney) {
        this.recommendRewardTotalMoney = recommendRewardTotalMoney;
    }

    /**
     * Returns friendsRegisters, the field declared at the bottom of the class, which is null until
     * set.
     */
    public ArrayList<FriendsInfo> getFriendsRegisters() {
        return friendsRegisters;
    }

    public void setFriendsRegisters(ArrayList<FriendsInfo> friendsRegisters) {
        this.friendsRegisters = friendsRegisters;
    }

    public ArrayList<FriendsInfo> getRecommendRewards() {
        return recommendRewards;
    }

    public void setRecommendRewards(ArrayList<FriendsInfo> recommendRewards) {
        this.recommendRewards = recommendRewards;
    }

    public ArrayList<FriendsInfo> getRevenueSharings() {
        return revenueSharings;
    }

    public void setRevenueSharings(ArrayList<FriendsInfo> revenueSharings) {
        this.revenueSharings = revenueSharings;
    }

    /**
     * Declared after all the accessors; it starts as null like the other lists.
     */
    private ArrayList<FriendsInfo> friendsRegisters;
}
