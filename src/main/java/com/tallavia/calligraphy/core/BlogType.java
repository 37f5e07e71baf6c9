/*
 * Seven constants, from COPYBOOK to TYPEFACE; their ordinals follow this declaration order.
 */
package com.tallavia.calligraphy.core;

public enum BlogType {
	COPYBOOK, ARTICLE, VIDEO, COURSE, WORKS, WORDLIBRARY, TYPEFACE
}
