/*
 * A text button that shows the state of one download. DownloadHelper matches it by getKey and
 * reports progress, completion or failure. Progress and completion disable it; only failure
 * enables it again for a retry.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.garvorio.base.download.DownloadHelper;

/**
 * A download button told by DownloadHelper about the task whose id is its key.
 */
public class DownloadButton extends TextView implements DownloadHelper.DownloadListener {
    private String key;

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Assigning a new key leaves the text and enabled state as they were until the next callback.
     */
    public void setKey(String key) {
        this.key = key;
    }

    @Override
    public String getKey() {
        return key;
    }

    @Override
    public void onDownloadProgress(int percent) {
        setEnabled(false);
        // At 42 percent, the text reads 下载中42%.
        setText("下载中" + percent + "%");
    }

    @Override
    public void onDownloadFinished() {
        setEnabled(false);
        setText("已下载");
    }

    @Override
    public void onDownloadFailed() {
        setEnabled(true);
        setText("下载失败，重试");
    }
}
