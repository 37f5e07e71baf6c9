/*
 * Read-only album data: a title, a description, an XlFile image and the posts it contains, all
 * filled without setters.
 */
package com.tallavia.calligraphy.bean;

import java.util.List;

public class Album {
	private String title;
	private String description;
	private XlFile image;
	private List<Blog> blogList;

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public XlFile getImage() {
		return image;
	}

	public List<Blog> getBlogList() {
		return blogList;
	}
}
