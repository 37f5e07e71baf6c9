/*
 * Adapts a list of word-library Blog entries to a RecyclerView, inflating word_library_list_item
 * rows and binding each one through WordLibraryItemHolder. The type and click listener given at
 * construction are passed unchanged to every row, so all rows share the same edit-button
 * visibility.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.OnWordLibraryChangeListener;

import java.util.List;

public class WordLibraryListAdapter extends RecyclerView.Adapter<WordLibraryItemHolder> {

    private Context context;
    private int type = 0;
    private OnWordLibraryChangeListener onWordLibraryItemClickListener;
    /**
     * Read by reference on every count and bind, so the caller must notify the adapter after
     * changing it.
     */
    List<Blog> wordLibraryList;

    public WordLibraryListAdapter(Context context, int type, List<Blog> wordLibraryList, OnWordLibraryChangeListener onWordLibraryItemClickListener) {
        this.context = context;
        this.type = type;
        this.wordLibraryList = wordLibraryList;
        this.onWordLibraryItemClickListener = onWordLibraryItemClickListener;
    }

    @Override
    public WordLibraryItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.word_library_list_item, null);
        return new WordLibraryItemHolder(view, context);
    }

    @Override
    public void onBindViewHolder(WordLibraryItemHolder holder, int position) {
        // With type -1 every row offers editing; any other value hides all edit buttons.
        holder.setData(wordLibraryList.get(position), type, onWordLibraryItemClickListener);
    }

    @Override
    public int getItemCount() {
        return wordLibraryList.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


}
