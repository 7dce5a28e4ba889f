/*
 * Holds the full description of one content item for a detail view: identifiers and names, cast
 * and crew text, release date, running time, episode count, a synopsis, a liked flag, three
 * string-to-string maps, and four extra fields at the end. All values are stored exactly as
 * passed, with no conversion or validation, and the maps are kept by reference. MovieVo covers a
 * subset of these fields, but there type and limitTime are String and oneSortType is int, while
 * here they are Integer and String. Copying between the two types therefore needs explicit
 * conversion.
 */
package com.elranor.phone.domain;

import java.io.Serializable;
import java.util.Map;

public class MovieDetailVo implements Serializable{
	/**serial */
	private static final long serialVersionUID = 1L;
	/**内容ID */
	private String contentId;
	/**内容名称 */
	private String name;
	/**英文名 */
	private String englishName;
	/**别名 */
	private String alias;
	/**地区ID */
	private String ownerType;
	/**主演 */
	private String leadingRole;
	/**导演 */
	private String director;
	/**上映时间 */
	private String dateProduce;
	/**片长 */
	private String playTime;
	/**集数 */
	private String allColl;
	/**剧情简介 */
	private String introduce;
	/**是否点赞*/
	private boolean favorited;
	/**价格列表 */
	private Map<String,String> priceMap;
	/**海报列表Map */
	private Map<String,String> posterMap;
	/**预告片视频地址Map */
	private Map<String,String> phVideoMap;
	/**
	 * limitTime and type are boxed Integer and stay null until set. Assigning a null one to an int
	 * unboxes it and throws NullPointerException.
	 */
	private String keyWord;
	private Integer limitTime;
	private Integer type;
	private String oneSortType;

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
	public String getEnglishName() {
		return englishName;
	}
	public void setEnglishName(String englishName) {
		this.englishName = englishName;
	}
	public String getAlias() {
		return alias;
	}
	public void setAlias(String alias) {
		this.alias = alias;
	}
	public String getOwnerType() {
		return ownerType;
	}
	public void setOwnerType(String ownerType) {
		this.ownerType = ownerType;
	}
	public String getLeadingRole() {
		return leadingRole;
	}
	public void setLeadingRole(String leadingRole) {
		this.leadingRole = leadingRole;
	}
	public String getDirector() {
		return director;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public String getDateProduce() {
		return dateProduce;
	}
	public void setDateProduce(String dateProduce) {
		this.dateProduce = dateProduce;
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
	public String getIntroduce() {
		return introduce;
	}
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}
	/**
	 * favorited is a primitive that reads false until set, so a missing value cannot be told apart
	 * from an explicit false.
	 */
	public boolean isFavorited() {
		return favorited;
	}
	public void setFavorited(boolean favorited) {
		this.favorited = favorited;
	}
	/**
	 * The map values are Strings, not numbers, so any arithmetic on a price needs parsing by the
	 * caller.
	 */
	public Map<String, String> getPriceMap() {
		return priceMap;
	}
	public void setPriceMap(Map<String, String> priceMap) {
		this.priceMap = priceMap;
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
	 * Leaves every reference field null, including the three maps, so code reading a map must
	 * handle null.
	 */
	public MovieDetailVo() {
		super();
	}

	public Integer getLimitTime() {
		return limitTime;
	}

	public void setLimitTime(Integer limitTime) {
		this.limitTime = limitTime;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public String getOneSortType() {
		return oneSortType;
	}

	public void setOneSortType(String oneSortType) {
		this.oneSortType = oneSortType;
	}

	/**
	 * Takes its arguments in field declaration order, with keyWord, limitTime, type and
	 * oneSortType last. Many adjacent parameters are Strings, so a misordered call still compiles
	 * and stores values in the wrong fields.
	 */
	public MovieDetailVo(String contentId, String name, String englishName, String alias, String ownerType, String leadingRole, String director, String dateProduce, String playTime, String allColl, String introduce, boolean favorited, Map<String, String> priceMap, Map<String, String> posterMap, Map<String, String> phVideoMap, String keyWord, Integer limitTime, Integer type, String oneSortType) {
		this.contentId = contentId;
		this.name = name;
		this.englishName = englishName;
		this.alias = alias;
		this.ownerType = ownerType;
		this.leadingRole = leadingRole;
		this.director = director;
		this.dateProduce = dateProduce;
		this.playTime = playTime;
		this.allColl = allColl;
		this.introduce = introduce;
		this.favorited = favorited;
		this.priceMap = priceMap;
		this.posterMap = posterMap;
		this.phVideoMap = phVideoMap;
		this.keyWord = keyWord;
		this.limitTime = limitTime;
		this.type = type;
		this.oneSortType = oneSortType;
	}

	/**
	 * Lists all nineteen fields in declaration order. The maps print through Map.toString, and
	 * null fields print as "null".
	 */
	@Override
	public String toString()
	{
		return "MovieDetailVo [contentId=" + contentId + ", name=" + name + ", englishName=" + englishName + ", alias=" + alias + ", ownerType=" + ownerType + ", leadingRole=" + leadingRole + ", director=" + director + ", dateProduce=" + dateProduce + ", playTime=" + playTime + ", allColl=" + allColl + ", introduce=" + introduce + ", favorited=" + favorited + ", priceMap=" + priceMap + ", posterMap=" + posterMap + ", phVideoMap=" + phVideoMap + ", keyWord=" + keyWord + ", limitTime=" + limitTime + ", type=" + type + ", oneSortType=" + oneSortType + "]";
	}
}
