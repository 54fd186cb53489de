package com.pelroria.yelps.entity;

import java.util.Date;

/**
 * 红包: amount yuan off an investment of at least useLimit yuan, valid from ctime to expireTime.
 */
public class RedPaket {
    private int amount; // 红包金额
    /**
     * Usable only when the investment reaches this: amount 10 with useLimit 100 takes 10 yuan off
     * a 100 yuan investment.
     */
    private int useLimit; // 使用门槛
    private String description; // 说明
    private Date ctime; // 生效时间
    /**
     * Dates are shared objects; compare with before or after, not ==.
     */
    private Date expireTime; // 到期时间

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getUseLimit() {
        return useLimit;
    }

    public void setUseLimit(int useLimit) {
        this.useLimit = useLimit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Date getCtime() {
        return ctime;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public Date getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(Date expireTime) {
        this.expireTime = expireTime;
    }
}
