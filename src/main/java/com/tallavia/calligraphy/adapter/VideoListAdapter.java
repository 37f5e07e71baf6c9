/*
 * Reuses the article list's rows and changes only what a tap does, sending it through openVideo,
 * which other code can also call statically.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;

import com.tallavia.calligraphy.activity.AlbumActivity;
import com.tallavia.calligraphy.bean.Blog;

import java.util.List;

public class VideoListAdapter extends ArticleListAdapter {

    public VideoListAdapter(Context context, List<Blog> blogList) {
        super(context, blogList);
    }

    @Override
    protected void open(Blog blog) {
        openVideo(context, blog);
    }

    // 专辑打开专辑页，其余打开帖子详情
    public static void openVideo(Context context, Blog blog) {
        // Boolean.TRUE.equals treats a null beAlbum like false, so such posts open as ordinary
        // posts; albums need a non-null albumId for the unboxing below.
        if (!Boolean.TRUE.equals(blog.getBeAlbum())) {
            openBlog(context, blog);
            return;
        }
        Intent intent = new Intent(context, AlbumActivity.class);
        intent.putExtra("albumId", blog.getAlbumId().longValue());
        context.startActivity(intent);
    }
}
