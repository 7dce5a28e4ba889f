/*
 * Serializable bundle of the values sent for user authentication: login ID and password, system
 * ID, charge and fee data, three ID fields, channel and device codes, and a group code. Fields are
 * set through the thirteen-argument constructor or one at a time through setters. Nothing
 * validates a value or checks that codes fall in the listed ranges. Numeric codes are Integer
 * wrappers, so any of them may be null when unset.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 用户用于认证Vo
 */
public class UserVo implements Serializable{

	
	/**
	 * Explicit version id, kept constant so stored or transmitted instances are matched by field
	 * names rather than by a computed class hash.
	 */
	private static final long serialVersionUID = 1L;
	
	private String userId;//用户ID
	private String password;//密码
	private String userSystemId;//用户的系统ID
	/**
	 * Integer rather than int, so an unset code stays null; unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer chargeType;//收费类型
	private Integer deviceSign;//终端标识
	/**
	 * Held as text, not as a number, so any formatting or parsing of the amount is left to the
	 * code that sets or reads it.
	 */
	private String usefee;//实际支付费用
	private String noAttestationId1;//系统客户ID
	private String noAttestationId2;//计费等级ID
	private String noAttestationId3;//合作商ID
	private Integer operSource;//业务渠道标示 3WAP 4WEB 5短信 6CRBT 9彩贝

	private Integer clientFrameType;//外挂框架标示 1.OMS
	private Integer mobileSystem;//移动终端操作系统类型 1 IOS 2 ANDROID 3Other
	private String groupCode;


	public String getUserId() {
		return userId;
	}


	public void setUserId(String userId) {
		this.userId = userId;
	}


	public String getPassword() {
		return password;
	}


	public void setPassword(String password) {
		this.password = password;
	}


	public String getUserSystemId() {
		return userSystemId;
	}


	public void setUserSystemId(String userSystemId) {
		this.userSystemId = userSystemId;
	}


	public Integer getChargeType() {
		return chargeType;
	}


	public void setChargeType(Integer chargeType) {
		this.chargeType = chargeType;
	}


	public Integer getDeviceSign() {
		return deviceSign;
	}


	public void setDeviceSign(Integer deviceSign) {
		this.deviceSign = deviceSign;
	}


	public String getUsefee() {
		return usefee;
	}


	public void setUsefee(String usefee) {
		this.usefee = usefee;
	}


	public String getNoAttestationId1() {
		return noAttestationId1;
	}


	public void setNoAttestationId1(String noAttestationId1) {
		this.noAttestationId1 = noAttestationId1;
	}


	public String getNoAttestationId2() {
		return noAttestationId2;
	}


	public void setNoAttestationId2(String noAttestationId2) {
		this.noAttestationId2 = noAttestationId2;
	}


	public String getNoAttestationId3() {
		return noAttestationId3;
	}


	public void setNoAttestationId3(String noAttestationId3) {
		this.noAttestationId3 = noAttestationId3;
	}


	public Integer getOperSource() {
		return operSource;
	}


	public void setOperSource(Integer operSource) {
		this.operSource = operSource;
	}


	public Integer getClientFrameType() {
		return clientFrameType;
	}


	public void setClientFrameType(Integer clientFrameType) {
		this.clientFrameType = clientFrameType;
	}


	public Integer getMobileSystem() {
		return mobileSystem;
	}


	public void setMobileSystem(Integer mobileSystem) {
		this.mobileSystem = mobileSystem;
	}


	public String getGroupCode() {
		return groupCode;
	}


	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}


	/**
	 * Arguments follow field-declaration order. Many neighbours share String or Integer, so a
	 * misplaced argument compiles and silently fills the wrong field.
	 */
	public UserVo(String userId, String password, String userSystemId,
			Integer chargeType, Integer deviceSign, String usefee,
			String noAttestationId1, String noAttestationId2,
			String noAttestationId3, Integer operSource,
			Integer clientFrameType, Integer mobileSystem, String groupCode) {
		this.userId = userId;
		this.password = password;
		this.userSystemId = userSystemId;
		this.chargeType = chargeType;
		this.deviceSign = deviceSign;
		this.usefee = usefee;
		this.noAttestationId1 = noAttestationId1;
		this.noAttestationId2 = noAttestationId2;
		this.noAttestationId3 = noAttestationId3;
		this.operSource = operSource;
		this.clientFrameType = clientFrameType;
		this.mobileSystem = mobileSystem;
		this.groupCode = groupCode;
	}


	/**
	 * All fields start null.
	 */
	public UserVo() {
	}


	@Override
	public String toString() {
		// Lists all thirteen fields in declaration order, the password included, with nulls
		// printed as the text null.
		return "UserVo [userId=" + userId + ", password=" + password
				+ ", userSystemId=" + userSystemId + ", chargeType="
				+ chargeType + ", deviceSign=" + deviceSign + ", usefee="
				+ usefee + ", noAttestationId1=" + noAttestationId1
				+ ", noAttestationId2=" + noAttestationId2
				+ ", noAttestationId3=" + noAttestationId3 + ", operSource="
				+ operSource + ", clientFrameType=" + clientFrameType
				+ ", mobileSystem=" + mobileSystem + ", groupCode="
				+ groupCode + "]";
	}
	
}
