package com.tallavia.calligraphy.core;

public enum Sex implements ValuedEnum {
	MALE((short)0,"男"),
	FEMALE((short)1,"女");

	private Short val;
	private String text;

	private Sex(Short value, String text) {
		val = value;
		this.text = text;
	}

	@Override
	public Object getValue() {
		return val;
	}

	@Override
	public String getEnumName() {
		return this.name();
	}

	public String getText() {
		return text;
	}
}
