/*
 * Holds a post and its content items, and derives a few values from them. Besides plain accessors,
 * it finds the first outline item of type 4 and turns its content into a full URL using the base
 * from ConstantManager. It then maps that URL to a local path under
 * MyApplication.FONT_DOWNLOAD_DIR through a static, public mapping. It also joins the contents of
 * type 0 items into one newline-separated string.
 */
package com.tallavia.calligraphy.bean;

import com.tallavia.calligraphy.application.MyApplication;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.core.FontType;
import com.tallavia.calligraphy.core.PenType;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;

import java.util.Date;
import java.util.List;

public class Blog extends Identity {
	private Writer writer;
	private String sourceUrl;
	private Long parentId;
	private Long userId;
	private UserDetail userDetail;
	private Date createDate;
	private Date updateDate;
	private BlogType type;
	private String title;
	private String source;
	private String cover;
	private String intro;
	private String richText;
	private int viewCount;
	private int praiseCount;
	private int commentCount;
	private int collectCount;
	private int downloadCount;
	private Boolean isHot;
	private Boolean isTop;
	private FontType fontType;
	private PenType penType;
	private Integer score;
	private Integer recommendOrder;
	private Integer tag;
	private Date commentDate;
	private Boolean bePublic;
	private Boolean beAlbum;
	private Long albumId;
	private List<BlogItem> itemList;
	private Integer duration;
	private Boolean hasRich;
	private Long writerId;
	/**
	 * These two flags start as false, unlike the other Boolean fields, though their setters still
	 * accept null.
	 */
	private Boolean didPraise = false;
	private Boolean didCollect = false;
	private List<BlogItem> outlineItemList;
	private Long tribeId;
	private int childCount;
	/**
	 * Public as well as reachable through getChildList/setChildList; childCount is stored
	 * separately and nothing here keeps the two in step.
	 */
	public List<BlogChild> childList;
	
	
	
	
	
	// 获得此字帖如果已下载，字体路径
	public String getDownloadedFontSavePath() {
		// Returns null when outlineItemList is null or empty or has no type-4 item. The path is
		// returned without checking that the file exists.
		String savePath = null;

		if (outlineItemList != null && outlineItemList.size() > 0) {

			for (BlogItem item : outlineItemList) {
				// Only the first type-4 item counts because of the break; its content is appended
				// to the base URL with no separator added here.
				if (item.getType() == 4) {
					String fontUrl = ConstantManager.getInstance()
							.getQiniuFileBaseUrl() + item.getContent();
					savePath = getFontSavePathByUrl(fontUrl);
					break;
				}
			}

		}
		return savePath;
	}
	

	// 根据字帖url,获得它的字体解码后字体保存路径，供下载时，和判断是否已经下载的时候使用
	public static  String getFontSavePathByUrl(String url){
	     // The file name is the MD5 of the whole URL plus "_decrypt." and the URL's extension, so
	     // the same URL always gives the same path, e.g. a URL ending in font.ttf gives
	     // FONT_DOWNLOAD_DIR/<md5 of url>_decrypt.ttf. If this runs before MyApplication.onCreate,
	     // the path starts with the text "null".
	     String extension = FileUtils.getExtension(url);

			return MyApplication.FONT_DOWNLOAD_DIR + "/"
					+ CommonUtil.stringToMD5(url) + "_decrypt."
					+ extension;
	}
	
	
	
	/**
	 * Each type-0 content is followed by a newline, including the last one, e.g. contents "A" and
	 * "B" give "A\nB\n". A null or empty itemList, or one with no type-0 items, gives "".
	 */
	public String getWordLibraryText() {
		String wordLibraryText = "";


		if (itemList != null && itemList.size() > 0) {

			for (BlogItem item : itemList) {
				if (item.getType() == 0) {
					wordLibraryText += item.getContent() + "\n";
				}
			}

		}
		return wordLibraryText;
	}

	
	
	/**
	 * Boxed and null until set; unboxing a null Integer throws NullPointerException.
	 */
	public Integer getDuration() {
		return duration;
	}


	public void setDuration(Integer duration) {
		this.duration = duration;
	}


	public Boolean getDidPraise() {
		return didPraise;
	}


	public void setDidPraise(Boolean didPraise) {
		this.didPraise = didPraise;
	}


	public Boolean getDidCollect() {
		return didCollect;
	}


	public void setDidCollect(Boolean didCollect) {
		this.didCollect = didCollect;
	}


	public Writer getWriter() {
		return writer;
	}


	public void setWriter(Writer writer) {
		this.writer = writer;
	}


	public String getSourceUrl() {
		return sourceUrl;
	}


	public void setSourceUrl(String sourceUrl) {
		this.sourceUrl = sourceUrl;
	}


	public Long getParentId() {
		return parentId;
	}


