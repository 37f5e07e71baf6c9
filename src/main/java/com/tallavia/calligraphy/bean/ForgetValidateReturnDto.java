/*
 * Carries one resetId string, readable through its getter only.
 */
package com.tallavia.calligraphy.bean;

public class ForgetValidateReturnDto {
	private String resetId;

	public String getResetId() {
		return resetId;
	}
}
