/*
 * Holds one error message string, readable through getMessage only.
 */
package com.tallavia.calligraphy.api;

public class ErrorCode {
	private String message;

	public String getMessage() {
		return message;
	}
}
