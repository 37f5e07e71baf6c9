/*
 * Two pen kinds, hard pen and brush, each with a Chinese display name.
 */
package com.tallavia.calligraphy.core;

public enum PenType {
	YINGBI("硬笔"),
	MAOBI("毛笔");

	private String name;

	private PenType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
