/*
 * Write-only feedback payload: an app version string, the content text and an AppType, set through
 * setters with no getters.
 */
package com.tallavia.calligraphy.bean;

public class Feedback {
	private String appVersion;
	private String content;
	private AppType appType;

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setAppType(AppType appType) {
		this.appType = appType;
	}
}
