/*
 * Serializable bundle for a rating screen: the whole-number average score and the rater count, the
 * current user's own CommentVo, and one page of comments as PageVo<CommentVo>.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 功能：评论集合
 */
public class CommentsVo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private int avgRating;//平均分数
	private int userCount;//参与评分用户总数
	
	private CommentVo commentVo; //用户自己评分
	/**
	 * Java serialization of this object succeeds only if CommentVo and PageVo are serializable as
	 * well.
	 */
	private PageVo<CommentVo> pageVo;//用户评论分页
	
	public int getAvgRating() {
		return avgRating;
	}
	public void setAvgRating(int avgRating) {
		this.avgRating = avgRating;
	}
	public int getUserCount() {
		return userCount;
	}
	public void setUserCount(int userCount) {
		this.userCount = userCount;
	}
	public CommentVo getCommentVo() {
		return commentVo;
	}
	public void setCommentVo(CommentVo commentVo) {
		this.commentVo = commentVo;
	}
	public PageVo<CommentVo> getPageVo() {
		return pageVo;
	}
	public void setPageVo(PageVo<CommentVo> pageVo) {
		this.pageVo = pageVo;
	}
	public CommentsVo() {
		super();
	}
	public CommentsVo(int avgRating, int userCount, CommentVo commentVo,
			PageVo<CommentVo> pageVo) {
		super();
		this.avgRating = avgRating;
		this.userCount = userCount;
		this.commentVo = commentVo;
		this.pageVo = pageVo;
	}
	/**
	 * Nested values print through their own toString, or as null.
	 */
	@Override
	public String toString() {
		return "CommentsVo [avgRating=" + avgRating + ", userCount="
				+ userCount + ", commentVo=" + commentVo + ", pageVo="
				+ pageVo + "]";
	}
	
}
