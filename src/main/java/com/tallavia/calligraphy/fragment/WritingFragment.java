/*
 * Shows text from a word library one page at a time as a ruled template, with a handwriting canvas
 * laid over it for tracing. Data either arrives through setCurrentWordLibraryAndBgUrlsAndTypeface
 * before the view is created or is loaded from the network. Every change of text, font, background
 * or display flag goes through onDataChanged, which filters the text, splits it into pages in
 * strArr and refreshes the pager and the horizontal character list. The pager, the list and the
 * left/right buttons all move through the shared clickCharIndex and clear the canvas on each move.
 * A small pool of TypefaceView instances, marked free or in use through their tags, backs the
 * pager pages.
 */
package com.tallavia.calligraphy.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.king.signature.config.PenConfig;
import android.king.signature.util.BitmapUtil;
import android.king.signature.util.DisplayUtil;
import android.king.signature.util.SystemUtil;
import android.king.signature.view.CircleView;
import android.king.signature.view.PaintSettingWindow;
import android.king.signature.view.PaintView;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.calligraphy.BuildConfig;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.FreeWritingActivity;
import com.tallavia.calligraphy.adapter.TextListViewAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.TypefaceHomePageData;
import com.tallavia.calligraphy.bean.TypefaceSetting;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.dialog.TypefaceFontSelectDialog;
import com.tallavia.calligraphy.dialog.TypefaceSettingDialog;
import com.tallavia.calligraphy.dialog.WordLibrarySelectDialog;
import com.tallavia.calligraphy.listener.OnTypefaceFontChangeListener;
import com.tallavia.calligraphy.listener.OnWordLibraryChangeListener;
import com.tallavia.calligraphy.manager.TypefaceSettingManger;
import com.tallavia.calligraphy.util.Constants;
import com.tallavia.calligraphy.view.TypefaceView;
import com.garvorio.base.adv.OnRewardVideoListener;
import com.garvorio.base.adv.RewardVideoAdUtil;
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.view.RewardAdvConfirmView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscriber;

public class WritingFragment extends SelectableFragment implements View.OnClickListener {

    private View loadingLayout;
    private View offLineLayout;

    private View refreshBtn;
    private View goFreeWritingBtn;
    private TextView titleTv;
    private ViewPager mViewPager;
    private View writingPanel;

    private RecyclerView textListView;
    private TextListViewAdapter textListViewAdapter;
    private List<WordLibraryType> wordLibraryTypes;
    private TextView pageTv;

    private View downloadView;
    private View fontsView;
    private View wordsView;
    private View settingView;

    private CircleView mSettingView;
    private ImageView mHandView;
    private ImageView mUndoView;
    private ImageView mRedoView;
    private ImageView mPenView;
    private ImageView mClearView;
    private PaintView mPaintView;
    private PaintSettingWindow settingWindow;

    private ImageView mEyeView;
    private ImageView mLeftView;
    private ImageView mRightView;
    private TextView mKongxinView;

    private View backBtn;

    /**
     * Background image shared by every pager page; onDataChanged replaces it, recycling the
     * previous one first, and the remote-load callback pushes it into all pooled views.
     */
    private Bitmap bgBitmap;

    /**
     * Last background URL and local path that were applied, so onDataChanged reloads the image
     * only when the setting differs from these.
     */
    private String currentBgImageUrl;
    private String currentBgPath;
    /**
     * Cell geometry handed to each TypefaceView; onDataChanged sets cellSize to the whole panel
     * size and left/top to 0, so one cell fills the panel from its corner.
     */
    int cellSize;
    int top;
    int left;

    /**
     * Page views reused by TypefacePagerAdapter; a tag of 0 marks a free view and 1 a view
     * currently attached to the pager.
     */
    private List<TypefaceView> photoViews = new ArrayList<>();
    TypefacePagerAdapter typefacePagerAdapter;
    TypefaceSetting setting;
    int writingPanelSize;
    Typeface typeface;

