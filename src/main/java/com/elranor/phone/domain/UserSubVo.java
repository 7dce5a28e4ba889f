/*
 * Serializable holder of a user's system ID together with the lists of first-level category IDs
 * and keywords that user follows. It is built by the three-argument constructor or by setters,
 * with no checks.
 */
package com.elranor.phone.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class UserSubVo implements Serializable{

	
	private static final long serialVersionUID = 1L;
	
	private String userSystemId;//用户ID
	private List<String> oneSortIds;//一级分类ID集合
	private List<String> keyWords;//关注的关键词
	
	
	public String getUserSystemId() {
		return userSystemId;
	}


	public void setUserSystemId(String userSystemId) {
		this.userSystemId = userSystemId;
	}


	public List<String> getOneSortIds() {
		return oneSortIds;
	}


	/**
	 * Stores the caller's list reference as is, so later edits to that list, or to the one
	 * getOneSortIds returns, change this object; setKeyWords behaves the same way.
	 */
	public void setOneSortIds(List<String> oneSortIds) {
		this.oneSortIds = oneSortIds;
	}


	public List<String> getKeyWords() {
		return keyWords;
	}


	public void setKeyWords(List<String> keyWords) {
		this.keyWords = keyWords;
	}


	public UserSubVo(String userSystemId, List<String> oneSortIds,
			List<String> keyWords) {
		this.userSystemId = userSystemId;
		this.oneSortIds = oneSortIds;
		this.keyWords = keyWords;
	}


	public UserSubVo() {
	}


	@Override
	public String toString() {
		return "UserSubVo [userSystemId=" + userSystemId + ", oneSortIds="
				+ oneSortIds + ", keyWords=" + keyWords + "]";
	}
	
}
