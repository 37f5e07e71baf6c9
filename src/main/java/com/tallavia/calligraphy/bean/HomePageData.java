/*
 * Read-only home page payload: a hot keyword, banners, and three Blog lists for copybooks,
 * articles and videos. No field is initialized, so a list left unset reads as null.
 */
package com.tallavia.calligraphy.bean;

import java.util.List;

public class HomePageData {
	private String hotKeyword;
	private List<Banner> bannerList;
	private List<Blog> copybookList;
	private List<Blog> articleList;
	private List<Blog> videoList;

	public String getHotKeyword() {
		return hotKeyword;
	}

	public List<Banner> getBannerList() {
		return bannerList;
	}

	public List<Blog> getCopybookList() {
		return copybookList;
	}

	public List<Blog> getArticleList() {
		return articleList;
	}

	public List<Blog> getVideoList() {
		return videoList;
	}
}
