/*
 * An Identity id plus the user's UserDetail, readable through getUserDetail.
 */
package com.tallavia.calligraphy.bean;

public class User extends Identity {
	private UserDetail userDetail;

	public UserDetail getUserDetail() {
		return userDetail;
	}
}
