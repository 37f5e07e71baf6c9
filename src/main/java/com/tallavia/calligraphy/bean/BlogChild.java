/*
 * Serializable pair of a nullable Long post id and a title, readable through getters only.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

public class BlogChild implements Serializable {
	private Long blogId;
	private String title;

	public Long getBlogId() {
		return blogId;
	}

	public String getTitle() {
		return title;
	}
}
