/*
 * Has a single constant, ANDROID, which Feedback carries as its appType.
 */
package com.tallavia.calligraphy.bean;

public enum AppType {
	ANDROID
}
