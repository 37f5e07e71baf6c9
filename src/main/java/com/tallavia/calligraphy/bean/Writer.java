package com.tallavia.calligraphy.bean;

public class Writer extends Identity {
	private String name;

	public String getName() {
		return name;
	}
}
