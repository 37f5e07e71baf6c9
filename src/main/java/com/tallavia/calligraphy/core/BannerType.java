package com.tallavia.calligraphy.core;

/** What a banner opens: a post, a web link or a writer. */
public enum BannerType {
	BLOG, LINK, WRITER
}
