/*
 * Shows the course tabs. The first selection fetches the course categories and binds a
 * CoursePagerAdapter to the pager and the tab layout, choosing scrollable or fixed tabs by how
 * many categories there are. Page selections, starting with page 0, are forwarded to the adapter.
 * The search button opens SearchActivity set to course search. onCreateView has to run first,
 * because the fetch callback uses viewPager and tabLayout.
 */
package com.tallavia.calligraphy.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.SearchActivity;
import com.tallavia.calligraphy.adapter.CoursePagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.TabCategory;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;

import java.util.List;

import rx.Subscriber;

public class CourseFragment extends SelectableFragment implements View.OnClickListener {

    @Override
    public void onSelect() {
        // The inherited inited flag gates the request, so categories load only while it is false,
        // and super.onSelect runs each time.
        if (!inited) {
            loadCourseTypes();
        }
        super.onSelect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));

        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.sliding_tabs);
        searchBtn = view.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        return view;
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CoursePagerAdapter pagerAdapter;
    private View searchBtn;

    public void loadCourseTypes() {
        ApiManager.getInstance(getActivity()).getCourseTypes(new Subscriber<List<TabCategory>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Failures are handed to ApiHandleUtil, and the pager is left without an adapter.
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onNext(List<TabCategory> tabCategories) {
                pagerAdapter = new CoursePagerAdapter(getActivity(), tabCategories);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // More than five categories get scrollable tabs. Six give MODE_SCROLLABLE, while
                // five or fewer give MODE_FIXED, where the tabs share the full width.
                if (tabCategories.size() > 5) {
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                } else {
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                }
                // ViewPager does not tell listeners about its starting page, so page 0 is passed
                // to the adapter by hand before the listener is attached.
                pagerAdapter.onPageSelected(0);
                viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrollStateChanged(int state) {
                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    }

                    @Override
                    public void onPageSelected(int index) {
                        pagerAdapter.onPageSelected(index);
                    }

                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == searchBtn) {
            Intent intent = new Intent(getActivity(), SearchActivity.class);
            // The searchType extra tells SearchActivity to search courses rather than use its
            // default.
            intent.putExtra("searchType", SearchActivity.SEARCH_TYPE_COURSE);
            getActivity().startActivity(intent);
        }
    }

}
