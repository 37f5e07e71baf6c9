/*
 * Carries one Integer count, which may be null rather than 0.
 */
package com.tallavia.calligraphy.bean;

public class MessageNotRead {
	private Integer count;

	public Integer getCount() {
		return count;
	}
}
