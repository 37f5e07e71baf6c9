package com.tallavia.calligraphy.core;

public enum Star implements ValuedEnum {
	ARIES((short)0,"白羊座"),
	TAURUS((short)1,"金牛座"),
	GEMINI((short)2,"双子座"),
	CANCER((short)3,"巨蟹座"),
	LEO((short)4,"狮子座"),
	VIRGO((short)5,"处女座"),
	LIBRA((short)6,"天秤座"),
	SCORPIO((short)7,"天蝎座"),
	SAGITTARIUS((short)8,"射手座"),
	CAPRICORN((short)9,"摩羯座"),
	AQUARIUS((short)10,"水瓶座"),
	PISCES((short)11,"双鱼座");

	private Short val;
	private String text;

	private Star(Short value, String text) {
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
