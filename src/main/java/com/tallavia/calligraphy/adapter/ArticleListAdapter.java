/*
 * Binds posts into RecyclerView rows of cover image, title and intro, and turns a tap on a row
 * into a screen launch. Each bind gives the row a listener that calls open. open is protected so
 * subclasses can choose the target, and by default it goes through openArticle. openArticle and
 * openBlog are static and need only a Context and a Blog, so they can be called without an adapter
 * instance.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.WebViewActivity;
import com.tallavia.calligraphy.bean.Blog;
import com.garvorio.base.util.ImageHelper;

import java.util.List;

/**
 * Rows of posts: cover, title, intro. A tap opens the post; the list is kept by reference.
 */
public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.BlogItemHolder> {
    /**
     * Protected so subclasses can pass it to the static open methods.
     */
    protected Context context;
    /**
     * Read directly by getItemCount and by each bind, so its size must not change without a
     * matching notify call on the adapter.
     */
    private List<Blog> blogList;

    public ArticleListAdapter(Context context, List<Blog> blogList) {
        this.context = context;
        this.blogList = blogList;
    }

    @Override
    public BlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout params
        // and leaves adding the view to the RecyclerView.
        return new BlogItemHolder(LayoutInflater.from(context).inflate(R.layout.blog_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BlogItemHolder holder, int position) {
        final Blog blog = blogList.get(position);
        holder.setData(blog);
        // The listener is set again on each bind, so a recycled row opens the post it shows now,
        // not the one it was first bound to.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(blog);
            }
        });
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    /**
     * Subclass hook that decides where a tapped post opens.
     */
    protected void open(Blog blog) {
        openArticle(context, blog);
    }

    // 有原文链接的文章用网页打开，其余打开帖子详情
    public static void openArticle(Context context, Blog blog) {
        // Both a null and an empty source URL count as missing here, since TextUtils.isEmpty
        // treats both alike.
        if (TextUtils.isEmpty(blog.getSourceUrl())) {
            openBlog(context, blog);
            return;
        }
        Intent intent = new Intent(context, WebViewActivity.class);
        // Extras keyed "title" and "url" carry the page heading and the address to load.
        intent.putExtra("title", blog.getTitle());
        intent.putExtra("url", blog.getSourceUrl());
        context.startActivity(intent);
    }

    public static void openBlog(Context context, Blog blog) {
        Intent intent = new Intent(context, BlogDetailActivity.class);
        // getId must be non-null, because longValue unboxes it to a primitive long.
        intent.putExtra("blogId", blog.getId().longValue());
        context.startActivity(intent);
    }

    /**
     * Finds the three row views once per inflated row, so setData only sets their content.
     */
    public static class BlogItemHolder extends RecyclerView.ViewHolder {
        private ImageView icon;
        private TextView titleTv, infoTv;

        public BlogItemHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.icon);
            titleTv = (TextView) itemView.findViewById(R.id.itemTitleTv);
            infoTv = (TextView) itemView.findViewById(R.id.infoTv);
        }

        public void setData(Blog blog) {
            // The cover goes through ImageHelper's Qiniu loader; the title and intro are set as
            // plain text.
            ImageHelper.getInstance(itemView.getContext()).disPlayQiniuImage(blog.getCover(), icon);
            titleTv.setText(blog.getTitle());
            infoTv.setText(blog.getIntro());
        }
    }
}
