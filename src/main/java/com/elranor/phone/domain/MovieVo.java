/*
 * Describes one content item in list form: a lighter counterpart of MovieDetailVo with thirteen
 * fields, each stored as given by the setters and the full constructor. MovieDetailList reads
 * contentId from these objects. It compares contentId with equals to find the current position and
 * drops items whose contentId is the empty string, so this field decides which items take part in
 * previous and next navigation.
 */
package com.elranor.phone.domain;

import java.io.Serializable;
import java.util.Map;

public class MovieVo implements Serializable{
	/**serial */
	private static final long serialVersionUID = 1L;
	/**内容Id */
	private String contentId;
	/**标题 */
	private String name;
	/**片长 */
	private String playTime;
	/**总集数 */
	private String allColl;
	/**视频尺寸 */
	private String aspect;
	/**海报Map */
	private Map<String,String> posterMap;
	/**预告片视频Map */
	private Map<String,String> phVideoMap;
	/**主演 */
	private String leadingRole;
	/** 一级分类ID */
	private int oneSortType;
	/**分组编号*/
	private String groupCode;	
	/**
	 * type and limitTime are Strings here, while MovieDetailVo holds them as Integer, so moving
	 * values between the two types needs parsing or formatting.
	 */
	private String keyWord;
	private String type;
	private String limitTime;
	
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getLimitTime() {
		return limitTime;
	}
	public void setLimitTime(String limitTime) {
		this.limitTime = limitTime;
	}
	/**
	 * oneSortType is a primitive int, so an unset value reads 0 rather than null, and it cannot be
	 * told apart from a category id of 0.
	 */
	public int getOneSortType() {
		return oneSortType;
	}
	public void setOneSortType(int oneSortType) {
		this.oneSortType = oneSortType;
	}
	public String getGroupCode() {
		return groupCode;
	}
	public void setGroupCode(String groupCode) {
		this.groupCode = groupCode;
	}
	/**
	 * MovieDetailList keeps an item whose contentId is null but drops one whose contentId is
	 * empty.
	 */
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
	public String getPlayTime() {
		return playTime;
	}
	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}
	public String getAllColl() {
		return allColl;
	}
	public void setAllColl(String allColl) {
		this.allColl = allColl;
	}
	public String getAspect() {
		return aspect;
	}
	public void setAspect(String aspect) {
		this.aspect = aspect;
	}
	public Map<String, String> getPosterMap() {
		return posterMap;
	}
	public void setPosterMap(Map<String, String> posterMap) {
		this.posterMap = posterMap;
	}
	public Map<String, String> getPhVideoMap() {
		return phVideoMap;
	}
	public void setPhVideoMap(Map<String, String> phVideoMap) {
		this.phVideoMap = phVideoMap;
	}
	/**
	 * Leaves oneSortType at 0 and every other field null.
	 */
	public MovieVo() {
		super();
	}
	public String getLeadingRole() {
		return leadingRole;
	}
	public void setLeadingRole(String leadingRole) {
		this.leadingRole = leadingRole;
	}
	/**
	 * Takes its arguments in field declaration order. Several neighbouring String parameters mean
	 * a misordered call still compiles.
	 */
	public MovieVo(String contentId, String name, String playTime, String allColl, String aspect, Map<String, String> posterMap, Map<String, String> phVideoMap, String leadingRole, int oneSortType, String groupCode, String keyWord, String type, String limitTime) {
		this.contentId = contentId;
		this.name = name;
		this.playTime = playTime;
		this.allColl = allColl;
		this.aspect = aspect;
		this.posterMap = posterMap;
		this.phVideoMap = phVideoMap;
		this.leadingRole = leadingRole;
		this.oneSortType = oneSortType;
		this.groupCode = groupCode;
		this.keyWord = keyWord;
		this.type = type;
		this.limitTime = limitTime;
	}

	@Override
	public String toString()
	{
		return "MovieVo [contentId=" + contentId + ", name=" + name + ", playTime=" + playTime + ", allColl=" + allColl + ", aspect=" + aspect + ", posterMap=" + posterMap + ", phVideoMap=" + phVideoMap + ", leadingRole=" + leadingRole + ", oneSortType=" + oneSortType + ", groupCode=" + groupCode + ", keyWord=" + keyWord + ", type=" + type + ", limitTime=" + limitTime + "]";
	}
}
