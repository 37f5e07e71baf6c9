/*
 * Starts PhotoSelectActivity for a result and passes either a crop size or a camera flag as
 * extras.
 */
package com.garvorio.base.util;

import android.app.Activity;
import android.content.Intent;

import com.garvorio.base.imageselector.PhotoSelectActivity;

// 选图结果回到调用界面的 onActivityResult(1002, RESULT_OK, data)，路径在 "select_result"
public class PhotoSelectUtil {
    /**
     * Callers compare this code against the request code in onActivityResult.
     */
    public static final int REQUEST_CODE = 1002;

    // 单选并按 width:height 裁剪
    public void selectPhotoCrop(Activity activity, int width, int height) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        // The crop request sets only the size extras. The multi-select request below sets only
        // "camera".
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // 多选，showCamera 为 true 时列表里带拍照入口
    public void selectPhotos(Activity activity, boolean showCamera) {
        Intent intent = new Intent(activity, PhotoSelectActivity.class);
        intent.putExtra("camera", showCamera);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
