package com.garvorio.base.download;

import java.util.List;

/**
 * A set of files to download into one folder, under an id that the download buttons use as key.
 */
public class DownLoadTask {
    private String id;
    private String type;
    private String saveDir;
    private List<String> urlStrList;
    private String shareInfo;

    public DownLoadTask(String id, String type, String saveDir, List<String> urls, String shareInfo) {
        this.id = id;
        this.type = type;
        this.saveDir = saveDir;
        this.urlStrList = urls;
        this.shareInfo = shareInfo;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getSaveDir() {
        return saveDir;
    }

    public List<String> getUrlStrList() {
        return urlStrList;
    }

    public String getShareInfo() {
        return shareInfo;
    }

    // where the file of this url is saved
    String getSavePath(String url) {
        return saveDir + "/" + url.substring(url.lastIndexOf('/') + 1);
    }

    // turns the downloaded bytes into the saved ones
    void decode(byte[] buf, int len) {
    }
}
