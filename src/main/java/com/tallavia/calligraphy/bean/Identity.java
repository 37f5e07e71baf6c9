/*
 * Serializable base holding a nullable Long id, extended by User, Song, Tribe and UserSetting.
 */
package com.tallavia.calligraphy.bean;

import java.io.Serializable;

public class Identity implements Serializable {
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
