/*
 * Adds no fields or methods to AdvPosition, so it behaves exactly like it.
 */
package com.tallavia.calligraphy.bean;

import com.garvorio.base.bean.AdvPosition;

public class AdvConfig extends AdvPosition {
}
