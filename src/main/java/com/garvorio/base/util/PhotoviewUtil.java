/*
 * Opens ImageBrowserActivity on a list of image URLs, starting at a chosen position.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.content.Intent;

import com.garvorio.base.photobrowser.ImageBrowserActivity;

import java.util.ArrayList;

public class PhotoviewUtil {

    /**
     * index picks the first image shown from urls, so it should lie between 0 and size - 1.
     */
    public static void startImageBrower(Context context, int index, ArrayList<String> urls) {
        Intent intent = new Intent(context, ImageBrowserActivity.class);
        intent.putExtra("index", index);
        intent.putStringArrayListExtra("urls", urls);
        context.startActivity(intent);
    }
}
