/*
 * Declares no fields; it is a different type from the android.graphics.Typeface used in the
 * adapters.
 */
package com.tallavia.calligraphy.bean;

public class Typeface {
}
