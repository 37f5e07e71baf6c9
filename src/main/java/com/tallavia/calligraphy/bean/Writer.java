/*
 * Adds a name, a header string and a copybook count to Identity, each exposed through a getter
 * only.
 */
package com.tallavia.calligraphy.bean;

public class Writer extends Identity {
	private String name;
	private String header;
	private int copybookCount;

	public String getName() {
		return name;
	}

	public String getHeader() {
		return header;
	}

	public int getCopybookCount() {
		return copybookCount;
	}
}
