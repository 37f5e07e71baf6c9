/*
 * Two values, each with Chinese display text. getEnumName returns the constant's own name.
 */
package com.tallavia.calligraphy.core;

public enum Sex {
	MALE("男"),
	FEMALE("女");

	private String text;

	private Sex(String text) {
		this.text = text;
	}

	public String getEnumName() {
		return this.name();
	}

	public String getText() {
		return text;
	}
}
