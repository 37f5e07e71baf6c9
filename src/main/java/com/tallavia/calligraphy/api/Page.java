/*
 * One page of results: its items, the page number, the total element count across all pages, and
 * whether this is the last page.
 */
package com.tallavia.calligraphy.api;

import java.util.List;

public class Page<T> {
	private List<T> content;
	private int number;
	private long totalElements;
	private boolean lastPage;

	public List<T> getContent() {
		return content;
	}

	public int getNumber() {
		return number;
	}

	public long getTotalElements() {
		return totalElements;
	}

	public boolean isLastPage() {
		return lastPage;
	}
}
