/*
 * Holds a message string, readable through its getter; it has no setter.
 */
package com.garvorio.base.api;

public class ErrorCode {
	private String message;

	public String getMessage() {
		return message;
	}
}
