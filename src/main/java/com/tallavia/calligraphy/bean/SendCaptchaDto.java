/*
 * Write-only payload holding one phone string, set through its setter.
 */
package com.tallavia.calligraphy.bean;

public class SendCaptchaDto {
	private String phone;

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
