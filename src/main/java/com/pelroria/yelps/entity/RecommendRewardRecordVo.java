/*
 * Carries one reward record for a recommended friend: the friend's name, the amount invested, the
 * reward amount and when it was given. The money fields use BigDecimal, so amounts keep exact
 * decimals, and all four fields stay null until their setters are called.
 */
package com.pelroria.yelps.entity;

import java.math.BigDecimal;
import java.util.Date;

public class RecommendRewardRecordVo {
    private String friendName;
    private BigDecimal investmentMoney;
    private BigDecimal rewardMoney;
    private Date rewardDate;

    public String getFriendName() {
        return friendName;
    }

    public void setFriendName(String friendName) {
        this.friendName = friendName;
    }

    public BigDecimal getInvestmentMoney() {
        return investmentMoney;
    }

    public void setInvestmentMoney(BigDecimal investmentMoney) {
        this.investmentMoney = investmentMoney;
    }

    public BigDecimal getRewardMoney() {
        return rewardMoney;
    }

    public void setRewardMoney(BigDecimal rewardMoney) {
        this.rewardMoney = rewardMoney;
    }

    public Date getRewardDate() {
        return rewardDate;
    }

    public void setRewardDate(Date rewardDate) {
        this.rewardDate = rewardDate;
    }
}
