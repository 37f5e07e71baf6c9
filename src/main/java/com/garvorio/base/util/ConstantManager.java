package com.garvorio.base.util;

/**
 * The host app's settings: server base URL (no trailing "/"), Qiniu file base URL (ends with "/"),
 * Qiniu upload host and the package of the host app's R class.
 */
public class ConstantManager {
    private static ConstantManager instance;
    private String baseWebUrl;
    private String rPackageName;

    public static ConstantManager getInstance() {
        if (instance == null) {
            instance = new ConstantManager();
        }
        return instance;
    }

    public void init(String baseWebUrl, String rPackageName) {
        this.baseWebUrl = baseWebUrl;
        this.rPackageName = rPackageName;
    }

    public String getBaseWebUrl() {
        return baseWebUrl;
    }

    public String getQiniuFileBaseUrl() {
        return baseWebUrl + "/files/";
    }

    public String getQiniuUploadHost() {
        return baseWebUrl.replaceFirst("^https?://", "");
    }

    public String getrPackageName() {
        return rPackageName;
    }
}
