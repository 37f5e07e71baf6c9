/*
 * A song keyed by the inherited Identity id and tied to a post by blogId, with a name, a Singer
 * and a list of BlogItems; blogItemList has a getter but no setter.
 */
package com.tallavia.calligraphy.bean;

import java.util.List;

public class Song extends Identity {
	private Long blogId;
	private String name;
	private Singer singer;
	private List<BlogItem> blogItemList;

	public Long getBlogId() {
		return blogId;
	}

	public void setBlogId(Long blogId) {
		this.blogId = blogId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Singer getSinger() {
		return singer;
	}

	public void setSinger(Singer singer) {
		this.singer = singer;
	}

	public List<BlogItem> getBlogItemList() {
		return blogItemList;
	}
}
