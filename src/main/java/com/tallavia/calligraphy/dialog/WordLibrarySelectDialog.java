/*
 * Shows a dialog at the bottom of the screen where the user picks a word library from tabs over a
 * ViewPager. The constructor inflates the layout, binds the views, stretches the window to the
 * screen width with a light dim, and wires the cancel button to dismiss. Only when the type list
 * is non-empty does it build a WordLibraryPagerAdapter with the listener and link tabs to pages.
 * It also tells the adapter about page 0 and about each later page selection.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.WordLibraryPagerAdapter;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.listener.OnWordLibraryChangeListener;

import java.util.List;

/**
 * 从底部弹出的字库选择Dialog
 */
public class WordLibrarySelectDialog extends Dialog implements View.OnClickListener{

	/**
	 * Used only by fullScreen to read the display size.
	 */
	private Activity activity;

	@BindView(R.id.cancelBtn)
	View cancelBtn;
	@BindView(R.id.sliding_tabs)
	XTabLayout tabLayout;
	@BindView(R.id.viewpager)
	ViewPager viewPager;


	/**
	 * Stays null when the constructor gets a null or empty list.
	 */
	WordLibraryPagerAdapter adapter;
	public WordLibrarySelectDialog(Activity context, List<WordLibraryType> wordLibraryTypeList,
								   final OnWordLibraryChangeListener listener) {

		super(context, R.style.BottomDialog);
		activity = context;
		setContentView(R.layout.dialog_wordlibrary_select);
		// Must follow setContentView, because the bindings are looked up in the window's view
		// tree.
		ButterKnife.bind(this);

		fullScreen();

		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setWindowAnimations(R.style.BottomDialog_Animation);

		cancelBtn.setOnClickListener(this);

		// With no library types the dialog still shows, but with an empty pager and only the
		// cancel button working.
		if(wordLibraryTypeList==null||wordLibraryTypeList.size()==0){
			return;
		}
		adapter = new WordLibraryPagerAdapter(this.getContext(),wordLibraryTypeList,listener);
		viewPager.setAdapter(adapter);
		tabLayout.setupWithViewPager(viewPager);
		tabLayout.setTabMode(XTabLayout.MODE_FIXED);
		// ViewPager does not report the first page through onPageSelected, and the listener is
		// added after this line, so the adapter is told about page 0 here.
		adapter.onPageSelected(0);
		viewPager.addOnPageChangeListener(new OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int state) {
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageSelected(int position) {
				adapter.onPageSelected(position);
			}
		});

	}

    private void fullScreen(){// 设置Dialog的宽度和背景暗度

        Display d = activity.getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用

        WindowManager.LayoutParams p =getWindow().getAttributes();  //获取对话框当前的参数值

        // Width in pixels, so the dialog spans the full screen width whatever the layout asks for.
        p.width = d.getWidth() ;  //宽度设置为屏幕宽度

        p.dimAmount = 0.1f; //背景黑暗度取值为0.0 ~ 1.0,取值为0.0，则表示全透明，背景没有任何效果。 取值为1.0，则背景全黑暗。

        getWindow().setAttributes(p);     //设置生效

        // The dim amount set above takes effect only while this flag is on.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

    }


	@Override
	public void onClick(View v) {
		// cancelBtn is the only view given this listener, so the check by identity is enough.
		if(v==cancelBtn){
			dismiss();
		}
	}
}
