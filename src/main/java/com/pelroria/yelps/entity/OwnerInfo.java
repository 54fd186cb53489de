/*
 * Carries a trader profile as a mutable bean: two existence flags, identity and display text,
 * numeric performance figures and a follow count. Each field is reachable only through its getter
 * and setter pair. No method validates or derives anything, so whatever a caller sets is what
 * later readers get back.
 */
package com.pelroria.yelps.entity;

public class OwnerInfo {
	/**
	 * Primitive flags start false and read back false until a setter runs, so an unset flag looks
	 * the same as an explicit false.
	 */
	private boolean articleExist;
	private boolean chatRoomExist;
	/**
	 * Unlike the float and long figures below, this id and raisingTimes are boxed Integers. They
	 * read back null when never set, and unboxing that null into an int would throw
	 * NullPointerException.
	 */
	private Integer traderId;// 牛人ID
	private String traderName;// 牛人名称
	private String headImgUrl;// 头像地址
	private String declaration;// 个人宣言
	private String briefIntroduction;// 基金经理简介
	private String performanceInformation;// 历史业绩信息
	private Integer raisingTimes;// 待筹次数
	/**
	 * These float figures default to 0.0 and have no range checks, so any value, negative
	 * included, is stored as given.
	 */
	private float yearReturn;// 年化收益率
	private float totalAccumulatedMoney;// 累计筹集金额（元）
	private String investmentSystem;// 标签
	private float brokerage;// 手续费
	private String level;// 牛人等级
	private float maxBack;// 历史最大回撤
	/**
	 * Kept apart from investmentSystem; the two tag strings are set and read independently, and
	 * nothing keeps them in step.
	 */
	private String labels;// 投资标签
	/**
	 * A long, so follower counts beyond the int range fit without overflow.
	 */
	private long followCount;// 该牛人关注数

	public boolean isArticleExist() {
		return articleExist;
	}

	public void setArticleExist(boolean articleExist) {
		this.articleExist = articleExist;
	}

	public boolean isChatRoomExist() {
		return chatRoomExist;
	}

	public void setChatRoomExist(boolean chatRoomExist) {
		this.chatRoomExist = chatRoomExist;
	}

	public Integer getTraderId() {
		return traderId;
	}

	public void setTraderId(Integer traderId) {
		this.traderId = traderId;
	}

	public String getTraderName() {
		return traderName;
	}

	public void setTraderName(String traderName) {
		this.traderName = traderName;
	}

	public String getHeadImgUrl() {
		return headImgUrl;
	}

	public void setHeadImgUrl(String headImgUrl) {
		this.headImgUrl = headImgUrl;
	}

	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}

	public String getDeclaration() {
		return declaration;
	}

	public void setDeclaration(String declaration) {
		this.declaration = declaration;
	}

	public String getBriefIntroduction() {
		return briefIntroduction;
	}

	public void setBriefIntroduction(String briefIntroduction) {
		this.briefIntroduction = briefIntroduction;
	}

	public String getPerformanceInformation() {
		return performanceInformation;
	}

	public void setPerformanceInformation(String performanceInformation) {
		this.performanceInformation = performanceInformation;
	}

	public Integer getRaisingTimes() {
		return raisingTimes;
	}

	public void setRaisingTimes(Integer raisingTimes) {
		this.raisingTimes = raisingTimes;
	}

	public float getYearReturn() {
		return yearReturn;
	}

	public void setYearReturn(float yearReturn) {
		this.yearReturn = yearReturn;
	}

	public float getTotalAccumulatedMoney() {
		return totalAccumulatedMoney;
	}

	public void setTotalAccumulatedMoney(float totalAccumulatedMoney) {
		this.totalAccumulatedMoney = totalAccumulatedMoney;
	}

	public String getInvestmentSystem() {
		return investmentSystem;
	}

	public void setInvestmentSystem(String investmentSystem) {
		this.investmentSystem = investmentSystem;
	}

	public float getBrokerage() {
		return brokerage;
	}

	public void setBrokerage(float brokerage) {
		this.brokerage = brokerage;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public float getMaxBack() {
		return maxBack;
	}

	public void setMaxBack(float maxBack) {
		this.maxBack = maxBack;
	}

	public long getFollowCount() {
		return followCount;
	}

	public void setFollowCount(long followCount) {
		this.followCount = followCount;
	}

}
