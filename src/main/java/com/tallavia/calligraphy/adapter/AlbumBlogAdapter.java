package com.tallavia.calligraphy.adapter;

import android.content.Context;

import com.tallavia.calligraphy.bean.Blog;

import java.util.List;

/** The posts of an album, opened as videos. */
public class AlbumBlogAdapter extends VideoListAdapter {

    public AlbumBlogAdapter(Context context, List<Blog> blogList) {
        super(context, blogList);
    }
}
