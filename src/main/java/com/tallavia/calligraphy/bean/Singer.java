/*
 * Mutable holder of one name string, used as Song's singer field.
 */
package com.tallavia.calligraphy.bean;

public class Singer {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
