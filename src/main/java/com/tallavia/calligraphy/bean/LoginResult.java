/*
 * Pairs a token string with the User it belongs to, readable through getters only.
 */
package com.tallavia.calligraphy.bean;

public class LoginResult {
	private String token;
	private User user;

	public String getToken() {
		return token;
	}

	public User getUser() {
		return user;
	}
}
