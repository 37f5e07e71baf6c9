/*
 * A bottom-sheet dialog that edits one TypefaceSetting object in place, chosen by the type passed
 * to the constructor, and tells the host through OnSettingChangeListener after each change.
 * reset() inflates the layout, copies the setting's values into the seek bars and check boxes, and
 * only then attaches the listeners. It then builds the colour swatches and background thumbnails
 * and hides the sections the type does not use. The seek bar, check box, swatch, grid-type,
 * thumbnail and gallery handlers each write into the setting and then fire the listener. Nothing
 * in this class saves the setting; the host does that work in its callback.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.TypefaceSetting;
import com.tallavia.calligraphy.manager.TypefaceSettingManger;
import com.garvorio.base.imageselector.GlideEngine;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

public class TypefaceSettingDialog extends Dialog implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener, CompoundButton.OnCheckedChangeListener {

    public static final int TYPE_DEFAULT = 0;//默认
    public static final int TYPE_WRITING_SINGLE = 1;//单字写字
    public static final int TYPE_WRITING_FREE = 2;//自由写字

    /**
     * Holds one of the TYPE_ constants; it picks which stored setting to edit and which layout
     * sections reset() hides.
     */
    private int type;

    /**
     * Background thumbnail URLs, shown three per row by loadBgImages(); an empty list produces no
     * rows.
     */
    List<String> bgUrlList;

    /**
     * May be null; every notification checks it before calling.
     */
    OnSettingChangeListener onSettingChangeListener;
    @BindView(R.id.columsTv)
    TextView columsTv;
    @BindView(R.id.rowsTv)
    TextView rowsTv;
    @BindView(R.id.textColorLayout)
    LinearLayout textColorLayout;
    @BindView(R.id.gridColorLayout)
    LinearLayout gridColorLayout;
    @BindView(R.id.bgColorLayout)
    LinearLayout bgColorLayout;
    @BindView(R.id.selectImageBtn)
    View selectImageBtn;
    @BindView(R.id.bgLayout)
    LinearLayout bgLayout;
    @BindView(R.id.seekBarColums)
    SeekBar seekBarColums;
    @BindView(R.id.seekBarRows)
    SeekBar seekBarRows;
    @BindView(R.id.seekBarFontSize)
    SeekBar seekBarFontSize;
    @BindView(R.id.seekBarPaddingSize)
    SeekBar seekBarPaddingSize;
    @BindView(R.id.cancelBtn)
    View cancelBtn;
    @BindView(R.id.resetBtn)
    View resetBtn;
    @BindView(R.id.checkBox)
    CheckBox checkBox;
    @BindView(R.id.checkBoxHuanHang)
    CheckBox checkBoxHuanHang;
    @BindView(R.id.checkBoxKongGe)
    CheckBox checkBoxKongGe;
    @BindView(R.id.checkBoxBiaodian)
    CheckBox checkBoxBiaodian;
    @BindView(R.id.seekBarCanvasSize)
    SeekBar seekBarCanvasSize;

    /**
     * Upper limits for the column and row sliders; progress 0..100 maps linearly onto 1..max.
     */
    private int maxColumns, maxRows;
    private Activity activity;
    private int viewWidth, viewHeight;//选择图片背景的时候需要展示预览区

    /**
     * Upper limit of the canvas-width slider, as a multiple of the screen width; progress 0 maps
     * to 1x.
     */
    private float maxCanvasTimesScreen;

    /**
     * Filled by initColors() with the same palette; kept per strip but not read back after the
     * click handlers are built.
     */
    private List<Integer> textColors = new ArrayList<>();
    private List<Integer> gridColors = new ArrayList<>();
    private List<Integer> bgColors = new ArrayList<>();
    /**
     * The object that every handler mutates; it is picked in the constructor and must be non-null
     * before reset() runs.
     */
    TypefaceSetting setting;


    /**
     * Stores the limits and preview size, loads the setting that matches the type, and builds the
     * UI at once through reset(). Type must be one of the three constants, because reset()
     * dereferences the setting immediately.
     */
    public TypefaceSettingDialog(Activity activity, int type, OnSettingChangeListener onSettingChangeListener, int viewWidth, int viewHeight,
                                 List<String> bgUrlList, int maxRows, int maxColumns, float maxCanvasTimesScreen) {
        super(activity, R.style.BottomDialog);
        this.onSettingChangeListener = onSettingChangeListener;
        this.activity = activity;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.bgUrlList = bgUrlList;
        this.type = type;
        this.maxColumns = maxColumns;
        this.maxRows = maxRows;
        this.maxCanvasTimesScreen = maxCanvasTimesScreen;
        if (type == TYPE_DEFAULT) {
            setting = TypefaceSettingManger.getInstance(getContext()).getTypfaceSetting();
        }else if (type == TYPE_WRITING_SINGLE){
            setting = TypefaceSettingManger.getInstance(getContext()).getWritingTypfaceSetting();
        }else if (type == TYPE_WRITING_FREE){
            setting = TypefaceSettingManger.getInstance(getContext()).getFreeWritingTypfaceSetting();
        }
        // Runs reset() here so the dialog is fully populated before the caller shows it.
        reset();

    }

    /**
     * Rebuilds the whole view from the current setting; the reset button also calls it after
     * restoring the defaults. A new content view means new widgets, so ButterKnife must rebind
     * before any field is touched.
     */
    public void reset() {
        setContentView(R.layout.dialog_typeface_setting);
        ButterKnife.bind(this);

        // Window size, gravity and animation are applied to the dialog window, which has to exist
        // before these calls.
        fullScreen();
        this.getWindow().setGravity(Gravity.BOTTOM);
        this.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

        cancelBtn.setOnClickListener(this);
        resetBtn.setOnClickListener(this);
        // Inverse of the slider-to-columns formula in onProgressChanged; for example, 4 columns
        // with maxColumns 11 gives (3/10)*100 = 30.
        seekBarColums.setProgress((int) ((setting.getColumns() - 1) * 1.0 / (maxColumns - 1.0) * 100));
        seekBarFontSize.setProgress(setting.getFontSizePercent());
        seekBarPaddingSize.setProgress(setting.getPadding());
        // Same inverse mapping for canvas width: 2x with maxCanvasTimesScreen 3 gives (1/2)*100 =
        // 50.
        seekBarCanvasSize.setProgress((int) ((setting.getViewWidthTimesScreen() - 1) / (maxCanvasTimesScreen - 1) * 100));
        if (setting.isAutoRows()){
            checkBox.setChecked(true);
        }else{
            checkBox.setChecked(false);
        }

        checkBoxBiaodian.setChecked(setting.isShowPunctuation());
        checkBoxHuanHang.setChecked(setting.isShowNewLine());
        checkBoxKongGe.setChecked(setting.isShowEmpty());

        // Row slider position uses the column formula with maxRows.
        seekBarRows.setProgress((int) ((setting.getRows() - 1) * 1.0 / (maxRows - 1.0) * 100));



        // Listeners are attached only after the initial values are set, so restoring the state
        // here does not fire onProgressChanged or onCheckedChanged and push redundant updates.
        seekBarColums.setOnSeekBarChangeListener(this);
        seekBarCanvasSize.setOnSeekBarChangeListener(this);
        seekBarRows.setOnSeekBarChangeListener(this);
        seekBarPaddingSize.setOnSeekBarChangeListener(this);
        // SeekBar.setMin exists only from API 26, so older devices keep a font-size floor of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBarFontSize.setMin(20);
        }
        seekBarFontSize.setOnSeekBarChangeListener(this);
        checkBox.setOnCheckedChangeListener(this);
        checkBoxBiaodian.setOnCheckedChangeListener(this);
        checkBoxHuanHang.setOnCheckedChangeListener(this);
        checkBoxKongGe.setOnCheckedChangeListener(this);

        selectImageBtn.setOnClickListener(this);

        // Each strip gets its own swatch views but the same palette; initColors clears the list
        // first, so calling reset() again does not duplicate entries.
        initColors(textColorLayout, textColors);
        initColors(gridColorLayout, gridColors);
        initColors(bgColorLayout, bgColors);

        // Thumbnail rows are added to bgLayout of the freshly inflated layout.
        loadBgImages();
        // The single-character writing mode hides the punctuation option, the column and row rows,
        // and the padding slider, by hiding each widget's parent row.
        if (type == TYPE_WRITING_SINGLE){
            ((View)checkBoxBiaodian.getParent()).setVisibility(View.GONE);
            ((View)columsTv.getParent()).setVisibility(View.GONE);
            ((View)rowsTv.getParent()).setVisibility(View.GONE);
            ((View)seekBarPaddingSize.getParent()).setVisibility(View.GONE);
        }
        // Free writing hides punctuation, font size and text colour, and shows the canvas-size
        // block, which sits two levels above its seek bar.
        if (type == TYPE_WRITING_FREE){
            ((View)checkBoxBiaodian.getParent()).setVisibility(View.GONE);
            ((View)seekBarFontSize.getParent()).setVisibility(View.GONE);
            ((View)seekBarCanvasSize.getParent().getParent()).setVisibility(View.VISIBLE);
            findViewById(R.id.textColorPanel).setVisibility(View.GONE);
        }
        // Sets the column and row labels to match the restored values.
        onSettingChanged();
    }

    /**
     * Refreshes only the two text labels; while auto rows is on, the row label drops its number.
     */
    public void onSettingChanged(){
        columsTv.setText("列数：" + setting.getColumns());
        if (setting.isAutoRows()){
            rowsTv.setText("行数：");
        }else{
            rowsTv.setText("行数：" + setting.getRows());
        }
    }

    /**
     * Inflates one row per three URLs and fills its icons in order, loading each through
     * ImageHelper with the "complete300.jpg" style. With 7 URLs, rows start at i = 0, 3 and 6; the
     * last row fills only icon1, and its icon2 and icon3 get no image and no click listener.
     */
    private void loadBgImages() {
        for (int i = 0; i < bgUrlList.size(); i = i + 3) {
            View itemLayout = LayoutInflater.from(getContext()).inflate(R.layout.typeface_bg_list_item, null);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            bgLayout.addView(itemLayout, param);
            ImageView icon1 = itemLayout.findViewById(R.id.icon1);
            ImageView icon2 = itemLayout.findViewById(R.id.icon2);
            ImageView icon3 = itemLayout.findViewById(R.id.icon3);
            // Each URL is copied into a final local so that its click handler keeps that row's
            // value rather than the loop index.
            final String url1 = bgUrlList.get(i);
            // Tapping a thumbnail stores its URL as the background image and notifies the host.
            ImageHelper.getInstance(getContext()).disPlayQiniuImageWithImageStyle(url1, icon1, "complete300.jpg");
            icon1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setting.setBgImageUrl(url1);
                    if (onSettingChangeListener != null) {
                        onSettingChangeListener.onTypefaceSettingChange();
                    }
                }
            });
            // Guards the second slot when the list length is not a multiple of three.
            if (bgUrlList.size() > i + 1) {
                final String url2 = bgUrlList.get(i + 1);
                ImageHelper.getInstance(getContext()).disPlayQiniuImageWithImageStyle(url2, icon2, "complete300.jpg");
                icon2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setting.setBgImageUrl(url2);
                        if (onSettingChangeListener != null) {
                            onSettingChangeListener.onTypefaceSettingChange();
                        }
                    }
                });
            }
            // Guards the third slot in the same way.
            if (bgUrlList.size() > i + 2) {
                final String url3 = bgUrlList.get(i + 2);
                ImageHelper.getInstance(getContext()).disPlayQiniuImageWithImageStyle(url3, icon3, "complete300.jpg");
                icon3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setting.setBgImageUrl(url3);
                        if (onSettingChangeListener != null) {
                            onSettingChangeListener.onTypefaceSettingChange();
                        }
                    }
                });
            }
        }
    }


    /**
     * Fills the given list with the palette and adds one 36dp square swatch per entry. The
     * same palette serves the text, grid and background strips.
     */
    private void initColors(LinearLayout colorLayout, List<Integer> colors) {
        colors.clear();
        colors.add(0xFF000000);
        colors.add(0xFFFFFFFF);
        colors.add(0xFFFF0000);
        colors.add(0xFFFF00FF);
        colors.add(Color.parseColor("#FF9900"));
        colors.add(0xFFFFFF00);
        colors.add(0xFF00FF00);
        colors.add(0xFF0000FF);
        colors.add(0xFF00FFFF);

        colors.add(0xFFEEEEEE);
        colors.add(0xFFCCCCCC);
        colors.add(0xFFAAAAAA);
        colors.add(0xFF999999);
        colors.add(0xFF777777);
        colors.add(0xFF555555);
        colors.add(0xFF333333);

        colors.add(0xFF663300);
        colors.add(0xFFCC0033);
        colors.add(0xFFFF0033);
        colors.add(0xFF990033);
        colors.add(0xFFFF6666);
        colors.add(0xFFFFCCCC);

        colors.add(0xFF663366);
        colors.add(0xFF330033);
        colors.add(0xFFCC99CC);
        colors.add(0xFFFF33CC);
        colors.add(0xFF9966CC);
        colors.add(0xFFCCCCFF);

        colors.add(0xFF006699);
        colors.add(0xFF003366);
        colors.add(0xFF336699);
        colors.add(0xFF3399CC);
        colors.add(0xFF6699CC);
        colors.add(0xFF99CCFF);

        colors.add(0xFF996600);
        colors.add(0xFFFF9900);
        colors.add(0xFFFF6600);
        colors.add(0xFFFFCC00);
        colors.add(0xFFFFCC99);

        colors.add(0xFF003300);
        colors.add(0xFF006633);
        colors.add(0xFF339933);
        colors.add(0xFF669933);
        colors.add(0xFF339966);
        colors.add(0xFF99CC00);
        colors.add(0xFF99CC99);
        colors.add(0xFF99CC33);
        colors.add(0xFF339999);
        colors.add(0xFF669999);
        colors.add(0xFF66CCCC);
        colors.add(0xFFCCFFFF);

        colors.add(0xFFFFFF33);
        colors.add(0xFFFFFF99);
        colors.add(0xFFFFFFCC);
        colors.add(0xFFCCCC66);
        colors.add(0xFFCCCC99);

        // Adds one 36dp square per colour; the click handler works out which setting field to
        // change by comparing the parent strip with the three bound layouts.
        for (final Integer color : colors) {
            View colorView = new View(getContext());
            colorView.setBackgroundColor(color);
            // Pure white uses a drawable background in place of the plain colour, so that the
            // swatch stays visible against a light strip.
            if (color == 0xFFFFFFFF){
                colorView.setBackgroundResource(R.drawable.typface_colorview_white_bg);
            }
            colorLayout.addView(colorView, new LinearLayout.LayoutParams(CommonUtil.dip2px(getContext(), 36), CommonUtil.dip2px(getContext(), 36)));
            colorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (colorLayout == textColorLayout){
                        setting.setTextColor(color);
                    }else if (colorLayout == gridColorLayout){
                        setting.setGridColor(color);
                    }else if (colorLayout == bgColorLayout){
                        setting.setBgColor(color);
                        // Picking a background colour clears any locally picked image path, so the
                        // colour is used in its place.
                        setting.setBgImagePath(null);
                    }
                    if (onSettingChangeListener != null) {
                        onSettingChangeListener.onTypefaceSettingChange();
                    }
                }
            });
        }
    }

    /**
     * Maps the eight grid-style buttons to grid types 0 to 7 in id order, then notifies the host.
     * Ids outside the list change nothing but still fire the listener.
     */
    @OnClick({R.id.gridType0, R.id.gridType1, R.id.gridType2, R.id.gridType3, R.id.gridType4,
            R.id.gridType5, R.id.gridType6, R.id.gridType7})
    public void onGridTypeClick(View view) {
        if (view.getId() == R.id.gridType0) {
            setting.setGridType(0);
        } else if (view.getId() == R.id.gridType1) {
            setting.setGridType(1);
        } else if (view.getId() == R.id.gridType2) {
            setting.setGridType(2);
        } else if (view.getId() == R.id.gridType3) {
            setting.setGridType(3);
        } else if (view.getId() == R.id.gridType4) {
            setting.setGridType(4);
        } else if (view.getId() == R.id.gridType5) {
            setting.setGridType(5);
        } else if (view.getId() == R.id.gridType6) {
            setting.setGridType(6);
        } else if (view.getId() == R.id.gridType7) {
            setting.setGridType(7);
        }
        if (onSettingChangeListener != null) {
            onSettingChangeListener.onTypefaceSettingChange();
        }
    }

    //设置dialog充满全屏幕
    private void fullScreen() {
        // Stretches the dialog to the full display width and dims the activity behind it lightly
        // (dim amount 0.1).
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        p.dimAmount=0.1f;
        getWindow().setAttributes(p);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses the dialog; each edit has already been applied to the setting.
        if (v == cancelBtn) {
            dismiss();
        } else if (v == resetBtn) {
            // Restores the setting's defaults first, then rebuilds the widgets from them, then
            // notifies the host, so the UI and the host both see the restored values.
            setting.reset();
            reset();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        }else if (v == selectImageBtn){
            // Opens the single-image gallery with cropping locked to the preview's aspect ratio,
            // so the cropped image matches the drawing area's shape.
            ArrayList<LocalMedia> selectList = new ArrayList<>();
            PictureSelector.create(activity)
                    .openGallery(PictureMimeType.ofImage())
                    .imageEngine(GlideEngine.createGlideEngine())
                    .selectionMode(PictureConfig.SINGLE)
                    .selectionData(selectList)
                    .isEnableCrop(true)
                    .withAspectRatio(viewWidth, viewHeight)
                    .showCropFrame(true)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(List<LocalMedia> result) {
                            // Collects the cropped-file path of each result; only the first one is
                            // used as the background image path.
                            List<String> imageDirs = new ArrayList<>();
                            for (LocalMedia media : result) {
                                Log.e("peace",media.getPath() + "  realpath=" + media.getRealPath()
                                        + " cutPath=" + media.getCutPath());
                                imageDirs.add(media.getCutPath());
                            }
                            // An empty result leaves the setting unchanged and sends no
                            // notification.
                            if (imageDirs.size() > 0){
                                String imageDir = imageDirs.get(0);
                                setting.setBgImagePath(imageDir);
                                if (onSettingChangeListener != null) {
                                    onSettingChangeListener.onTypefaceSettingChange();
                                }
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Each branch converts the progress to a setting value, refreshes the labels and notifies
        // the host. Progress changes from code (fromUser false) are handled the same way.
        if (seekBar == seekBarColums) {
            // Maps 0..100 onto 1..maxColumns and truncates; for example, with maxColumns 11,
            // progress 30 gives 0.3*10+1 = 4, and progress 100 gives 11.
            int colums = (int) (progress * 1.0 / 100 * (maxColumns - 1) + 1);
            if (colums == 0){
                colums = 1;
            }
            setting.setColumns(colums);
            onSettingChanged();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        }else if (seekBar == seekBarRows) {
            // Same mapping for rows with maxRows.
            int rows = (int) (progress * 1.0 / 100 * (maxRows - 1) + 1);
            if (rows == 0){
                rows = 1;
            }
            setting.setRows(rows);
            // Moving the row slider turns auto rows off. Unchecking the box fires
            // onCheckedChanged, which refreshes the labels and notifies the host, so this branch
            // skips those steps to avoid a second notification.
            if (checkBox.isChecked()) {
                checkBox.setChecked(false);
            } else {
                onSettingChanged();
                if (onSettingChangeListener != null) {
                    onSettingChangeListener.onTypefaceSettingChange();
                }
            }
        } else if (seekBar == seekBarFontSize) {
            // Font size is the raw progress, used as a percentage.
            setting.setFontSizePercent(progress);
            onSettingChanged();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        }else if (seekBar == seekBarPaddingSize) {
            setting.setPadding(progress);
            onSettingChanged();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        }else if (seekBar == seekBarCanvasSize) {
            // Float mapping onto 1..maxCanvasTimesScreen without truncation; with a maximum of 3,
            // progress 50 gives 0.5*2+1 = 2.0x screen width, and values below 1 are clamped to 1.
            float viewWidthTimesScreen = progress * 1.0f / 100 * (maxCanvasTimesScreen - 1) + 1;
            if (viewWidthTimesScreen < 1){
                viewWidthTimesScreen = 1;
            }
            setting.setViewWidthTimesScreen(viewWidthTimesScreen);
            onSettingChanged();
            if (onSettingChangeListener != null) {
                onSettingChangeListener.onTypefaceSettingChange();
            }
        }
    }

    /**
     * Only progress changes matter; touch start and stop are ignored.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each box copies its checked state into the matching boolean, then the shared tail
        // refreshes the labels and notifies the host.
        if (buttonView == checkBox) {
            if (isChecked) {
                setting.setAutoRows(true);
            } else {
                setting.setAutoRows(false);
            }
        }else if (buttonView == checkBoxBiaodian){
            if (isChecked) {
                setting.setShowPunctuation(true);
            } else {
                setting.setShowPunctuation(false);
            }
        }else if (buttonView == checkBoxHuanHang){
            if (isChecked) {
                setting.setShowNewLine(true);
            } else {
                setting.setShowNewLine(false);
            }
        }else if (buttonView == checkBoxKongGe){
            if (isChecked) {
                setting.setShowEmpty(true);
            } else {
                setting.setShowEmpty(false);
            }
        }
        // Runs for every box, including when onProgressChanged unchecks auto rows, so that path
        // also ends with exactly one notification.
        onSettingChanged();
        if (onSettingChangeListener != null) {
            onSettingChangeListener.onTypefaceSettingChange();
        }
    }

    /**
     * Callback that the host implements to redraw or save after any change; it carries no
     * arguments, so the host reads the values it needs from the setting itself.
     */
    public interface OnSettingChangeListener {
        void onTypefaceSettingChange();
    }
}
