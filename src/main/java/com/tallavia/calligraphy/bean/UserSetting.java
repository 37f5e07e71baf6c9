/*
 * Per-user notification switches keyed by the inherited Identity id: five booleans,
 * messageCommentOn, messagePraiseOn, messageAtMeOn, messageCareOn and messageCareBlogOn, each with
 * a getter and a setter.
 */
package com.tallavia.calligraphy.bean;

public class UserSetting extends Identity {
	/**
	 * These are primitive booleans, so every switch reads false until it is set.
	 */
	private boolean messageCommentOn;
	private boolean messagePraiseOn;
	private boolean messageAtMeOn;
	private boolean messageCareOn;
	private boolean messageCareBlogOn;

	public boolean getMessageCommentOn() {
		return messageCommentOn;
	}

	public void setMessageCommentOn(boolean messageCommentOn) {
		this.messageCommentOn = messageCommentOn;
	}

	public boolean getMessagePraiseOn() {
		return messagePraiseOn;
	}

	public void setMessagePraiseOn(boolean messagePraiseOn) {
		this.messagePraiseOn = messagePraiseOn;
	}

	public boolean getMessageAtMeOn() {
		return messageAtMeOn;
	}

	public void setMessageAtMeOn(boolean messageAtMeOn) {
		this.messageAtMeOn = messageAtMeOn;
	}

	public boolean getMessageCareOn() {
		return messageCareOn;
	}

	public void setMessageCareOn(boolean messageCareOn) {
		this.messageCareOn = messageCareOn;
	}

	public boolean getMessageCareBlogOn() {
		return messageCareBlogOn;
	}

	public void setMessageCareBlogOn(boolean messageCareBlogOn) {
		this.messageCareBlogOn = messageCareBlogOn;
	}
}
