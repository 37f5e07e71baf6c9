/*
 * Routes the app's REST calls through one process-wide object. The private constructor builds
 * three things: an OkHttp client with a header-adding interceptor, a Retrofit instance rooted at
 * the configured base URL plus "/api/", and the ApiManagerService proxy that every call uses. Each
 * public method gets an RxJava Observable from that service, runs the HTTP work on the IO
 * scheduler and delivers results to the given Subscriber on the Android main thread; it subscribes
 * at once, so calling the method is what sends the request. The inner interceptor adds the user
 * token and device details to every request and, on a 401 reply, opens the login screen from the
 * main thread. getInstance must be called with a Context before any request, because only the
 * first Context passed in is kept.
 */
package com.tallavia.calligraphy.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.tallavia.calligraphy.activity.LoginActivity;
import com.tallavia.calligraphy.bean.AdvConfig;
import com.tallavia.calligraphy.bean.Album;
import com.tallavia.calligraphy.bean.AppVersion;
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
import com.tallavia.calligraphy.service.UserService;
import com.garvorio.base.bean.FunctionSwitch;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.IdEncryptUtil;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Callers get the single instance from getInstance(Context). They then either use the wrapper
 * methods below, which set the threading for them, or take the raw service from
 * getApiManagerService() and schedule it themselves.
 */
public class ApiManager {

    /**
     * Set on the first getInstance call and then kept for the life of the process; nothing in this
     * class resets it.
     */
    private static ApiManager instance;
    /**
     * Retrofit proxy built once in the constructor, so its base URL, converters and interceptor
     * stay fixed for as long as the singleton lives.
     */
    private ApiManagerService apiManagerService;

    /**
     * The Context passed to the first getInstance call. The interceptor reads it on every request
     * for the version code, channel, package name and stored token, and uses it to start
     * LoginActivity. The static instance holds it for the whole process, so an Activity passed
     * here stays reachable after it finishes.
     */
    public Context context;

    /**
     * Returns the service with no schedulers applied. With RxJavaCallAdapterFactory.create() the
     * HTTP call runs on whichever thread subscribes, so callers using this directly must add
     * subscribeOn themselves to keep network work off the main thread.
     */
    public ApiManagerService getApiManagerService() {
        return apiManagerService;
    }

