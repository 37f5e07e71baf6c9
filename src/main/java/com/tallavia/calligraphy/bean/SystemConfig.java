/*
 * Carries one configuration value string, readable through its getter only.
 */
package com.tallavia.calligraphy.bean;

public class SystemConfig {
	private String value;

	public String getValue() {
		return value;
	}
}
