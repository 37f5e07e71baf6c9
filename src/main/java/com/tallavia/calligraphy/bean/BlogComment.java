/*
 * Holds one comment with its author, a second UserDetail for the replied-to comment and up to two
 * nested BlogComment objects. Comment ids are strings, while blogId and userId are Longs.
 */
package com.tallavia.calligraphy.bean;

import java.util.Date;

/** A comment on a post; replies carry the thread root (baseCommentId) and the comment answered (replyCommentId). */
public class BlogComment {
	private String id;
	private Long blogId;
	private String baseCommentId;
	private String replyCommentId;
	private String content;
	private Date createDate;
	private Long userId;
	private UserDetail userDetail;
	private UserDetail replyUserDetial;
	/**
	 * A primitive int, so it reads 0 when never set.
	 */
	private int replyCount;
	/**
	 * latest1 and latest2 are nested BlogComment objects and may each be null; the string fields
	 * below take matching ids and have setters only.
	 */
	private BlogComment latest1;
	private BlogComment latest2;
	private String latest1Id;
	private String latest2Id;

	public String getId() {
		return id;
	}

	public Long getBlogId() {
		return blogId;
	}

	/**
	 * Setters exist for blogId, baseCommentId, replyCommentId, content and replyCount, so code can
	 * fill these itself; id, createDate, userId and userDetail have getters only.
	 */
	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	public String getBaseCommentId() {
		return baseCommentId;
	}

	public void setBaseCommentId(String baseCommentId) {
		this.baseCommentId = baseCommentId;
	}

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public Long getUserId() {
		return userId;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}

	public UserDetail getReplyUserDetial() {
		return replyUserDetial;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public void setLatest1(BlogComment latest1) {
		this.latest1 = latest1;
	}

	public void setLatest2(BlogComment latest2) {
		this.latest2 = latest2;
	}

	public BlogComment getLatest1() {
		return latest1;
	}

	public BlogComment getLatest2() {
		return latest2;
	}

	public void setLatest1Id(String latest1Id) {
		this.latest1Id = latest1Id;
	}

	public void setLatest2Id(String latest2Id) {
		this.latest2Id = latest2Id;
	}
}
