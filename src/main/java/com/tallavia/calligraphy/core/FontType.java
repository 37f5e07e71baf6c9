/*
 * Five calligraphy script styles, each paired with its Chinese display name, which getName
 * returns.
 */
package com.tallavia.calligraphy.core;

public enum FontType {
	KAISHU("楷书"),
	XINGSHU("行书"),
	CAOSHU("草书"),
	LISHU("隶书"),
	ZHUANSHU("篆书");

	private String name;

	private FontType(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
