/*
 * Presents font choices as tabbed pages in a full-width, bottom-anchored dialog with a light
 * background dim. The constructor binds the views and sizes the window. It then connects a
 * TypefaceFontPagerAdapter, which receives the caller's font-change listener, to the view pager,
 * and connects the pager to the tab layout. The adapter is told which page is selected: once for
 * page 0 during setup, and after that on every page change. Inside the dialog only the cancel
 * button dismisses it.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.TypefaceFontPagerAdapter;
import com.tallavia.calligraphy.listener.OnTypefaceFontChangeListener;

public class TypefaceFontSelectDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private TypefaceFontPagerAdapter adapter;

    @BindView(R.id.cancelBtn)
    View cancelBtn;

    @BindView(R.id.sliding_tabs)
    TabLayout tabLayout;

    @BindView(R.id.viewpager)
    ViewPager viewPager;

    public TypefaceFontSelectDialog(Activity activity, OnTypefaceFontChangeListener onTypefaceFontChangeListener) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        setContentView(R.layout.dialog_typeface_font_select);
        ButterKnife.bind(this);
        ButterKnife.bind(this);
        fullScreen();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        cancelBtn.setOnClickListener(this);

        adapter = new TypefaceFontPagerAdapter(this.activity, getContext(), onTypefaceFontChangeListener);
        viewPager.setAdapter(adapter);
        // setupWithViewPager builds the tabs from the pager's adapter, so the adapter must be set
        // first.
        tabLayout.setupWithViewPager(viewPager);
        // In fixed mode all tabs share the width and do not scroll.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // ViewPager does not report the initial page to a change listener, so without this
        // explicit call page 0 would never receive the selection callback.
        adapter.onPageSelected(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every later selection, from a swipe or a tab tap, is forwarded to the adapter by
                // position.
                adapter.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void fullScreen() {
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = d.getWidth();
        // This dim of 0.1 is much lighter than the 0.9 used for the preview, and it applies only
        // because FLAG_DIM_BEHIND is added below.
        p.dimAmount = 0.1f;
        getWindow().setAttributes(p);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            dismiss();
        }

    }

}
