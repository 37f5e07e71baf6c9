/*
 * Loads a word library, splits its text into fixed-size grid pages according to the saved typeface
 * settings, and shows those pages in a ViewPager built from a small pool of reused TypefaceView
 * instances. onSelect triggers loadData, whose result (or a bundled fallback text on error) goes
 * through onDataChanged. That method recomputes the background bitmap, the grid geometry and the
 * page strings, then tells the adapter to rebuild every page. The dialogs for settings, word
 * library and font all end by calling onDataChanged again. onCreateView must have run first, since
 * that path uses the views and the adapter created there.
 */
package com.tallavia.calligraphy.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.calligraphy.BuildConfig;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.WritingActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.BlogItem;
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
import com.garvorio.base.dialog.LoadingDialog;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import rx.Subscriber;

public class TypefaceFragment extends SelectableFragment implements View.OnClickListener {

    /**
     * Refresh button shown with the offline layout; tapping it reloads the home data.
     */
    private View refreshBtn;
    private View loadingLayout, offLineLayout;
    private ViewPager mViewPager;
    private TextView titleTv, pageTv;
    private View downloadView, fontsView, wordsView, settingView, writeView;

    Typeface typeface;
    /**
     * Fixed pool of page views; a page at position p always uses the view at p modulo the pool
     * size.
     */
    private List<TypefaceView> photoViews = new ArrayList<>();
    /**
     * One string per page, filled by onDataChanged and read by the adapter; newlines are already
     * expanded into blank cells.
     */
    List<String> strArr = new ArrayList<>();
    /**
     * Grid geometry in pixels shared by onDataChanged and instantiateItem: cell counts, square
     * cell size, and the left/top offsets that centre the grid.
     */
    int rows, columns = 7, cellSize, left, top;

    private List<WordLibraryType> wordLibraryTypes;
    Blog currentWordLibrary;
    private Blog currentFontBlog;
    TypefacePagerAdapter typefacePagerAdapter;

    private Bitmap bgBitmap;
    private String currentBgImageUrl, currentBgPath;

    /**
     * Background image URLs from the home data, handed on to the settings dialog and the writing
     * screen.
     */
    private ArrayList<String> typefaceBgUrlList = new ArrayList<>();

    @Override
    public void onSelect() {
        // Data is fetched only while the inherited inited flag is false.
        if (!inited) {
            loadData();
        }
        super.onSelect();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the XML root are not applied against
        // the container.
        View rootView = inflater.inflate(R.layout.fragment_typeface, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), rootView.findViewById(R.id.toolbar), 44);
        if (BuildConfig.appType == 0) {
            rootView.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#000000"));
        }
        this.loadingLayout = rootView.findViewById(R.id.loadingLayout);
        offLineLayout = rootView.findViewById(R.id.offLineLayout);
        refreshBtn = rootView.findViewById(R.id.refreshBtn);
        refreshBtn.setOnClickListener(this);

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
        writeView = rootView.findViewById(R.id.writeView);
        writeView.setOnClickListener(this);

