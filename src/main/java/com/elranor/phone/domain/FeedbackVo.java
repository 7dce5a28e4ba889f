/*
 * Serializable record of one user feedback item: who sent it and when, its type, description and
 * contact details, how it was handled (state, operator, time, note), and the related content id
 * and first-level category. Values go in through setters or a thirteen-argument constructor and
 * come out through getters and toString. The handling fields are named with a capital R, which
 * changes how their setters assign.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 功能：用户意见反馈
 */
public class FeedbackVo implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Boxed Integer, so it stays null until set; unboxing a null throws.
	 */
	private Integer id;//主键
	private String userSystemId;//用户系统ID
	/**
	 * A String, so no date format is enforced here.
	 */
	private String feedbackTime;//反馈时间
	private Integer feedbackType;//反馈类型
	private String feedbackDescription;//反馈内容描述
	private String userPhone;//用户手机号码
	private String userEmail;//用户邮箱
	/**
	 * These three fields begin with a capital letter, so setter parameters such as resolutionState
	 * differ by case and a plain assignment reaches the field without this.
	 */
	private int ResolutionState;//处理状态
	private String ResolutionOperator;//处理人
	private String ResolutionTime;//处理时间
	/**
	 * Lowercase unlike its three neighbours, so its setter and the constructor need this. to reach
	 * the field.
	 */
	private String resolutionDescription;//处理备注
	private String contentId;//反馈ID
	private String oneSortType;//一级分类


	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getUserSystemId() {
		return userSystemId;
	}
	public void setUserSystemId(String userSystemId) {
		this.userSystemId = userSystemId;
	}
	public String getFeedbackTime() {
		return feedbackTime;
	}
	public void setFeedbackTime(String feedbackTime) {
		this.feedbackTime = feedbackTime;
	}
	public Integer getFeedbackType() {
		return feedbackType;
	}
	public void setFeedbackType(Integer feedbackType) {
		this.feedbackType = feedbackType;
	}
	public String getFeedbackDescription() {
		return feedbackDescription;
	}
	public void setFeedbackDescription(String feedbackDescription) {
		this.feedbackDescription = feedbackDescription;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getUserEmail() {
		return userEmail;
	}
	public void setUserEmail(String userEmail) {
		this.userEmail = userEmail;
	}
	public int getResolutionState() {
		return ResolutionState;
	}
	public void setResolutionState(int resolutionState) {
		ResolutionState = resolutionState;
	}
	public String getResolutionOperator() {
		return ResolutionOperator;
	}
	public void setResolutionOperator(String resolutionOperator) {
		ResolutionOperator = resolutionOperator;
	}
	public String getResolutionTime() {
		return ResolutionTime;
	}
	public void setResolutionTime(String resolutionTime) {
		ResolutionTime = resolutionTime;
	}
	public String getResolutionDescription() {
		return resolutionDescription;
	}
	public void setResolutionDescription(String resolutionDescription) {
		this.resolutionDescription = resolutionDescription;
	}
	
	public String getContentId() {
		return contentId;
	}
	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	/**
	 * Static accessor that returns the fixed serialVersionUID, 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	@Override
	public String toString() {
		// Prints all thirteen fields and keeps the capitalised names ResolutionState,
		// ResolutionOperator and ResolutionTime.
		return "FeedbackVo [id=" + id + ", userSystemId=" + userSystemId
				+ ", feedbackTime=" + feedbackTime + ", feedbackType="
				+ feedbackType + ", feedbackDescription="
				+ feedbackDescription + ", userPhone=" + userPhone
				+ ", userEmail=" + userEmail + ", ResolutionState="
				+ ResolutionState + ", ResolutionOperator="
				+ ResolutionOperator + ", ResolutionTime=" + ResolutionTime
				+ ", resolutionDescription=" + resolutionDescription
				+ ", contentId=" + contentId + ", oneSortType=" + oneSortType
				+ "]";
	}
	/**
	 * Thirteen positional arguments in field order; only id, feedbackType and resolutionState are
	 * not Strings, so swapped strings still compile.
	 */
	public FeedbackVo(Integer id, String userSystemId, String feedbackTime,
			Integer feedbackType, String feedbackDescription, String userPhone,
			String userEmail, int resolutionState, String resolutionOperator,
			String resolutionTime, String resolutionDescription,
			String contentId, String oneSortType) {
		super();
		this.id = id;
		this.userSystemId = userSystemId;
		this.feedbackTime = feedbackTime;
		this.feedbackType = feedbackType;
		this.feedbackDescription = feedbackDescription;
		this.userPhone = userPhone;
		this.userEmail = userEmail;
		ResolutionState = resolutionState;
		ResolutionOperator = resolutionOperator;
		ResolutionTime = resolutionTime;
		this.resolutionDescription = resolutionDescription;
		this.contentId = contentId;
		this.oneSortType = oneSortType;
	}
	public String getOneSortType() {
		return oneSortType;
	}
	public void setOneSortType(String oneSortType) {
		this.oneSortType = oneSortType;
	}
	/**
	 * Leaves ResolutionState at 0 and every other field null.
	 */
	public FeedbackVo() {

	}
	
}
