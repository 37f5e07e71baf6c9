/*
 * Runs a free-hand writing screen: a FreeWritingPaintView sits inside a scrollable panel, and the
 * shared free-writing TypefaceSetting decides its size, background, pen and grid. onCreate loads
 * that setting and the intent extras and wires the toolbar in initView. initData then works out
 * the requested canvas size and posts a runnable that attaches the paint view and calls
 * onDataChanged once the panel has been measured. onDataChanged runs again each time the settings
 * dialog reports a change, and it rebuilds the canvas only when the size multiplier differs from
 * the last one applied. Saving and previewing draw the current view into a new bitmap, while the
 * pen popup edits and persists the same setting object.
 */
package com.tallavia.calligraphy.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.king.signature.config.PenConfig;
import android.king.signature.util.BitmapUtil;
import android.king.signature.util.DisplayUtil;
import android.king.signature.util.StatusBarCompat;
import android.king.signature.util.SystemUtil;
import android.king.signature.view.CircleView;
import android.king.signature.view.HVScrollView;
import android.king.signature.view.PaintSettingWindow;
import android.king.signature.view.PaintView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tallavia.calligraphy.BuildConfig;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.TypefaceSetting;
import com.tallavia.calligraphy.dialog.PreviewDialog;
import com.tallavia.calligraphy.dialog.TypefaceSettingDialog;
import com.tallavia.calligraphy.manager.TypefaceSettingManger;
import com.tallavia.calligraphy.view.FreeWritingPaintView;
import com.garvorio.base.adv.OnRewardVideoListener;
import com.garvorio.base.adv.RewardVideoAdUtil;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;
import com.garvorio.base.util.AdvConfigManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.view.RewardAdvConfirmView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.UUID;

