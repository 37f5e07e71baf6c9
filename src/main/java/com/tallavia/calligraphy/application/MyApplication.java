/*
 * Creates the font download directory under the app cache at startup and makes sure a decoded
 * default font is present there. If the decoded file is missing or its length is under 1000, the
 * bundled asset df.jpg is copied out as the encoded copy. That copy is then passed through
 * FileUtils.encriptAndDecryptFile with Constants.FILE_ENCRYPT_PASSWORD to write the decoded path.
 */
package com.tallavia.calligraphy.application;

import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.application.SltzBaseApplication;
import com.garvorio.base.util.FileUtils;

import java.io.IOException;

public class MyApplication extends SltzBaseApplication {
	/**
	 * Null until onCreate runs; Blog.getFontSavePathByUrl builds its paths from this value.
	 */
	public static String FONT_DOWNLOAD_DIR;

	@Override
	public void onCreate() {
		super.onCreate();

		FONT_DOWNLOAD_DIR = getCacheDir().getAbsolutePath() + "/fontdownload";
		FileUtils.mkdirIfnotExists(FONT_DOWNLOAD_DIR);

		String defaultFontPathDecode = FONT_DOWNLOAD_DIR
				+ "/default_wuyushengxingkai.ttf";

		String defaultFontPathEncode = FONT_DOWNLOAD_DIR
				+ "/default_wuyushengxingkai_encrypt.ttf";
		
		if (!FileUtils.isFileExists(defaultFontPathDecode)
				|| FileUtils.getFileLength(defaultFontPathDecode) < 1000) {
			try {
				FileUtils.copyAssetsFilePath(getApplicationContext(),
						"df.jpg", defaultFontPathEncode);
				FileUtils.encriptAndDecryptFile(defaultFontPathEncode,
						defaultFontPathDecode, Constants.FILE_ENCRYPT_PASSWORD);
			} catch (IOException e) {
				// The IOException is only printed, so startup goes on and the decoded font may
				// still be missing.
				e.printStackTrace();
			}

		}
	}

}
