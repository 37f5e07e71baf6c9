/*
 * Holds another user's id, that user's details and a relation status. Only the status has a
 * setter; the id and details are read through getters alone.
 */
package com.tallavia.calligraphy.bean;

public class UserSociality {
	private Long relationUserId;
	private UserDetail relationUserDetail;
	private RelationStatus relationStatus;

	public Long getRelationUserId() {
		return relationUserId;
	}

	public UserDetail getRelationUserDetail() {
		return relationUserDetail;
	}

	public RelationStatus getRelationStatus() {
		return relationStatus;
	}

	public void setRelationStatus(RelationStatus relationStatus) {
		this.relationStatus = relationStatus;
	}
}
