/*
 * Holds one file for upload or display: its local path, the remote name derived from it, the views
 * that show it, and a finish flag.
 */
package com.tallavia.calligraphy.bean;

import android.view.View;
import android.widget.TextView;

import com.tallavia.calligraphy.service.QiniuFileService;

public class QiniuFile {
	private View imageView;
	private String path;
	private String qiniuFileName;
	private int fileType;
	private TextView hoverTv;
	private View layout;
	private boolean isFinish;
	
	public QiniuFile(String path, int fileType,View imageView,TextView hoverTv, View layout) {
		super();
		this.imageView = imageView;
		this.path = path;
		this.fileType = fileType;
		// The remote name is computed once, here, from the constructor's path and type; setPath
		// does not recompute it, so the two can drift apart.
		this.qiniuFileName = QiniuFileService.createFileName(path, fileType);
		this.hoverTv = hoverTv;
		this.layout = layout;
	}
	
	
	public void setPath(String path) {
		this.path = path;
	}
	
	
	public View getLayout() {
		return layout;
	}


	public View getImageView() {
		return imageView;
	}

	public int getFileType() {
		return fileType;
	}

	public TextView getHoverTv() {
		return hoverTv;
	}



	// 如果file是本地路径，则表示上传使用
	public String getPath() {
		return path;
	}

	// 如果是qiniuFile， 则表示uptoken使用
	public String getQiniuFileName() {
		return qiniuFileName;
	}
	
	public boolean isFinish() {
		return isFinish;
	}
	
	public void setFinish(boolean isFinish) {
		this.isFinish = isFinish;
	}



}
