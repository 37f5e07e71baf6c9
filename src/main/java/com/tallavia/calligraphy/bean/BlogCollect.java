/*
 * Wraps a single Blog and exposes it only through getBlog.
 */
package com.tallavia.calligraphy.bean;

public class BlogCollect {
	private Blog blog;

	public Blog getBlog() {
		return blog;
	}
}
