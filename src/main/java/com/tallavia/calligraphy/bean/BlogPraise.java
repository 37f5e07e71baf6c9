/*
 * Links a praising user's id with that user's UserDetail, both readable through getters only.
 */
package com.tallavia.calligraphy.bean;

public class BlogPraise {
	private Long userId;
	private UserDetail userDetail;

	public Long getUserId() {
		return userId;
	}

	public UserDetail getUserDetail() {
		return userDetail;
	}
}
