/*
 * Serializable holder for one home-page banner entry: type, content id, name, sort order, target
 * URL, poster URL and slot code. groupCode has no getter or setter; it can only be set through the
 * full constructor and read through toString.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 功能：首页广告位内容列表
 */
public class BannelVo implements Serializable {

	/**
	 * Changing this value makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Boxed Integer, so null means absent; auto-unboxing a null into an int throws
	 * NullPointerException.
	 */
	private Integer type;//类型
	private String contentId;//商品ID
	private String name;//商品名称
	private Integer orderNum;//排序
	private String website;//跳转的URL
	private String posterUrl;//海报URL
	private String groupCode;//广告位编号

	public BannelVo(){

	}

	@Override
	public String toString() {
		return "BannelVo [type=" + type + ", contentId=" + contentId
				+ ", name=" + name + ", orderNum=" + orderNum + ", website="
				+ website + ", posterUrl=" + posterUrl + ", groupCode="
				+ groupCode + "]";
	}

	/**
	 * Arguments map one-to-one onto the fields in declaration order.
	 */
	public BannelVo(Integer type, String contentId, String name,
			Integer orderNum, String website, String posterUrl, String groupCode) {
		this.type = type;
		this.contentId = contentId;
		this.name = name;
		this.orderNum = orderNum;
		this.website = website;
		this.posterUrl = posterUrl;
		this.groupCode = groupCode;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getOrderNum() {
		return orderNum;
	}

	public void setOrderNum(Integer orderNum) {
		this.orderNum = orderNum;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getPosterUrl() {
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}

}
