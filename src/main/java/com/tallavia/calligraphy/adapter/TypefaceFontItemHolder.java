/*
 * Binds one font, held as a Blog, to a row with title, pen and font type names, a cover image and
 * a FontDownloadButton. Each bind unregisters the button from the activity's DownloadHelper, sets
 * its key to "FONT_" plus the blog id, and registers it again. Tapping the button starts a
 * download when the font is not downloaded, or applies it through the change listener when it is.
 * Tapping the row only applies a downloaded font, and both taps log a view.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.download.FontDownloadUtil;
import com.tallavia.calligraphy.listener.OnTypefaceFontChangeListener;
import com.tallavia.calligraphy.util.UserLogUtils;
import com.tallavia.calligraphy.view.FontDownloadButton;
import com.garvorio.base.download.DownloadHelper;
import com.garvorio.base.util.ImageHelper;

public class TypefaceFontItemHolder extends RecyclerView.ViewHolder {
	private Context context;
	TextView titleTv;
	TextView penTypeTv;
	View layout1;
	ImageView coverImage;
	FontDownloadButton downloadButton;


	/**
	 * setData casts context to Activity for DownloadHelper, so the context passed here must be an
	 * Activity.
	 */
	public TypefaceFontItemHolder(View itemView, Context context) {
		super(itemView);
		this.context = context;
        titleTv = itemView.findViewById(R.id.titleTv);
		layout1 = itemView.findViewById(R.id.layout1);
		coverImage = itemView.findViewById(R.id.coverImage);
		penTypeTv = itemView.findViewById(R.id.penTypeTv);
		downloadButton = itemView.findViewById(R.id.downBtn);
	}

	public void setData(final Blog typeface, final OnTypefaceFontChangeListener onTypefaceFontItemClickListener) {
		DownloadHelper.getInstance((Activity) context).unRegisterListener(downloadButton);
		titleTv.setText(typeface.getTitle());
		if(typeface.getPenType()!=null){
			// Example: pen type A and font type B give "A    B", four spaces apart.
			penTypeTv.setText(typeface.getPenType().getName() + "    " + typeface.getFontType().getName());
		}else{
			penTypeTv.setText("");
		}
		downloadButton.setTextColor(Color.parseColor("#808080"));
		downloadButton.setBackgroundResource(R.drawable.btn_download_selector);

		downloadButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isDownloaded is read at tap time. Example: a tap on a font not yet downloaded
				// adds a task and logs a download and a view; with a listener set, a tap on a
				// downloaded one applies it, shows a toast and logs a view.
				if (onTypefaceFontItemClickListener != null && downloadButton.isDownloaded()) {
					onTypefaceFontItemClickListener.onTypefaceChange(typeface);
					Toast.makeText(context, "已切换至" + typeface.getTitle(), Toast.LENGTH_SHORT).show();
				}
				if (!downloadButton.isDownloaded()) {
					FontDownloadUtil.addDownloadTask(context, typeface);
					UserLogUtils.downloadBlogLog(context, typeface.getId());
				}
				UserLogUtils.viewBlogLog(context, typeface.getId());
			} 
		});

		layout1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTypefaceFontItemClickListener != null && downloadButton.isDownloaded()) {
					onTypefaceFontItemClickListener.onTypefaceChange(typeface);
					Toast.makeText(context, "已切换至" + typeface.getTitle(), Toast.LENGTH_SHORT).show();
				}
				UserLogUtils.viewBlogLog(context, typeface.getId());
			}
		});

		ImageHelper.getInstance(context).disPlayQiniuImageWithImageStyle(typeface.getCover(), coverImage, "complete2000.jpg");

		String key = "FONT_" + typeface.getId();
		downloadButton.setKey(key);
		DownloadHelper.getInstance((Activity) context).registerListener(downloadButton);

	}

}
