/*
 * Declares the app's HTTP API as a Retrofit service. Retrofit generates the implementation, and
 * each method builds one request from its annotation's relative path, resolved against the base
 * URL of the Retrofit instance that creates it. Calls return RxJava 1 Observables, and the request
 * is sent only when the Observable is subscribed. @Query arguments become query-string pairs, and
 * a null boxed argument such as a Long, Integer or Boolean is left out. @Path values are
 * URL-encoded into the path, and @Body objects are serialized by the instance's converter. Page
 * and QiniuToken have no import, so they resolve to types of this same package.
 */
package com.tallavia.calligraphy.api;

import com.tallavia.calligraphy.bean.AdvConfig;
import com.tallavia.calligraphy.bean.Album;
import com.tallavia.calligraphy.bean.AppVersion;
import com.tallavia.calligraphy.bean.Banner;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogCollect;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.tallavia.calligraphy.bean.Feedback;
import com.tallavia.calligraphy.bean.ForgetResetPasswordDto;
import com.tallavia.calligraphy.bean.ForgetValidateRequestDto;
import com.tallavia.calligraphy.bean.ForgetValidateReturnDto;
import com.tallavia.calligraphy.bean.HomePageData;
import com.tallavia.calligraphy.bean.LoginDto;
import com.tallavia.calligraphy.bean.LoginResult;
import com.tallavia.calligraphy.bean.Message;
import com.tallavia.calligraphy.bean.MessageNotRead;
import com.tallavia.calligraphy.bean.Product;
import com.tallavia.calligraphy.bean.QQLoginDto;
import com.tallavia.calligraphy.bean.RelationType;
import com.tallavia.calligraphy.bean.SendCaptchaDto;
import com.tallavia.calligraphy.bean.ShoppingModule;
import com.tallavia.calligraphy.bean.Singer;
import com.tallavia.calligraphy.bean.Song;
import com.tallavia.calligraphy.bean.SystemConfig;
import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.bean.Tribe;
import com.tallavia.calligraphy.bean.TribeUser;
import com.tallavia.calligraphy.bean.Typeface;
import com.tallavia.calligraphy.bean.TypefaceHomePageData;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.bean.UserDetail;
import com.tallavia.calligraphy.bean.UserEditDto;
import com.tallavia.calligraphy.bean.UserSetting;
import com.tallavia.calligraphy.bean.UserSociality;
import com.tallavia.calligraphy.bean.UserView;
import com.tallavia.calligraphy.bean.WordLibrary;
import com.tallavia.calligraphy.bean.WordLibraryEditDto;
import com.tallavia.calligraphy.bean.WordZidian;
import com.tallavia.calligraphy.bean.Writer;
import com.tallavia.calligraphy.bean.WritersDto;
import com.tallavia.calligraphy.bean.ZidianType;
import com.tallavia.calligraphy.core.FontType;
import com.garvorio.base.bean.FunctionSwitch;

