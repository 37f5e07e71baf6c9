/*
 * Starts PictureSelector's image gallery, configured from the launching intent, and turns its
 * answer into file paths. A positive "width" extra selects a single image cropped to width:height.
 * Otherwise up to nine images can be picked. The "camera" extra adds the camera entry. Results are
 * passed back only when the picker returns RESULT_OK with data.
 */
package com.garvorio.base.imageselector;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

// 无界面的中转页：打开PictureSelector，把选中图片的路径以 "select_result" 交回调用方
public class PhotoSelectActivity extends Activity {
    private static final int MAX_SELECT = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the first onCreate already launched the picker, so launching again
        // would open a second one.
        if (savedInstanceState != null) {
            return;
        }
        int width = getIntent().getIntExtra("width", 0);
        int height = getIntent().getIntExtra("height", 0);
        PictureSelectionModel model = PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.createGlideEngine())
                .isCamera(getIntent().getBooleanExtra("camera", false));
        // Example: width 300 and height 200 give single selection with a 3:2 crop and a 300×200
        // output. The height extra is read only on this branch.
        if (width > 0) {
            model.selectionMode(PictureConfig.SINGLE).isEnableCrop(true)
                    .withAspectRatio(width, height).cropImageWideHigh(width, height);
        } else {
            model.selectionMode(PictureConfig.MULTIPLE).maxSelectNum(MAX_SELECT);
        }
        model.forResult(PictureConfig.CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = new ArrayList<>();
            for (LocalMedia media : PictureSelector.obtainMultipleResult(data)) {
                // Cropped items return the crop output path instead of the source image.
                if (media.isCut()) {
                    paths.add(media.getCutPath());
                } else {
                    // The real path is used when it is non-empty; otherwise the item's plain path
                    // is used.
                    paths.add(TextUtils.isEmpty(media.getRealPath()) ? media.getPath() : media.getRealPath());
                }
            }
            setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", paths));
        }
        // Finishing without setResult leaves Activity's default RESULT_CANCELED, so a cancelled
        // pick returns no paths.
        finish();
    }
}