	public void setParentId(Long parentId) {
		this.parentId = parentId;
	}


	/**
	 * The list getDownloadedFontSavePath reads; the getter and setter hand over the list reference
	 * itself.
	 */
	public List<BlogItem> getOutlineItemList() {
		return outlineItemList;
	}


	public void setOutlineItemList(List<BlogItem> outlineItemList) {
		this.outlineItemList = outlineItemList;
	}


	public Long getTribeId() {
		return tribeId;
	}


	public void setTribeId(Long tribeId) {
		this.tribeId = tribeId;
	}


	public int getChildCount() {
		return childCount;
	}


	public void setChildCount(int childCount) {
		this.childCount = childCount;
	}


	public List<BlogChild> getChildList() {
		return childList;
	}


	public void setChildList(List<BlogChild> childList) {
		this.childList = childList;
	}


	public Boolean getHasRich() {
		return hasRich;
	}


	public void setHasRich(Boolean hasRich) {
		this.hasRich = hasRich;
	}


	public Long getUserId() {
		return userId;
	}


	public void setUserId(Long userId) {
		this.userId = userId;
	}


	public UserDetail getUserDetail() {
		return userDetail;
	}


	public void setUserDetail(UserDetail userDetail) {
		this.userDetail = userDetail;
	}


	public Date getCreateDate() {
		return createDate;
	}


	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}


	public Date getUpdateDate() {
		return updateDate;
	}


	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}


	public Integer getTag() {
		return tag;
	}


	public void setTag(Integer tag) {
		this.tag = tag;
	}


	public Long getWriterId() {
		return writerId;
	}


	public void setWriterId(Long writerId) {
		this.writerId = writerId;
	}


	public BlogType getType() {
		return type;
	}


	public void setType(BlogType type) {
		this.type = type;
	}


	public String getTitle() {
		return title;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public String getSource() {
		return source;
	}


	public void setSource(String source) {
		this.source = source;
	}


	public String getCover() {
		return cover;
	}


	public void setCover(String cover) {
		this.cover = cover;
	}


	public String getIntro() {
		return intro;
	}


	public void setIntro(String intro) {
		this.intro = intro;
	}


	public String getRichText() {
		return richText;
	}


	public void setRichText(String richText) {
		this.richText = richText;
	}


	public Date getCommentDate() {
		return commentDate;
	}


	public void setCommentDate(Date commentDate) {
		this.commentDate = commentDate;
	}


	public int getViewCount() {
		return viewCount;
	}


	public void setViewCount(int viewCount) {
		this.viewCount = viewCount;
	}


	public int getPraiseCount() {
		return praiseCount;
	}


	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}


	public int getCommentCount() {
		return commentCount;
	}


	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}


	public int getCollectCount() {
		return collectCount;
	}


	public void setCollectCount(int collectCount) {
		this.collectCount = collectCount;
	}


	public int getDownloadCount() {
		return downloadCount;
	}


	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}


	/**
	 * Named getHot/setHot for the isHot field (getTop/setTop likewise for isTop); the value is
	 * boxed and null until set.
	 */
	public Boolean getHot() {
		return isHot;
	}


	public void setHot(Boolean isHot) {
		this.isHot = isHot;
	}


	public Boolean getTop() {
		return isTop;
	}


	public void setTop(Boolean isTop) {
		this.isTop = isTop;
	}


	/**
	 * The list getWordLibraryText reads. It is returned by reference, so changes a caller makes
	 * show up in later calls.
	 */
	public List<BlogItem> getItemList() {
		return itemList;
	}


	public void setItemList(List<BlogItem> itemList) {
		this.itemList = itemList;
	}


	public FontType getFontType() {
		return fontType;
	}


	public void setFontType(FontType fontType) {
		this.fontType = fontType;
	}


	public PenType getPenType() {
		return penType;
	}


	public void setPenType(PenType penType) {
		this.penType = penType;
	}


	public Integer getScore() {
		return score;
	}


	public void setScore(Integer score) {
		this.score = score;
	}


	public Integer getRecommendOrder() {
		return recommendOrder;
	}


	public void setRecommendOrder(Integer recommendOrder) {
		this.recommendOrder = recommendOrder;
	}


	public Boolean getBePublic() {
		return bePublic;
	}


	public void setBePublic(Boolean bePublic) {
		this.bePublic = bePublic;
	}


	public Boolean getBeAlbum() {
		return beAlbum;
	}


	public void setBeAlbum(Boolean beAlbum) {
		this.beAlbum = beAlbum;
	}


	public Long getAlbumId() {
		return albumId;
	}


	/**
	 * Like the other boxed fields, albumId is null until set; beAlbum is a separate flag and
	 * nothing here ties the two together.
	 */
	public void setAlbumId(Long albumId) {
		this.albumId = albumId;
	}
	
}
