/*
 * Shows the forum tabs. The first time the fragment is selected, loadForumTypes fetches the
 * categories and builds a BlogPagerAdapter for the pager, and the tab layout then follows the
 * pager. Page selections, including the starting page 0, are forwarded to the adapter's
 * onPageSelected. A toolbar button opens AddBlogPopWindow below itself. onCreateView must have run
 * before the request returns, because the callback uses viewPager and tabLayout.
 */
package com.tallavia.calligraphy.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.BlogPagerAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.TabCategory;
import com.tallavia.calligraphy.view.AddBlogPopWindow;
import com.garvorio.base.fragment.SelectableFragment;
import com.garvorio.base.util.CommonUtil;

import java.util.List;

import rx.Subscriber;

public class BlogFragment extends SelectableFragment implements View.OnClickListener {

    @Override
    public void onSelect() {
        // inited is inherited from SelectableFragment. The categories are fetched only while it is
        // false, but super.onSelect runs on every selection.
        if (!inited) {
            loadForumTypes();
        }
        super.onSelect();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_blog, null);
        CommonUtil.setToolBarPaddingAndHeight(getActivity(), view.findViewById(R.id.toolbar));

        addBlogView = view.findViewById(R.id.addBlog);
        addBlogView.setOnClickListener(this);
        viewPager = view.findViewById(R.id.viewpager);
        tabLayout = view.findViewById(R.id.sliding_tabs);
        return view;
    }

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View addBlogView;
    private BlogPagerAdapter pagerAdapter;

    public void loadForumTypes() {
        ApiManager.getInstance(getActivity()).getForumTypes(new Subscriber<List<TabCategory>>() {

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors go to ApiHandleUtil with the current activity, and nothing on this screen
                // is updated, so the pager stays without an adapter.
                ApiHandleUtil.httpException(e, getActivity(), true);
            }

            @Override
            public void onNext(List<TabCategory> tabCategories) {
                pagerAdapter = new BlogPagerAdapter(getActivity(), tabCategories);
                viewPager.setAdapter(pagerAdapter);
                tabLayout.setupWithViewPager(viewPager);
                // ViewPager does not report its starting page to a listener, and the listener is
                // added only after this line, so page 0 is announced to the adapter directly.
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
                        // Every later page change is passed to the adapter by index.
                        pagerAdapter.onPageSelected(index);
                    }

                });
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view == addBlogView) {
            // init is called before showAsDropDown, which anchors the popup under the add button.
            AddBlogPopWindow popWindow = new AddBlogPopWindow(getActivity());
            popWindow.init();
            popWindow.showAsDropDown(addBlogView);
        }
    }

}
