/*
 * Shows images through the process-wide Universal Image Loader, where most keys are Qiniu file
 * keys. Qiniu processing suffixes are appended to the file URL for thumbnails, styles,
 * screen-width scaling and video frames. Every display call shares one set of memory-cache,
 * disk-cache and EXIF options. The full-size call clones those options and adds its own.
 * ConstantManager must be initialised before any key-based call, because each key is prefixed with
 * its file base URL.
 */
package com.garvorio.base.util;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageHelper {
    private static ImageHelper instance;
    private ImageLoader loader;
    /**
     * Shared by all display calls, and also passed to the loader as its default options at init.
     */
    private DisplayImageOptions options;

    private ImageHelper(Context context) {
        options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
                .considerExifParams(true).build();
        loader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so init is skipped when it has already been set
        // up elsewhere. In that case these options apply only through the explicit display calls
        // below.
        if (!loader.isInited()) {
            loader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
                    .defaultDisplayImageOptions(options).build());
        }
    }

    /**
     * synchronized so that two threads cannot build two instances. Any context passed after the
     * first call is ignored.
     */
    public static synchronized ImageHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageHelper(context);
        }
        return instance;
    }

    public ImageLoader getLoader() {
        return loader;
    }

    private String qiniuUrl(String key) {
        // a QQ header is a full URL already
        return key != null && key.startsWith("http") ? key : ConstantManager.getInstance().getQiniuFileBaseUrl() + key;
    }

    public void disPlayQiniuImage(String key, ImageView imageView) {
        loader.displayImage(qiniuUrl(key), imageView, options);
    }

    // 七牛缩略图：裁剪为 w x h
    public void disPlayQiniuImage(String key, ImageView imageView, int w, int h) {
        // Mode 1 crops to the given box. For example, w=200 and h=100 append
        // "?imageView2/1/w/200/h/100".
        loader.displayImage(qiniuUrl(key) + "?imageView2/1/w/" + w + "/h/" + h, imageView, options);
    }

    // 七牛图片样式，如 complete300.jpg
    public void disPlayQiniuImageWithImageStyle(String key, ImageView imageView, String style) {
        loader.displayImage(qiniuUrl(key) + "-" + style, imageView, options);
    }

    // 按屏幕宽度缩放
    public void disPlayQiniuImageFitView(String key, ImageView imageView) {
        int width = imageView.getResources().getDisplayMetrics().widthPixels;
        // The width used is the screen's width in pixels, not the view's. Mode 2 scales the image
        // to fit that width.
        loader.displayImage(qiniuUrl(key) + "?imageView2/2/w/" + width, imageView, options);
    }

    // 视频第1秒的截图
    public void disPlayQiniuVidoImage(String key, ImageView imageView) {
        loader.displayImage(qiniuUrl(key) + "?vframe/jpg/offset/1", imageView, options);
    }

    public void displayLocalImage(String path, ImageView imageView) {
        loader.displayImage(ImageDownloader.Scheme.FILE.wrap(path), imageView, options);
    }

    // 完整显示原图，不按控件尺寸缩小
    public void displayNetImageCompletly(String url, ImageView imageView, int loadingRes, int failRes, ImageLoadingListener listener) {
        // cloneFrom keeps the shared caching and EXIF settings. The placeholders and the scale
        // type apply only to this call. The url is used exactly as given and is not passed through
        // qiniuUrl.
        DisplayImageOptions completeOptions = new DisplayImageOptions.Builder().cloneFrom(options)
                .showImageOnLoading(loadingRes).showImageOnFail(failRes)
                .imageScaleType(ImageScaleType.NONE_SAFE).build();
        loader.displayImage(url, imageView, completeOptions, listener);
    }
}
