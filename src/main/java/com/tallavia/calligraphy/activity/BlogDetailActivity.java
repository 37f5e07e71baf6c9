/*
 * Shows one blog post with its comments. onCreate binds the views and builds a list header that
 * holds the post body. It then either renders a post already present or fetches one by the id from
 * the intent; after that, init fills the header, creates one view per text or image item, sets up
 * inline video or audio, and starts the first comment page. Later comment pages come from scroll
 * callbacks or onLoadMore, which share commentPage and the isLoading flag. Praise, collect and
 * comment sends go through ApiManager, and the video can switch between a 200dp inline box and
 * full screen.
 */
package com.tallavia.calligraphy.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogEditActivity.OnConfirmListener;
import com.tallavia.calligraphy.adapter.BlogCommentListAdapter;
import com.tallavia.calligraphy.adapter.BlogCommentListAdapter.OnCommentItemClickListener;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.audioplayer.AudioPlayerController;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogChild;
import com.tallavia.calligraphy.bean.BlogCollect;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.bean.BlogItem;
import com.tallavia.calligraphy.bean.BlogPraise;
import com.tallavia.calligraphy.bean.Song;
import com.tallavia.calligraphy.circleimageview.CircleImageView;
import com.tallavia.calligraphy.core.BlogType;
import com.tallavia.calligraphy.download.SongDownloadUtil;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.AdvConfigUtil;
import com.tallavia.calligraphy.util.Constants;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.tallavia.calligraphy.view.CommentConversationDialog;
import com.tallavia.calligraphy.view.DownloadButton;
import com.tallavia.calligraphy.view.LevelView;
import com.qiniu.android.utils.StringUtils;
import com.garvorio.base.adv.InterAdUtil;
import com.garvorio.base.adv.OnRewardVideoListener;
import com.garvorio.base.adv.RewardVideoAdUtil;
import com.garvorio.base.audioplayer.Audio;
import com.garvorio.base.audioplayer.AudioPlayer;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.util.PhotoviewUtil;
import com.garvorio.base.util.RelativeDateFormat;
import com.garvorio.base.view.MyMediaController;
import com.garvorio.base.view.RewardAdvConfirmView;
import com.garvorio.base.view.RewardAdvConfirmView.RewardAdvConfirmViewListener;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The activity is its own click, scroll, load-more, comment-item and image-loading listener.
 * onClick therefore tells sources apart by comparing the clicked view with stored fields, and
 * every image that addItemUI loads reports back to onLoadingComplete.
 */
