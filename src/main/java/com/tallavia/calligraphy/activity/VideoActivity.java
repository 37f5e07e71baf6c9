/*
 * Fetches the video categories from the API, then fills a tab strip and a view pager with one page
 * per category. The pager adapter and the page-change listener are both set up inside the success
 * callback, so nothing is wired to the pager until the category list arrives. After that, each
 * selected position is passed on to the adapter. The toolbar's back button closes the screen, and
 * its search button opens SearchActivity in video-search mode.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.VideoPagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.TabCategory;
import com.garvorio.base.util.CommonUtil;

import java.util.List;

import rx.Subscriber;

public class VideoActivity extends BaseAppCompatActivity implements View.OnClickListener{

    private ViewPager viewPager;
    private TabLayout tabLayout;

    private View backBtn;
    private View searchBtn;

    /**
     * Built in onNext when the category list arrives, and null until then, so nothing may call it
     * before the request succeeds.
     */
    private VideoPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);

        //初始化标签数据
        loadVideoTypes();
    }

    private void loadVideoTypes() {
        // Runs once from onCreate. Failures are passed to ApiHandleUtil, and only a successful
        // response builds the pager.
        ApiManager.getInstance(this).getVideoTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e, VideoActivity.this, true);
            }

            @Override
            public void onNext(final List<TabCategory> videoTypes) {
                //设置viewpager
                pagerAdapter = new VideoPagerAdapter(VideoActivity.this, videoTypes);
                viewPager.setAdapter(pagerAdapter);
                // Called after setAdapter so that the tabs are generated from the adapter's pages.
                tabLayout.setupWithViewPager(viewPager);
                // Six or more categories switch to scrollable tabs. Five or fewer share the width
                // in fixed mode.
                if (videoTypes.size() > 5) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }

                // The first page is announced by hand because the listener is only added below,
                // and ViewPager does not report a page that is already showing when the listener
                // is attached.
                pagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Every later swipe or tab tap reaches the adapter here.
                        pagerAdapter.onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });

            }
        });
    }

    @Override
    public void onClick(View view) {
        if(view == backBtn) {
            finish();
        } else if(view == searchBtn) {
            Intent intent = new Intent(this, SearchActivity.class);
            // Tells SearchActivity to search videos.
            intent.putExtra("searchType", SearchActivity.SEARCH_TYPE_VIDEO);//视频
            startActivity(intent);
        }
    }
}
