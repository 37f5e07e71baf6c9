/*
 * Write-only login payload that combines loginName, password, captcha and nickname strings with a
 * LoginUserType, a version string, a city and a coordinate pair; it has setters and no getters.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.LoginUserType;

public class LoginDto {
	private String loginName;
	private String password;
	private String nickname;
	private String captcha;
	private LoginUserType loginUserType;
	private String versionsNum;
	private String city;
	/**
	 * lng and lat are primitive doubles, so an unset coordinate stays 0.0 rather than null.
	 */
	private double lng;
	private double lat;

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public void setLoginUserType(LoginUserType loginUserType) {
		this.loginUserType = loginUserType;
	}

	public void setVersionsNum(String versionsNum) {
		this.versionsNum = versionsNum;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}
}
