package com.tallavia.calligraphy.bean;

/** A word library category; type -1 is the user's own libraries. */
public class WordLibraryType {
	private int type;
	private Boolean order;
	private String title;

	public int getType() {
		return type;
	}

	public Boolean getOrder() {
		return order;
	}

	public String getTitle() {
		return title;
	}
}
