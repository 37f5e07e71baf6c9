/*
 * Binds one text row: sets the text, enabled state and typeface on its TextView, and forwards taps
 * to an optional listener with the row index.
 */
package com.tallavia.calligraphy.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;

public class TextListViewItemHolder extends RecyclerView.ViewHolder {
	TextView textView;
	public TextListViewItemHolder(View itemView) {
		super(itemView);
        textView = itemView.findViewById(R.id.textView);
	}

	/**
	 * The index i is fixed at this bind and captured by the click handler; a null listener makes
	 * taps do nothing.
	 */
	public void setData(Typeface typeface, String text, final TextListViewAdapter.OnTextListItemClickListener onTextListItemClickListener, boolean enable, final int i) {
		textView.setText(text);
		textView.setEnabled(enable);
		textView.setTypeface(typeface);
		textView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onTextListItemClickListener != null) {
					onTextListItemClickListener.onItemClick(i);
				}
			}
		});
	}

}
