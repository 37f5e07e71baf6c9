/*
 * Builds the home screen from a single home-page request. onCreateView finds the views and starts
 * loadData, whose subscriber fills a looping banner, paired copybook and video rows and single
 * article rows, or shows the offline layout on error. The banner pager reuses the ImageViews in
 * bannerViews through BannerPagerAdapter, mapping its huge position range onto them by modulo. A
 * Timer advances the banner every 5000 ms, and touches pause and restart that timer. Clicks route
 * to search, refresh or the list activities, and onDestroyView unsubscribes the request and
 * cancels the timer so no callback reaches views after they are gone.
 */
package com.tallavia.calligraphy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.ArticleActivity;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.CopybookActivity;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.activity.VideoActivity;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Banner;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.HomePageData;
import com.tallavia.calligraphy.core.BannerType;
import com.tallavia.calligraphy.view.HomeFragmentRowArticleView;
import com.tallavia.calligraphy.view.HomeFragmentRowCopybookView;
import com.tallavia.calligraphy.view.HomeFragmentRowVideoView;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.view.MyPageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class HomeFragment extends SelectableFragment implements View.OnClickListener {

    private View loadingLayout, offLineLayout, refreshBtn, gotoDownloadBtn;
    private View searchLayout, copybookTitle, articleTitle, videoTitle;
    private LinearLayout copybookContainer, articleContainer, videoContainer;
    private ViewPager bannerPager;
    private MyPageIndicator bannerPageIndicator;
    private View copybookLayout, articleLayout, videoLayout;
    private View moreBtn, moreCopybookView, moreArticleView;

    private TextView searchHintTv;
    /**
     * Starts empty, so a search opened before the data arrives carries an empty keyword. onNext
     * replaces it with the hot keyword.
     */
    private String recommendKeyword = "";
    private boolean isLoading, isDestory;
    private LayoutInflater inflater;
    /**
     * Kept so onDestroyView can unsubscribe it. It is assigned in loadData, which onCreateView
     * always calls, so it is set by the time the view is destroyed.
     */
    private Subscriber<HomePageData> homePageSubscriber;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        // Inflating with a null parent means the root's layout_ attributes from the XML are not
        // applied.
        View view = inflater.inflate(R.layout.fragment_home, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));

        loadingLayout = view.findViewById(R.id.loadingLayout);
        offLineLayout = view.findViewById(R.id.offLineLayout);
        refreshBtn = view.findViewById(R.id.refreshBtn);
        gotoDownloadBtn = view.findViewById(R.id.gotoDownloadBtn);
        refreshBtn.setOnClickListener(this);
        gotoDownloadBtn.setOnClickListener(this);

        searchLayout = view.findViewById(R.id.searchLayout);
        searchLayout.setOnClickListener(this);
        searchHintTv = view.findViewById(R.id.searchHintTv);
        bannerPager = view.findViewById(R.id.bannerPager);
        bannerPageIndicator = view.findViewById(R.id.bannerPageIndicator);
        copybookContainer = view.findViewById(R.id.copybookContainer);
        articleContainer = view.findViewById(R.id.articleContainer);
        videoContainer = view.findViewById(R.id.videoContainer);

        copybookTitle = view.findViewById(R.id.copybookTitle);
        articleTitle = view.findViewById(R.id.articleTitle);
        videoTitle = view.findViewById(R.id.videoTitle);
        copybookTitle.setOnClickListener(this);
        articleTitle.setOnClickListener(this);
        videoTitle.setOnClickListener(this);

        copybookLayout = view.findViewById(R.id.copybookLayout);
        articleLayout = view.findViewById(R.id.articleLayout);
        videoLayout = view.findViewById(R.id.videoLayout);
        copybookLayout.setOnClickListener(this);
        articleLayout.setOnClickListener(this);
        videoLayout.setOnClickListener(this);

        moreBtn = view.findViewById(R.id.moreBtn);
        moreBtn.setOnClickListener(this);
        moreCopybookView = view.findViewById(R.id.moreCopybookView);
        moreCopybookView.setOnClickListener(this);
        moreArticleView = view.findViewById(R.id.moreArticleView);
        moreArticleView.setOnClickListener(this);
        // Loading starts as soon as the views exist, so every view that loadData's callbacks touch
        // must be found above this call.
        loadData();
        return view;
    }

    private void loadData() {
        isLoading = true;
        // The subscriber is stored in homePageSubscriber in the same expression, so onDestroyView
        // can cancel it.
        ApiManager.getInstance(getActivity()).getHomePageData(homePageSubscriber = new Subscriber<HomePageData>() {

            @Override
            public void onCompleted() {
                // loadingLayout is hidden here on success and in onError on failure; the refresh
                // button shows it again.
                loadingLayout.setVisibility(View.GONE);
            }

            @Override
            public void onError(Throwable e) {
                Log.e("peace", "onError");
                e.printStackTrace();
                loadingLayout.setVisibility(View.GONE);
                offLineLayout.setVisibility(View.VISIBLE);
                // The callback can arrive after the fragment is detached, when getActivity returns
                // null, so the toast is skipped then.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "加载数据失败，请检查网络是否连接", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNext(HomePageData homePageData) {
                recommendKeyword = homePageData.getHotKeyword();
                initWithHomePageData(homePageData);
                // isLoading is cleared only here, so it stays true after an error.
                isLoading = false;
                offLineLayout.setVisibility(View.GONE);
            }
        });
    }

    private void initWithHomePageData(HomePageData homePageData) {

        initBanner(homePageData);
        searchHintTv.setText(homePageData.getHotKeyword());

        // Copybooks go two per row. With five items, i takes 0, 2 and 4, giving rows (0,1), (2,3)
        // and (4,null), since 4 < 5 - 1 is false for the last one.
        for (int i = 0; i < homePageData.getCopybookList().size(); i = i + 2) {
            HomeFragmentRowCopybookView rowView = new HomeFragmentRowCopybookView(getActivity());
            Blog first = homePageData.getCopybookList().get(i);
            Blog second = null;
            if (i < homePageData.getCopybookList().size() - 1) {
                second = homePageData.getCopybookList().get(i + 1);
            }
            rowView.initWithData(first, second);
            copybookContainer.addView(rowView);
        }

        // Articles take one row each.
        for (int i = 0; i < homePageData.getArticleList().size(); i++) {
            HomeFragmentRowArticleView rowView = new HomeFragmentRowArticleView(getActivity());
            rowView.initWithData(homePageData.getArticleList().get(i));
            articleContainer.addView(rowView);
        }

        // Videos are paired the same way as copybooks, and an odd last item gets null as its
        // second entry.
        for (int i = 0; i < homePageData.getVideoList().size(); i = i + 2) {
            HomeFragmentRowVideoView rowView = new HomeFragmentRowVideoView(getActivity());
            rowView.initWithData(homePageData.getVideoList().get(i), i < homePageData.getVideoList().size() - 1 ? homePageData.getVideoList().get(i + 1) : null);
            videoContainer.addView(rowView);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == searchLayout) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            intent.putExtra("recommendKeyword", recommendKeyword);
            startActivity(intent);
        } else if (view == refreshBtn) {
            // Refresh sits in the offline layout; it swaps that layout for the loading one before
            // requesting again.
            loadingLayout.setVisibility(View.VISIBLE);
            offLineLayout.setVisibility(View.GONE);
            loadData();
        } else if (view == gotoDownloadBtn) {

        } else if (view == copybookTitle || view == copybookLayout || view == moreCopybookView) {
            // The title, section layout and more view of each section open the same activity; the
            // video section's more view is moreBtn.
            Intent intent = new Intent(getActivity(), CopybookActivity.class);
            getActivity().startActivity(intent);
        } else if (view == videoTitle || view == videoLayout || view == moreBtn) {
            Intent intent = new Intent(getActivity(), VideoActivity.class);
            getActivity().startActivity(intent);
        } else if (view == articleTitle || view == articleLayout || view == moreArticleView) {
            Intent intent = new Intent(getActivity(), ArticleActivity.class);
            getActivity().startActivity(intent);
        }
    }

    @Override
    public void onDestroyView() {
        isDestory = true;
        // Unsubscribing stops onNext or onError from touching views that are being destroyed.
        homePageSubscriber.unsubscribe();
        // The timer is cancelled and cleared so its task stops posting page advances to a pager
        // that is going away.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDestroyView();
    }

    /**
     * Holds the ImageViews for every entry of the doubled banner list; the adapter hands them out
     * by position modulo their count.
     */
    private List<ImageView> bannerViews = new ArrayList<>();

    private void startTimer() {
        // Timer(true) runs on a daemon thread, and the task fires first after 5000 ms and then
        // every 5000 ms.
        timer = new Timer(true);
        timerTask = new TimerTask() {
            public void run() {
                // The task runs off the main thread, so it posts the page change to the UI thread,
                // and it skips the change once the fragment has no activity.
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            int curentItem = bannerPager.getCurrentItem();
                            // Moving one past the current item is always possible, because
                            // getCount is Integer.MAX_VALUE whenever banners exist.
                            bannerPager.setCurrentItem(curentItem + 1);
                        }

                    });
                }
            }
        };
        timer.schedule(timerTask, 5000, 5000);
    }

    private Timer timer;
    private TimerTask timerTask;

    private void initBanner(HomePageData homePageData) {
        // the banner list is added twice (a single banner four times) so the endless pager has a
        // view for each of the pages it holds at once
        List<Banner> banners = new ArrayList<>();
        banners.addAll(homePageData.getBannerList());
        banners.addAll(homePageData.getBannerList());
        if (banners.size() == 2) {
            banners.addAll(banners);
        }
        bannerViews.clear();

        // total is the size of that list, so i always stays below total and every view comes
        // straight from banners.get(i).
        int total = banners.size();
        for (int i = 0; i < total; i++) {
            final Banner banner;
            if (i >= total) {
                banner = banners.get(i - total);
            } else {
                banner = banners.get(i);
            }
            ImageView imgView = new ImageView(getActivity());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            ImageHelper.getInstance(getActivity()).disPlayQiniuImageFitView(banner.getImage(), imgView);
            bannerViews.add(imgView);

            // The listener captures this banner, so a repeated copy of an entry opens the same
            // target as the first one.
            imgView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // BLOG passes the target id as a long, WRITER passes getTargetId as returned,
                    // and LINK opens href in a browser; any other type does nothing.
                    if (banner.getType() == BannerType.BLOG) {
                        Intent it = new Intent(getActivity(), BlogDetailActivity.class);
                        it.putExtra("blogId", banner.getTargetId().longValue());
                        getActivity().startActivity(it);
                    } else if (banner.getType() == BannerType.LINK) {
                        try {
                            // Any exception from opening the browser is caught and ignored, so a
                            // bad href leaves the tap without effect instead of crashing.
                            CommonUtil.startNativeBrowserSafe(getActivity(), banner.getHref());
                        } catch (Exception ex) {}
                    } else if (banner.getType() == BannerType.WRITER) {
                        Intent intent = new Intent(getActivity(), CopybookForWriterActivity.class);
                        intent.putExtra("writerId", banner.getTargetId());
                        getActivity().startActivity(intent);
                    }
                }

            });
        }

        bannerPager.setAdapter(new BannerPagerAdapter());
        // The indicator gets the server's banner count, not the size of bannerViews, so three
        // banners give six views but three dots. Its two size arguments are given in dp and
        // converted to pixels.
        bannerPageIndicator.init(bannerPager, homePageData.getBannerList().size(), CommonUtil.dip2px(getActivity(), 7), CommonUtil.dip2px(getActivity(), 5), R.drawable.shape_pageindicator_light, R.drawable.shape_pageindicator_gray);
        startTimer();
        bannerPager.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // pause auto-scrolling while the banner is touched, resume on release or cancel
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Every other touch action cancels the timer. Releasing the touch, or a parent
                    // taking it over, starts a fresh one, so the next auto-advance comes a full
                    // 5000 ms later.
                    startTimer();
                    Log.e("peace", "<<<<<<<<<<<<<<<<<<<<<<<<ACTION_UP");
                } else {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                }
                // Returning false leaves the event to the pager, so swipes still work while the
                // timer is paused.
                return false;
            }
        });
    }

    private boolean isBannerTouch = false;

    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Log.e("peace", "destroyItem  " + position);
            // Uses the same modulo as instantiateItem, so position 6 with four views removes view
            // 2.
            container.removeView(bannerViews.get(position % bannerViews.size()));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Log.e("peace", "instantiateItem>>>>>  " + position);
            // An empty banner list leaves bannerViews empty; getCount is then 0, so this modulo
            // never divides by zero.
            ImageView imageView = bannerViews.get(position % bannerViews.size());
            // One ImageView serves several positions, and addView needs a view without a parent,
            // so the view is first detached from wherever it was added before. With four views,
            // positions 1 and 5 share view 1.
            ViewGroup parent = (ViewGroup) imageView.getParent();
            if (parent != null) {
                parent.removeView(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public int getCount() {
            // A count of Integer.MAX_VALUE lets the pager keep advancing, and each position maps
            // back to a real view by modulo.
            return bannerViews.isEmpty() ? 0 : Integer.MAX_VALUE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity comparison
            // matches each page to its view.
            return view == object;
        }

    }

}
