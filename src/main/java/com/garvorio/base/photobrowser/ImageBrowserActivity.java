/*
 * Shows the "urls" extra as swipeable full-screen pages of zoomable PhotoViews, starting at the
 * "index" extra. A counter shows "n/total". The adapter creates and removes one PhotoView per page
 * on demand. The counter is updated from page-change callbacks and once directly at start. A
 * single tap on any photo finishes the activity.
 */
package com.garvorio.base.photobrowser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.garvorio.base.R;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;

// 大图浏览：左右滑动切换，单击关闭
public class ImageBrowserActivity extends Activity {
    private ArrayList<String> urls;
    private TextView pageTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sltz_base_activity_image_browser);
        // The "urls" extra must be present; getCount and showPage use its size without a null
        // check.
        urls = getIntent().getStringArrayListExtra("urls");
        pageTv = (TextView) findViewById(R.id.sltz_base_page_tv);
        ViewPager viewPager = (ViewPager) findViewById(R.id.sltz_base_view_pager);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the page view itself as its key, so identity comparison
                // matches a view to its key.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                PhotoView photoView = new PhotoView(ImageBrowserActivity.this);
                photoView.setOnPhotoViewClickListener(new PhotoView.OnPhotoViewClickListener() {
                    @Override
                    public void onClick(float x, float y) {
                        finish();
                    }
                });
                ImageHelper.getInstance(ImageBrowserActivity.this).getLoader().displayImage(urls.get(position), photoView);
                // A PagerAdapter must add the page view to the container itself; ViewPager only
                // keeps the returned key.
                container.addView(photoView);
                return photoView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the page view that instantiateItem added.
                container.removeView((View) object);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        int index = getIntent().getIntExtra("index", 0);
        viewPager.setCurrentItem(index);
        // For index 0 the current item does not change, so no onPageSelected arrives; calling
        // showPage directly sets the counter in every case.
        showPage(index);
    }

    private void showPage(int position) {
        // Positions are zero-based, so position 0 of 5 URLs shows "1/5".
        pageTv.setText((position + 1) + "/" + urls.size());
    }
}
