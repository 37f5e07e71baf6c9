package com.garvorio.base.download;

import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.FileUtils;

import java.util.List;

/**
 * A font download: the files are encrypted with a one-byte key and saved decrypted.
 */
public class FontDownloadTask extends DownLoadTask {
    private byte key;

    public FontDownloadTask(String id, String type, String saveDir, List<String> urls, String shareInfo, byte key) {
        super(id, type, saveDir, urls, shareInfo);
        this.key = key;
    }

    @Override
    String getSavePath(String url) {
        return getSaveDir() + "/" + CommonUtil.stringToMD5(url) + "_decrypt." + FileUtils.getExtension(url);
    }

    // the same byte-wise XOR as FileUtils.encriptAndDecryptFile
    @Override
    void decode(byte[] buf, int len) {
        for (int i = 0; i < len; i++) {
            buf[i] ^= key;
        }
    }
}
