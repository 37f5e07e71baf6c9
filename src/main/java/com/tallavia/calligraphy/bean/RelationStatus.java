package com.tallavia.calligraphy.bean;

/** How the current user and another user follow each other. */
public enum RelationStatus {
	CARE_BOTH, CARE_HIM, CARE_ME
}
