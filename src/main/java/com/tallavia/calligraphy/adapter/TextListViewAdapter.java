/*
 * Turns a string into a one-character-per-row list: getItemCount is the string's length. Each bind
 * passes one char, the shared typeface, the click listener and the row's index to
 * TextListViewItemHolder. A row's enabled flag is true whenever its index differs from
 * clickCharIndex.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;

/**
 * The writing screen's strip of characters, one row per character; the current one is shown
 * disabled.
 */
public class TextListViewAdapter extends RecyclerView.Adapter<TextListViewItemHolder> {
    private Context context;
    private String text;
    private OnTextListItemClickListener onTextListItemClickListener;
    private int clickCharIndex;
    private Typeface typeface;

    public interface OnTextListItemClickListener {
        void onItemClick(int position);
    }

    public TextListViewAdapter(Context context, String text, OnTextListItemClickListener onTextListItemClickListener, int clickCharIndex, Typeface typeface) {
        this.context = context;
        this.text = text;
        this.onTextListItemClickListener = onTextListItemClickListener;
        this.clickCharIndex = clickCharIndex;
        this.typeface = typeface;
    }

    /**
     * This setter and the two below only store the value; the list shows the change after the
     * caller notifies the adapter.
     */
    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public void setClickCharIndex(int clickCharIndex) {
        this.clickCharIndex = clickCharIndex;
    }

    @Override
    public TextListViewItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TextListViewItemHolder(LayoutInflater.from(context).inflate(R.layout.text_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(TextListViewItemHolder holder, int position) {
        // Example: with text "abcd" and clickCharIndex 1, row 1 gets false while rows 0, 2 and 3
        // get true; an index outside 0..length-1 leaves every row true.
        holder.setData(typeface, String.valueOf(text.charAt(position)), onTextListItemClickListener, position != clickCharIndex, position);
    }

    @Override
    public int getItemCount() {
        return text.length();
    }
}
