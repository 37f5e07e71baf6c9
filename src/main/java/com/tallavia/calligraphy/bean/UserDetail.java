/*
 * Serializable profile of one user. It holds display fields, editable profile fields with setters,
 * the mine and cared flags, and counters; PraiseUserAdapter shows its nickname, level, level name
 * and description. getHeaderUrl picks which image string to use for the avatar.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.Sex;
import com.tallavia.calligraphy.core.Star;
import java.io.Serializable;
import java.util.Date;

public class UserDetail implements Serializable {
	private Long userId;
	private String nickname;
	private String header;
	private String qqHeader;
	private String cover;
	private String description;
	/**
	 * age is an Integer and may be null, while UserEditDto holds a primitive int age.
	 */
	private Integer age;
	private Sex sex;
	private Star star;
	/**
	 * mine has a getter only; cared also has a setter, so it can be changed locally.
	 */
	private boolean mine;
	private boolean cared;
	private int appType;
	private int level;
	private String levelName;
	private Date loginTime;
	/**
	 * The counters are primitive ints and read 0 when unset.
	 */
	private int viewCount;
	private int blogCount;
	private int collectCount;
	private int careCount;
	private int fansCount;

	public Long getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getHeader() {
		return header;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public String getQqHeader() {
		return qqHeader;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Integer getAge() {
		return age;
	}

	public void setAge(Integer age) {
		this.age = age;
	}

	public Sex getSex() {
		return sex;
	}

	public void setSex(Sex sex) {
		this.sex = sex;
	}

	public Star getStar() {
		return star;
	}

	public void setStar(Star star) {
		this.star = star;
	}

	public boolean getMine() {
		return mine;
	}

	public boolean getCared() {
		return cared;
	}

	public void setCared(boolean cared) {
		this.cared = cared;
	}

	public int getAppType() {
		return appType;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelName() {
		return levelName;
	}

	public Date getLoginTime() {
		return loginTime;
	}

	public int getViewCount() {
		return viewCount;
	}

	public int getBlogCount() {
		return blogCount;
	}

	public int getCollectCount() {
		return collectCount;
	}

	public int getCareCount() {
		return careCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	// The uploaded header key, else the QQ header URL.
	public String getHeaderUrl() {
		// Example: header "abc" returns "abc"; a null or zero-length header returns qqHeader,
		// which may itself be null.
		return header != null && header.length() > 0 ? header : qqHeader;
	}
}
