/*
 * One home-page row that uses the article list's item layout and holder; a tap opens the article
 * through ArticleListAdapter.openArticle.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.ArticleListAdapter;
import com.tallavia.calligraphy.bean.Blog;

/** One article of the home page, as a row of the article list. */
public class HomeFragmentRowArticleView extends LinearLayout {

    public HomeFragmentRowArticleView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.blog_list_item, this);
    }

    public void initWithData(final Blog blog) {
        // A new holder is made on each call only to bind the blog into this view's children; it is
        // not kept.
        new ArticleListAdapter.BlogItemHolder(this).setData(blog);
        // The listener captures blog, so calling initWithData again replaces both the content and
        // the tap target.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ArticleListAdapter.openArticle(getContext(), blog);
            }
        });
    }
}
