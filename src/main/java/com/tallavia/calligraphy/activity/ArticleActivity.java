/*
 * Lists articles in tabs, one tab per category, with a search button that opens SearchActivity
 * limited to articles. The category list is fetched first, and only when it arrives are the pager
 * adapter, tabs and page listener set up. Every page change, including the initial one, is
 * forwarded to ArticlePagerAdapter.onPageSelected, which gives the adapter one entry point for
 * reacting to the visible page.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.ArticlePagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.TabCategory;
import com.garvorio.base.util.CommonUtil;

import java.util.List;

import rx.Subscriber;

/**
 * 文章列表页面
 */
public class ArticleActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backBtn,searchBtn;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ArticlePagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        CommonUtil.setToolBarPaddingAndHeight(this,findViewById(R.id.toolbar));
        backBtn=findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        searchBtn=findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        tabLayout=findViewById(R.id.tabLayout);
        viewPager=findViewById(R.id.viewPager);
        loadArticleTypes();
    }

    /**
     * Nothing is built until this request succeeds; on failure the pager keeps no adapter and no
     * tabs are shown.
     */
    private void loadArticleTypes(){
        ApiManager.getInstance(this).getArticleTypes(new Subscriber<List<TabCategory>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                ApiHandleUtil.httpException(e,ArticleActivity.this,true);
            }

            @Override
            public void onNext(List<TabCategory> tabCategories) {
                pagerAdapter=new ArticlePagerAdapter(ArticleActivity.this,tabCategories);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // Tab mode is chosen from the count: with 6 categories the tabs scroll, with 5 or
                // fewer they are fixed and share the width.
                if(tabCategories.size()>5){
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                }else{
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                // The listener below is attached after the adapter, and ViewPager does not report
                // the page already showing, so page 0 is announced to the adapter by hand.
                pagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    // The adapter is read back from the pager rather than from pagerAdapter, which
                    // yields the same object since it was set just above.
                    @Override
                    public void onPageSelected(int position) {
                        ((ArticlePagerAdapter) viewPager.getAdapter()).onPageSelected(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    @Override
    public void onClick(View v) {
        if(v==backBtn){
            finish();
        }else if(v==searchBtn){
            Intent intent=new Intent(ArticleActivity.this, SearchActivity.class);
            // search type 2: articles
            intent.putExtra("searchType", SearchActivity.SEARCH_TYPE_ARTICLE);
            startActivity(intent);
        }
    }
}
