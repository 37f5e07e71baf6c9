package com.tallavia.calligraphy.bean;

import java.util.List;

/** Writers of one dynasty: title is the dynasty. */
public class WritersDto {
	private String title;
	private List<Writer> writerList;

	public String getTitle() {
		return title;
	}

	public List<Writer> getWriterList() {
		return writerList;
	}
}