    /**
     * Index of the current page, kept in step by the pager listener, the character list and the
     * arrow buttons, and restored by onDataChanged after each rebuild.
     */
    Blog currentWordLibrary;
    private int clickCharIndex;

    /**
     * Pages built by onDataChanged, one string per pager page; the pager count and the page
     * counter both read its size.
     */
    List<String> strArr = new ArrayList<>();
    /**
     * rows * columns gives the characters per page; with both at 1, as initialized here, each page
     * holds one character.
     */
    int columns = 1;
    int rows = 1;
    private ArrayList<String> typefaceBgUrlList = new ArrayList<>();

    private boolean drawText = true;
    private boolean kongxin = false;

    /**
     * Meant to be called before onCreateView: when all three data values are present, onCreateView
     * skips the network load and builds pages straight away. The list is stored by reference, not
     * copied. If the font file cannot be read, the exception is swallowed and typeface keeps its
     * previous value, which starts as null.
     */
    public void setCurrentWordLibraryAndBgUrlsAndTypeface(List<WordLibraryType> wordLibraryTypes, Blog selectWordLibrary, int clickCharIndex, ArrayList<String> bgUrlList, String selectTypefacePath) {
        this.currentWordLibrary = selectWordLibrary;
        this.typefaceBgUrlList = bgUrlList;
        this.wordLibraryTypes = wordLibraryTypes;
        this.clickCharIndex = clickCharIndex;
        try {
            typeface = Typeface.createFromFile(selectTypefacePath);
        } catch (Exception ex) {

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_writing, null);

        // The setting must be loaded before resizeWritingPanel, which reads the pen color and size
        // level from it.
        setting = TypefaceSettingManger.getInstance(getActivity()).getWritingTypfaceSetting();

        resizeWritingPanel(rootView);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), rootView.findViewById(R.id.toolbar), 44);
        if (BuildConfig.appType == 0) {
            rootView.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#000000"));
        }

        loadingLayout = rootView.findViewById(R.id.loadingLayout);
        offLineLayout = rootView.findViewById(R.id.offLineLayout);
        refreshBtn = rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);
        goFreeWritingBtn = rootView.findViewById(R.id.goFreeWritingBtn);
        goFreeWritingBtn.setOnClickListener(this);
        titleTv = rootView.findViewById(R.id.titleTv);
        mViewPager = rootView.findViewById(R.id.viewPager);
        pageTv = rootView.findViewById(R.id.pageTv);
        downloadView = rootView.findViewById(R.id.downloadView);
        downloadView.setOnClickListener(this);
        fontsView = rootView.findViewById(R.id.fontsView);
        fontsView.setOnClickListener(this);
        wordsView = rootView.findViewById(R.id.wordsView);
        wordsView.setOnClickListener(this);
        settingView = rootView.findViewById(R.id.settingView);
        settingView.setOnClickListener(this);
        backBtn = rootView.findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        // Fills the view pool once per view creation; the pool must hold at least as many views as
        // the pager keeps attached at once (three with the default offscreen limit of one), or
        // instantiateItem finds no free view.
        for (int i = 0; i < Constants.VIEW_PAGEER_INIT_ITEMS; ++i) {
            TypefaceView photoView = new TypefaceView(getActivity());
            photoView.setImageResource(R.drawable.paintview_emty_image);
            photoView.setBackgroundColor(Color.BLUE);
            photoView.setTag(0);
            photoViews.add(photoView);
        }

        typefacePagerAdapter = new TypefacePagerAdapter();
        mViewPager.setAdapter(typefacePagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }
            @Override
            public void onPageSelected(int position) {
                // Besides logging, this keeps clickCharIndex equal to the page shown, including
                // when setCurrentItem is called from code, and updates the "n/total" counter.
                Log.e("peace", "onPageSelected" + "  " + position);
                WritingFragment.this. clickCharIndex = position;
                pageTv.setText((mViewPager.getCurrentItem() + 1) + "/" + (strArr.size()));

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        textListView = rootView.findViewById(R.id.textListView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        textListView.setLayoutManager(linearLayoutManager);
        // Built with the text field, which is still empty unless onDataChanged has run;
        // onDataChanged later passes the filtered text and typeface to the adapter.
        textListViewAdapter = new TextListViewAdapter(getActivity(), text, new TextListViewAdapter.OnTextListItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap on a character moves the pager, clears the drawing, and, if the template
                // text is hidden, runs the eye button's handler to show it again.
                mViewPager.setCurrentItem(position);
                clickCharIndex = position;
                textListViewAdapter.setClickCharIndex(clickCharIndex);
                mPaintView.reset();
                if (!drawText) {
                    onClick(mEyeView);
                }
                textListViewAdapter.notifyDataSetChanged();
            }
        }, clickCharIndex, typeface);
        textListView.setAdapter(textListViewAdapter);

        initControllViews(rootView);

        // Data must be set up after the pager and list adapters exist, because onDataChanged
        // updates both.
        if (typefaceBgUrlList.size() == 0 || currentWordLibrary == null || wordLibraryTypes == null) {
            loadData();
        } else {
            loadingLayout.setVisibility(View.GONE);
            onDataChanged();
        }

        RewardAdvConfirmView rewardConfirmView = rootView.findViewById(R.id.rewardConfirmView);
        // When a reward video is due, the confirm view blocks the page: declining closes the
        // activity, and any outcome of the video (reward, close, error or click) only hides the
        // confirm view. Otherwise an interstitial ad is shown instead.
        if (RewardVideoAdUtil.shouldPlayReward(getActivity(), "reward")) {
            rewardConfirmView.show(new RewardAdvConfirmView.RewardAdvConfirmViewListener() {
                @Override
                public void onOk() {
                    RewardVideoAdUtil.showRewardVideoAd(getActivity(), "reward", new OnRewardVideoListener(){

                        @Override
                        public void onGetReward() {
                            rewardConfirmView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRewardVideoAdClose() {
                            rewardConfirmView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRewardVideoError() {
                            rewardConfirmView.setVisibility(View.GONE);
                        }

                        @Override
                        public void onRewardClicked() {
                            rewardConfirmView.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onReject() {
                    getActivity().finish();
                }
            });
        } else {
            AdvConfigManager.getInstance(getActivity());
            AdvConfigManager.showInterAd(getActivity(), "inter-writing");
        }

        return rootView;
    }

    private void initControllViews(View rootView) {
        mHandView = rootView.findViewById(R.id.btn_hand);
        mUndoView = rootView.findViewById(R.id.btn_undo);
        mRedoView = rootView.findViewById(R.id.btn_redo);
        mPenView = rootView.findViewById(R.id.btn_pen);
        mClearView = rootView.findViewById(R.id.btn_clear);
        mSettingView = rootView.findViewById(R.id.btn_setting);
        mEyeView = rootView.findViewById(R.id.btn_eye);
        mLeftView = rootView.findViewById(R.id.btn_left);
        mRightView = rootView.findViewById(R.id.btn_right);
        mKongxinView = rootView.findViewById(R.id.btn_kongxin);
        mUndoView.setOnClickListener(this);
        mRedoView.setOnClickListener(this);
        mPenView.setOnClickListener(this);
        mClearView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mHandView.setOnClickListener(this);
        mEyeView.setOnClickListener(this);
        mLeftView.setOnClickListener(this);
        mRightView.setOnClickListener(this);
        mKongxinView.setOnClickListener(this);
        // The indicator starts from the saved pen color and size level, matching what
        // resizeWritingPanel gave the canvas.
        mSettingView.setPaintColor(setting.getPenColor());
        mSettingView.setRadiusLevel(setting.getPenSizeLevel());
    }

    /**
     * Makes the panel a square: on screens wider than 400dp it is a fixed 380dp, else the screen
     * width minus 20dp. For example, 1080px at density 3 is 360dp, so the panel becomes 1080 - 60
     * = 1020px. The canvas is initialized to the same square size, and the pen width comes from
     * PEN_SIZES at the saved level, so that level must be a valid index.
     */
    private void resizeWritingPanel(View rootView) {
        writingPanel = rootView.findViewById(R.id.writingPanel);

        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int w_screen = dm.widthPixels;
        int dp = CommonUtil.px2dip(getActivity(), w_screen);
        if (dp > 400) {
            writingPanelSize = CommonUtil.dip2px(getActivity(), 380);
        } else {
            writingPanelSize = w_screen -CommonUtil.dip2px(getActivity(), 20);
        }

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) writingPanel.getLayoutParams();
        layoutParams.width = writingPanelSize;
        layoutParams.height = writingPanelSize;
        writingPanel.setLayoutParams(layoutParams);

        mPaintView = rootView.findViewById(R.id.paint_view);
        mPaintView.init(writingPanelSize, writingPanelSize, null, setting.getPenColor(), setting.getPenSizeLevel());
        mPaintView.setPaintColor(setting.getPenColor());
        mPaintView.setPaintWidth(PaintSettingWindow.PEN_SIZES[setting.getPenSizeLevel()]);
    }

    /**
     * On success the background URLs are replaced in place and the library types taken from the
     * response before rebuilding. On error, pages are still rebuilt from whatever data is already
     * held, which falls back to the default sample text when no library is set.
     */
    private void loadData() {
        ApiManager.getInstance(getActivity()).getTypefaceHomePageData(new Subscriber<TypefaceHomePageData>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onError");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                onDataChanged();
            }

            @Override
            public void onNext(TypefaceHomePageData data) {
                typefaceBgUrlList.clear();
                typefaceBgUrlList.addAll(data.getBgUrls());
                wordLibraryTypes = data.getWordlibTypes();
                onDataChanged();
            }
        });
    }

    /**
     * Shows the loading dialog for the request. onError also reports the failure through
     * ApiHandleUtil.
     */
    private void loadWordLibraryDetail(Blog item) {
        LoadingDialog.getInstance(getActivity()).show();
        ApiManager.getInstance(getActivity()).getBlogDetail(item.getId(), new Subscriber<Blog>() {
            @Override
            public void onCompleted() {
                LoadingDialog.getInstance(getActivity()).dismiss();
            }

            @Override
            public void onError(Throwable e) {
                LoadingDialog.getInstance(getActivity()).dismiss();
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onNext(Blog data) {
                currentWordLibrary = data;
                // When this changes the page, onPageSelected sets clickCharIndex to 0, so the
                // rebuild below reopens on the first page.
                mViewPager.setCurrentItem(0);
                onDataChanged();
            }
        });
    }

    /**
     * Full text after filtering, shared with the character list adapter; page strings are cut from
     * it.
     */
    String text = "";

    /**
     * Persists the setting, resolves the text and background, filters the text by the display
     * flags and splits it into pages. It then tells the pager to rebuild every page and restores
     * the page at clickCharIndex. Font, eye, kongxin, setting and library changes all go through
     * here.
     */
    private void onDataChanged() {
        TypefaceSettingManger.getInstance(getActivity()).saveSetting(1);
        if (currentWordLibrary != null) {
            titleTv.setText(currentWordLibrary.getTitle());
            text = currentWordLibrary.getWordLibraryText().replace("\r", "");
        } else {
            text = "我们都是好孩子";
        }
        strArr.clear();

        // 处理背景图片
        if (!TextUtils.isEmpty(setting.getBgImagePath()) && !setting.getBgImagePath().equals(currentBgPath)) {
            // The old bitmap is recycled before being replaced; pooled views may still hold it
            // until the pager rebuilds them with the new one.
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = BitmapFactory.decodeFile(setting.getBgImagePath());
            bgBitmap = WritingFragment.resizeBitmap(bgBitmap, writingPanelSize, writingPanelSize);
        }
        // A remote background drops the current bitmap at once and loads asynchronously. Pages
        // built meanwhile get no background image, and the completion callback scales the image to
        // the panel and sets it on every pooled view.
        if (!TextUtils.isEmpty(setting.getBgImageUrl()) && !setting.getBgImageUrl().equals(currentBgImageUrl)) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
            ImageHelper.getInstance(getActivity()).getLoader().loadImage(ConstantManager.getInstance().getQiniuFileBaseUrl() + setting.getBgImageUrl() + "-complete2000.jpg", new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    bgBitmap = resizeBitmap(loadedImage, writingPanelSize, writingPanelSize);
                    for (TypefaceView photoView : photoViews) {
                        photoView.setBgBitmap(bgBitmap);
                        photoView.postInvalidate();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }

        // With neither a URL nor a local path set, the background image is cleared.
        if (TextUtils.isEmpty(setting.getBgImageUrl()) && setting.getBgImagePath() == null) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
        }
        // Recording the applied values here lets the next call skip decoding or downloading when
        // the setting has not changed.
        currentBgImageUrl = setting.getBgImageUrl();
        currentBgPath = setting.getBgImagePath();
        cellSize = writingPanelSize;
        left = 0;
        top = 0;
        int count = rows * columns;

        // With newlines removed, the paging loop below never pads, so pages are filled with
        // characters back to back.
        if (!setting.isShowNewLine()) {
            text = text.replace("\n", "");
        }
        if (!setting.isShowEmpty()) {
            // Both regular and non-breaking spaces are removed.
            text = text.replace(" ", "").replace("\u00a0", "");
        }
        if (!setting.isShowPunctuation()) {
            // The removed set covers ASCII and full-width punctuation and also all digits and
            // Latin letters, so only other characters remain.
            text = text.replaceAll("[`~!@#$%^&*()+=|《》{}':;',\\[\\].<>/?~！@#￥%……&amp;*（）——+|{}【】1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ‘；：”“’。，、？|-]", "");
        }

        // 按行列把文字分页,换行处用空格补齐到行尾
        String temp = "";
        // Counts cells used on the current page, padding included. A newline pads with spaces to
        // the end of the row: with columns 3 and rows 1 (count 3), "AB\nC" gives "AB " as the
        // first page and "C" as the last one. A newline right after a full row adds nothing unless
        // the previous character was also a newline; then it fills a whole blank row, so with
        // count 1 "A\n\nB" gives the pages "A", " " and "B".
        int alreadyAdd = 0;
        for (int k = 0; k < text.length(); k++) {
            String newStr = String.valueOf(text.charAt(k));
            if (!"\n".equals(newStr)) {
                temp += newStr;
                alreadyAdd++;
            } else {
                if (alreadyAdd % columns == 0) {
                    boolean needAdd = false;
                    if (k > 0 && "\n".equals(String.valueOf(text.charAt(k - 1)))) {
                        needAdd = true;
                    }
                    if (needAdd) {
                        int offset = columns - alreadyAdd % columns;
                        alreadyAdd += offset;
                        for (int i = 0; i < offset; ++i) {
                            temp += " ";
                        }
                    }
                } else {
                    int offset = columns - alreadyAdd % columns;
                    alreadyAdd += offset;
                    for (int i = 0; i < offset; ++i) {
                        temp += " ";
                    }

                }
            }

            // A page is closed as soon as it reaches count cells. The last character flushes a
            // partial page, which can be an empty string when the text ends with a newline that
            // added no padding. Empty text leaves strArr empty.
            if (alreadyAdd >= count) {
                strArr.add(temp);
                temp = "";
                alreadyAdd = 0;
            } else {
                if (k == (text.length() - 1)) {
                    strArr.add(temp);
                    break;
                }
            }
        }
        // Because getItemPosition returns POSITION_NONE, this makes the pager destroy and recreate
        // every page with the new text and settings.
        typefacePagerAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(clickCharIndex);
        textListViewAdapter.setText(text);
        textListViewAdapter.setTypeface(typeface);
        textListViewAdapter.notifyDataSetChanged();
        textListView.scrollToPosition(clickCharIndex);
        // This listener intercepts nothing and handles nothing; a new one is added on every call.
        textListView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener(){

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // All clicks are dispatched by comparing the view with the stored fields, so a view's
        // listener must be set to this fragment and its field assigned for a branch to fire.
        if (v == refreshBtn) {
            loadingLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            loadData();
        }  else if (v == downloadView) {
            save();
        } else if (v == settingView) {
            // Setting changes come back through onSettingChangeListener, which rebuilds the pages.
            new TypefaceSettingDialog(getActivity(),
                    TypefaceSettingDialog.TYPE_WRITING_SINGLE,
                    onSettingChangeListener,
                    mViewPager.getWidth(),
                    mViewPager.getHeight(),
                    typefaceBgUrlList,
                    1,
                    1,
                    2.0F
            ).show();
        }else if (v == wordsView) {
            new WordLibrarySelectDialog(getActivity(), wordLibraryTypes, new OnWordLibraryChangeListener() {
                @Override
                public void onChange(Blog item) {
                    loadWordLibraryDetail(item);
                }
            }).show();
        } else if (v == fontsView) {
            // The font is switched only when the chosen font has a downloaded file on disk;
            // otherwise the selection is ignored.
            new TypefaceFontSelectDialog(getActivity(), new OnTypefaceFontChangeListener() {
                @Override
                public void onTypefaceChange(Blog fontBlog) {
                    String fontPath = fontBlog.getDownloadedFontSavePath();
                    if (fontPath != null && FileUtils.isFileExists(fontPath)) {
                        typeface = Typeface.createFromFile(fontPath);
                        onDataChanged();
                    }
                }
            }).show();
        } else if (v == mSettingView) {
            showPaintSettingWindow();
        } else if (v == mHandView) {
            // Toggles finger drawing on the canvas and shows the icon that matches the new state.
            mPaintView.setFingerEnable(!mPaintView.isFingerEnable());
            if (mPaintView.isFingerEnable()) {
                BitmapUtil.setImage(mHandView, R.drawable.sign_ic_hand, PenConfig.THEME_COLOR);
            } else {
                BitmapUtil.setImage(mHandView, R.drawable.sign_ic_drag, PenConfig.THEME_COLOR);
            }

        } else if (v == mClearView) {
            mPaintView.reset();
        } else if (v == mUndoView) {
            mPaintView.undo();
        } else if (v == mRedoView) {
            mPaintView.redo();
        } else if (v == mPenView) {
            // setPenType(1) is used when the canvas is not in eraser mode and setPenType(0) when
            // it is, with the icon swapped to match.
            if (!mPaintView.isEraser()) {
                mPaintView.setPenType(1);
                BitmapUtil.setImage(mPenView, R.drawable.sign_ic_eraser, PenConfig.THEME_COLOR);
            } else {
                mPaintView.setPenType(0);
                BitmapUtil.setImage(mPenView, R.drawable.sign_ic_pen, PenConfig.THEME_COLOR);
            }

        }  else if (v == mEyeView) {
            // 隐藏显示文字
            drawText = !drawText;
            if (drawText) {
                mEyeView.setImageResource(R.drawable.eye_close);
            } else {
                mEyeView.setImageResource(R.drawable.eye);
            }
            // Pages are rebuilt so each TypefaceView is initialized again with the new drawText
            // flag.
            onDataChanged();

        } else if (v == mKongxinView) {
            // 切换空心/实心文字
            kongxin = !kongxin;
            if (kongxin) {
                mKongxinView.setText("实心");
            } else {
                mKongxinView.setText("空心");
            }
            // Pages are rebuilt so the new kongxin flag reaches each TypefaceView.
            onDataChanged();

        } else if (v == mRightView) {
            int current = mViewPager.getCurrentItem();
            // Bounds are checked against the page list before moving. A move clears the drawing,
            // shows the text again if it was hidden (the eye handler flips drawText back to true
            // and rebuilds), and syncs the character list to the new index.
            if (current == strArr.size() - 1) {
                Toast.makeText(getActivity(), "已经是最后一页了", Toast.LENGTH_SHORT).show();
            } else {
                mViewPager.setCurrentItem(current + 1);
                mPaintView.reset();
                if (!drawText) {
                    onClick(mEyeView);
                }
                clickCharIndex = current + 1;
                textListViewAdapter.setClickCharIndex(clickCharIndex);
                textListViewAdapter.notifyDataSetChanged();
                textListView.scrollToPosition(clickCharIndex);
            }
        } else if (v == mLeftView) {
            int current = mViewPager.getCurrentItem();
            if (current == 0) {
                Toast.makeText(getActivity(), "已经是第一页了", Toast.LENGTH_SHORT).show();
            } else {
                mViewPager.setCurrentItem(current - 1);
                mPaintView.reset();
                if (!drawText) {
                    onClick(mEyeView);
                }
                clickCharIndex = current - 1;
                textListViewAdapter.setClickCharIndex(clickCharIndex);
                textListViewAdapter.notifyDataSetChanged();
                textListView.scrollToPosition(clickCharIndex);
            }
        } else if (v == goFreeWritingBtn) {
            Intent intent = new Intent(getActivity(), FreeWritingActivity.class);
            // Free writing gets the same background URL list loaded for this page.
            intent.putStringArrayListExtra("bgUrls", typefaceBgUrlList);
            startActivity(intent);
        } else if (v == backBtn) {
            getActivity().finish();
        }
    }

    /**
     * Any change in the settings dialog rebuilds the pages, which also persists the setting and
     * picks up a new background.
     */
    TypefaceSettingDialog.OnSettingChangeListener onSettingChangeListener = new TypefaceSettingDialog.OnSettingChangeListener() {
        @Override
        public void onTypefaceSettingChange() {
            onDataChanged();
        }
    };

    /**
     * Color and size changes are applied to the canvas and the indicator and saved right away. The
     * content is measured first because its height is needed to place the popup above the button:
     * with density 3 the offset is 135px, so a 300px-tall content view is shown at y = -2 * 135 -
     * 300 = -570 relative to the button, and 250px to its left.
     */
    private void showPaintSettingWindow() {
        settingWindow = new PaintSettingWindow(getActivity(), setting.getPenColor(), setting.getPenSizeLevel());
        settingWindow.setSettingListener(new PaintSettingWindow.OnSettingListener() {
            @Override
            public void onColorSetting(int color) {
                mPaintView.setPaintColor(color);
                mSettingView.setPaintColor(color);
                setting.setPenColor(color);
                TypefaceSettingManger.getInstance(getActivity()).saveSetting(1);
            }

            @Override
            public void onSizeSetting(int level) {
                mSettingView.setRadiusLevel(level);
                mPaintView.setPaintWidth(PaintSettingWindow.PEN_SIZES[level]);
                setting.setPenSizeLevel(level);
                TypefaceSettingManger.getInstance(getActivity()).saveSetting(1);
            }
        });
        settingWindow.getContentView().measure(SystemUtil.makeDropDownMeasureSpec(settingWindow.getWidth()),
                SystemUtil.makeDropDownMeasureSpec(settingWindow.getHeight()));
        int offset = DisplayUtil.dip2px(getActivity(), 45);
        settingWindow.popAtTopRight();
        settingWindow.showAsDropDown(mSettingView, -250, -2 * offset - settingWindow.getContentView().getMeasuredHeight());
    }


    /**
     * Stops early, with a toast, when nothing is drawn or storage write permission is missing. The
     * saved image is the drawn area over a white background, under a random UUID file name with a
     * .jpg extension.
     */
    private void save() {
        if (mPaintView.isEmpty()) {
            Toast.makeText(getActivity(), "没有写入任何文字", Toast.LENGTH_SHORT).show();
            return;
        }
        int writepermission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (writepermission != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getActivity(), "没有读写存储的权限", Toast.LENGTH_SHORT).show();
            return;
        }

        // The bitmap is built and written off the main thread. Only the toast that tells the
        // result goes back to the UI thread.
        new Thread(() -> {
            try {
                Bitmap bitmap = mPaintView.buildAreaBitmap(false);
                bitmap = BitmapUtil.drawBgToBitmap(bitmap, Color.WHITE);
                if (!CommonUtil.saveBitmap(getActivity(), bitmap, UUID.randomUUID().toString() + ".jpg")) {
                    // A false result from saveBitmap is turned into an exception so that it
                    // reaches the same failure toast as other errors.
                    throw new IOException("保存失败");
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), "您写的字已存入相册", Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception | OutOfMemoryError ex) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(() -> Toast.makeText(activity, "保存失败", Toast.LENGTH_LONG).show());
                }
            }
        }).start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Decodes only the bounds first, then decodes with a sample size of the smaller of the width
     * and height ratios. For example, a 2000x1500 file requested at 500x500 gives min(4, 3) = 3.
     * The result is only reduced by sampling and need not match w by h.
     */
    public static Bitmap resizeBitmap(String path,int w,int h){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds=true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = Math.min(options.outWidth/w, options.outHeight/h);
        options.inJustDecodeBounds = false;
        Bitmap bmp = BitmapFactory.decodeFile(path, options);
        return bmp;
    }

    /**
     * Scales width and height separately to exactly w by h, so the aspect ratio is not kept:
     * 1000x500 to 380x380 uses factors 0.38 and 0.76. A non-positive target returns the input
     * unchanged, and a null input returns null.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int w, int h){
        if (w <= 0 || h <= 0) {
            return bitmap;
        }

        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidht = (float) w / width;
        float scaleHeight = (float) h / height;
        matrix.postScale(scaleWidht, scaleHeight);
        Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return newBitmap;
    }


    /**
     * Pages come from strArr and views from the shared pool; each page view is built from the
     * current text, typeface, setting values, background bitmap and display flags.
     */
    class TypefacePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return strArr.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // The loop has no break, so the last free view in the pool is taken.
            TypefaceView photoView = null;
            for (TypefaceView itemView : photoViews) {
                if ((int) itemView.getTag() == 0) {
                    photoView = itemView;
                }
            }
            photoView.setTag(1);

            // A pooled view may still be attached to a container, and a view can have only one
            // parent, so it is detached before being added.
            ViewGroup parent = (ViewGroup) photoView.getParent();
            if (parent != null) {
                parent.removeView(photoView);
            }

            container.addView(photoView);
            // The plain background color applies only when no local background image path is set.
            if (TextUtils.isEmpty(setting.getBgImagePath())) {
                photoView.setBackgroundColor(setting.getBgColor());
            }

            photoView.init(typeface, strArr.get(position), rows, columns, cellSize, left, top, setting.getFontSizePercent(), setting.getTextColor(), setting.getGridColor(), setting.getGridType(), bgBitmap, drawText, kongxin);
            return photoView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ((TypefaceView) object).setTag(0);
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes notifyDataSetChanged recreate all pages rather
            // than keep views showing old text.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
