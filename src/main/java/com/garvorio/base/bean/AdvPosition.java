package com.garvorio.base.bean;

/** An ad position: channel 0 GDT, 1 CSJ. */
public class AdvPosition {
	private String name;
	private String adId;
	private int channel;

	public String getName() {
		return name;
	}

	public String getAdId() {
		return adId;
	}

	public int getChannel() {
		return channel;
	}
}
