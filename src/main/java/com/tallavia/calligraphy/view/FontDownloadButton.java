package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvorio.base.download.DownloadHelper;

/**
 * The download button of a font: shows the state of the download task whose id is its key.
 */
public class FontDownloadButton extends TextView implements DownloadHelper.DownloadListener {
    private String key;
    private boolean downloaded;

    public FontDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setKey(String key) {
        this.key = key;
        downloaded = false;
        setText("下载");
    }

    @Override
    public String getKey() {
        return key;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public void onDownloadProgress(int percent) {
        setText(percent + "%");
    }

    @Override
    public void onDownloadFinished() {
        downloaded = true;
        setText("使用");
    }

    @Override
    public void onDownloadFailed() {
        setText("重试");
    }
}
