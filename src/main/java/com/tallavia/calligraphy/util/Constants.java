/*
 * App-wide constant values: ad placement ids, local broadcast action names, server endpoint URLs,
 * SharedPreferences file names, push keys and paging sizes. The URL fields are built once, when
 * the class is first initialized, from the base address that ConstantManager supplies at that
 * moment.
 */
package com.tallavia.calligraphy.util;

import com.garvorio.base.util.ConstantManager;

public class Constants {
    public static final String GDT_APPID = "YOUR_GDT_APP_ID";
    public static final String GDT_SplashPosID = "YOUR_GDT_SPLASH_POS_ID";
    public static final String GDT_BannerPosID = "YOUR_GDT_BANNER_POS_ID";
    public static final String GDT_BannerForBlogPosID = "YOUR_GDT_BANNER_FOR_BLOG_POS_ID";
    public static final String GDT_NativePosID = "YOUR_GDT_NATIVE_POS_ID";

    // Local Broadcast
    public static final String ACTION_LOGIN_SECCESS = "action_login_success";
    public static final String ACTION_LOGOUT = "action_logout";

    /**
     * Read from ConstantManager during static initialization, so the base URL must be set before
     * anything touches Constants; a later change in ConstantManager reaches neither WEB_URL nor
     * the endpoint strings built from it.
     */
    public final static String WEB_URL = ConstantManager.getInstance().getBaseWebUrl();

    /**
     * Each history endpoint takes the record id as an ?id= query parameter, which UserLogUtils
     * appends.
     */
    public final static String WEB_URL_API_DOWNLOAD_IMG_HISTORY = Constants.WEB_URL + "/api/v1/song/downloadhis";
    public final static String WEB_URL_API_SONGPLAY_HISTORY = Constants.WEB_URL + "/api/v1/song/playhis";
    public final static String WEB_URL_API_DOWNLOAD_AUDIO_HISTORY = Constants.WEB_URL + "/api/v1/song/downloadAudiohis";

    // for SharedPreference
    public static final String SHAREPREFERENCE_PLAYLIST_DEFAULT = "playlist_default2";
    public static final String SHAREPREFERENCE_PLAYLIST_FAVORITE = "playlist_favorite2";
    public static final String SHAREPREFERENCE_PLAYLIST_DOWNLOAD = "playlist_download2";
    public static final String SHAREPREFERENCE_DOWNLOAD = "downloadinfo2";
    public static final String SHAREPREFERENCE_CHECK_UPDATE = "check_update";
    public static final String SHAREPREFERENCE_SEARCH_KEYWORD = "search_keyword";
    public static final String SHAREPREFERENCE_SEARCH_KEYWORD_ZIDIAN = "search_keyword_zidian";
    public static final String SHAREPREFERENCE_SYSTEM_CONFIG = "system_config";

    public static String JPSUH_APP_KEY_CALLIGRAPHY = "YOUR_JPUSH_APP_KEY_CALLIGRAPHY";
    public static String JPSUH_APP_KEY_ZITIE = "YOUR_JPUSH_APP_KEY_ZITIE";

    public static byte FILE_ENCRYPT_PASSWORD = 0x8;

    /**
     * Number of items requested per page by the list views; the same value is also passed to
     * refreshComplete.
     */
    public static final int PAGE_SIZE = 20;
    public static int VIEW_PAGEER_INIT_ITEMS = 10;
    public static final String SYSTEM_CONFIG_VIDEO_COMPRESS = "video-compress-config";
    public static final String SYSTEM_CONFIG_TYPEFACE_BG = "typeface-bg";


}
