/* Placeholder so the tree compiles; the area that owns it replaces it. */
package com.elranor.phone.domain;

public class CommentVo implements java.io.Serializable {
    private Integer rating; private String comment, commentTime;
    public Integer getRating() { return rating; } public void setRating(Integer v) { rating = v; }
    public String getComment() { return comment; } public void setComment(String v) { comment = v; }
    public String getCommentTime() { return commentTime; } public void setCommentTime(String v) { commentTime = v; }
}
