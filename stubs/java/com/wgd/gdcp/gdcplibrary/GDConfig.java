// Replacement for the GDCompress library's settings: source and output paths, the size bound and the JPEG quality.
package com.wgd.gdcp.gdcplibrary;

public class GDConfig {
    String mPath;
    String savePath;
    int mWidth = 1080;
    int mHeight = 1920;
    int mQuality = 80;

    public GDConfig setmPath(String mPath) {
        this.mPath = mPath;
        return this;
    }

    public GDConfig setSavePath(String savePath) {
        this.savePath = savePath;
        return this;
    }
}
