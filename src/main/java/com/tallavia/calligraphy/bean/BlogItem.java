package com.tallavia.calligraphy.bean;

import java.io.Serializable;

/** An item of a post: type 0 text, 1 image, 2 video, 3 audio, 4 font file; content is the text or file key. */
public class BlogItem implements Serializable {
	private int type;
	private String content;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