import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public interface ApiManagerService {

    // 我的
    @GET("v1/user/user-info")
    Observable<UserDetail> getUserDetail(@Query("userId") Long userId);

    /**
     * Sends the whole UserEditDto as the PUT body and returns the user's details as the server
     * sends them back.
     */
    @PUT("v1/user/mine")
    Observable<UserDetail> editUserInfo(@Body UserEditDto dto);

    /**
     * userId is a boxed Long, so null leaves the userId pair out of the query string, while the
     * primitive page and pageSize are always sent.
     */
    @GET("v1/user/user-view-record")
    Observable<Page<UserView>> getUserViewList(@Query("userId") Long userId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * relationType is an enum, turned into text by the Retrofit instance's string converter, which
     * by default calls toString; a null userId or relationType is dropped from the query.
     */
    @GET("v1/sociality/list")
    Observable<Page<UserSociality>> getUserSocialityList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("userId") Long userId, @Query("relationType") RelationType relationType);

    /**
     * A POST with no body; the only input is the relationUserId query pair.
     */
    @POST("v1/sociality/create")
    Observable<String> createUserCare(@Query("relationUserId") Long relationUserId);

    /**
     * Counterpart of createUserCare: the same relationUserId query pair, sent with DELETE.
     */
    @DELETE("v1/sociality/cancel")
    Observable<String> cancelUserCare(@Query("relationUserId") Long relationUserId);

    /**
     * id fills the {id} segment of the path, and the settings object travels as the JSON body.
     */
    @PUT("v1/setting/{id}/edit")
    Observable<UserSetting> editUserSetting(@Path("id") Long id, @Body UserSetting userSetting);

    @GET("v1/setting/mine")
    Observable<UserSetting> myUserSetting();

    @GET("v1/blog/user-blogs")
    Observable<Page<Blog>> getBlogsForUser(@Query("page") int page, @Query("pageSize") int pageSize, @Query("userId") Long userId);

    /**
     * The blog id is placed in the path rather than the query string.
     */
    @DELETE("v1/blog/delete/{id}")
    Observable<String> deleteBlog(@Path("id") Long id);

    @GET("v1/blog/user-collect")
    Observable<Page<BlogCollect>> getUserCollectBlogs(@Query("userId") Long userId, @Query("page") int page, @Query("pageSize") int pageSize);

    @GET("v1/user/current-user")
    Observable<User> getCurrentUser();

    @GET("v1/user/delete-me")
    Observable<String> deleteMe();

    @GET("v1/user/update-login-time")
    Observable<String> updateUserLoginTime();

    // 消息
    @GET("v1/message/notread-count")
    Observable<MessageNotRead> getMessageNotReadCount();

    @GET("v1/message/mine")
    Observable<Page<Message>> getMessages(@Query("page") int page, @Query("pageSize") int pageSize);

    // 反馈
    @POST("v1/feedback/commit-feedback")
    Observable<String> feedback(@Body Feedback feedback);


    // 登录注册
    @POST("v1/user/login")
    Observable<LoginResult> login(@Body LoginDto dto);

    /**
     * Uses the same LoginDto body and LoginResult response as login, only at a different path.
     */
    @POST("v1/user/register")
    Observable<LoginResult> register(@Body LoginDto dto);

    @POST("v1/user/login-qq")
    Observable<LoginResult> loginByQq(@Body QQLoginDto dto);

    /**
     * Same SendCaptchaDto body as sendForgetPwdCaptcha below; the two differ only in path.
     */
    @POST("v1/user/register/register-captcha-sms")
    Observable<String> sendRegisterCaptcha(@Body SendCaptchaDto dto);

    @POST("v1/user/forget/forget-captcha-sms")
    Observable<String> sendForgetPwdCaptcha(@Body SendCaptchaDto dto);

    /**
     * Returns a ForgetValidateReturnDto rather than a plain String, unlike the other
     * v1/user/forget calls.
     */
    @POST("v1/user/forget/validate")
    Observable<ForgetValidateReturnDto> validateForgetPwdCaptcha(@Body ForgetValidateRequestDto dto);

    @POST("v1/user/forget/reset-password")
    Observable<String> forgetRestPassword(@Body ForgetResetPasswordDto dto);

    // 首页
    @GET("v1/home/home-data")
    Observable<HomePageData> getHomePageData();

    @GET("v1/banner")
    Observable<Page<Banner>> getBanners(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * id is a primitive long, so a value is always required and always sent, unlike the Long ids
     * that may be null.
     */
    @GET("v1/banner/{id}")
    Observable<Banner> bannerDetail(@Path("id") long id);

    @GET("v1/app-version/info")
    Observable<AppVersion> getLatestVersion();

    @GET("v1/singer")
    Observable<Page<Singer>> getSingers(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * The query key here is the lowercase blogid.
     */
    @GET("v1/song/blog-song")
    Observable<Song> getSongByBlogId(@Query("blogid") long blogid);

    /**
     * A null singerId is omitted from the query, so only page and pageSize are sent.
     */
    @GET("v1/song")
    Observable<Page<Song>> getSongs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("singerId") Long singerId);

    // 搜索
    @GET("v1/user/search")
    Observable<Page<UserDetail>> searchUsers(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    /**
     * videoType is a boxed Integer; null drops it from the query.
     */
    @GET("v1/blog/video-list")
    Observable<Page<Blog>> getVideoList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("videoType") Integer videoType);

    /**
     * Returns a plain List with no paging parameters.
     */
    @GET("v1//blog/video-type")
    Observable<List<TabCategory>> getVideoTypes();

    @GET("v1/blog/video-search")
    Observable<Page<Blog>> searchVideos(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    //copybook
    @GET("v1/blog/copybook")
    Observable<Page<Blog>> getCopybookList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") Integer type);

    @GET("v1/blog/copybook-search")
    Observable<Page<Blog>> searchCopybooks(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    @GET("v1/blog/copybook-writer")
    Observable<Page<Blog>> getCopybookListForWriter(@Query("page") int page, @Query("pageSize") int pageSize, @Query("writerId") Long writerId);


    // 搜索关键字
    @GET("v1/search/keywords-hot")
    Observable<List<String>> getHotKeywords();

    /**
     * Same path and no parameters as getHotKeywords, so both methods send an identical request.
     */
    @GET("v1/search/keywords-hot")
    Observable<List<String>> getHotKeywordsForProduct();

    @GET("v1/search/keyword-recommend")
    Observable<String> getRecommendKeyword();

    // 字典
    @GET("v1/zidian/keywords-hot")
    Observable<List<String>> getZidianHotKeywords();

    /**
     * Five query parameters; the two enums are converted to text as in getUserSocialityList, and
     * any of keyword, fontType or zidianType left null is not sent.
     */
    @GET("v1/zidian/search")
    Observable<Page<WordZidian>> searchZidian(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword, @Query("fontType") FontType fontType, @Query("zidianType") ZidianType zidianType);

    // 论坛
    @GET("v1/blog/forum-list")
    Observable<Page<Blog>> getFormBlogs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") Integer type);

    @GET("v1//blog/forum-type")
    Observable<List<TabCategory>> getForumTypes();

    /**
     * Primitive long id placed in the path, so it cannot be null.
     */
    @GET("v1/blog/{id}/detail")
    Observable<Blog> getBlogDetail(@Path("id") long id);

    @GET("v1/blog/forum-blog-search")
    Observable<Page<Blog>> searchForumBlogs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    /**
     * Sends blogId and score as query pairs on a GET; score is a primitive int and is always
     * present.
     */
    @GET("v1/blog/update-score")
    Observable<String> updateScore(@Query("blogId") Long blogId, @Query("score") int score);

    @POST("v1/blog/create")
    Observable<Blog> createBlog(@Body Blog blog);

    // 论坛-评论
    @GET("v1/blog/blog-comment-list")
    Observable<Page<BlogComment>> getBlogComments(@Query("page") int page, @Query("pageSize") int pageSize, @Query("blogId") Long blogId);

    @POST("v1/blog/create-comment")
    Observable<BlogComment> createBlogComments(@Body BlogComment comment);

    /**
     * baseCommentId is a String, unlike the Long ids elsewhere, so it is sent exactly as given, or
     * omitted when null.
     */
    @GET("v1/blog/comment-conversation")
    Observable<Page<BlogComment>> getCommentConversation(@Query("page") int page, @Query("pageSize") int pageSize, @Query("baseCommentId") String baseCommentId);

    // 论坛-点赞
    @GET("v1/blog/praise-list")
    Observable<Page<BlogPraise>> blogPraiseList(@Query("blogId") Long blogId, @Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * A POST without a body; the blog is named only by the blogId query pair.
     */
    @POST("v1/blog/create-praise")
    Observable<BlogPraise> createBlogPraise(@Query("blogId") Long blogId);

    @POST("v1/blog/create-collect")
    Observable<BlogCollect> createBlogCollect(@Query("blogId") Long blogId);

    /**
     * Undoes createBlogCollect with the same blogId query pair, using DELETE.
     */
    @DELETE("v1/blog/cancel-collect")
    Observable<String> cancelBlogCollect(@Query("blogId") Long blogId);

    // 部落
    @GET("v1/tribe/list")
    Observable<Page<Tribe>> getTribeList(@Query("page") int page, @Query("pageSize") int pageSize);

    /**
     * Returns the full list at once, with no page or pageSize.
     */
    @GET("v1/tribe/mytribes")
    Observable<List<Tribe>> getMyTribeList();

    @POST("v1/tribe/join")
    Observable<TribeUser> joinTribe(@Query("tribeId") Long tribeId);

    @DELETE("v1/tribe/quit")
    Observable<String> quitTribe(@Query("tribeId") Long tribeId);

    @GET("v1/blog/tribe-blog-list")
    Observable<Page<Blog>> getTribeBlogs(@Query("page") int page, @Query("pageSize") int pageSize, @Query("tribeId") Long tribeId);

    // 功能开关
    @GET("v1/functionswitch")
    Observable<List<FunctionSwitch>> getFunctionSwitch(@Query("platform") String platform, @Query("version") Long version);

    /**
     * No parameters; the response is decoded into QiniuToken.
     */
    @GET("v1/core/qiniu-uptoken")
    Observable<QiniuToken> qiniuUptoken();

    @GET("v1/adv-config")
    Observable<List<AdvConfig>> getAdvConfigList();

    // 视频-通用
    @GET("v1/blog/course-list")
    Observable<Page<Blog>> getCourseList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("videoType") Integer videoType);

    @GET("v1/blog/course-search")
    Observable<Page<Blog>> searchCourses(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    /**
     * The album id goes into the path.
     */
    @GET("v1/album/{id}")
    Observable<Album> getAlbumDetail(@Path("id") Long id);

    // 新闻文章
    @GET("v1/blog/article-list")
    Observable<Page<Blog>> getArticleList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("articleType") Integer articleType);

    /**
     * Returns the category tabs as a plain List, like the other type lists.
     */
    @GET("v1//blog/course-type")
    Observable<List<TabCategory>> getCourseTypes();

    @GET("v1//blog/article-type")
    Observable<List<TabCategory>> getArticleTypes();

    @GET("v1/blog/article-search")
    Observable<Page<Blog>> searchArticles(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    // 自定义字体
    @GET("v1/typeface/list")
    Observable<List<Typeface>> getTypefaceList();

    /**
     * Overloads the no-argument getTypefaceList but targets a different path and returns paged
     * Blog entries; type is a primitive int and is always sent.
     */
    @GET("v1/blog/typeface-list")
    Observable<Page<Blog>> getTypefaceList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") int type);

    @POST("v1/blog/edit-wordlibrary")
    Observable<Blog> editWordlibrary(@Body WordLibraryEditDto wordLibraryEditDto);

    /**
     * order is a boxed Boolean, sent as true or false, or left out when null.
     */
    @GET("v1/blog/wordlibrary-list")
    Observable<Page<Blog>> getWordLibraryList(@Query("page") int page, @Query("pageSize") int pageSize, @Query("type") int type, @Query("order") Boolean order);

    @GET("v1/wordlibrary/user-list")
    Observable<List<WordLibrary>> getUserWordLibraryList();

    /**
     * The WordLibrary object is sent as the body, and the created WordLibrary is returned.
     */
    @POST("v1/wordlibrary/create")
    Observable<WordLibrary> createWordLibrary(@Body WordLibrary wordLibrary);
    /**
     * The argument is named wordLibraryId, but its query key is id.
     */
    @GET("v1/wordlibrary/detail")
    Observable<WordLibrary> getWordLibraryDetail(@Query("id") Long wordLibraryId);
    /**
     * Same id query key as getWordLibraryDetail, on the use-log path.
     */
    @GET("v1/wordlibrary/use-log")
    Observable<String> wordLibraryUseLog(@Query("id") Long wordLibraryId);
    // 写手
    @GET("v1/writer/detail")
    Observable<Writer> getWriterDetail(@Query("writerId") Long writerId);

    /**
     * Returns all writers as a List of WritersDto, without paging.
     */
    @GET("v1/writer")
    Observable<List<WritersDto>> getWritersList();

    // 发现首页
    @GET("v1/home/typeface-home-data")
    Observable<TypefaceHomePageData> getTypefaceHomePageData();

    /**
     * typefaceId is sent under the query key id, like typefaceUseLog below.
     */
    @GET("v1/typeface/download-log")
    Observable<String> typefaceDownloadLog(@Query("id") Long typefaceId);

    @GET("v1/typeface/use-log")
    Observable<String> typefaceUseLog(@Query("id") Long typefaceId);

    //// 商城
    @GET("v1/system-config/find-name")
    Observable<SystemConfig> getSystemConfigByNmae(@Query("name") String name);
    // 商品模块
    @GET("v1/product/modules")
    Observable<List<ShoppingModule>> getShoppingModules();

    /**
     * Takes no name argument, unlike getSystemConfigByNmae; the path alone selects the setting.
     */
    @GET("v1/system-config/app-backtofront-advtime")
    Observable<SystemConfig> getAppBackToFrontAdvTime();

    // 博客
    @GET("v1/blog/blog-view-log")
    Observable<String> createBlogViewLog(@Query("id") long blogid);
    /**
     * The primitive blogid is always sent, under the query key id.
     */
    @GET("v1/blog/blog-download-log")
    Observable<String> createBlogDownloadLog(@Query("id") long blogid);
    /**
     * Paged song search: page, pageSize and an optional keyword.
     */
    @GET("v1/song/search")
    Observable<Page<Song>> songSearch(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);

    // 产品
    @GET("v1/product/product-list")
    Observable<Page<Product>> getProducts(@Query("page") int page, @Query("pageSize") int pageSize, @Query("keyword") String keyword);
    /**
     * A POST whose only input is the product id in the path.
     */
    @POST("v1/product/{id}/view")
    Observable<String> viewProduct(@Path("id") Long id);
}
