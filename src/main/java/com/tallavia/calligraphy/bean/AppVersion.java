/*
 * Read-only version record: an int versionCode, a display name, a description and a file string,
 * exposed through getters only.
 */
package com.tallavia.calligraphy.bean;

public class AppVersion {
	private int versionCode;
	private String versionName;
	private String description;
	private String file;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getDescription() {
		return description;
	}

	public String getFile() {
		return file;
	}
}
