/*
 * Tribe data keyed by the inherited id. Only isJoined has a setter, so it alone can change after
 * loading; blogCount and memberCount are primitive ints.
 */
package com.tallavia.calligraphy.bean;

public class Tribe extends Identity {
	private String name;
	private String logo;
	private int blogCount;
	private int memberCount;
	private boolean isJoined;

	public String getName() {
		return name;
	}

	public String getLogo() {
		return logo;
	}

	public int getBlogCount() {
		return blogCount;
	}

	public int getMemberCount() {
		return memberCount;
	}

	public boolean getIsJoined() {
		return isJoined;
	}

	public void setIsJoined(boolean isJoined) {
		this.isJoined = isJoined;
	}
}
