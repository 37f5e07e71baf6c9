/*
 * Holds a single configuration string value, read through its getter.
 */
package com.garvorio.base.bean;

public class SystemConfig {
	private String value;

	public String getValue() {
		return value;
	}
}
