/*
 * Holds four strings with getters only: a thumbnail URL, an image URL, a writer and a source.
 */
package com.tallavia.calligraphy.bean;

public class WordZidian {
	private String thumbUrl;
	private String imageUrl;
	private String writer;
	private String source;

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getWriter() {
		return writer;
	}

	public String getSource() {
		return source;
	}
}
