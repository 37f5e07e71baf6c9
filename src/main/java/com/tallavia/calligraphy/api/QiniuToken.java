/*
 * Carries a single token string that has only a getter.
 */
package com.tallavia.calligraphy.api;

public class QiniuToken {
	private String token;

	public String getToken() {
		return token;
	}
}
