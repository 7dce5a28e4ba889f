/*
 * Serializable download or install report carrying the same eight fields as DeviceInfoDto plus a
 * charge type and a fee amount. The fee is a String, so no numeric format is checked here; size,
 * point and speed are strings too.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 功能：下载安装反馈类
 */
public class DeviceInfoVo implements Serializable {

	/**
	 * Fixed at 1; changing it breaks deserializing older instances.
	 */
	private static final long serialVersionUID = 1L;

	private int state;// 状态
	private String stateMessage;// 状态详情
	private String clickMessage;// 未点击时默认显示
	private String downContentId;// 下载ID
	private String downFileName;// 文件名
	private String downFileByte;// 文件大小Byte
	private String downFilePoint;// 文件下载点
	private String downSpeed;// 下载速度
	/**
	 * Plain int, so an unset charge type reads as 0 and cannot be told apart from an explicit 0.
	 */
	private int chargeType;			//计费类型
	/**
	 * Kept as text, so it must be parsed before any arithmetic; null until set.
	 */
	private String usefee;			//支付金额

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getStateMessage() {
		return stateMessage;
	}

	public void setStateMessage(String stateMessage) {
		this.stateMessage = stateMessage;
	}

	public String getClickMessage() {
		return clickMessage;
	}

	public void setClickMessage(String clickMessage) {
		this.clickMessage = clickMessage;
	}

	public String getDownContentId() {
		return downContentId;
	}

	public void setDownContentId(String downContentId) {
		this.downContentId = downContentId;
	}

	public String getDownFileName() {
		return downFileName;
	}

	public void setDownFileName(String downFileName) {
		this.downFileName = downFileName;
	}

	public String getDownFileByte() {
		return downFileByte;
	}

	public void setDownFileByte(String downFileByte) {
		this.downFileByte = downFileByte;
	}

	public String getDownFilePoint() {
		return downFilePoint;
	}

	public void setDownFilePoint(String downFilePoint) {
		this.downFilePoint = downFilePoint;
	}

	public String getDownSpeed() {
		return downSpeed;
	}

	public void setDownSpeed(String downSpeed) {
		this.downSpeed = downSpeed;
	}
	public int getChargeType() {
		return chargeType;
	}

	public void setChargeType(int chargeType) {
		this.chargeType = chargeType;
	}

	public String getUsefee() {
		return usefee;
	}

	public void setUsefee(String usefee) {
		this.usefee = usefee;
	}

	/**
	 * Leaves both ints at 0 and every String null.
	 */
	public DeviceInfoVo() {

	}

	/**
	 * Ten positional arguments in field order; the two ints sit at positions 1 and 9 and the rest
	 * are Strings.
	 */
	public DeviceInfoVo(int state, String stateMessage, String clickMessage,
			String downContentId, String downFileName, String downFileByte,
			String downFilePoint, String downSpeed, int chargeType,
			String usefee) {
		// Calls Object's constructor, which it would do anyway.
		super();
		this.state = state;
		this.stateMessage = stateMessage;
		this.clickMessage = clickMessage;
		this.downContentId = downContentId;
		this.downFileName = downFileName;
		this.downFileByte = downFileByte;
		this.downFilePoint = downFilePoint;
		this.downSpeed = downSpeed;
		this.chargeType = chargeType;
		this.usefee = usefee;
	}

	@Override
	public String toString() {
		// Includes the two charge fields that DeviceInfoDto's toString lacks.
		return "DeviceInfoVo [state=" + state + ", stateMessage="
				+ stateMessage + ", clickMessage=" + clickMessage
				+ ", downContentId=" + downContentId + ", downFileName="
				+ downFileName + ", downFileByte=" + downFileByte
				+ ", downFilePoint=" + downFilePoint + ", downSpeed="
				+ downSpeed + ", chargeType=" + chargeType + ", usefee="
				+ usefee + "]";
	}


	

}