    private ApiManager(Context context) {
        this.context = context;

        new GsonBuilder().registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
            @Override
            public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
                return new Date(json.getAsJsonPrimitive().getAsLong());
            }
        });
        // Date fields in request and response JSON are read and written as text in the pattern
        // yyyy-MM-dd HH:mm:ss by this Gson instance, the one handed to the converter below.
        Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Each call may take at most 30 s to connect, and 30 s without progress while writing or
        // 40 s while reading. Going past a limit fails the call with an IOException, which reaches
        // the Subscriber's onError.
        builder.connectTimeout(30, TimeUnit.SECONDS).writeTimeout(30, TimeUnit.SECONDS).readTimeout(40, TimeUnit.SECONDS);
        // Added as an application interceptor, so it runs once per call, before any redirects or
        // retries, and sees the final response that Retrofit converts.
        builder.interceptors().add(new CommonInterceptor());

        // The base URL ends in a slash, as Retrofit requires, and relative paths in
        // ApiManagerService resolve under it. It is read from ConstantManager only here, so later
        // changes there never reach this singleton. Retrofit tries converter factories in order
        // and Scalars comes first, so String-typed endpoints get the raw body text; all other
        // types are parsed by the Gson above. The RxJava adapter makes each service method return
        // a cold Observable that runs its call on the subscribing thread.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ConstantManager.getInstance().getBaseWebUrl() + "/api/")
                .client(builder.build())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        // create() returns a dynamic proxy; Retrofit reads each interface method's annotations the
        // first time that method is invoked, not here.
        this.apiManagerService = retrofit.create(ApiManagerService.class);
    }

    /**
     * Once the instance exists, later calls return it unchanged and ignore their context argument.
     * The Context from the first call is therefore the one used for every header and for starting
     * LoginActivity.
     */
    public static ApiManager getInstance(Context context) {
        if (instance == null) {
            instance = new ApiManager(context);
        }
        return instance;
    }

    /**
     * Pattern shared by all wrappers below. subscribeOn(io) moves the synchronous Retrofit call
     * off the caller's thread, and observeOn(mainThread) hands onNext, onError and onCompleted to
     * the main looper so the Subscriber may touch views. subscribe(s) sends the request
     * immediately. The returned Observable has no schedulers, and because it is cold, subscribing
     * to it again sends a second request on the new subscriber's thread.
     */
    public Observable<HomePageData> getHomePageData(Subscriber<HomePageData> s) {
        Observable<HomePageData> ho = this.getApiManagerService().getHomePageData();
        ho.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ho;
    }


    /**
     * osType and userId are forwarded unchanged in that order; the switch list reaches s on the
     * main thread.
     */
    public Observable<List<FunctionSwitch>> getFunctionSwitch(String osType, Long userId, Subscriber<List<FunctionSwitch>> s) {
        Observable<List<FunctionSwitch>> ho = this.getApiManagerService().getFunctionSwitch(osType, userId);
        ho.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ho;
    }


    /**
     * Nothing here saves the LoginResult. The interceptor takes its Authorization header only from
     * UserService.getToken(), so a login changes that header only after something stores the token
     * there.
     */
    public Observable<LoginResult> login(LoginDto dto, Subscriber<LoginResult> s) {
        Observable<LoginResult> ret = this.getApiManagerService().login(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Same flow as login, but sends the QQLoginDto payload to its own service method.
     */
    public Observable<LoginResult> loginByQq(QQLoginDto dto, Subscriber<LoginResult> s) {
        Observable<LoginResult> ret = this.getApiManagerService().loginByQq(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Answers with the same LoginResult type as login, delivered the same way.
     */
    public Observable<LoginResult> register(LoginDto dto, Subscriber<LoginResult> s) {
        Observable<LoginResult> ret = this.getApiManagerService().register(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * String-typed endpoints like this one go through the Scalars converter, so s receives the raw
     * response body text rather than a JSON-decoded value.
     */
    public Observable<String> sendRegisterCaptcha(SendCaptchaDto dto, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().sendRegisterCaptcha(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<String> sendForgetPwdCaptcha(SendCaptchaDto dto, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().sendForgetPwdCaptcha(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * The ForgetValidateReturnDto is emitted to s as parsed by Gson; nothing here keeps it for the
     * later forgetRestPassword call, which takes its own ForgetResetPasswordDto.
     */
    public Observable<ForgetValidateReturnDto> validateForgetPwdCaptcha(ForgetValidateRequestDto dto, Subscriber<ForgetValidateReturnDto> s) {
        Observable<ForgetValidateReturnDto> ret = this.getApiManagerService().validateForgetPwdCaptcha(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<String> forgetRestPassword(ForgetResetPasswordDto dto, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().forgetRestPassword(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * The server's updated UserDetail is emitted on the main thread; no local state is changed by
     * this method.
     */
    public Observable<UserDetail> editUserInfo(UserEditDto dto, Subscriber<UserDetail> s) {
        Observable<UserDetail> ret = this.getApiManagerService().editUserInfo(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<UserDetail> getUserDetail(Long id, Subscriber<UserDetail> s) {
        Observable<UserDetail> ret = this.getApiManagerService().getUserDetail(id);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * page and size are sent exactly as given. This class neither checks their range nor decides
     * whether page numbering starts at 0 or 1; that follows the server.
     */
    public Observable<Page<UserDetail>> searchUsers(int page, int size, String keyword, Subscriber<Page<UserDetail>> s) {
        Observable<Page<UserDetail>> ret = this.getApiManagerService().searchUsers(page, size, keyword);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<List<TabCategory>> getForumTypes(Subscriber<List<TabCategory>> s) {
        Observable<List<TabCategory>> ret = this.getApiManagerService().getForumTypes();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * categoryId is a boxed Integer and is forwarded unchanged, null included.
     */
    public Observable<Page<Blog>> getFormBlogs(int page, int size, Integer categoryId, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().getFormBlogs(page, size, categoryId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<Blog>> searchForumBlogs(int page, int size, String keyword, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().searchForumBlogs(page, size, keyword);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Copybooks, forum posts, articles, videos and courses all arrive as Page<Blog>, so one result
     * type serves each of these feeds and only the service method differs.
     */
    public Observable<Page<Blog>> getCopybookList(int page, int size, Integer categoryId, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().getCopybookList(page, size, categoryId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Same Page<Blog> shape as getCopybookList, but filtered by a Long writerId instead of an
     * Integer category.
     */
    public Observable<Page<Blog>> getCopybookListForWriter(int page, int size, Long writerId, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().getCopybookListForWriter(page, size, writerId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<Page<Blog>> searchCopybooks(int page, int size, String keyword, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().searchCopybooks(page, size, keyword);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    /**
     * tribeId is forwarded after page and size, matching the service's argument order.
     */
    public Observable<Page<Blog>> getTribeBlogs(int page, int size, Long tribeId, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().getTribeBlogs(page, size, tribeId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Paged tribe list. getMyTribeList below takes no paging arguments and returns a plain List
     * instead.
     */
    public Observable<Page<Tribe>> getTribeList(int page, int size, Subscriber<Page<Tribe>> s) {
        Observable<Page<Tribe>> ret = this.getApiManagerService().getTribeList(page, size);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<List<Tribe>> getMyTribeList( Subscriber<List<Tribe>> s) {
        Observable<List<Tribe>> ret = this.getApiManagerService().getMyTribeList();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * joinTribe emits the TribeUser record returned by the server, while quitTribe below answers
     * only with text.
     */
    public Observable<TribeUser> joinTribe(Long id, Subscriber<TribeUser> s) {
        Observable<TribeUser> ret = this.getApiManagerService().joinTribe(id);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<String> quitTribe(Long id, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().quitTribe(id);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<List<WritersDto>> getWritersList(Subscriber<List<WritersDto>> s) {
        Observable<List<WritersDto>> ret = this.getApiManagerService().getWritersList();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Writer> getWriterDetail(Long id, Subscriber<Writer> s) {
        Observable<Writer> ret = this.getApiManagerService().getWriterDetail(id);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<List<TabCategory>> getArticleTypes(Subscriber<List<TabCategory>> s) {
        Observable<List<TabCategory>> ret = this.getApiManagerService().getArticleTypes();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<Blog>> getArticleList(int page, int size, Integer categoryId, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().getArticleList(page, size, categoryId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<Blog>> searchArticles(int page, int size, String keyword, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().searchArticles(page, size, keyword);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<List<TabCategory>> getVideoTypes(Subscriber<List<TabCategory>> s) {
        Observable<List<TabCategory>> ret = this.getApiManagerService().getVideoTypes();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<Blog>> getVideoList(int page, int size, Integer categoryId, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().getVideoList(page, size, categoryId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<Blog>> searchVideos(int page, int size, String keyword, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().searchVideos(page, size, keyword);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<List<TabCategory>> getCourseTypes(Subscriber<List<TabCategory>> s) {
        Observable<List<TabCategory>> ret = this.getApiManagerService().getCourseTypes();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<Blog>> getCourseList(int page, int size, Integer categoryId, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().getCourseList(page, size, categoryId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<Blog>> searchCourses(int page, int size, String keyword, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().searchCourses(page, size, keyword);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    /**
     * Argument order differs between layers: this wrapper takes (page, size, userId) but calls the
     * service as getUserCollectBlogs(userId, page, size). Keep the two in step when changing
     * either signature.
     */
    public Observable<Page<BlogCollect>> getUserCollectBlogs(int page, int size, Long userId, Subscriber<Page<BlogCollect>> s) {
        Observable<Page<BlogCollect>> ret = this.getApiManagerService().getUserCollectBlogs(userId, page, size);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<Blog>> getBlogsForUser(int page, int size, Long userId, Subscriber<Page<Blog>> s) {
        Observable<Page<Blog>> ret = this.getApiManagerService().getBlogsForUser(page, size, userId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Page<BlogComment>> getBlogComments(int page, int size, Long blogId, Subscriber<Page<BlogComment>> s) {
        Observable<Page<BlogComment>> ret = this.getApiManagerService().getBlogComments(page, size, blogId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * commentId is a String here, while blog and user ids elsewhere in this class are Long.
     */
    public Observable<Page<BlogComment>> getCommentConversation(int page, int size, String commentId, Subscriber<Page<BlogComment>> s) {
        Observable<Page<BlogComment>> ret = this.getApiManagerService().getCommentConversation(page, size, commentId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Passes the whole BlogComment object to the service and emits the comment the server returns.
     */
    public Observable<BlogComment> createBlogComments(BlogComment comment, Subscriber<BlogComment> s) {
        Observable<BlogComment> ret = this.getApiManagerService().createBlogComments(comment);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Each call issues its own request, so repeated taps each reach the server; nothing in this
     * method tracks whether the blog was already praised.
     */
    public Observable<BlogPraise> createBlogPraise(Long blogId, Subscriber<BlogPraise> s) {
        Observable<BlogPraise> ret = this.getApiManagerService().createBlogPraise(blogId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    /**
     * Calls a service method with a different name, blogPraiseList; the argument order (id, page,
     * size) is the same in both layers.
     */
    public Observable<Page<BlogPraise>> getBlogPraiseList(Long id, int page, int size, Subscriber<Page<BlogPraise>> s) {
        Observable<Page<BlogPraise>> ret = this.getApiManagerService().blogPraiseList(id, page, size);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * userId comes before page and size, unlike most paged wrappers in this class, where the
     * filter comes last.
     */
    public Observable<Page<UserView>> getUserViewList(Long userId, int page, int size, Subscriber<Page<UserView>> s) {
        Observable<Page<UserView>> ret = this.getApiManagerService().getUserViewList(userId, page, size);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<BlogCollect> createBlogCollect(Long blogId, Subscriber<BlogCollect> s) {
        Observable<BlogCollect> ret = this.getApiManagerService().createBlogCollect(blogId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Pairs with createBlogCollect; the cancel reply is plain text, not a BlogCollect.
     */
    public Observable<String> cancelBlogCollect(Long blogId, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().cancelBlogCollect(blogId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Calls the service's qiniuUptoken method. There is no caching, so every call costs a round
     * trip and yields a fresh QiniuToken.
     */
    public Observable<QiniuToken> getQiniuToken(Subscriber<QiniuToken> s) {
        Observable<QiniuToken> ret = this.getApiManagerService().qiniuUptoken();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Blog> createBlog(Blog blog, Subscriber<Blog> s) {
        Observable<Blog> ret = this.getApiManagerService().createBlog(blog);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<String> deleteBlog(Long id, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().deleteBlog(id);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * createUserCare and cancelUserCare take the same user id, and both answer with plain text
     * through the Scalars converter.
     */
    public Observable<String> createUserCare(Long userId, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().createUserCare(userId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<String> cancelUserCare(Long userId, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().cancelUserCare(userId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    /**
     * userId and type are forwarded unchanged after page and size.
     */
    public Observable<Page<UserSociality>> getUserSocialityList(int page, int size, Long userId, RelationType type, Subscriber<Page<UserSociality>> s) {
        Observable<Page<UserSociality>> ret = this.getApiManagerService().getUserSocialityList(page, size, userId, type);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<AppVersion> getLatestVersion(Subscriber<AppVersion> s) {
        Observable<AppVersion> ret = this.getApiManagerService().getLatestVersion();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<Blog> getBlogDetail(Long blogId, Subscriber<Blog> s) {
        Observable<Blog> ret = this.getApiManagerService().getBlogDetail(blogId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Log-style endpoint that answers with text. A failure still goes to the Subscriber's onError
     * like any other call.
     */
    public Observable<String> createBlogViewLog(Long blogId, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().createBlogViewLog(blogId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<String> createBlogDownloadLog(Long blogId, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().createBlogDownloadLog(blogId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<Song> getSongByBlogId(Long blogId, Subscriber<Song> s) {
        Observable<Song> ret = this.getApiManagerService().getSongByBlogId(blogId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    /**
     * Emits the Album parsed from the response; a non-2xx reply reaches onError instead.
     */
    public Observable<Album> getAlbumDetail(Long id, Subscriber<Album> s) {
        Observable<Album> ret = this.getApiManagerService().getAlbumDetail(id);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    public Observable<Page<Message>> getMessages(int page, int size, Subscriber<Page<Message>> s) {
        Observable<Page<Message>> ret = this.getApiManagerService().getMessages(page, size);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Returns the whole MessageNotRead object rather than a bare number.
     */
    public Observable<MessageNotRead> getMessageNotReadCount(Subscriber<MessageNotRead> s) {
        Observable<MessageNotRead> ret = this.getApiManagerService().getMessageNotReadCount();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<String> feedback(Feedback dto, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().feedback(dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<UserSetting> myUserSetting(Subscriber<UserSetting> s) {
        Observable<UserSetting> ret = this.getApiManagerService().myUserSetting();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * id and the edited UserSetting are passed as separate arguments; the emitted UserSetting is
     * the copy the server sends back.
     */
    public Observable<UserSetting> editUserSetting(Long id, UserSetting dto, Subscriber<UserSetting> s) {
        Observable<UserSetting> ret = this.getApiManagerService().editUserSetting(id, dto);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * type is a free-form String, passed through without checking.
     */
    public Observable<Page<Product>> getProducts(int page, int size, String type, Subscriber<Page<Product>> s) {
        Observable<Page<Product>> ret = this.getApiManagerService().getProducts(page, size, type);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<List<ShoppingModule>> getShoppingModules(Subscriber<List<ShoppingModule>> s) {
        Observable<List<ShoppingModule>> ret = this.getApiManagerService().getShoppingModules();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<String> viewProduct(Long productId, Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().viewProduct(productId);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }


    /**
     * Sends no arguments; the user is known to the server only through the Authorization header
     * that the interceptor adds.
     */
    public Observable<String> updateUserLoginTime(Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().updateUserLoginTime();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<List<AdvConfig>> getAdvConfigList(Subscriber<List<AdvConfig>> s) {
        Observable<List<AdvConfig>> ret = this.getApiManagerService().getAdvConfigList();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Returns a SystemConfig like getSystemConfigByNmae below, but from a fixed service method
     * that takes no name.
     */
    public Observable<SystemConfig> getAppBackToFrontAdvTime(Subscriber<SystemConfig> s) {
        Observable<SystemConfig> ret = this.getApiManagerService().getAppBackToFrontAdvTime();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * name is forwarded unchanged to the service method of the same name.
     */
    public Observable<SystemConfig> getSystemConfigByNmae(String name, Subscriber<SystemConfig> s) {
        Observable<SystemConfig> ret = this.getApiManagerService().getSystemConfigByNmae(name);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    public Observable<User> getCurrentUser(Subscriber<User> s) {
        Observable<User> ret = this.getApiManagerService().getCurrentUser();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * Only sends the request. Stored sign-in data such as the token is not touched here, so the
     * interceptor keeps sending the old token until something clears it in UserService.
     */
    public Observable<String> deleteMe(Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().deleteMe();
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * From here on the wrappers return void. They still subscribe at once but give the caller no
     * Observable; the only handle is the Subscriber itself, whose unsubscribe() drops a result
     * that has not yet been delivered.
     */
    public void getUserWordLibraryList(Subscriber<List<WordLibrary>> s) {
        getApiManagerService().getUserWordLibraryList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public void getWordLibraryDetail(Long id, Subscriber<WordLibrary> s) {
        getApiManagerService().getWordLibraryDetail(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public void wordLibraryUseLog(Long id, Subscriber<String> s) {
        getApiManagerService().wordLibraryUseLog(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public void createWordLibrary(WordLibrary wordLibrary, Subscriber<WordLibrary> s) {
        getApiManagerService().createWordLibrary(wordLibrary).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public void getTypefaceList(Subscriber<List<Typeface>> s) {
        getApiManagerService().getTypefaceList().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public void typefaceUseLog(Long id, Subscriber<String> s) {
        getApiManagerService().typefaceUseLog(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public void typefaceDownloadLog(Long id, Subscriber<String> s) {
        getApiManagerService().typefaceDownloadLog(id).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    public void getTypefaceHomePageData(Subscriber<TypefaceHomePageData> s) {
        getApiManagerService().getTypefaceHomePageData().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * categoryId is a primitive int here, unlike the Integer used by the article and video lists,
     * so it cannot be null; onlymine is a Boolean and can be.
     */
    public void getWordLibraryList(int page, int size, int categoryId, Boolean onlymine, Subscriber<Page<Blog>> s) {
        getApiManagerService().getWordLibraryList(page, size, categoryId, onlymine).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Overload of getTypefaceList: the no-argument version emits List<Typeface>, while this paged
     * one emits Page<Blog> from a different service method.
     */
    public void getTypefaceList(int page, int size, int categoryId, Subscriber<Page<Blog>> s) {
        getApiManagerService().getTypefaceList(page, size, categoryId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Sends the WordLibraryEditDto and emits the result as a Blog, not a WordLibrary.
     */
    public void editWordlibrary(WordLibraryEditDto dto, Subscriber<Blog> s) {
        getApiManagerService().editWordlibrary(dto).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * id and count are forwarded in that order; this is the last wrapper below the void group that
     * still returns its Observable.
     */
    public Observable<String> updateScore(Long id,int count,Subscriber<String> s) {
        Observable<String> ret = this.getApiManagerService().updateScore(id,count);
        ret.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
        return ret;
    }

    /**
     * fontType and zidianType are enums passed straight through with the search text, after the
     * usual page and size.
     */
    public void searchZidian(int page,int size,String content,FontType fontType,ZidianType zidianType,Subscriber<Page<WordZidian>> s) {
        getApiManagerService().searchZidian(page,size,content,fontType,zidianType).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s);
    }

    /**
     * Non-static inner class so it can read the outer context field. One instance is created in
     * the constructor and shared by every call on the client; OkHttp may run intercept on several
     * threads at once.
     */
    private class CommonInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Read on every request rather than cached. It feeds both the version header and the
            // validate header.
            int version = CommonUtil.getVersion(context);

            // Fetched per request, so a token stored in UserService applies to the next call
            // without rebuilding the client.
            String token = UserService.getInstance(context).getToken();

            // header() replaces any header of the same name already set by the service method.
            // OkHttp's header() rejects a null value, so a null token is replaced by a fixed
            // literal and Authorization is always sent. validate carries the version code passed
            // through IdEncryptUtil.encrypt; brand, phone and sysversion come from CommonUtil's
            // device queries.
            Request.Builder builder = request.newBuilder().header("Authorization", token == null ? "xxx" : token)
                    .header("version", version + "").header("channel", CommonUtil.getUmengChanel(context)).header("validate",
                            IdEncryptUtil.encrypt((long) version))
                    .header("brand", CommonUtil.getDeviceBrand()).header("phone", CommonUtil.getSystemModel()).header(
                            "sysversion",
                            CommonUtil.getSystemVersion()).header("packageName", context.getPackageName());
            // Keeps the original HTTP method and body on the rebuilt request, so POST and PUT
            // payloads from the service pass through unchanged.
            Request newRequest = builder.method(request.method(), request.body()).build();

            Response response = null;

            try {
                // Any IOException from the network, including a timeout, is printed below and
                // thrown on to the caller.
                response = chain.proceed(newRequest);
                // An unauthorized response sends the user to the login screen
                if (response.code() == 401 ) {
                    // intercept runs on an OkHttp or IO thread, so the activity launch is posted
                    // to the main looper. The 401 response is still returned below, and Retrofit
                    // also reports it to the Subscriber's onError as an HTTP error.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // Needed because context may be a non-Activity Context, from which
                            // startActivity requires a new task. Each 401 response posts its own
                            // launch.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw e;
            }

            // Reached only when proceed returned, so response is non-null here; it is returned
            // whatever its status code, 401 included.
            return response;
        }
    }
}
