/*
 * Holds a user's account and identity fields plus several status values as a mutable bean; the
 * accessors only store and return, with no checks.
 */
package com.pelroria.yelps.entity;

public class PersonalInformation {
	private String userName;
	private String realName;
	private String cardNum;
	private String phoneNo;
	private String isShiming;
	/**
	 * Boxed Integer, so it reads back null until set.
	 */
	private Integer sinaStatus;
	/**
	 * Public, unlike its neighbours, so code can read or write it directly and skip the accessors.
	 */
	public String darenStatus;// 达人身份状态
	private String projectStatus; // 项目提案状态
	/**
	 * The accessors below are named isPayPassword and setPayPassword, so bean tools see a property
	 * called payPassword, not isPayPassword. It defaults to false.
	 */
	private boolean isPayPassword;

	public String getProjectStatus() {
		return projectStatus;
	}

	public void setProjectStatus(String projectStatus) {
		this.projectStatus = projectStatus;
	}

	public String getDarenStatus() {
		return darenStatus;
	}

	public void setDarenStatus(String darenStatus) {
		this.darenStatus = darenStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getCardNum() {
		return cardNum;
	}

	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}

	public String getPhoneNo() {
		return phoneNo;
	}

	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}

	public String getIsShiming() {
		return isShiming;
	}

	public void setIsShiming(String isShiming) {
		this.isShiming = isShiming;
	}

	public Integer getSinaStatus() {
		return sinaStatus;
	}

	public void setSinaStatus(Integer sinaStatus) {
		this.sinaStatus = sinaStatus;
	}

	public boolean isPayPassword() {
		return isPayPassword;
	}

	public void setPayPassword(boolean payPassword) {
		isPayPassword = payPassword;
	}

}
