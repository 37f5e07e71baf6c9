package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The download button of a font: once the font is downloaded, a tap uses it.
 */
public class FontDownloadButton extends DownloadButton {
    private boolean downloaded;

    public FontDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setKey(String key) {
        super.setKey(key);
        downloaded = false;
        setEnabled(true);
        setText("下载");
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    @Override
    public void onDownloadFinished() {
        downloaded = true;
        setEnabled(true);
        setText("使用");
    }
}
