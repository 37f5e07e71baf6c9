/*
 * Adapts a list of QiniuFile items for an AdapterView in which each item already holds the view
 * that displays it. getView returns that stored view for the position, so the item's own view,
 * with whatever state it holds, is what gets shown.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.tallavia.calligraphy.bean.QiniuFile;

import java.util.List;

/**
 * The picked images of a new post, each shown by the item view its QiniuFile holds.
 */
public class BlogEditDragViewAdapter extends BaseAdapter {
    private List<QiniuFile> qiniuFileList;

    public BlogEditDragViewAdapter(Context context, List<QiniuFile> qiniuFileList) {
        this.qiniuFileList = qiniuFileList;
    }

    @Override
    public int getCount() {
        return qiniuFileList.size();
    }

    @Override
    public Object getItem(int position) {
        return qiniuFileList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so the same View object is returned for an item every time it is
        // shown.
        return qiniuFileList.get(position).getLayout();
    }
}
