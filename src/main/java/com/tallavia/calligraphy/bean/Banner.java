/*
 * Read-only banner data: a BannerType, an image string, an href and a nullable Long targetId.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.core.BannerType;

public class Banner {
	private BannerType type;
	private String image;
	private String href;
	private Long targetId;

	public BannerType getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getHref() {
		return href;
	}

	public Long getTargetId() {
		return targetId;
	}
}
