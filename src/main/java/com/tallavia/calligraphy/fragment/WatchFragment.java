/*
 * Shows a toolbar with a search button above a tab strip that is bound to a pager, and the pager's
 * pages come from WatchPagerAdapter. onCreateView only finds the views. The adapter is built the
 * first time the fragment is selected while the inherited inited flag is false, and after that
 * each page switch is passed on to the adapter. Tapping search opens SearchActivity in video
 * search mode.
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
import com.tallavia.calligraphy.adapter.WatchPagerAdapter;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;

public class WatchFragment extends SelectableFragment implements View.OnClickListener {

    private View searchBtn;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WatchPagerAdapter pagerAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_watch, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), v.findViewById(R.id.toolbar));
        searchBtn = v.findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        tabLayout = v.findViewById(R.id.tabLayout);
        viewPager = v.findViewById(R.id.viewPager);
        return v;
    }


    @Override
    public void onSelect() {
        // The pages are built while the inherited inited flag is false. initPages uses viewPager
        // and tabLayout, so onSelect has to come after onCreateView.
        if (!inited) {
            initPages();
        }
        super.onSelect();
    }

    private void initPages() {
        pagerAdapter = new WatchPagerAdapter(getActivity());
        viewPager.setAdapter(pagerAdapter);
        // setupWithViewPager takes its tabs from the adapter, so the adapter must already be set
        // on the pager.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // The listener added below only fires on later page changes, so page 0 is announced to the
        // adapter by hand here. Without this call the first page would never get its
        // onPageSelected.
        pagerAdapter.onPageSelected(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pagerAdapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The check keeps clicks from any other view that shares this listener from opening
        // search.
        if (view == searchBtn) {
            Intent searchIntent = new Intent(getActivity(), SearchActivity.class);
            searchIntent.putExtra("searchType", SearchActivity.SEARCH_TYPE_VIDEO);
            startActivity(searchIntent);
        }
    }
}
