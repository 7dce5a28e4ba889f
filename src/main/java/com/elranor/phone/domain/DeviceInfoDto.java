/*
 * Serializable report on one download or install: a numeric state with a detail message and a
 * default label for the unclicked state, plus the content id, file name, size, download point and
 * speed. Size, point and speed are held as strings, so any arithmetic on them needs parsing first.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 功能：下载安装反馈类
 */
public class DeviceInfoDto implements Serializable {

	/**
	 * An explicit, non-default UID; serialized data written with a different value will not
	 * deserialize into this class.
	 */
	private static final long serialVersionUID = 813398294073747408L;
	
	/**
	 * Defaults to 0 when the no-argument constructor is used; the meaning of each value is not
	 * defined here.
	 */
	private int state;//状态
	private String stateMessage;//状态详情
	private String clickMessage;//未点击时默认显示
	private String downContentId;//下载ID
	private String downFileName;//文件名
	private String downFileByte;//文件大小Byte
	private String downFilePoint;//文件下载点
	private String downSpeed;//下载速度
	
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
	/**
	 * Eight positional arguments in field order, six of them String; swapping two strings still
	 * compiles.
	 */
	public DeviceInfoDto(int state, String stateMessage, String clickMessage,
			String downContentId, String downFileName, String downFileByte,
			String downFilePoint, String downSpeed) {
		this.state = state;
		this.stateMessage = stateMessage;
		this.clickMessage = clickMessage;
		this.downContentId = downContentId;
		this.downFileName = downFileName;
		this.downFileByte = downFileByte;
		this.downFilePoint = downFilePoint;
		this.downSpeed = downSpeed;
	}
	/**
	 * Leaves state at 0 and every String null until the setters run.
	 */
	public DeviceInfoDto() {

	}
	@Override
	public String toString() {
		return "DeviceInfoDto [state=" + state + ", stateMessage="
				+ stateMessage + ", clickMessage=" + clickMessage
				+ ", downContentId=" + downContentId + ", downFileName="
				+ downFileName + ", downFileByte=" + downFileByte
				+ ", downFilePoint=" + downFilePoint + ", downSpeed="
				+ downSpeed + "]";
	}
	
	
}
