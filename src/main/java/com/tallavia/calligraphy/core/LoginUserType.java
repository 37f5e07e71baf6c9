/*
 * A single constant, APP, the only login user type declared here.
 */
package com.tallavia.calligraphy.core;

public enum LoginUserType {
	APP
}
