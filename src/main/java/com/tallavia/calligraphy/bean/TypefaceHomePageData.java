/*
 * Read-only payload with a list of background URL strings, a default word library held as a Blog,
 * and a list of WordLibraryType entries.
 */
package com.tallavia.calligraphy.bean;

import java.util.List;

public class TypefaceHomePageData {
	private List<String> bgUrls;
	private Blog defaultWordLibrary;
	private List<WordLibraryType> wordlibTypes;

	public List<String> getBgUrls() {
		return bgUrls;
	}

	public Blog getDefaultWordLibrary() {
		return defaultWordLibrary;
	}

	public List<WordLibraryType> getWordlibTypes() {
		return wordlibTypes;
	}
}
