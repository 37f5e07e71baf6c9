/*
 * Fills a two-cell row from home_row_two. Each cell shows a blog's cover and title and opens that
 * blog on a tap, while a null blog hides its cell. open is the hook subclasses override to change
 * what a tap does.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.ArticleListAdapter;
import com.tallavia.calligraphy.bean.Blog;
import com.garvorio.base.util.ImageHelper;

/** Two copybooks of the home page side by side; the second may be null (left blank). */
public class HomeFragmentRowCopybookView extends LinearLayout {

    public HomeFragmentRowCopybookView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.home_row_two, this);
    }

    public void initWithData(Blog first, Blog second) {
        setCell((ViewGroup) findViewById(R.id.layout1), first);
        // Each cell is handled on its own; a null second hides only layout2.
        setCell((ViewGroup) findViewById(R.id.layout2), second);
    }

    private void setCell(ViewGroup layout, final Blog blog) {
        if (blog == null) {
            // INVISIBLE rather than GONE keeps the cell's space in the row.
            layout.setVisibility(INVISIBLE);
            return;
        }
        // Each cell's child 0 must be an ImageView and its child 1 a TextView, or these casts
        // throw ClassCastException.
        ImageHelper.getInstance(getContext()).disPlayQiniuImage(blog.getCover(), (ImageView) layout.getChildAt(0));
        ((TextView) layout.getChildAt(1)).setText(blog.getTitle());
        // The listener captures this blog, so a later initWithData replaces the target.
        layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                open(blog);
            }
        });
    }

    /**
     * Receives the tapped blog; the base class opens it with ArticleListAdapter.openBlog.
     */
    protected void open(Blog blog) {
        ArticleListAdapter.openBlog(getContext(), blog);
    }
}
