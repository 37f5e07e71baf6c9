/*
 * Read-only message: the content text and a java.util.Date creation time.
 */
package com.tallavia.calligraphy.bean;

import java.util.Date;

public class Message {
	private String content;
	private Date createDate;

	public String getContent() {
		return content;
	}

	public Date getCreateDate() {
		return createDate;
	}
}
