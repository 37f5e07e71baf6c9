/*
 * Holds a viewer's details and the date of the view, both exposed through getters only.
 */
package com.tallavia.calligraphy.bean;

import java.util.Date;

public class UserView {
	private UserDetail viewer;
	private Date createDate;

	public UserDetail getViewer() {
		return viewer;
	}

	public Date getCreateDate() {
		return createDate;
	}
}
