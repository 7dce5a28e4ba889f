/*
 * Carries a launch-screen poster URL and its update time as two plain strings. Nothing is parsed
 * or validated, so the time keeps whatever text format the producer gave it.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 启动画面视图
 */
public class LaunchPosterVo implements Serializable
{
	/**
	 * serialID
	 */
	private static final long serialVersionUID = 1L;

	// 海报URL地址
	private String posterUrl;

	// 海报更新时间
	private String updateTime;

	public String getPosterUrl()
	{
		return posterUrl;
	}

	public void setPosterUrl(String posterUrl)
	{
		this.posterUrl = posterUrl;
	}

	public String getUpdateTime()
	{
		return updateTime;
	}

	public void setUpdateTime(String updateTime)
	{
		this.updateTime = updateTime;
	}

	@Override
	public String toString()
	{
		return "LaunchPosterVo [posterUrl=" + posterUrl + ", updateTime="
				+ updateTime + "]";
	}

	public LaunchPosterVo()
	{
		super();
	}

	/**
	 * Sets both strings at once. A null argument leaves that field null.
	 */
	public LaunchPosterVo(String posterUrl, String updateTime)
	{
		this.posterUrl = posterUrl;
		this.updateTime = updateTime;
	}

}
