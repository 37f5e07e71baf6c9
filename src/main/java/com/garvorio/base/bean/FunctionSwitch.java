/*
 * Holds a nullable Short type value, read through its getter.
 */
package com.garvorio.base.bean;

public class FunctionSwitch {
	private Short type;

	public Short getType() {
		return type;
	}
}
