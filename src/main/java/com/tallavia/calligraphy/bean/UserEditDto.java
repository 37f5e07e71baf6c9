/*
 * Write-only profile edit payload with setters for age, header, cover, nickname, description, sex
 * and star.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.core.Star;

public class UserEditDto {
	/**
	 * age is a primitive int, so an edit that never sets it holds 0, unlike UserDetail's nullable
	 * Integer age.
	 */
	private int age;
	private String header;
	private String cover;
	private String nickname;
	private String description;
	private Sex sex;
	private Star star;

	public void setAge(int age) {
		this.age = age;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public void setStar(Star star) {
		this.star = star;
	}
}
