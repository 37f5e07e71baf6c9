package com.tallavia.calligraphy.bean;

/** A stored file; path is its key under the file base URL. */
public class XlFile {
	private String path;

	public String getPath() {
		return path;
	}
}
