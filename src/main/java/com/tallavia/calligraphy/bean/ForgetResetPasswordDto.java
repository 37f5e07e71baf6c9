/*
 * Write-only pair of a resetId and a new password, set through setters alone.
 */
package com.tallavia.calligraphy.bean;

public class ForgetResetPasswordDto {
	private String resetId;
	private String password;

	public void setResetId(String resetId) {
		this.resetId = resetId;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
