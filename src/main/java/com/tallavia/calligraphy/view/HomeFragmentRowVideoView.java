package com.tallavia.calligraphy.view;

import android.content.Context;

import com.tallavia.calligraphy.adapter.VideoListAdapter;
import com.tallavia.calligraphy.bean.Blog;

/** Two videos of the home page side by side; a tap opens as in the video list. */
public class HomeFragmentRowVideoView extends HomeFragmentRowCopybookView {

    public HomeFragmentRowVideoView(Context context) {
        super(context);
    }

    @Override
    protected void open(Blog blog) {
        VideoListAdapter.openVideo(getContext(), blog);
    }
}
