/*
 * Read-only tab entry: a title and a nullable Integer type.
 */
package com.tallavia.calligraphy.bean;

public class TabCategory {
	private String title;
	private Integer type;

	public String getTitle() {
		return title;
	}

	public Integer getType() {
		return type;
	}
}
