/*
 * A comment row whose identity is its server id. Equality and hash both follow id, so
 * List.indexOf, contains and hash sets match comments by id rather than by content.
 */
package com.elranor.phone.domain;

import java.io.Serializable;

/**
 * 功能：节目点评（评分 1-5 与评论）
 */
public class CommentVo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * The server's id of the comment. Two objects parsed separately (the user's own comment and
	 * the same row in the page) are equal when their ids are equal.
	 */
	private String id;//点评ID
	private String comment;//评论
	private String commentTime;//点评时间
	private Integer rating;//评分，null 表示未评分

	public CommentVo() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCommentTime() {
		return commentTime;
	}

	public void setCommentTime(String commentTime) {
		this.commentTime = commentTime;
	}

	public Integer getRating() {
		return rating;
	}

	public void setRating(Integer rating) {
		this.rating = rating;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		// An object without an id is equal only to itself, which the check above already covers.
		if (!(o instanceof CommentVo) || id == null) {
			return false;
		}
		return id.equals(((CommentVo) o).id);
	}

	@Override
	public int hashCode() {
		// Matches equals: objects without an id fall back to identity. Changing id while the
		// object sits in a hash set leaves it lost there.
		return id == null ? System.identityHashCode(this) : id.hashCode();
	}
}
