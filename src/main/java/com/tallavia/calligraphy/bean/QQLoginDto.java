/*
 * Write-only QQ login payload: it holds an access token instead of credentials, plus the same
 * LoginUserType, version string, city and coordinates as LoginDto.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.LoginUserType;

public class QQLoginDto {
	private String accessToken;
	private LoginUserType loginUserType;
	private String versionsNum;
	private String city;
	/**
	 * These are primitive doubles, so unset coordinates stay 0.0.
	 */
	private double lng;
	private double lat;

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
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
