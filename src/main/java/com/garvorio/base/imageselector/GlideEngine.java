/*
 * Implements PictureSelector's ImageEngine with Glide, so the picker loads thumbnails, folder
 * covers and previews through Glide. createGlideEngine hands out one shared instance. Grid and
 * folder images are decoded as a 200×200 centre crop. The preview path decodes a full bitmap, then
 * shows it in either a plain ImageView or a subsampling long-image view, reporting loading start
 * and end through the callback.
 */
package com.garvorio.base.imageselector;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

// PictureSelector 的图片加载引擎，用 Glide 实现
public class GlideEngine implements ImageEngine {
    private static final int GRID_SIZE = 200;
    /**
     * Created lazily in createGlideEngine. The class has no instance fields, so callers sharing
     * this object share no per-call state.
     */
    private static GlideEngine instance;

    public static GlideEngine createGlideEngine() {
        if (instance == null) {
            instance = new GlideEngine();
        }
        return instance;
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    // 预览大图：长图(高超过宽的3倍)交给可分块显示的长图控件
    @Override
    public void loadImage(Context context, String url, final ImageView imageView, final SubsamplingScaleImageView longImageView, final OnImageCompleteCallback callback) {
        // Loading asBitmap gives the decoded size, which is needed before choosing which of the
        // two views shows the image.
        Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
            @Override
            public void onLoadStarted(Drawable placeholder) {
                if (callback != null) {
                    callback.onShowLoading();
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                if (callback != null) {
                    callback.onHideLoading();
                }
            }

            @Override
            public void onResourceReady(Bitmap bitmap, Transition<? super Bitmap> transition) {
                if (callback != null) {
                    callback.onHideLoading();
                }
                // The comparison is strict. A 1000×3500 bitmap is long (3500 > 3000), while
                // 1000×3000 is not.
                boolean isLong = bitmap.getHeight() > bitmap.getWidth() * 3;
                // Both visibilities are set every time, so views left from a previous image end up
                // in the right state.
                longImageView.setVisibility(isLong ? View.VISIBLE : View.GONE);
                imageView.setVisibility(isLong ? View.GONE : View.VISIBLE);
                if (isLong) {
                    longImageView.setImage(ImageSource.bitmap(bitmap));
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            }

            @Override
            public void onLoadCleared(Drawable placeholder) {
            }
        });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // Folder covers reuse the grid sizing and crop.
        loadGridImage(context, url, imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // override decodes at most 200×200 pixels, and centerCrop fills that square, trimming the
        // longer side.
        Glide.with(context).load(url).override(GRID_SIZE, GRID_SIZE).centerCrop().into(imageView);
    }
}