public class BlogDetailActivity extends BaseActivity implements OnClickListener, OnLoadMoreListener, OnScrollListener,
	OnCommentItemClickListener, ImageLoadingListener {

    private TextView commentCountTv;
    private ListView listView;
    private List<BlogComment> commentList = new ArrayList<>();
    private BlogCommentListAdapter commentAdapter;
    private View backBtn;
    private ImageView userHeader;
    private TextView userNameTv, timeTv, contentTv, writerNameTv;
    private TextView blogTitleTv;
    private LevelView levelView;
    private LinearLayout itemLayout;

    /**
     * isLoading is true while a comment page request is outstanding. resumed becomes true at the
     * first scroll-state change, so onScroll cannot queue a load before the user has touched the
     * list.
     */
    private boolean isLoading, resumed;
    /**
     * Set by onScroll when the list end is visible and consumed by onScrollStateChanged once
     * scrolling stops, so a load never starts in the middle of a fling.
     */
    private boolean isToLoad;

    /**
     * The last comment page received, or null before the first one. Its number gives the next page
     * index, and its last-page flag stops further loading.
     */
    private Page<BlogComment> commentPage;
    private EditText commentEdit;
    private TextView sendTv;
    private TextView praiseCountTv, collectCountTv;
    private View footerView, headerLayout, writeCommentLayout, praiseLayout, collectLayout, downloadLayout,
	childrenLayout;
    private LinearLayout childrenContainer;
    private View showMoreBtn;
    private ImageView praiseIcon, collectIcon;
    /**
     * Full image addresses in item order, handed to the image browser. An image item's position in
     * this list matches the index that addItemUI receives for it.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    private Long blogId;
    private Blog blog;
    private AudioPlayerController playerController;
    private TextView commentTitleTv;
    private ImageView praiseShowMore;
    private HorizontalScrollView praiseScrollView;
    private LinearLayout praiseScrollViewLayout;
    private View optionLayout, commentLayout, statementTv, appBarLayout;
    /**
     * Filled from the post's audio item in init and played when the audio row is tapped.
     */
    private Audio audio = new Audio();
    private DownloadButton downloadButton;
    private VideoView videoView;// 视频播放控件
    private String videoUrl;// 视频播放地址
    private String videoFileName; // 视频名称
    /**
     * Stay 0 until the player is prepared. gotoFullScreen reads them to choose landscape, so
     * switching to full screen before preparation keeps portrait.
     */
    private int videoWidth = 0, videoHeight = 0;
    private MyMediaController myMediaController; // 视频播放工具
    private View videoLayout, videoBackBtn, videoLoadingLayout;
    private ImageView videoImage;
    private boolean isFullScreen; // 是否全屏
    private View audioLayout;
    /**
     * Toggles the comment button between jumping to the comments and jumping back to the top.
     */
    boolean isScrollToComment = false;
    int lastViewPosition = 0, lastOffset = 0;
    private View insertLayout;
    private ProgressBar sendProgressBar;
    /**
     * Bitmaps reported by onLoadingComplete, each kept once, and recycled in onDestroy.
     */
    private List<Bitmap> loadedBitmaps = new ArrayList<Bitmap>();
    View rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Intent intent = getIntent();
	// A missing extra yields -1, which is then sent as the id to fetch.
	blogId = intent.getLongExtra("blogId", -1L);
	setContentView(R.layout.activity_blog_detail);
	rootView = findViewById(R.id.rootView);
	appBarLayout = findViewById(R.id.appbar);
	commentCountTv = findViewById(R.id.commentCountTv);
	writeCommentLayout = findViewById(R.id.writeCommentLayout);
	writeCommentLayout.setOnClickListener(this);
	commentLayout = findViewById(R.id.commentLayout);
	commentLayout.setOnClickListener(this);
	collectLayout = findViewById(R.id.collectLayout);
	collectLayout.setOnClickListener(this);
	praiseLayout = findViewById(R.id.praiseLayout);
	praiseLayout.setOnClickListener(this);
	downloadLayout = findViewById(R.id.downloadLayout);
	downloadButton = findViewById(R.id.downBtn);

	collectIcon = findViewById(R.id.collectIcon);
	praiseIcon = findViewById(R.id.praiseIcon);
	collectCountTv = findViewById(R.id.collectCountTv);
	praiseCountTv = findViewById(R.id.praiseCountTv);
	sendTv = findViewById(R.id.sendTv);
	sendProgressBar = findViewById(R.id.sendProgressBar);
	commentEdit = findViewById(R.id.commentEdit);
	insertLayout = findViewById(R.id.insertLayout);
	sendTv.setOnClickListener(this);

	backBtn = findViewById(R.id.backImage);
	backBtn.setOnClickListener(this);
	listView = findViewById(R.id.listView);

	// set the header
	View headerView = LayoutInflater.from(this).inflate(R.layout.blog_detail_header, null);
	// The report button in the header is shown only when this AdvConfigUtil condition holds.
	if (AdvConfigUtil.isHuaweiAndAdvClose(this)) {
	    headerView.findViewById(R.id.tipoffBtn).setVisibility(View.VISIBLE);
	}
	statementTv = headerView.findViewById(R.id.statementTv);
	headerLayout = headerView.findViewById(R.id.headerLayout);
	headerLayout.setOnClickListener(this);
	userHeader = headerView.findViewById(R.id.header);
	userNameTv = headerView.findViewById(R.id.userNameTv);
	levelView = headerView.findViewById(R.id.levelView);
	timeTv = headerView.findViewById(R.id.timeTv);
	blogTitleTv = headerView.findViewById(R.id.blogTitleTv);
	writerNameTv = headerView.findViewById(R.id.writerNameTv);
	contentTv = headerView.findViewById(R.id.contentTv);
	videoLayout = findViewById(R.id.videoLayout);
	videoView = findViewById(R.id.videoView);

	videoLoadingLayout = findViewById(R.id.videoLoadingLayout);
	videoImage = findViewById(R.id.videoImage);
	audioLayout = headerView.findViewById(R.id.audioLayout);
	audioLayout.setOnClickListener(this);
	itemLayout = headerView.findViewById(R.id.itemLayout);

	commentTitleTv = headerView.findViewById(R.id.commentTitleTv);

	commentAdapter = new BlogCommentListAdapter(this, commentList, this);
	// The header carrying the post body is list position 0, so comment positions are offset by
	// getHeaderViewsCount. On older platform versions ListView requires headers and footers to be
	// added before setAdapter.
	listView.addHeaderView(headerView);
	footerView = LayoutInflater.from(this).inflate(R.layout.listfooter, null);
	listView.addFooterView(footerView);
	listView.setAdapter(commentAdapter);
	listView.setOnScrollListener(this);

	playerController = findViewById(R.id.audioPlayBar);

	praiseScrollView = headerView.findViewById(R.id.praiseScrollView);
	praiseScrollViewLayout = praiseScrollView.findViewById(R.id.praiseScrollViewLayout);

	praiseShowMore = headerView.findViewById(R.id.praiseShowMore);
	praiseShowMore.setOnClickListener(this);

	optionLayout = findViewById(R.id.optionLayout);

	myMediaController = new MyMediaController(this);

	childrenLayout = headerView.findViewById(R.id.childrenLayout);
	childrenContainer = headerView.findViewById(R.id.childrenContainer);
	showMoreBtn = headerView.findViewById(R.id.showMoreBtn);

	// Under this AdvConfigUtil condition the author row, praise avatars, comment title and the
	// praise/collect bar are hidden. loadPraiseData and loadCommentData check the same condition
	// and skip their requests.
	if (AdvConfigUtil.isTencentAndAdvClose(this)) {
	    headerLayout.setVisibility(View.GONE);
	    headerView.findViewById(R.id.praiseUserLayout).setVisibility(View.GONE);
	    headerView.findViewById(R.id.praiseUserLayout).setVisibility(View.GONE);
	    commentTitleTv.setVisibility(View.GONE);
	    optionLayout.setVisibility(View.GONE);
	}

	videoBackBtn = findViewById(R.id.videoBackBtn);
	videoBackBtn.setOnClickListener(this);
	if (blog != null) {
	    init();
	    loadPraiseData(blog.getId());
	} else {
	    // The post is fetched asynchronously and init runs when it arrives. The praise avatars are
	    // requested right away because they need only the id.
	    loadBlogData();
	    loadPraiseData(blogId);
	}

    }

    /**
     * Fills the header from blog and must run only after blog is set, since nearly every line
     * dereferences it. It also starts the first comment request, so commentPage and isLoading
     * change from here on.
     */
    private void init() {
	collectCountTv.setText("" + blog.getCollectCount());
	if (blog.getDidCollect()) {
	    collectIcon.setImageResource(R.drawable.blog_detail_collect_click);
	    // A post the user has already collected or praised shows the filled icon, and its button
	    // stops accepting clicks. This is the same state onClick leaves after a new collect or
	    // praise.
	    collectLayout.setClickable(false);
	}
	praiseCountTv.setText("" + blog.getPraiseCount());
	if (blog.getDidPraise()) {
	    praiseIcon.setImageResource(R.drawable.blog_detail_praise_click);
	    praiseLayout.setClickable(false);
	}

	loadCommentData();
	userNameTv.setText(blog.getUserDetail().getNickname().trim());
	levelView.setLevel(blog.getUserDetail().getLevel(), blog.getUserDetail().getLevelName());
	commentCountTv.setText(blog.getCommentCount() + "");
	commentTitleTv.setText("全部评论（" + blog.getCommentCount() + "）");
	ImageHelperLocal.getInstance(this).disPlayUserHeader(blog.getUserDetail(), userHeader);
	if (TextUtils.isEmpty(blog.getIntro())) {
	    contentTv.setVisibility(View.GONE);
	} else {
	    contentTv.setText(blog.getIntro());
	}

	if (StringUtils.isNullOrEmpty(blog.getTitle())) {
	    blogTitleTv.setVisibility(View.GONE);
	} else {
	    blogTitleTv.setText(blog.getTitle());
	}
	// The writer name row is shown and clickable only for copybook posts that carry a writer;
	// onClick opens that writer's copybook list.
	if (blog.getType() == BlogType.COPYBOOK && blog.getWriter() != null) {
	    writerNameTv.setVisibility(View.VISIBLE);
	    writerNameTv.setText(blog.getWriter().getName());
	    writerNameTv.setOnClickListener(this);
	}
	if (blog.getCreateDate() != null) {
	    timeTv.setText(RelativeDateFormat.format(blog.getCreateDate()));
	} else {
	    timeTv.setText("");
	}

	// 获取所有的资源（类型：0 文字，1 图片，2 视频，3 音频）
	List<String> images = new ArrayList<>();
	boolean existVideo = false;
	boolean existAudio = false;
	// One pass sorts items by type: video items set up the player, the audio item fills audio, and
	// image contents are gathered for imageUrls. Text items are rendered later by addItemUI.
	if (blog.getItemList() != null && blog.getItemList().size() > 0) {
	    for (BlogItem item : blog.getItemList()) {
		if (item.getType() == 2) {
		    existVideo = true;
		    // Without a cover, the thumbnail comes from the video file itself; with one, the cover
		    // is shown at 600 by 400.
		    if (TextUtils.isEmpty(blog.getCover())) {
			ImageHelper.getInstance(this).disPlayQiniuVidoImage(item.getContent(), videoImage);
		    } else {
			ImageHelper.getInstance(this).disPlayQiniuImage(blog.getCover(), videoImage, 600, 400);
		    }
		    // A video post hides the app bar and shows the video box instead. With several video
		    // items, each one overwrites the player source, so the last one is played.
		    appBarLayout.setVisibility(View.GONE);
		    videoLayout.setVisibility(View.VISIBLE);
		    videoView.setMediaController(myMediaController);
		    videoFileName = item.getContent();
		    String url = ""; // 播放地址
		    // Any content beginning with http, which includes https, is used as-is; anything else
		    // is treated as a file key appended to the storage base address.
		    if (item.getContent().startsWith("http") || item.getContent().startsWith("https")) {
			url = item.getContent();
		    } else {
			url = ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getContent();
		    }
		    // The download confirmation saves the video from the same address it plays from.
		    videoUrl = url;
		    videoView.setVideoURI(Uri.parse(url));
		    videoView.start();
		    videoView.requestFocus();
		    // Runs once the stream is prepared. It records the true video size for gotoFullScreen,
		    // hides the loading overlay, and wires the controller's full-screen and download icons
		    // to onClick, since those icons are only checked for here.
		    videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
			    // 获取视频的真实长宽
			    videoWidth = mp.getVideoWidth();
			    videoHeight = mp.getVideoHeight();
			    videoLoadingLayout.setVisibility(View.GONE);

			    if (myMediaController.getFullScreenImage() != null) {
				myMediaController.getFullScreenImage().setOnClickListener(BlogDetailActivity.this);
			    }
			    if (myMediaController.getDownloadImage() != null) {
				myMediaController.getDownloadImage().setOnClickListener(BlogDetailActivity.this);
			    }
			}
		    });
		} else if (item.getType() == 3) {
		    existAudio = true;
		    // Unlike video, the audio address is always built by prefixing the base address. The
		    // post's title serves as both name and description, and the post id as the extra.
		    audio.setAudioUrl(ConstantManager.getInstance().getQiniuFileBaseUrl() + item.getContent());
		    audio.setName(blog.getTitle());
		    audio.setDescription(blog.getTitle());
		    audio.setExtra(blog.getId() + "");
		} else if (item.getType() == 1) {
		    images.add(item.getContent());
		}
	    }
	}

	// The video box's parent is hidden when no video item exists, so a text or image post shows no
	// empty player.
	if (!existVideo) {
	    ((View) videoView.getParent()).setVisibility(View.GONE);
	}
	if (!existAudio) {
	    audioLayout.setVisibility(View.GONE);
	} else {
	    audioLayout.setVisibility(View.VISIBLE);
	}

	// Builds the list the image browser pages through: external addresses are kept unchanged, and
	// file keys get a size suffix. A copybook with exactly one image gets the 5000 suffix; every
	// other key gets the 4000 suffix.
	for (String image : images) {
	    if (image.startsWith("http") || image.startsWith("https")) {
		imageUrls.add(image);
	    } else {
		if (blog.getType() == BlogType.COPYBOOK) {
		    if (images.size() == 1) {
			imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + image + "-complete5000.jpg");
		    } else {
			if (images.size() <= 5) {
			    imageUrls
				    .add(ConstantManager.getInstance().getQiniuFileBaseUrl() + image + "-complete4000.jpg");
			} else {
			    imageUrls
				    .add(ConstantManager.getInstance().getQiniuFileBaseUrl() + image + "-complete4000.jpg");
			}

		    }
		} else {
		    imageUrls.add(ConstantManager.getInstance().getQiniuFileBaseUrl() + image + "-complete4000.jpg");
		}
	    }
	}

	// Renders items in order but stops at the 23rd image. index counts images from 0, and once an
	// image arrives while index is already 21, its position goes into pos and the loop breaks.
	// Example: 30 images put images 0 to 21 on screen, and everything from the 23rd image's item
	// onward is held back.
	int index = -1, pos = 0;
	if (blog.getItemList() != null && blog.getItemList().size() > 0) {
	    for (int i = 0; i < blog.getItemList().size(); i++) {
		BlogItem item = blog.getItemList().get(i);
		if (item.getType() == 1) {
		    if (index > 20) {
			pos = i;
			break;
		    }
		    index++;
		}
		// Text items pass the index of the latest image (or -1), which addItemUI ignores for text;
		// video and audio items add nothing here.
		addItemUI(item, index);
	    }
	} else {
	    itemLayout.setVisibility(View.GONE);
	}

	// 只有列表被截断时才显示“显示更多”
	if (pos > 0) {

	    // pos is above 0 only when the loop broke, since the first image cannot trigger the break.
	    // The button continues from pos with the image counter carried over, so browser indexes
	    // stay aligned with imageUrls.
	    showMoreBtn.setVisibility(View.VISIBLE);
	    final int startPos = pos;
	    final int imageIndexFinal = index;
	    showMoreBtn.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    showMoreBtn.setVisibility(View.GONE);
		    int index = imageIndexFinal;
		    for (int i = startPos; i < blog.getItemList().size(); i++) {
			BlogItem item = blog.getItemList().get(i);
			if (item.getType() == 1) {

			    index++;
			}
			addItemUI(item, index);
		    }
		}
	    });
	} else {
	    showMoreBtn.setVisibility(View.GONE);
	}

	// Copybook posts also look up an attached song so its download can be offered.
	if (blog.getType() == BlogType.COPYBOOK) {
	    loadSongData(blog.getId());
	}

	setUpChildren();

	// For copybooks, either a reward-video prompt or an interstitial ad follows. Declining the
	// prompt closes the screen, while any outcome of the reward video (error, close, click or
	// reward) just hides the prompt.
	if (blog.getType() == BlogType.COPYBOOK) {
	    final RewardAdvConfirmView rewardConfirmView = findViewById(R.id.rewardConfirmView);
	    if (RewardVideoAdUtil.shouldPlayReward(this, "reward")) {
		rewardConfirmView.show(new RewardAdvConfirmViewListener() {

		    @Override
		    public void onReject() {
			finish();
		    }

		    @Override
		    public void onOk() {
			RewardVideoAdUtil.showRewardVideoAd(BlogDetailActivity.this, "reward",
				new OnRewardVideoListener() {

				    @Override
				    public void onRewardVideoError() {
					rewardConfirmView.setVisibility(View.GONE);
				    }

				    @Override
				    public void onRewardVideoAdClose() {
					rewardConfirmView.setVisibility(View.GONE);
				    }

				    @Override
				    public void onRewardClicked() {
					rewardConfirmView.setVisibility(View.GONE);
				    }

				    @Override
				    public void onGetReward() {
					rewardConfirmView.setVisibility(View.GONE);
				    }
				});

		    }
		});
	    } else {
		InterAdUtil.showInterAd(this, "inter-copybook");
	    }
	}

    }

    /**
     * Appends one view to itemLayout for an image (type 1) or text (type 0) item; other types add
     * nothing. index is the image's position in imageUrls and is captured for the browser click.
     */
    private void addItemUI(BlogItem item, final int index) {
	if (item.getType() == 1) {
	    String image = item.getContent();
	    ImageView imageItem = new ImageView(BlogDetailActivity.this);
	    imageItem.setAdjustViewBounds(true);

	    LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
	    imageParams.topMargin = CommonUtil.dip2px(BlogDetailActivity.this, 8.0f);
	    itemLayout.addView(imageItem, imageParams);
	    // External images load as-is. File keys use the 2000 suffix when the post has fewer than
	    // 15 images in total, and the 1400 suffix otherwise. Each load reports to this activity as
	    // its ImageLoadingListener, so the bitmap is tracked.
	    if (image.startsWith("http")) {
		ImageHelper.getInstance(this).displayNetImageCompletly(image, imageItem, R.drawable.image_loading,
			R.drawable.aio_image_fail, this);
	    } else {
		if (imageUrls.size() < 15) {
		    ImageHelper
			    .getInstance(this)
			    .displayNetImageCompletly(
				    ConstantManager.getInstance().getQiniuFileBaseUrl() + image + "-complete2000.jpg",
				    imageItem, R.drawable.image_loading, R.drawable.aio_image_fail, this);
		} else {
		    ImageHelper
			    .getInstance(this)
			    .displayNetImageCompletly(
				    ConstantManager.getInstance().getQiniuFileBaseUrl() + image + "-complete1400.jpg",
				    imageItem, R.drawable.image_loading, R.drawable.aio_image_fail, this);
		}

	    }
	    // Opens the browser on all of imageUrls, starting at this image, whatever the post type.
	    imageItem.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
		    if (blog.getType() == BlogType.COPYBOOK) {
			PhotoviewUtil.startImageBrower(BlogDetailActivity.this, index, imageUrls);
		    } else {
			PhotoviewUtil.startImageBrower(BlogDetailActivity.this, index, imageUrls);
		    }
		}
	    });
	} else if (item.getType() == 0) {
	    // Text items are plain black 17sp text with 1.3 line spacing and an 8dp top margin,
	    // matching the image spacing.
	    TextView itemTv = new TextView(BlogDetailActivity.this);
	    itemTv.setTextColor(Color.BLACK);
	    itemTv.setText(item.getContent());
	    itemTv.setTextSize(17.0f);
	    itemTv.setLineSpacing(0.0f, 1.3f);
	    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
		    LinearLayout.LayoutParams.WRAP_CONTENT);
	    textParams.topMargin = CommonUtil.dip2px(BlogDetailActivity.this, 8.0f);
	    itemLayout.addView(itemTv, textParams);
	}
    }

    /**
     * Lists linked child posts when the count is positive. Each row opens another instance of this
     * activity with the child's post id, so detail screens stack.
     */
    private void setUpChildren() {
	if (blog.getChildCount() > 0) {
	    childrenLayout.setVisibility(View.VISIBLE);

	    for (BlogChild child : blog.getChildList()) {
		View view = LayoutInflater.from(this).inflate(R.layout.blog_children_item, null);
		childrenContainer.addView(view);
		TextView titleTv = view.findViewById(R.id.titleTv);
		titleTv.setText(child.getTitle());

		final Long targetBlogId = child.getBlogId();
		view.setOnClickListener(new OnClickListener() {

		    @Override
		    public void onClick(View v) {
			Intent intent = new Intent(BlogDetailActivity.this, BlogDetailActivity.class);
			intent.putExtra("blogId", targetBlogId);
			startActivity(intent);

		    }
		});
	    }
	}
    }

    /**
     * Shows the download row for the song. The button key, SONG_ plus the song id, identifies this
     * download, and registering the button with DownloadHelper lets it follow that task after a
     * click queues it.
     */
    private void showDownloadBtn(final Song song) {
	downloadLayout.setVisibility(View.VISIBLE);
	String key = "SONG_" + song.getId();
	downloadButton.setKey(key);
	downloadButton.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		SongDownloadUtil.addDownloadTask(BlogDetailActivity.this, song);
	    }
	});
	DownloadHelper.getInstance(this).registerListener(downloadButton);
    }

    /**
     * Errors are passed to ApiHandleUtil; on success the download row appears.
     */
    private void loadSongData(Long blogId) {
	ApiManager.getInstance(this).getSongByBlogId(blogId, new Subscriber<Song>() {

	    @Override
	    public void onCompleted() {
	    }

	    @Override
	    public void onError(Throwable e) {
		ApiHandleUtil.httpException(e, BlogDetailActivity.this, true);
	    }

	    @Override
	    public void onNext(Song song) {
		showDownloadBtn(song);
	    }
	});
    }

    @Override
    protected void onPause() {
	super.onPause();
    }

    /**
     * Fetches the post by blogId. init runs when it arrives, so nothing in the header is filled
     * before this response.
     */
    private void loadBlogData() {
	ApiManager.getInstance(this).getBlogDetail(blogId, new Subscriber<Blog>() {

	    @Override
	    public void onCompleted() {

	    }

	    @Override
	    public void onError(Throwable e) {
		ApiHandleUtil.httpException(e, BlogDetailActivity.this, true);
	    }

	    @Override
	    public void onNext(Blog blog) {
		BlogDetailActivity.this.blog = blog;
		init();
	    }
	});
    }

    /**
     * Requests the first 8 praises (page 0) and replaces the avatar row with them; an empty page
     * leaves the current avatars, and errors are ignored. Each avatar opens that user's profile.
     * The whole method is skipped under the AdvConfigUtil condition.
     */
    private void loadPraiseData(long blogId) {
	if (AdvConfigUtil.isTencentAndAdvClose(this)) {
	    return;
	}
	ApiManager.getInstance(this).getBlogPraiseList(blogId, 0, 8, new Subscriber<Page<BlogPraise>>() {

	    @Override
	    public void onNext(Page<BlogPraise> blogPraisePage) {
		if (blogPraisePage.getContent().size() > 0) {
		    praiseScrollViewLayout.removeAllViews();
		    for (final BlogPraise praise : blogPraisePage.getContent()) {
			CircleImageView headerIv = new CircleImageView(BlogDetailActivity.this);

			int size = CommonUtil.dip2px(BlogDetailActivity.this, 30.0f);
			int margin = CommonUtil.dip2px(BlogDetailActivity.this, 5.0f);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = margin;
			params.rightMargin = margin;
			params.gravity = Gravity.CENTER_VERTICAL;
			praiseScrollViewLayout.addView(headerIv, params);
			ImageHelperLocal.getInstance(BlogDetailActivity.this).disPlayUserHeader(praise.getUserDetail(),
				headerIv);
			headerIv.setOnClickListener(new OnClickListener() {

			    @Override
			    public void onClick(View v) {
				Intent intent = new Intent(BlogDetailActivity.this, PersonalActivity.class);
				intent.putExtra("userId", praise.getUserId().longValue());
				startActivity(intent);
			    }
			});
		    }
		}
	    }

	    @Override
	    public void onError(Throwable e) {

	    }

	    @Override
	    public void onCompleted() {

	    }
	});
    }

    /**
     * Loads the next comment page and appends it. Under the AdvConfigUtil condition the footer is
     * hidden and nothing loads, so commentPage stays null and the scroll triggers never fire.
     */
    private void loadCommentData() {
	if (AdvConfigUtil.isTencentAndAdvClose(this)) {
	    footerView.findViewById(R.id.footerProgress).setVisibility(View.GONE);
	    footerView.findViewById(R.id.footerTv).setVisibility(View.GONE);
	    return;
	}
	// isLoading is cleared when the request answers or fails, so a failed page can be requested
	// again by scrolling or onLoadMore.
	isLoading = true;

	// The first call asks for page 0; later calls ask for the last received number plus one, so
	// after page 2 the request is for page 3.
	int pageIndex = 0;
	if (commentPage != null) {
	    pageIndex = commentPage.getNumber() + 1;
	}
	ApiManager.getInstance(this).getApiManagerService()
		.getBlogComments(pageIndex, Constants.PAGE_SIZE, blog.getId()).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Page<BlogComment>>() {

		    @Override
		    public void onCompleted() {
		    }

		    @Override
		    public void onError(Throwable e) {
			Log.e("peace", "onError");
			e.printStackTrace();
			isLoading = false;
		    }

		    @Override
		    public void onNext(Page<BlogComment> commentPage) {
			// A null commentPage marks the first response, so the list is cleared before
			// appending; later pages only append.
			if (BlogDetailActivity.this.commentPage == null) {
			    commentList.clear();
			}
			BlogDetailActivity.this.commentPage = commentPage;
			// On the last page the footer's spinner is hidden and its text marks the end, and
			// onScroll stops flagging further loads.
			if (commentPage.isLastPage()) {
			    footerView.findViewById(R.id.footerProgress).setVisibility(View.GONE);
			    ((TextView) footerView.findViewById(R.id.footerTv)).setText("到底了");

			}
			commentList.addAll(commentPage.getContent());
			commentAdapter.notifyDataSetChanged();
			isLoading = false;
		    }

		});
    }

    @Override
    public void onClick(View v) {
	// Each branch matches one stored view. The controller icons are compared by reference with
	// what getFullScreenImage and getDownloadImage return.
	if (v == backBtn) {
	    InputMethodUtil.setSoftInputShow(BlogDetailActivity.this, false, commentEdit);
	    finish();
	} else if (v == headerLayout) {
	    if (blog == null) {
		return;
	    }
	    Intent intent = new Intent(this, PersonalActivity.class);
	    intent.putExtra("userId", blog.getUserId());
	    startActivity(intent);
	} else if (v == writeCommentLayout) {
	    // Clearing the tag makes the next send a top-level comment rather than a reply. The input
	    // opens only after checkAndToLogin passes.
	    sendTv.setTag(null);
	    if (UserService.getInstance(this).checkAndToLogin()) {
		insertLayout.setVisibility(View.VISIBLE);
		commentEdit.requestFocus();
		InputMethodUtil.setSoftInputShow(BlogDetailActivity.this, true, commentEdit);
	    }
	} else if (v == commentLayout) {
	    // The first tap scrolls so the first comment row, just past the header, sits 150dp from
	    // the top; the next tap scrolls back to the top.
	    if (isScrollToComment) {
		CommonUtil.smoothScrollToPositionFromTop(listView, 0, 0, false);
		isScrollToComment = false;
	    } else {
		lastViewPosition = listView.getSelectedItemPosition();

		CommonUtil.smoothScrollToPositionFromTop(listView, listView.getHeaderViewsCount(),
			CommonUtil.dip2px(this, 150.0f), true);
		isScrollToComment = true;

	    }

	} else if (v == praiseLayout) {
	    // 点赞
	    if (blog == null) {
		return;
	    }
	    if (!UserService.getInstance(this).checkAndToLogin()) {
		return;
	    }

	    // The count and icon are updated and the button disabled before the request. The response
	    // reloads the praise avatars; an error is ignored, so nothing is rolled back.
	    blog.setPraiseCount(blog.getPraiseCount() + 1);
	    praiseCountTv.setText(blog.getPraiseCount() + "");
	    praiseIcon.setImageResource(R.drawable.blog_detail_praise_click);
	    praiseLayout.setClickable(false);
	    ApiManager.getInstance(this).createBlogPraise(blog.getId(), new Subscriber<BlogPraise>() {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
		}

		@Override
		public void onNext(BlogPraise blogPraise) {
		    loadPraiseData(blog.getId());
		}
	    });
	} else if (v == collectLayout) {
	    // 收藏
	    if (blog == null) {
		return;
	    }
	    if (!UserService.getInstance(this).checkAndToLogin()) {
		return;
	    }

	    // As with praise, the collect count and icon change before the request and the button is
	    // disabled; the response and any error are ignored.
	    blog.setCollectCount(blog.getCollectCount() + 1);
	    collectCountTv.setText(blog.getCollectCount() + "");
	    collectIcon.setImageResource(R.drawable.blog_detail_collect_click);
	    collectLayout.setClickable(false);
	    ApiManager.getInstance(this).createBlogCollect(blog.getId(), new Subscriber<BlogCollect>() {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
		}

		@Override
		public void onNext(BlogCollect t) {
		}
	    });
	} else if (v == sendTv) {
	    // 发送评论
	    if (blog == null) {
		return;
	    }
	    if (TextUtils.isEmpty(commentEdit.getText().toString())) {
		Toast.makeText(this, "请输入评论内容", Toast.LENGTH_LONG).show();
		return;
	    }
	    final BlogComment tempComment = new BlogComment();
	    tempComment.setBlogId(blog.getId());
	    // A BlogComment in the send button's tag makes this a reply. replyCommentId is that
	    // comment, and baseCommentId is its base, or its own id if it is top-level. Example:
	    // replying to comment 9 whose base is 7 gives reply 9 and base 7; replying to top-level 7
	    // gives reply 7 and base 7.
	    BlogComment comment = (BlogComment) sendTv.getTag();
	    if (comment != null) {
		tempComment.setReplyCommentId(comment.getId());
		if (comment.getBaseCommentId() == null) {
		    tempComment.setBaseCommentId(comment.getId());
		} else {
		    tempComment.setBaseCommentId(comment.getBaseCommentId());
		}
	    }
	    tempComment.setContent(commentEdit.getText().toString());
	    sendProgressBar.setVisibility(View.VISIBLE);
	    // The button stays unclickable until the request answers, so one tap sends one comment.
	    // Both outcomes hide the spinner and re-enable the button.
	    sendTv.setClickable(false);
	    ApiManager.getInstance(this).createBlogComments(tempComment, new Subscriber<BlogComment>() {

		@Override
		public void onCompleted() {
		}

		@Override
		public void onError(Throwable e) {
		    Toast.makeText(BlogDetailActivity.this, "评论失败！", Toast.LENGTH_LONG).show();
		    sendProgressBar.setVisibility(View.GONE);
		    sendTv.setClickable(true);
		}

		@Override
		public void onNext(BlogComment blogComment) {
		    InputMethodUtil.setSoftInputShow(BlogDetailActivity.this, false, commentEdit);
		    sendProgressBar.setVisibility(View.GONE);
		    sendTv.setClickable(true);
		    Toast.makeText(BlogDetailActivity.this, "评论成功", Toast.LENGTH_SHORT).show();
		    // The new comment goes to the top of the list without reloading pages, and the input
		    // is cleared and hidden.
		    commentList.add(0, blogComment);
		    commentAdapter.notifyDataSetChanged();
		    commentEdit.setText("");
		    insertLayout.setVisibility(View.GONE);
		}
	    });
	} else if (v == myMediaController.getFullScreenImage()) {
	    if (isFullScreen) {
		gotoNormal();
	    } else {
		gotoFullScreen();
	    }
	} else if (v == praiseShowMore) {
	    Intent intent = new Intent(this, BlogPraiseUserActivity.class);
	    // Uses the loaded post's id when present, otherwise the id from the intent.
	    if (blog != null) {
		intent.putExtra("blogId", blog.getId().longValue());
	    } else {
		intent.putExtra("blogId", blogId);
	    }
	    startActivity(intent);
	} else if (v == audioLayout) {
	    // Plays the audio object built in init through the shared AudioPlayer.
	    AudioPlayer.getInstance(this).setDataSourceAndStart(audio);
	} else if (v == writerNameTv) {
	    Intent intent = new Intent(this, CopybookForWriterActivity.class);
	    intent.putExtra("writerId", blog.getWriter().getId());
	    startActivity(intent);
	} else if (v == videoBackBtn) {
	    // The back icon shows only in full screen, so routing it through the full-screen toggle
	    // returns to the normal layout.
	    onClick(myMediaController.getFullScreenImage());
	} else if (v == myMediaController.getDownloadImage()) {
	    // The video is saved only after confirmation, from videoUrl with the stored file name.
	    showConfirmDialog("下载确认", "确定将该视频保存到相册吗？", new OnConfirmListener() {

		@Override
		public void onConfirm() {
		    CommonUtil.saveVideo(BlogDetailActivity.this, videoUrl, videoFileName);
		    Toast.makeText(BlogDetailActivity.this, "正在下载该视频,请稍候…", Toast.LENGTH_SHORT).show();
		}
	    });
	}
    }

    /**
     * 设置全屏
     */
    private void setFullScreen() {
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 退出全屏设置
     */
    private void quitFullScreen() {
	final WindowManager.LayoutParams attrs = getWindow().getAttributes();
	attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
	getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    /**
     * 方法描述：进入全屏
     */
    private void gotoFullScreen() {
	isFullScreen = true;
	// 切换到全屏
	setVideoFitScreen();
	// gone 掉其他view
	setOtherViewVisiable(View.GONE);
	setFullScreen();

	videoBackBtn.setVisibility(View.VISIBLE);
	// Orientation follows the recorded video size. A video wider than tall switches to landscape
	// at full height; otherwise orientation is left alone and the video takes full width. Before
	// preparation both sizes are 0, which gives the second case.
	if (videoWidth > videoHeight) {
	    // 说明是横屏
	    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
	    p.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	    p.height = RelativeLayout.LayoutParams.MATCH_PARENT;
	    videoView.setLayoutParams(p);
	} else {
	    RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
	    p.width = RelativeLayout.LayoutParams.MATCH_PARENT;
	    p.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
	    videoView.setLayoutParams(p);
	}

    }

    /**
     * 退出全屏， 还原布局
     */
    private void gotoNormal() {
	// Reverses gotoFullScreen: portrait orientation, list and options back, window flags cleared,
	// the 200dp video box restored, and the video sized by height.
	isFullScreen = false;
	videoBackBtn.setVisibility(View.GONE);
	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	setOtherViewVisiable(View.VISIBLE);
	quitFullScreen();
	setVideoNormal();
	RelativeLayout.LayoutParams p = (RelativeLayout.LayoutParams) videoView.getLayoutParams();
	p.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	p.height = RelativeLayout.LayoutParams.MATCH_PARENT;
	videoView.setLayoutParams(p);
    }

    /**
     * 方法描述：设置video切换到全屏高度
     */
    private void setVideoFitScreen() {
	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
	layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
    }

    private void setVideoNormal() {
	RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) videoLayout.getLayoutParams();
	layoutParams.height = CommonUtil.dip2px(this, 200.0f);
    }

    private void setOtherViewVisiable(int visiable) {
	// The option bar is restored only when the AdvConfigUtil condition has not hidden it, so
	// leaving full screen does not reveal it.
	if (!AdvConfigUtil.isTencentAndAdvClose(this)) {
	    optionLayout.setVisibility(visiable);
	}
	listView.setVisibility(visiable);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	// Every condition must hold: no load queued, list touched, no request running, a first page
	// received and more pages available. The end is reached when the last visible position is the
	// last item. totalItemCount counts the header and footer, so with 20 comments it is 22,
	// reached for example at first 15 with 7 visible.
	if (!isToLoad && resumed && !isLoading && commentPage != null && !commentPage.isLastPage()) {
	    if (firstVisibleItem + visibleItemCount == totalItemCount) {
		Log.e("peace", "tolOad>>>>");
		isToLoad = true;
	    }
	}

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
	if (!resumed) {
	    resumed = true;
	}
	// The queued load starts only when scrolling settles and no request is running; isToLoad is
	// cleared right after.
	if (scrollState == SCROLL_STATE_IDLE && isToLoad && !isLoading) {
	    Log.e("peace", "loading");
	    loadCommentData();
	    isToLoad = false;
	}

    }

    /**
     * Opens the conversation dialog for the tapped comment and shares the list adapter with it.
     */
    @Override
    public void onCommentItemCliced(BlogComment comment) {
	CommentConversationDialog dialog = new CommentConversationDialog(this);
	dialog.initWithData(comment, commentAdapter);
	dialog.show();

    }

    @Override
    public void onBackPressed() {
	// Back first closes the comment input, then leaves full screen, and only then closes the
	// screen.
	if (insertLayout.getVisibility() == View.VISIBLE) {
	    insertLayout.setVisibility(View.GONE);
	} else if (isFullScreen) {
	    gotoNormal();
	} else {
	    super.onBackPressed();
	}

    }

    @Override
    protected void onDestroy() {
	// Recycles every bitmap gathered by onLoadingComplete before the activity goes away.
	for (Bitmap bitmap : loadedBitmaps) {
	    if (bitmap != null && !bitmap.isRecycled()) {
		bitmap.recycle();
	    }
	}
	System.gc();
	super.onDestroy();
    }

    @Override
    public void onLoadMore() {
	// Expects commentPage from a first load. Repeat calls are dropped while a request runs, and a
	// last page only shows a toast.
	if (isLoading) {
	    return;
	}
	if (commentPage.isLastPage()) {
	    Toast.makeText(BlogDetailActivity.this, "已经加载所有数据", Toast.LENGTH_SHORT).show();
	    return;
	}
	loadCommentData();

    }

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
	// A bitmap arriving after destruction would miss the recycling loop in onDestroy, so it is
	// recycled here; otherwise it is recorded once.
	if (isDestroyed() && !bitmap.isRecycled()) {
	    bitmap.recycle();
	} else {
	    if (!loadedBitmaps.contains(bitmap)) {
		loadedBitmaps.add(bitmap);
	    }
	}
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }

    /**
     * Builds a two-button dialog. Only the positive button calls the listener, and both buttons
     * dismiss the dialog, as AlertDialog buttons do.
     */
    private void showConfirmDialog(String title, String message, final OnConfirmListener onConfirmListener) {

	AlertDialog.Builder builder = new AlertDialog.Builder(this);
	builder.setTitle(title);
	builder.setMessage(message);
	builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
		onConfirmListener.onConfirm();
	    }
	});
	builder.setNegativeButton("取消", new android.content.DialogInterface.OnClickListener() {

	    @Override
	    public void onClick(DialogInterface dialog, int which) {
	    }
	});
	builder.show();
    }

}
