/*
 * Two glyph source kinds, image and SVG, each with a short code and a display label.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.ValuedEnum;

public enum ZidianType implements ValuedEnum {
	
	//类型为图片真迹
	IAMGE((short)0,"真迹"),
	//类型为SVG矢量
	SVG((short)1,"矢量");
	
	private Short val;
	private String name;

	private ZidianType(Short value, String name) {
		val = value;
		this.name = name;
	}

	@Override
	public Object getValue() {
		return val;
	}
	
	/**
	 * Returns the constant's identifier, such as SVG, not the stored label.
	 */
	@Override
	public String getEnumName(){
		return this.name();
	}
}
