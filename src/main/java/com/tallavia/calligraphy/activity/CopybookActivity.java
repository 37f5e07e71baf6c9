/*
 * Shows tabbed copybook list pages in a ViewPager, with a back button in the toolbar that finishes
 * the activity. onCreate sets a CopybookPagerAdapter on the pager and links the TabLayout, so the
 * tab titles come from the adapter's pages. Every page selection is passed on to the adapter, so a
 * page can react when it is shown. Scrollable tab mode lets the tabs exceed the screen width.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.CopybookPagerAdapter;
import com.garvorio.base.util.CommonUtil;

/**
 * 字帖列表页面：按类型分页的字帖和书法家
 */
public class CopybookActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View backBtn;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CopybookPagerAdapter pagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copybook);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Created once per activity; the same instance receives every page selection below.
        pagerAdapter = new CopybookPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The pager's listener is added afterwards and only hears later changes, so page 0 is
        // reported by hand. Without this call the adapter would not hear of the first page until
        // the user left it and came back.
        pagerAdapter.onPageSelected(0);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pagerAdapter.onPageSelected(position);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener; any other view is
        // ignored.
        if (v == backBtn) {
            finish();
        }
    }
}
