/*
 * Carries one notice record as nine strings: title, body, creator, creation time, a top flag,
 * notice type, site id, site name and group code. Values are stored as passed. Because the
 * creation time and the top flag are text, ordering notices or testing the flag needs parsing by
 * the caller.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

public class NoticeInfoVo implements Serializable{
	/**serial */
	private static final long serialVersionUID = 1L;

	/**
	 * These groupCode accessors sit above the field declarations. Java allows members in any
	 * order, so moving them changes nothing.
	 */
	public String getGroupCode() {
		return groupCode;
	}

	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}

	/**通知标题 */
	private String noticeTitle;
	/**通知内容 */
	private String noticeContent;
	/**创建人 */
	private String createOperator;
	/**创建时间 */
	private String createDateTime;
	/**是否置顶 */
	private String isTop;
	/**通知类型 */
	private String noticeType;
	/**网站id */
	private String website;	
	/**网站名称 */
	private String websiteName;	
	/**分组编号 */
	private String groupCode;	
	
	/**
	 * Prints all nine fields, with null shown as "null".
	 */
	@Override
	public String toString() {
		return "NoticeInfoVo [noticeTitle=" + noticeTitle + ", noticeContent="
				+ noticeContent + ", createOperator=" + createOperator
				+ ", createDateTime=" + createDateTime + ", isTop=" + isTop
				+ ", noticeType=" + noticeType + ", website=" + website
				+ ", websiteName=" + websiteName + ", groupCode=" + groupCode + "]";
	}
	/**
	 * Takes nine String parameters in field order. Since all share one type, a swapped pair
	 * compiles and lands in the wrong fields.
	 */
	public NoticeInfoVo(String noticeTitle, String noticeContent,
			String createOperator, String createDateTime, String isTop,
			String noticeType, String website,String websiteName,String groupCode) {
		super();
		this.noticeTitle = noticeTitle;
		this.noticeContent = noticeContent;
		this.createOperator = createOperator;
		this.createDateTime = createDateTime;
		this.isTop = isTop;
		this.noticeType = noticeType;
		this.website = website;
		this.websiteName = websiteName;
		this.groupCode = groupCode;
	}
	public String getNoticeTitle() {
		return noticeTitle;
	}
	public void setNoticeTitle(String noticeTitle) {
		this.noticeTitle = noticeTitle;
	}
	public String getNoticeContent() {
		return noticeContent;
	}
	public void setNoticeContent(String noticeContent) {
		this.noticeContent = noticeContent;
	}
	public String getCreateOperator() {
		return createOperator;
	}
	public void setCreateOperator(String createOperator) {
		this.createOperator = createOperator;
	}
	public String getCreateDateTime() {
		return createDateTime;
	}
	public void setCreateDateTime(String createDateTime) {
		this.createDateTime = createDateTime;
	}
	/**
	 * isTop is a String, not a boolean, so callers compare its text. No set of allowed values is
	 * defined or checked here.
	 */
	public String getIsTop() {
		return isTop;
	}
	public void setIsTop(String isTop) {
		this.isTop = isTop;
	}
	public String getNoticeType() {
		return noticeType;
	}
	public void setNoticeType(String noticeType) {
		this.noticeType = noticeType;
	}
	public String getWebsite() {
		return website;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	/**
	 * Leaves all nine fields null.
	 */
	public NoticeInfoVo() {
		super();
	}
	public String getWebsiteName() {
		return websiteName;
	}
	public void setWebsiteName(String websiteName) {
		this.websiteName = websiteName;
	}
	
}
