/*
 * Serializable carrier for one subscribed content item: two ID strings, a name, order and download
 * status strings, and five boolean capability flags. An instance is filled either by the
 * ten-argument constructor or by the no-argument constructor followed by setters. Nothing checks
 * or derives any value, and toString prints every field.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 用户订阅信息
 */
public class UserOrderDto implements Serializable{

	/**
	 * Explicit version id, so serialized data is matched to this class by its field names rather
	 * than by a hash computed from the class.
	 */
	private static final long serialVersionUID = 1L;

	private String contentId;//内容ID
	private boolean downAccepts;//是否可以下载或播放
	private String downStatus;//用户下载和阅读状态
	private boolean finishAccepts;//是否可以阅读
	/**
	 * This field is separate from contentId despite the same note; nothing here copies one into
	 * the other, so each must be set on its own.
	 */
	private String id;//内容ID
	private String name;//内容名称
	private String orderStatus;//状态
	private boolean pauseAccepts;//是否可以暂停
	private boolean waitAccepts;//是否可以等待
	private boolean wrongAccepts;//是否错误
	
	
	/**
	 * Leaves the strings null and every flag false until setters run.
	 */
	public UserOrderDto() {
	}
	
	
	public String getContentId() {
		return contentId;
	}


	public void setContentId(String contentId) {
		this.contentId = contentId;
	}


	public boolean isDownAccepts() {
		return downAccepts;
	}


	public void setDownAccepts(boolean downAccepts) {
		this.downAccepts = downAccepts;
	}


	public String getDownStatus() {
		return downStatus;
	}


	public void setDownStatus(String downStatus) {
		this.downStatus = downStatus;
	}


	public boolean isFinishAccepts() {
		return finishAccepts;
	}


	public void setFinishAccepts(boolean finishAccepts) {
		this.finishAccepts = finishAccepts;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getOrderStatus() {
		return orderStatus;
	}


	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}


	public boolean isPauseAccepts() {
		return pauseAccepts;
	}


	public void setPauseAccepts(boolean pauseAccepts) {
		this.pauseAccepts = pauseAccepts;
	}


	public boolean isWaitAccepts() {
		return waitAccepts;
	}


	public void setWaitAccepts(boolean waitAccepts) {
		this.waitAccepts = waitAccepts;
	}


	public boolean isWrongAccepts() {
		return wrongAccepts;
	}


	public void setWrongAccepts(boolean wrongAccepts) {
		this.wrongAccepts = wrongAccepts;
	}


	/**
	 * Arguments are positional in field-declaration order. Several share a type, so swapping two
	 * strings or two booleans still compiles but stores the values in the wrong fields.
	 */
	public UserOrderDto(String contentId, boolean downAccepts,
			String downStatus, boolean finishAccepts, String id, String name,
			String orderStatus, boolean pauseAccepts, boolean waitAccepts,
			boolean wrongAccepts) {
		this.contentId = contentId;
		this.downAccepts = downAccepts;
		this.downStatus = downStatus;
		this.finishAccepts = finishAccepts;
		this.id = id;
		this.name = name;
		this.orderStatus = orderStatus;
		this.pauseAccepts = pauseAccepts;
		this.waitAccepts = waitAccepts;
		this.wrongAccepts = wrongAccepts;
	}


	@Override
	public String toString() {
		// Null strings print as the text null.
		return "UserOrderDto [contentId=" + contentId + ", downAccepts="
				+ downAccepts + ", downStatus=" + downStatus
				+ ", finishAccepts=" + finishAccepts + ", id=" + id
				+ ", name=" + name + ", orderStatus=" + orderStatus
				+ ", pauseAccepts=" + pauseAccepts + ", waitAccepts="
				+ waitAccepts + ", wrongAccepts=" + wrongAccepts + "]";
	}
	
}
