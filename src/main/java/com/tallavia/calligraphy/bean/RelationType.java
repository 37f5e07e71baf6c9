package com.tallavia.calligraphy.bean;

/** Which follow list to load: the users one follows, or one's fans. */
public enum RelationType {
	CARE, FANS
}