public class FreeWritingActivity extends BaseAppCompatActivity implements View.OnClickListener, PaintView.StepCallback{
    /**
     * Canvas size limit in pixels: initData ends the activity when a requested width or height
     * goes above it, and shrinks a source image that is larger.
     */
    public static final int CANVAS_MAX_WIDTH = 3000;
    public static final int CANVAS_MAX_HEIGHT = 3000;
    private FreeWritingPaintView mPaintView;
    private ProgressDialog mSaveProgressDlg;
    private ImageView mUndoView;
    private ImageView mRedoView;
    private CircleView mSettingView;
    private ImageView mPenView,mClearView,mHandView;
    /**
     * Canvas size in pixels worked out in initData, either a fraction of the screen or an absolute
     * value taken from the intent.
     */
    private float mWidth,mHeight;
    /**
     * Fractions used by getResizeWidth and getResizeHeight; the default of 1 means the full screen
     * dimension.
     */
    private float widthRate = 1,heightRate = 1;
    /**
     * Becomes true once an absolute size or a source image fixes the canvas size;
     * onConfigurationChanged resizes the canvas only while this is false.
     */
    private boolean hasSize = false;
    private boolean isCrop;
    private String format;
    private String mSavePath;
    /**
     * Comes from the "background" extra, where 0 means no override. When nonzero it is applied
     * last in onDataChanged, over the setting's own background color.
     */
    private int bgColor;
    private PaintSettingWindow settingWindow;
    private View settingView;
    /**
     * Shared settings object; the settings dialog and the pen popup change it, and saveSetting(2)
     * persists it.
     */
    private TypefaceSetting setting;
    private View preView;
    private View preViewLayout,preViewCloseBtn;
    private PhotoView preViewPhotoView;
    private Bitmap preViewBitmap;
    /**
     * Replaced in onCreate by the "bgUrls" extra, which Intent returns as null when the extra is
     * absent.
     */
    private ArrayList<String> typefaceBgUrlList = new ArrayList<>();
    private View backBtn;
    private TextView titleTv;
    /**
     * isDrag and isEraser only choose the title text shown by updateTitleStatus.
     */
    private boolean isDrag;
    private boolean isEraser;//是否是橡皮擦
    private View downloadView;
    /**
     * 滚动视图布局
     */
    View scrollViewPanel;
    /**
     * 画布布局
     */
    RelativeLayout paintPanel;
    /**
     * Multiplier applied last time; starting at 0 means the first onDataChanged with a nonzero
     * multiplier sizes the panel and initialises the canvas.
     */
    private float canvasTimesSreen = 0;
    /**
     * Background URL and path applied last time; onDataChanged compares against them so that an
     * unchanged background is not decoded or downloaded again.
     */
    private String currentBgImageUrl;
    private String currentBgPath;
    /**
     * Bitmap currently shown behind the strokes; it is recycled before being replaced.
     */
    private Bitmap bgBitmap;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be read before initView, which takes the pen color and size level from it.
        setting = TypefaceSettingManger.getInstance(this).getFreeWritingTypfaceSetting();
        typefaceBgUrlList = getIntent().getStringArrayListExtra("bgUrls");
        setContentView(getLayout());
        CommonUtil.setToolBarPaddingAndHeight(this,this.findViewById(R.id.toolbar),44);
        // Builds with appType 0 get a black toolbar instead of the layout's own color.
        if (BuildConfig.appType== 0) {
            this.findViewById(R.id.toolbar).setBackgroundColor(Color.parseColor("#000000"));
        }
        // initView must run first: it creates mPaintView and finds paintPanel, and the runnable
        // posted by initData uses both.
        initView();
        initData();
        //广告接入
        final RewardAdvConfirmView rewardConfirmView = findViewById(R.id.rewardConfirmView);
        // With a reward due, a confirm view is shown: accepting plays the video, and every video
        // callback hides the confirm view, while rejecting closes the screen. Otherwise an
        // interstitial ad is shown.
        if (RewardVideoAdUtil.shouldPlayReward(this,"reward")) {
            rewardConfirmView.show(new RewardAdvConfirmView.RewardAdvConfirmViewListener() {
                @Override
                public void onOk() {
                    RewardVideoAdUtil.showRewardVideoAd(FreeWritingActivity.this, "reward", new OnRewardVideoListener() {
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
                    finish();
                }
            });
        }else{
            // Obtains the manager singleton with this context before the static interstitial call.
            AdvConfigManager.getInstance(this);
            AdvConfigManager.showInterAd(this,"inter-freewriting");
        }
    }

    /**
     * Finds the toolbar views and registers this activity as their click listener. It also creates
     * the paint view, which is added to paintPanel later, and sets the starting tool state: pen
     * selected, undo and redo disabled, clear enabled only when strokes exist.
     */
    protected void initView(){
        this.backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        downloadView = findViewById(R.id.downloadView);
        downloadView.setOnClickListener(this);
        settingView = findViewById(R.id.settingView);
        settingView.setOnClickListener(this);
        preView = findViewById(R.id.preView);
        preView.setOnClickListener(this);
        this.titleTv = findViewById(R.id.titleTv);
        scrollView = findViewById(R.id.scrollView);
        preViewLayout = findViewById(R.id.preViewLayout);
        preViewCloseBtn = findViewById(R.id.preViewCloseBtn);
        preViewCloseBtn.setOnClickListener(this);
        preViewPhotoView = findViewById(R.id.preViewPhotoView);
        // Not yet part of the layout; initData's posted runnable adds it to paintPanel after
        // measurement.
        mPaintView = new FreeWritingPaintView(this);
        mHandView = findViewById(R.id.btn_hand);
        mUndoView = findViewById(R.id.btn_undo);
        mRedoView = findViewById(R.id.btn_redo);
        mPenView = findViewById(R.id.btn_pen);
        mClearView = findViewById(R.id.btn_clear);
        mSettingView = findViewById(R.id.btn_setting);
        mUndoView.setOnClickListener(this);
        mRedoView.setOnClickListener(this);
        mPenView.setOnClickListener(this);
        mClearView.setOnClickListener(this);
        mSettingView.setOnClickListener(this);
        mHandView.setOnClickListener(this);
        mPenView.setSelected(true);
        mUndoView.setEnabled(false);
        mRedoView.setEnabled(false);
        mClearView.setEnabled(!mPaintView.isEmpty());
        mPaintView.setStepCallback(this);
        mSettingView.setPaintColor(setting.getPenColor());
        mSettingView.setRadiusLevel(setting.getPenSizeLevel());
        BitmapUtil.setImage(mClearView, R.drawable.sign_ic_clear, PenConfig.THEME_COLOR);
        BitmapUtil.setImage(mPenView, R.drawable.sign_ic_pen, PenConfig.THEME_COLOR);
        // Icons are tinted with the theme color when the action is available and light gray when
        // it is not; onOperateStatusChanged repeats this scheme after each stroke change.
        BitmapUtil.setImage(mRedoView, R.drawable.sign_ic_redo, mPaintView.canRedo() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(mUndoView, R.drawable.sign_ic_undo, mPaintView.canUndo() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(mClearView, R.drawable.sign_ic_clear, !mPaintView.isEmpty() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(mHandView, R.drawable.sign_ic_hand, PenConfig.THEME_COLOR);
        paintPanel = findViewById(R.id.paintPanel);
    }
    /**
     * 滑动视图
     */
    private HVScrollView scrollView;
    /**
     * 设置改变监听类
     */
    TypefaceSettingDialog.OnSettingChangeListener onSettingChangeListener = new TypefaceSettingDialog.OnSettingChangeListener() {
        @Override
        public void onTypefaceSettingChange() {
            FreeWritingActivity.this.onDataChanged();
        }
    };
    /**
     * Persists the setting, then applies the background, canvas size, pen, and grid in that order.
     * The size and grid steps read scrollViewPanel's measured size, so this must not run before
     * layout; initData ensures that by calling it from a posted runnable.
     */
    private void onDataChanged(){
        TypefaceSettingManger.getInstance(this).saveSetting(2);
        //设置背景
        if(!TextUtils.isEmpty(setting.getBgImagePath())&&!setting.getBgImagePath().equals(currentBgPath)){
            if(bgBitmap!=null&&!bgBitmap.isRecycled()){
                this.mPaintView.setBackground(null);
                bgBitmap.recycle();
            }
            bgBitmap = BitmapFactory.decodeFile(setting.getBgImagePath());
            this.mPaintView.setBackground(new BitmapDrawable(bgBitmap));
        }
        // The remote image URL is the configured base URL plus the key plus a fixed suffix. It
        // loads asynchronously and is only set as the background in onLoadingComplete; on failure
        // or cancel, nothing is set.
        if(!TextUtils.isEmpty(setting.getBgImageUrl())&&!setting.getBgImageUrl().equals(currentBgImageUrl)){
            if(bgBitmap!=null&&!bgBitmap.isRecycled()){
                this.mPaintView.setBackground(null);
                bgBitmap.recycle();
            }
            ImageHelper.getInstance(this).getLoader().loadImage(ConstantManager.getInstance().getQiniuFileBaseUrl()+setting.getBgImageUrl()+"-complete2000.jpg", new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String s, View view) {

                }

                @Override
                public void onLoadingFailed(String s, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                    bgBitmap = bitmap;
                    mPaintView.setBackground(new BitmapDrawable(bitmap));
                }

                @Override
                public void onLoadingCancelled(String s, View view) {

                }
            });
        }
        // With neither an image URL nor a path, the old bitmap is dropped and a plain color is
        // used. A color value of -2 selects the bundled freewriting_bg drawable instead.
        if(TextUtils.isEmpty(setting.getBgImageUrl())&&setting.getBgImagePath()==null){
            if(bgBitmap!=null&&!bgBitmap.isRecycled()){
                bgBitmap.recycle();
            }
            bgBitmap = null;
            if(setting.getBgColor()!=-2) {
                mPaintView.setBackground(null);
                mPaintView.setBackgroundResource(0);
                mPaintView.setBackgroundColor(setting.getBgColor());
            }else{
                mPaintView.setBackgroundResource(R.drawable.freewriting_bg);
            }
        }
        // Recorded after both checks so that the next call can skip an unchanged background.
        currentBgImageUrl = setting.getBgImageUrl();
        currentBgPath = setting.getBgImagePath();

        //设置大小
        //画板
       int scrollViewWidth = (int)(scrollViewPanel.getMeasuredWidth()*setting.getViewWidthTimesScreen());
       int scrollViewHeight = (int)(scrollViewPanel.getMeasuredHeight()*setting.getViewWidthTimesScreen());
        // Only a changed multiplier resizes paintPanel and reinitialises the paint view at the new
        // size; other setting changes leave the canvas as it is.
        if(canvasTimesSreen!=setting.getViewWidthTimesScreen()) {
            canvasTimesSreen = setting.getViewWidthTimesScreen();
            //布局
            ViewGroup.LayoutParams params = paintPanel.getLayoutParams();
            params.width = scrollViewWidth;
            params.height = scrollViewHeight;
            paintPanel.setLayoutParams(params);
            RelativeLayout.LayoutParams paintLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            mPaintView.setLayoutParams(paintLayoutParams);
            this.mPaintView.init(scrollViewWidth, scrollViewHeight, null, setting.getPenColor(), setting.getPenSizeLevel());
        }
        // Pen color and width are reapplied on every call. The width comes from PEN_SIZES, indexed
        // by the stored size level.
        mPaintView.setPaintColor(setting.getPenColor());
        mPaintView.setPaintWidth(PaintSettingWindow.PEN_SIZES[setting.getPenSizeLevel()]);
        //设置网格
        //自动计算列高
        int columnWidth = (int)(1.0*(scrollViewWidth-CommonUtil.dip2px(FreeWritingActivity.this,setting.getPadding()*2))/setting.getColumns());
        int baseRows = setting.getRows();
        int baseColumns = setting.getColumns();
        // With fixed rows, the cell is the smaller of the width-based and height-based sizes, so
        // the whole grid fits. For example, height 1600 with 10 rows gives 154, so 127 is kept.
        if (setting.isAutoRows() == false) {
            int columnHeight = (int)(1.0*(scrollViewHeight-CommonUtil.dip2px(FreeWritingActivity.this,setting.getPadding()*2))/setting.getRows());
            if (columnWidth > columnHeight) {
                columnWidth = columnHeight;
            }
        } else {
            // With auto rows, the row count is however many cells fit in the padded height: (1600
            // − 60) / 127 = 12.
            baseRows = (int)(scrollViewHeight-CommonUtil.dip2px(FreeWritingActivity.this,setting.getPadding()*2))/columnWidth;
        }
        // Offsets centre the grid in the canvas: (1080 − 8 × 127) / 2 = 32 horizontally and (1600
        // − 12 × 127) / 2 = 38 vertically.
        int horizontalOffset = (int) ((scrollViewWidth - baseColumns*columnWidth)/2.0);
        int verticalOffset = (int) ((scrollViewHeight - baseRows*columnWidth)/2.0);
        mPaintView.initGrid(baseRows,baseColumns,columnWidth,horizontalOffset,verticalOffset,setting.getGridColor(),setting.getGridType());
        // A nonzero intent background overrides any color or image set above.
        if(this.bgColor!=0){
            this.mPaintView.setBackgroundColor(this.bgColor);
        }
        //更新画板
        mPaintView.postInvalidate();
    }
    /**
     * Screen width times widthRate. In landscape, if the metrics still report a portrait shape
     * (width less than height), the larger value is used as the width; for example, 1080×2340 with
     * rate 0.5 gives 1170.
     */
    private int getResizeWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return (int) ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && dm.widthPixels < dm.heightPixels ? dm.heightPixels : dm.widthPixels) * widthRate);
    }

    /**
     * Screen height, minus the grid toolbar, the action bar and the status bar, then times
     * heightRate. It uses the same landscape swap as getResizeWidth.
     */
    private int getResizeHeight() {
        int toolbarHeight = getResources().getDimensionPixelSize(R.dimen.sign_grid_toolbar_height) +
                getResources().getDimensionPixelSize(R.dimen.sign_actionbar_height) +
                StatusBarCompat.getStatusBarHeight(this);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        return (int) ((getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && dm.widthPixels < dm.heightPixels ? (dm.widthPixels - toolbarHeight) : (dm.heightPixels - toolbarHeight)) * heightRate);
    }
    /**
     * A width or height extra in (0, 1] is a fraction of the screen; any other value is taken as
     * absolute pixels and sets hasSize. For example, width 0.5 on a 1080-wide screen gives 540,
     * and width 1200 gives 1200. A missing extra defaults to 1.0, which means the full screen.
     */
    protected void initData() {
        isCrop = getIntent().getBooleanExtra("crop", false);
        format = getIntent().getStringExtra("format");
        bgColor = getIntent().getIntExtra("background", 0);

        String srcImage = getIntent().getStringExtra("image");
        float width = getIntent().getFloatExtra("width", 1.0f);
        float height = getIntent().getFloatExtra("height", 1.0f);

        if (width > 0 && width <= 1.0f) {
            // Scale
            widthRate = width;
            mWidth = getResizeWidth();
        } else {
            hasSize = true;
            mWidth = width;
        }

        if (height > 0 && height <= 1.0f) {
            // Scale
            heightRate = height;
            mHeight = getResizeHeight();
        } else {
            hasSize = true;
            mHeight = height;
        }
        // An oversized request shows a toast and finishes. The return also skips the posted
        // runnable, so the paint view is never attached.
        if(mWidth>CANVAS_MAX_WIDTH){
            Toast.makeText(getApplicationContext(), "画板宽度已超过3000", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        if(mHeight>CANVAS_MAX_HEIGHT){
            Toast.makeText(getApplicationContext(), "画板高度已超过3000", Toast.LENGTH_LONG).show();
            this.finish();
            return;
        }
        // A source image sets the canvas size only when neither dimension was given as an absolute
        // value. An image larger than the limit is scaled down, and the scaled size is used.
        if (!hasSize && !TextUtils.isEmpty(srcImage)) {
            Bitmap bitmap = BitmapFactory.decodeFile(srcImage);
            mWidth = bitmap.getWidth(); mHeight = bitmap.getHeight();
            hasSize= true;
            if (mWidth > CANVAS_MAX_WIDTH || mHeight > CANVAS_MAX_HEIGHT) {
                bitmap = BitmapUtil.zoomImg(bitmap, CANVAS_MAX_WIDTH, CANVAS_MAX_WIDTH);
                mWidth= bitmap.getWidth();
                mHeight = bitmap.getHeight();
            }
        }
        //初始化界面参数
        this.scrollViewPanel = findViewById(R.id.scrollViewPanel);
        // post defers the work until after the first layout pass, so onDataChanged can read the
        // panel's measured size.
        scrollViewPanel.post(new Runnable() {
            @Override
            public void run() {
                paintPanel.addView(mPaintView);
                onDataChanged();
            }
        });

    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (settingWindow != null) {
            settingWindow.dismiss();
        }

        int width = getResizeWidth();
        int height = getResizeHeight();

        if (mPaintView != null) {
            if (!hasSize) {
                mPaintView.resize(mPaintView.getLastBitmap(), width, height);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_setting:
                showPaintSettingWindow();
                break;
            case R.id.btn_hand:
                // Toggles finger drawing. When it is off, the canvas is in drag mode, shown with
                // the drag icon and title.
                mPaintView.setFingerEnable(!mPaintView.isFingerEnable());
                if (mPaintView.isFingerEnable()) {
                    isDrag = false;
                    BitmapUtil.setImage(mHandView, R.drawable.sign_ic_hand, PenConfig.THEME_COLOR);
                } else {
                    BitmapUtil.setImage(mHandView, R.drawable.sign_ic_drag, PenConfig.THEME_COLOR);
                    isDrag = true;
                }
                updateTitleStatus();
                break;
            //清空
            case R.id.btn_clear:
                mPaintView.reset();
                break;
            case R.id.btn_undo:
                mPaintView.undo();
                break;
            case R.id.btn_redo:
                mPaintView.redo();
                break;
            //画笔
            case R.id.btn_pen:
                // Switches between pen type 0 (pen) and pen type 1 (eraser) and swaps the icon to
                // match the new mode.
                if (!mPaintView.isEraser()) {
                    isEraser = true;
                    mPaintView.setPenType(1);
                    BitmapUtil.setImage(mPenView, R.drawable.sign_ic_eraser, PenConfig.THEME_COLOR);
                } else {
                    isEraser = false;
                    mPaintView.setPenType(0);
                    BitmapUtil.setImage(mPenView, R.drawable.sign_ic_pen, PenConfig.THEME_COLOR);
                }
                updateTitleStatus();
                break;
            case R.id.tv_ok:
                save();
                break;
            case R.id.tv_cancel:
                // Asks for confirmation before cancelling only when strokes exist; an empty canvas
                // closes at once with RESULT_CANCELED.
                if (!mPaintView.isEmpty()) {
                    showQuitTip();
                } else {
                    setResult(RESULT_CANCELED);
                    finish();
                }
                break;
        }
        if(v == this.backBtn){
            this.finish();
        }else if(v==this.downloadView){
            save();
        }else if(v==this.settingView){
            // Gives the dialog the current canvas size and the background URL list. Its changes
            // come back through onSettingChangeListener.
            TypefaceSettingDialog dialog = new TypefaceSettingDialog(this, TypefaceSettingDialog.TYPE_WRITING_FREE,this.onSettingChangeListener,this.mPaintView.getWidth(),this.mPaintView.getHeight(),this.typefaceBgUrlList,10,8,2.8f);
            dialog.show();
        }else if(v==this.preView){
            // Snapshots the view, background included, into an ARGB_8888 bitmap the size of the
            // view, and keeps it in preViewBitmap for PreviewDialog.
            Bitmap bitmap = Bitmap.createBitmap(this.mPaintView.getWidth(),this.mPaintView.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas =new Canvas(bitmap);
            this.mPaintView.draw(canvas);
            this.preViewBitmap = bitmap;
            PreviewDialog dialog = new PreviewDialog(FreeWritingActivity.this,this.preViewBitmap);
            dialog.show();
        }else if(v==this.preViewCloseBtn){
            // The image is cleared from PhotoView before the bitmap is recycled, so the view does
            // not draw a recycled bitmap.
            preViewLayout.setVisibility(View.GONE);
            preViewPhotoView.setImageBitmap(null);
            if(this.preViewBitmap!=null&&!preViewBitmap.isRecycled()) {
                preViewBitmap.recycle();
            }
        }
    }
    @Override
    protected void onDestroy(){
        if (mPaintView != null) {
            mPaintView.release();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * "Cancel" just closes the dialog; "OK" finishes the activity with RESULT_CANCELED.
     */
    private void showQuitTip() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setTitle("提示")
                .setMessage("当前文字未保存，是否退出？")
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (dialog, which) -> {
                    setResult(RESULT_CANCELED);
                    finish();
                });

        builder.show();
    }

    private void initSaveProgressDlg() {
        mSaveProgressDlg = new ProgressDialog(this);
        mSaveProgressDlg.setMessage("正在保存,请稍候...");
        mSaveProgressDlg.setCancelable(false);
    }

    /**
     * Refuses to save an empty canvas or one without storage permission. Otherwise it renders and
     * saves on a worker thread and reports the result through toasts posted back with
     * runOnUiThread.
     */
    private void save() {
        if (mPaintView.isEmpty()) {
            Toast.makeText(getApplicationContext(), "没有写入任何文字", Toast.LENGTH_SHORT).show();
            return;
        }
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(getApplicationContext(), "没有读写存储的权限", Toast.LENGTH_SHORT).show();
            return;
        }

        if (mSaveProgressDlg == null) {
            initSaveProgressDlg();
        }
        new Thread(()->{
            try {
                // A JPG has no alpha channel, so a transparent background request is turned into
                // white.
                if ("JPG".equals(format) && bgColor == Color.TRANSPARENT) {
                    bgColor = Color.WHITE;
                }
                Bitmap bitmap;
                View v = this.mPaintView;
                // A full-size ARGB_8888 copy uses 4 bytes per pixel (2160×3200 is about 27.6 MB),
                // which is why OutOfMemoryError is caught along with exceptions.
                bitmap = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(bitmap);
                v.draw(c);
                // A random UUID gives each save its own file name.
                if (!CommonUtil.saveBitmap(this,bitmap,UUID.randomUUID().toString()+".jpg")) {
                    throw new IOException("保存失败");
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FreeWritingActivity.this,"您写的字已存入相册",Toast.LENGTH_LONG).show();
                    }
                });
            } catch (Exception | OutOfMemoryError e) {
                runOnUiThread(() -> Toast.makeText(FreeWritingActivity.this, "保存失败", Toast.LENGTH_LONG).show());
            }
        }).start();
    }

    /**
     * Opens the pen popup. Each change updates the canvas pen and the round indicator, writes the
     * value into the setting, and persists it.
     */
    private void showPaintSettingWindow() {
        settingWindow = new PaintSettingWindow(this, setting.getPenColor(),setting.getPenSizeLevel());
        settingWindow.setSettingListener(new PaintSettingWindow.OnSettingListener() {
            @Override
            public void onColorSetting(int color) {
                mPaintView.setPaintColor(color);
                mSettingView.setPaintColor(color);
                FreeWritingActivity.this.setting.setPenColor(color);
                TypefaceSettingManger.getInstance(FreeWritingActivity.this).saveSetting(2);
            }

            @Override
            public void onSizeSetting(int size) {
                mSettingView.setRadiusLevel(size);
                mPaintView.setPaintWidth(PaintSettingWindow.PEN_SIZES[size]);
                FreeWritingActivity.this.setting.setPenSizeLevel(size);
                TypefaceSettingManger.getInstance(FreeWritingActivity.this).saveSetting(2);
            }
        });

        // The content is measured first so that its height is known before the popup is placed
        // above the button.
        settingWindow.getContentView().measure(
                SystemUtil.makeDropDownMeasureSpec(settingWindow.getWidth()),
                SystemUtil.makeDropDownMeasureSpec(settingWindow.getHeight()));

        int offset = DisplayUtil.dip2px(this, 45);

        settingWindow.popAtTopRight();
        // Shifts the popup 250 px left and up by twice 45 dp plus its own content height, so that
        // it opens above mSettingView.
        settingWindow.showAsDropDown(mSettingView, -250, offset * -2 - settingWindow.getContentView().getMeasuredHeight());
    }

    /**
     * On MSG_SAVE_SUCCESS, returns mSavePath to the caller with RESULT_OK and finishes; on
     * MSG_SAVE_FAILED, dismisses the progress dialog and shows a toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SAVE_SUCCESS:
                    mSaveProgressDlg.dismiss();
                    Intent intent = new Intent();
                    intent.putExtra("path",mSavePath);
                    setResult(RESULT_OK,intent);
                    finish();
                    break;
                case MSG_SAVE_FAILED:
                    mSaveProgressDlg.dismiss();
                    Toast.makeText(getApplicationContext(), "保存失败", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    private final static int MSG_SAVE_SUCCESS = 1;
    private final static int MSG_SAVE_FAILED = 2;


    @Override
    public void onOperateStatusChanged() {
        mUndoView.setEnabled(mPaintView.canUndo());
        mRedoView.setEnabled(mPaintView.canRedo());
        mClearView.setEnabled(!mPaintView.isEmpty());
        BitmapUtil.setImage(mRedoView, R.drawable.sign_ic_redo, mPaintView.canRedo() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(mUndoView, R.drawable.sign_ic_undo, mPaintView.canUndo() ? PenConfig.THEME_COLOR : Color.LTGRAY);
        BitmapUtil.setImage(mClearView, R.drawable.sign_ic_clear, !mPaintView.isEmpty() ? PenConfig.THEME_COLOR : Color.LTGRAY);
    }
    /**
     * Drag mode takes precedence over eraser mode when the title text and color are chosen.
     */
    private void updateTitleStatus() {
        if (isDrag) {
            titleTv.setText("请拖动画布");
            titleTv.setTextColor(Color.MAGENTA);
        } else if (isEraser) {
            titleTv.setText("请擦除内容");
            titleTv.setTextColor(Color.YELLOW);
        } else {
            titleTv.setText("请写字");
            titleTv.setTextColor(Color.GREEN);
        }
    }

    /**
     * onCreate inflates whichever layout this returns.
     */
    protected int getLayout() {
        return R.layout.activity_free_paint;
    }
}
