/*
 * Write-only pair of phone and captcha strings, with setters and no getters.
 */
package com.tallavia.calligraphy.bean;

public class ForgetValidateRequestDto {
	private String phone;
	private String captcha;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}
}