        // Builds the view pool once; each view gets a placeholder image and its own tap handler.
        for (int i = 0; i < Constants.VIEW_PAGEER_INIT_ITEMS; i++) {
            TypefaceView photoView = new TypefaceView(getActivity());
            photoView.setImageResource(R.drawable.paintview_emty_image);
            photoView.setBackgroundColor(Color.WHITE);
            photoView.setOnPhotoViewClickListener(new PhotoView.OnPhotoViewClickListener() {
                @Override
                public void onClick(float x, float y) {
                    // Converts the tap into a cell index on the current page so the writing screen
                    // can open at the matching character.
                    int clickCharIndex = photoView.getClickTextIndex(x, y);
                    Blog blog = new Blog();
                    blog.setTitle(currentWordLibrary.getTitle());
                    List<BlogItem> itemList = new ArrayList<>();
                    BlogItem blogItem = new BlogItem();
                    itemList.add(blogItem);
                    blogItem.setType(0);
                    blog.setItemList(itemList);

                    int index = 0;
                    int pageIndex = mViewPager.getCurrentItem();
                    String content = "";
                    // Flattens every page into one string of writable characters, with whitespace,
                    // punctuation, digits and Latin letters removed, so the passed index counts
                    // only those characters.
                    for (int i = 0; i < strArr.size(); i++) {
                        String pageText = strArr.get(i);
                        if (pageIndex == i) {
                            int pageCount = pageText.length();
                            // The current page is walked one character at a time so that cell j
                            // can be mapped to its position in the filtered content.
                            for (int j = 0; j < pageCount; j++) {
                                String text = String.valueOf(pageText.charAt(j));
                                text = text.replace("\n", "").replace(" ", "").replace("\u00A0", "").replaceAll("[`~!@#$%^&*()+=|《》{}':;',\\[\\].<>/?~！@#￥%……&amp;*（）——+|{}【】1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ‘；：”“’。，、？|-]", "");

                                if (!TextUtils.isEmpty(text)) {
                                    content += text;
                                }
                                // If the tapped cell is itself stripped, the index lands on the
                                // last kept character before it.
                                if (clickCharIndex == j) {
                                    index = content.length() - 1;
                                }
                            }
                        } else {
                            pageText = pageText.replace("\n", "").replace(" ", "").replace("\u00A0", "").replaceAll("[`~!@#$%^&*()+=|《》{}':;',\\[\\].<>/?~！@#￥%……&amp;*（）——+|{}【】1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ‘；：”“’。，、？|-]", "");
                            content += pageText;
                        }
                    }

                    // The Blog built above is not used; the writing screen receives the whole
                    // current library plus the computed character index.
                    WritingActivity.startMe(getActivity(), wordLibraryTypes, currentWordLibrary, typefaceBgUrlList, TypefaceSettingManger.getInstance(getActivity()).getTypfaceSetting().getFontFilePath(), index);
                }
            });
            photoViews.add(photoView);
        }
        typefacePagerAdapter = new TypefacePagerAdapter();
        mViewPager.setAdapter(typefacePagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.e("peace", "onPageSelected  " + position);
                // Resets the pooled view for the newly selected page to the empty placeholder
                // image.
                photoViews.get(position % Constants.VIEW_PAGEER_INIT_ITEMS).setImageResource(R.drawable.paintview_emty_image);
                pageTv.setText((mViewPager.getCurrentItem() + 1) + "/" + strArr.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Loads the saved font; if creating the Typeface fails, the field keeps its previous
        // value, which is null on first creation.
        TypefaceSetting typefaceSetting = TypefaceSettingManger.getInstance(getActivity()).getTypfaceSetting();
        try {
            typeface = Typeface.createFromFile(typefaceSetting.getFontFilePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }


    void setViewPagerSize() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
    }

    /**
     * Falls back to the screen width while the pager has not yet been measured, for example when
     * data arrives before the first layout.
     */
    int getViewPagerWidth() {
        int width = mViewPager.getMeasuredWidth();
        if (width <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            width = dm.widthPixels;
        }
        return width;
    }

    /**
     * Without a measured height, uses the screen height minus 122dp for the toolbar and bottom
     * controls.
     */
    int getViewPagerHeight() {
        int height = mViewPager.getMeasuredHeight();
        if (height <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            height = dm.heightPixels - CommonUtil.dip2px(getActivity(), 122);
        }
        return height;
    }

    private void loadData() {
        // The Subscriber callbacks touch views directly, so they depend on ApiManager delivering
        // them on the main thread.
        ApiManager.getInstance(getActivity()).getTypefaceHomePageData(new Subscriber<TypefaceHomePageData>() {
            @Override
            public void onCompleted() {
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                // On failure the page still shows content: a local library titled from a constant
                // and read from the asset file 2500.txt, while wordLibraryTypes stays unchanged.
                Log.e("peace", "onError");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载数据失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
                }
                currentWordLibrary = new Blog();
                currentWordLibrary.setTitle("常用2500字");
                BlogItem blogItem = new BlogItem();
                blogItem.setType(0);
                blogItem.setContent(CommonUtil.readAssetsTxt(getActivity(), "2500.txt"));
                List<BlogItem> itemList = new ArrayList<>();
                itemList.add(blogItem);
                currentWordLibrary.setItemList(itemList);
                onDataChanged();
            }

            @Override
            public void onNext(TypefaceHomePageData data) {
                // Replaces the background URL list rather than appending, so repeated loads do not
                // duplicate entries.
                typefaceBgUrlList.clear();
                typefaceBgUrlList.addAll(data.getBgUrls());

                currentWordLibrary = data.getDefaultWordLibrary();
                wordLibraryTypes = data.getWordlibTypes();
                onDataChanged();
            }
        });
    }

    /**
     * Shows the shared loading dialog until the detail request completes or fails.
     */
    private void loadWordLibraryDetail(Blog blog) {
        LoadingDialog.getInstance(getActivity()).show();
        ApiManager.getInstance(getActivity()).getBlogDetail(blog.getId(), new Subscriber<Blog>() {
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
            public void onNext(Blog blog) {
                currentWordLibrary = blog;
                // Goes back to the first page before repaginating, so the current index cannot
                // point past the new page count.
                mViewPager.setCurrentItem(0);
                onDataChanged();
            }
        });
    }

    /**
     * Recomputes everything the pages depend on from the current settings and library, then forces
     * the adapter to recreate every page.
     */
    private void onDataChanged() {
        TypefaceSettingManger.getInstance(getActivity()).saveSetting(0);
        titleTv.setText(currentWordLibrary.getTitle());
        String text = currentWordLibrary.getWordLibraryText().replace("\r", "");
        strArr.clear();
        TypefaceSetting typefaceSetting = TypefaceSettingManger.getInstance(getActivity()).getTypfaceSetting();
        // A local background path that differs from the last applied one is decoded and scaled
        // synchronously to the pager size; the old bitmap is recycled first.
        if (!TextUtils.isEmpty(typefaceSetting.getBgImagePath()) && !typefaceSetting.getBgImagePath().equals(currentBgPath)) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = resizeBitmap(BitmapFactory.decodeFile(typefaceSetting.getBgImagePath()), getViewPagerWidth(), getViewPagerHeight());
        }
        // A new background URL is loaded asynchronously, so bgBitmap is null until loading
        // completes and pages built in the meantime have no background image.
        if (!TextUtils.isEmpty(typefaceSetting.getBgImageUrl()) && !typefaceSetting.getBgImageUrl().equals(currentBgImageUrl)) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
            ImageHelper.getInstance(getActivity()).getLoader().loadImage((ConstantManager.getInstance().getQiniuFileBaseUrl() + typefaceSetting.getBgImageUrl() + "-complete2000.jpg"), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // When the image arrives, it is scaled to the pager size and pushed into every
                    // pooled view, because their pages were already built without it.
                    bgBitmap = resizeBitmap(loadedImage, getViewPagerWidth(), getViewPagerHeight());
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
        // Clears the bitmap only when both sources are unset; an empty but non-null path does not
        // clear it.
        if (TextUtils.isEmpty(typefaceSetting.getBgImageUrl()) && typefaceSetting.getBgImagePath() == null) {
            if (bgBitmap != null && !bgBitmap.isRecycled()) {
                bgBitmap.recycle();
            }
            bgBitmap = null;
        }
        // Remembers the applied sources so the next call reloads only when a setting actually
        // changes.
        currentBgImageUrl = typefaceSetting.getBgImageUrl();
        currentBgPath = typefaceSetting.getBgImagePath();

        int width = getViewPagerWidth();
        int height = getViewPagerHeight();
        // Cell size from width is the usable width divided by the column count, using integer
        // division. With width 1080, padding 60px and 7 columns this gives (1080-60)/7 = 145.
        int cellSizeForWidth = (int) ((width - CommonUtil.dip2px(getActivity(), typefaceSetting.getPadding() * 2.0f)) / typefaceSetting.getColumns() * 1.0);
        // In auto-rows mode the cell size follows the width and rows fill the height. With height
        // 1800 this gives (1800-60)/145 = 12 rows.
        if (typefaceSetting.isAutoRows()) {
            columns = typefaceSetting.getColumns();
            cellSize = cellSizeForWidth;
            rows = (height - CommonUtil.dip2px(getActivity(), typefaceSetting.getPadding() * 2.0f)) / cellSize;
        } else {
            rows = typefaceSetting.getRows();
            columns = typefaceSetting.getColumns();
            // With fixed rows, the smaller of the two candidate sizes is used so the grid fits in
            // both directions.
            int cellSizeForHeight = (int) ((height - CommonUtil.dip2px(getActivity(), typefaceSetting.getPadding() * 2.0f)) / typefaceSetting.getRows() * 1.0);
            if (cellSizeForWidth > cellSizeForHeight) {
                cellSize = cellSizeForHeight;
            } else {
                cellSize = cellSizeForWidth;
            }
        }
        // Centres the grid. With the numbers above, left = (1080-145*7)/2 = 32 and top =
        // (1800-145*12)/2 = 30.
        left = (width - cellSize * columns) / 2;
        top = (height - cellSize * rows) / 2;
        // Number of cells per page; every page string except the last fills exactly this many
        // cells.
        int pageCount = rows * columns;
        String pageText = "";
        int pageTextLength = 0;

        // Filters run before pagination, so hidden newlines, spaces or punctuation take no cells.
        if (!typefaceSetting.isShowNewLine()) {
            text = text.replace("\n", "");
        }
        if (!typefaceSetting.isShowEmpty()) {
            text = text.replace(" ", "");
        }
        if (!typefaceSetting.isShowPunctuation()) {
            text = text.replaceAll("[`~!@#$%^&*()+=|《》{}':;',\\[\\].<>/?~！@#￥%……&amp;*（）——+|{}【】‘；：”“’。，、？|-]", "");
        }
        // Lays the text out cell by cell: each visible character fills one cell, and a newline
        // pads the rest of the row with spaces.
        for (int i = 0; i < text.length(); i++) {
            String txt = String.valueOf(text.charAt(i));
            if (!"\n".equals(txt)) {
                pageText += txt;
                pageTextLength += 1;
            } else if (pageTextLength % columns == 0 ? (i > 0 && "\n".equals(String.valueOf(text.charAt(i - 1)))) : true) {
                // a line break fills the rest of the current row with blanks
                int addEmpty = (columns - pageTextLength % columns);
                // pageCount is a multiple of columns, so padding ends at most exactly on a page
                // boundary and never overflows into the next page.
                pageTextLength += addEmpty;
                for (int j = 0; j < addEmpty; j++) {
                    pageText += " ";
                }
            }
            // A full page is flushed immediately; if the final character completes a page, the
            // else branch is skipped, so no empty trailing page is added.
            if (pageTextLength >= pageCount) {
                strArr.add(pageText);
                pageText = "";
                pageTextLength = 0;
            } else if (i == text.length() - 1) {
                strArr.add(pageText);
                break;
            }
        }

        // The page counter is shown only when there is more than one page.
        if (strArr.size() > 1) {
            pageTv.setText((mViewPager.getCurrentItem() + 1) + "/" + strArr.size());
            pageTv.setVisibility(View.VISIBLE);
        } else {
            pageTv.setVisibility(View.GONE);
        }

        typefacePagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (v == refreshBtn) {
            loadingLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            loadData();
        } else if (v == downloadView) {
            // Captures the visible pooled view, including grid, text and background, into a new
            // bitmap and saves it as a randomly named JPEG.
            View layout = photoViews.get(mViewPager.getCurrentItem() % Constants.VIEW_PAGEER_INIT_ITEMS);
            Bitmap bitmap = Bitmap.createBitmap(layout.getWidth(), layout.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            layout.draw(canvas);
            boolean saved = CommonUtil.saveBitmap(getActivity(), bitmap, UUID.randomUUID().toString() + ".jpg");
            Toast.makeText(getActivity(), saved ? "该页图片已存入相册" : "保存失败", Toast.LENGTH_LONG).show();
            // The capture is recycled once saved; it is not kept anywhere else.
            bitmap.recycle();
        } else if (v == settingView) {
            new TypefaceSettingDialog(getActivity(), TypefaceSettingDialog.TYPE_DEFAULT, onSettingChangeListener, getViewPagerWidth(), getViewPagerHeight(), typefaceBgUrlList, 25, 20, 2.0f).show();
        } else if (v == wordsView) {
            new WordLibrarySelectDialog(getActivity(), wordLibraryTypes, new OnWordLibraryChangeListener() {
                @Override
                public void onChange(Blog blog) {
                    loadWordLibraryDetail(blog);
                }
            }).show();
        } else if (v == fontsView) {
            new TypefaceFontSelectDialog(getActivity(), new OnTypefaceFontChangeListener() {
                @Override
                public void onTypefaceChange(Blog fontBlog) {
                    String fontPath = fontBlog.getDownloadedFontSavePath();
                    Log.e("peace", "fontPath=" + fontPath + " isFileExists=" + FileUtils.isFileExists(fontPath));
                    // The font change is applied only if the downloaded file exists; the setting's
                    // font path is changed in memory and the pages are rebuilt with the new
                    // Typeface.
                    if (fontPath != null && FileUtils.isFileExists(fontPath)) {
                        currentFontBlog = fontBlog;
                        TypefaceSettingManger.getInstance(getActivity()).getTypfaceSetting().setFontFilePath(fontPath);
                        typeface = Typeface.createFromFile(fontPath);
                        onDataChanged();
                    }
                }
            }).show();
        } else if (v == writeView) {
            WritingActivity.startMe(getActivity(), wordLibraryTypes, currentWordLibrary, typefaceBgUrlList, TypefaceSettingManger.getInstance(getActivity()).getTypfaceSetting().getFontFilePath(), 0);
        }
    }

    /**
     * Any change made in the settings dialog rebuilds pagination, geometry and background through
     * onDataChanged.
     */
    TypefaceSettingDialog.OnSettingChangeListener onSettingChangeListener = new TypefaceSettingDialog.OnSettingChangeListener() {
        @Override
        public void onTypefaceSettingChange() {
            onDataChanged();
        }
    };

    /**
     * Adapter over strArr that reuses the pooled views. The pool must be larger than the number of
     * pages the ViewPager keeps attached at once, or two live positions would share one view.
     */
    class TypefacePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return strArr.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view; it stays in the pool for a later position.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            Log.e("peace", "instantiateItem  " + position);
            // A pooled view may still be attached from an earlier position, so it is removed from
            // its parent before being added here.
            TypefaceView photoView = photoViews.get(position % Constants.VIEW_PAGEER_INIT_ITEMS);
            ViewParent vp = photoView.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(photoView);
            }
            container.addView(photoView);

            TypefaceSetting typefaceSetting = TypefaceSettingManger.getInstance(getActivity()).getTypfaceSetting();

            // A solid background colour is applied only when no local background image path is
            // set.
            if (TextUtils.isEmpty(typefaceSetting.getBgImagePath())) {
                photoView.setBackgroundColor(typefaceSetting.getBgColor());
            }
            // Each page is drawn from the shared geometry fields and bgBitmap as they stand when
            // the page is instantiated.
            photoView.init(typeface, strArr.get(position), rows, columns, cellSize, left, top, typefaceSetting.getFontSizePercent(),
                    typefaceSetting.getTextColor(), typefaceSetting.getGridColor(), typefaceSetting.getGridType(), bgBitmap, true, false);
            return photoView;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes notifyDataSetChanged destroy and recreate every page,
            // so new settings and text reach views that are already on screen.
            return POSITION_NONE;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Two-pass decode: the first pass reads only the bounds, then the sample factor is the smaller
     * of the two integer ratios. A 2000x1600 file with a 1000x800 target samples by min(2, 2) = 2.
     */
    public static Bitmap resizeBitmap(String pathName, int targetW, int targetH) {
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        bmOptions.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(pathName, bmOptions);
        bmOptions.inSampleSize = Math.min(bmOptions.outWidth / targetW, bmOptions.outHeight / targetH);
        bmOptions.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(pathName, bmOptions);
    }

    /**
     * Stretches the bitmap to exactly w by h, scaling each axis on its own, so aspect ratio is not
     * kept. A 1200x1600 image scaled to 1080x1600 uses sx 0.9 and sy 1.0. A null input, for
     * example from a failed decode, returns null.
     */
    public static Bitmap resizeBitmap(Bitmap bm, int w, int h) {
        if (bm != null) {
            int oldWidth = bm.getWidth();
            int oldHeight = bm.getHeight();
            // A zero dimension is replaced by 600 or 800 so the scale factors avoid division by
            // zero.
            if (oldWidth == 0) {
                oldWidth = 600;
            }

            if (oldHeight == 0) {
                oldHeight = 800;
            }
            float sx = ((float) w / oldWidth);
            float sy = ((float) h / oldHeight);
            Matrix matrix = new Matrix();
            matrix.postScale(sx, sy);
            // 得到新的图片
            bm = Bitmap.createBitmap(bm, 0, 0, oldWidth, oldHeight, matrix, true);
            return bm;
        }
        return null;
    }
}
