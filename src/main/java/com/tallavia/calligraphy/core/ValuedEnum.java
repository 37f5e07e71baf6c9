/*
 * Two accessors: an untyped value and the constant's name as a string.
 */
package com.tallavia.calligraphy.core;

public interface ValuedEnum {
	Object getValue();
	String getEnumName();
}
