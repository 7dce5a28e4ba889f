/*
 * Bundles the data for one first-page screen into a single serializable object: a category list, a
 * subscription object, a banner list, liked movies, movies grouped under string keys, and a lower
 * and an upper subscription count. The constructors and setters store the given references as they
 * are, and the getters return those same references. A caller that changes a returned list or map
 * therefore changes this object too.
 */
package com.elranor.phone.domain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class FirstPageVo implements Serializable{
	/**serial */
	private static final long serialVersionUID = 1L;
	/**一级分类 */
	private List<OneSortVo> oneSortVos;
	/**我的订阅Vo */
	private UserSubVo userSubVo;
	/**轮播 */
	private List<BannelVo> bannelVos;
	/**用户喜欢的开片 */
	private List<MovieVo> usrLikeMovieVos;
	/**用户自定义开片 */
	private Map<String,List<MovieVo>> usrSubMovieVoMap;
	/** 最小用户订阅数 **/
	private int minUserSubCount;
	/** 最大用户订阅数 **/
	private int maxUserSubCount;
	
	/**
	 * Reads 0 after the no-argument constructor. The two counts are stored independently, with no
	 * check that the minimum stays at or below the maximum.
	 */
	public int getMinUserSubCount() {
		return minUserSubCount;
	}
	public void setMinUserSubCount(int minUserSubCount) {
		this.minUserSubCount = minUserSubCount;
	}
	public int getMaxUserSubCount() {
		return maxUserSubCount;
	}
	public void setMaxUserSubCount(int maxUserSubCount) {
		this.maxUserSubCount = maxUserSubCount;
	}
	public FirstPageVo() {
		super();
	}
	/**
	 * The two trailing ints are the minimum and then the maximum; passing them in swapped order
	 * compiles and silently swaps the bounds.
	 */
	public FirstPageVo(List<OneSortVo> oneSortVos, UserSubVo userSubVo,
			List<BannelVo> bannelVos, List<MovieVo> usrLikeMovieVos,
			Map<String, List<MovieVo>> usrSubMovieVoMap,int minUserSubCount,int maxUserSubCount) {
		super();
		this.oneSortVos = oneSortVos;
		this.userSubVo = userSubVo;
		this.bannelVos = bannelVos;
		this.usrLikeMovieVos = usrLikeMovieVos;
		this.usrSubMovieVoMap = usrSubMovieVoMap;
		this.minUserSubCount = minUserSubCount;
		this.maxUserSubCount = maxUserSubCount;
	}
	public List<OneSortVo> getOneSortVos() {
		return oneSortVos;
	}
	public void setOneSortVos(List<OneSortVo> oneSortVos) {
		this.oneSortVos = oneSortVos;
	}
	public UserSubVo getUserSubVo() {
		return userSubVo;
	}
	public void setUserSubVo(UserSubVo userSubVo) {
		this.userSubVo = userSubVo;
	}
	public List<BannelVo> getBannelVos() {
		return bannelVos;
	}
	public void setBannelVos(List<BannelVo> bannelVos) {
		this.bannelVos = bannelVos;
	}
	public List<MovieVo> getUsrLikeMovieVos() {
		return usrLikeMovieVos;
	}
	public void setUsrLikeMovieVos(List<MovieVo> usrLikeMovieVos) {
		this.usrLikeMovieVos = usrLikeMovieVos;
	}
	public Map<String, List<MovieVo>> getUsrSubMovieVoMap() {
		return usrSubMovieVoMap;
	}
	public void setUsrSubMovieVoMap(Map<String, List<MovieVo>> usrSubMovieVoMap) {
		this.usrSubMovieVoMap = usrSubMovieVoMap;
	}
	/**
	 * Concatenates every field, and a null field prints as "null". The list and map parts print
	 * each element through its own toString, so the output grows with the size of the collections.
	 */
	@Override
	public String toString() {
		return "FirstPageVo [oneSortVos=" + oneSortVos + ", userSubVo="
				+ userSubVo + ", bannelVos=" + bannelVos + ", usrLikeMovieVos="
				+ usrLikeMovieVos + ", usrSubMovieVoMap=" + usrSubMovieVoMap
				+ ", minUserSubCount=" + minUserSubCount
				+ ", maxUserSubCount=" + maxUserSubCount + "]";
	}
	
	
	
}
