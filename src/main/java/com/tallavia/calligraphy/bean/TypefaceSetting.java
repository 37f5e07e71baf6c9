/*
 * Holds layout, colour and pen settings for one of three page modes chosen by type. The
 * constructor applies the preset for its type through reset, and calling reset again restores that
 * preset. Only type 2 gets a larger pen size at construction. The background is one of a colour, a
 * local image path or an image URL. Setting one clears or resets the others, though the two image
 * setters do so only for a non-empty value.
 */
package com.tallavia.calligraphy.bean;

import android.graphics.Color;
import android.text.TextUtils;

public class TypefaceSetting {
	private int type; // 0摹帖， 1写字， 2练笔
	/**
	 * These starting values equal the type 0 preset. reset overwrites them for types 0, 1 and 2;
	 * for any other type they stay as written here.
	 */
	private int columns = 7;
	private int rows = 11;
	private int padding = 15;
	private int fontSizePercent = 82;
	private int gridType = 2;
	private int textColor = Color.BLACK;
	private int gridColor = Color.RED;
	private int bgColor = Color.WHITE;
	private String bgImagePath;
	private String bgImageUrl;
	private boolean showPunctuation = true;
	private boolean showEmpty = true;
	private boolean showNewLine = true;
	private boolean autoRows = true;
	private int penColor = Color.BLACK;
	private int penSizeLevel = 2;
	private String fontFilePath; // 如果设定了，则文字使用这个字体。
	/**
	 * Only the type 2 preset sets this, to 1; otherwise it is 0 until set, and the type 0 and 1
	 * presets leave it as it is.
	 */
	private float viewWidthTimesScreen;
	
	public float getViewWidthTimesScreen() {
		return viewWidthTimesScreen;
	}
	
	public void setViewWidthTimesScreen(float viewWidthTimesScreen) {
		this.viewWidthTimesScreen = viewWidthTimesScreen;
	}
	public String getFontFilePath() {
		return fontFilePath;
	}
	public void setFontFilePath(String fontFilePath) {
		this.fontFilePath = fontFilePath;
	}
	public String getBgImageUrl() {
		return bgImageUrl;
	}

	/**
	 * A null or empty URL is stored but leaves the path and colour untouched, so clearing the URL
	 * does not bring back an earlier background.
	 */
	public void setBgImageUrl(String bgImageUrl) {
		this.bgImageUrl = bgImageUrl;
		if(!TextUtils.isEmpty(bgImageUrl)) {
			this.bgImagePath = null;
			this.bgColor = Color.WHITE;;
		}
	}

	public int getType() {
		return type;
	}

	/**
	 * Changing the type does not apply its preset; call reset afterwards to load the new type's
	 * values.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		this.padding = padding;
	}

	/**
	 * reset must run after type is stored because it branches on it. penSizeLevel keeps its
	 * default of 2 for types 0 and 1 and becomes 3 for type 2. reset never touches pen colour, pen
	 * size or fontFilePath, so those survive a later reset.
	 */
	public TypefaceSetting(int type) {
		super();
		this.type = type;
		reset();
		if(type==2) {
			penSizeLevel = 3;
		}
	}
	
	public void reset() {
		if (type == 1) {
			columns = 1;
			rows = 1;
			fontSizePercent = 87;
			gridType = 2;
			textColor = Color.RED;
			gridColor = Color.RED;
			bgColor = Color.WHITE;
			bgImagePath = null;
			showPunctuation = false;
			showEmpty = false;
			showNewLine = false;
			autoRows = false;
			bgImageUrl = null;
			padding = 5;
		} 
		else if(type == 0) {
			columns = 7;
			rows = 11;
			fontSizePercent = 82;
			gridType = 2;
			textColor = Color.BLACK;
			gridColor = Color.RED;
			bgColor = Color.WHITE;
			bgImagePath = null;
			showPunctuation = true;
			showEmpty = true;
			showNewLine = true;
			autoRows = true;
			bgImageUrl = null;
			padding = 15;
		}
		 else if (type == 2) {
			columns = 1;
			rows = 3;
			fontSizePercent = 90;
			gridType = 2;
			textColor = Color.RED;
			gridColor = Color.RED;
			// Type 2 uses its own background constant rather than Color.WHITE, while the image
			// setters always reset the colour to Color.WHITE.
			bgColor = 0xfffffffe;
			bgImagePath = null;
			showPunctuation = false;
			showEmpty = false;
			showNewLine = false;
			autoRows = true;
			bgImageUrl = null;
			padding = 40;
			viewWidthTimesScreen = 1f;
		} 
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getRows() {
		return rows;
	}

	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getFontSizePercent() {
		return fontSizePercent;
	}

	public void setFontSizePercent(int fontSizePercent) {
		this.fontSizePercent = fontSizePercent;
	}

	public int getGridType() {
		return gridType;
	}

	public void setGridType(int gridType) {
		this.gridType = gridType;
	}

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getGridColor() {
		return gridColor;
	}

	public void setGridColor(int gridColor) {
		this.gridColor = gridColor;
	}

	public int getBgColor() {
		return bgColor;
	}

	/**
	 * Always clears both image sources, whatever colour is passed.
	 */
	public void setBgColor(int bgColor) {
		this.bgColor = bgColor;
		this.bgImageUrl = null;
		this.bgImagePath = null;
	}

	public String getBgImagePath() {
		return bgImagePath;
	}

	public void setBgImagePath(String bgImagePath) {
		this.bgImagePath = bgImagePath;
		if(!TextUtils.isEmpty(bgImagePath)) {
			this.bgImageUrl = null;
			this.bgColor = Color.WHITE;;
		}
	}

	public boolean isShowPunctuation() {
		return showPunctuation;
	}

	public void setShowPunctuation(boolean showPunctuation) {
		this.showPunctuation = showPunctuation;
	}

	public boolean isShowEmpty() {
		return showEmpty;
	}

	public void setShowEmpty(boolean showEmpty) {
		this.showEmpty = showEmpty;
	}

	public boolean isShowNewLine() {
		return showNewLine;
	}

	public void setShowNewLine(boolean showNewLine) {
		this.showNewLine = showNewLine;
	}

	public int getPenColor() {
		return penColor;
	}

	public void setPenColor(int penColor) {
		this.penColor = penColor;
	}

	public int getPenSizeLevel() {
		return penSizeLevel;
	}

	public void setPenSizeLevel(int penSizeLevel) {
		this.penSizeLevel = penSizeLevel;
	}

	public boolean isAutoRows() {
		return autoRows;
	}

	public void setAutoRows(boolean autoRows) {
		this.autoRows = autoRows;
	}

}
