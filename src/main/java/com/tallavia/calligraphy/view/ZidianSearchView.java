/*
 * Builds the single-character dictionary search screen: a search box, a panel of history and hot
 * keywords, and a tabbed ViewPager for results. A search from the button, the keyboard's search
 * action or a keyword chip all end in onClick(searchBtn). That call reads the box, keeps only the
 * first character, records it in history and hands it to the pager adapter for the selected tab.
 * keyword and currentSearchType are shared: each new search reuses the last tab, and each tab
 * change reuses the last keyword. History lives in the private SharedPreferences file
 * "search_keyword_zidian" under "keywords", as one string joined by "_@_", newest first.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.SearchZidianPagerAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.view.FlowLayout;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZidianSearchView extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener {
    private EditText searchEdit;
    private View searchBtn;
    private View backBtn;
    /**
     * Last searched character; null until the first search, and passed as is when a tab is picked
     * before then.
     */
    private String keyword;
    private FlowLayout hisLayout;
    private FlowLayout hotLayout;
    private View keywordLayout;
    private View resultLayout;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchZidianPagerAdapter pagerAdapter;
    private View clearTv;

    /**
     * Index of the selected tab, starting on the first; a new search loads this tab again.
     */
    private int currentSearchType = 0;

    public ZidianSearchView(Context context) {
        super(context);
        init();
    }

    public ZidianSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ZidianSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    protected void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.zidian_search_view, this);
        CommonUtil.setToolBarPaddingAndHeight(getContext(), findViewById(R.id.toolbar));
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        hotLayout = findViewById(R.id.hotKeywordLayout);
        hisLayout = findViewById(R.id.hisKeywordLayout);
        keywordLayout = findViewById(R.id.keywordLayout);
        resultLayout = findViewById(R.id.resultLayout);
        clearTv = findViewById(R.id.clearTv);
        clearTv.setOnClickListener(this);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new SearchZidianPagerAdapter(getContext());
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping or tapping a tab reruns the current keyword on that tab.
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // History is read from storage synchronously, while hot keywords arrive later from the
        // network.
        loadLatestKeywords();
        loadKeywords();

        searchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Log.e("peace", "onFocusChange>>>>>>>>>>>  " + hasFocus);
                // The keyword panel shows only while the search box has focus; a search clears
                // focus, which hides it.
                if (hasFocus) {
                    keywordLayout.setVisibility(VISIBLE);
                } else {
                    keywordLayout.setVisibility(GONE);
                }
            }
        });
    }

    private void selectPage(int position) {
        currentSearchType = position;
        // Setting the item already shown fires no second onPageSelected, so the listener calling
        // back here does not loop.
        viewPager.setCurrentItem(position);
        // The adapter receives the tab and keyword and loads results for them.
        pagerAdapter.onPageSelected(position, keyword);
    }

    private void loadKeywords () {
        // Fetched on an io thread and delivered on the main thread, so the chips can be added to
        // the layout in onNext.
        ApiManager.getInstance(getContext()).getApiManagerService().getZidianHotKeywords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed fetch only logs, leaving the hot panel empty.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(List<String> resultBean) {
                        for (final String keyword : resultBean) {
                            ViewGroup item = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_keyword_zidian, null);
                            TextView textView = item.findViewById(R.id.tv);
                            textView.setText(keyword);
                            textView.setOnClickListener(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    searchEdit.setText(keyword);
                                    // A chip fills the box and then runs the same path as the
                                    // search button.
                                    ZidianSearchView.this.onClick(searchBtn);
                                }
                            });
                            // Chips are appended without clearing, so the panel relies on this
                            // load running once, from init.
                            hotLayout.addView(item);
                            setSoftInputShow(true);
                        }
                    }
                });
    }

    private void loadLatestKeywords () {
        SharedPreferences pref = getContext().getSharedPreferences("search_keyword_zidian", Context.MODE_PRIVATE);
        String strings = pref.getString("keywords", "");
        // Nothing stored means nothing to show; the old chips stay, which is why the clear button
        // removes them itself.
        if (TextUtils.isEmpty(strings)) return;
        // History entries are stored as one string joined by "_@_"
        String[] keywords = strings.split("_@_");
        // Old chips are removed before rebuilding, so calling this after each save shows the new
        // order without duplicates.
        hisLayout.removeAllViews();
        // A stored string made only of separators splits into an empty array.
        if (keywords.length <= 0) return;
        for (final String keyword : keywords) {
            ViewGroup item = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_keyword_zidian, null);
            TextView textView = item.findViewById(R.id.tv);
            textView.setText(keyword);
            textView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    searchEdit.setText(keyword);
                    ZidianSearchView.this.onClick(searchBtn);
                }
            });
            hisLayout.addView(item);
        }
    }

    private void addLatestKeyword (String keyword) {
        SharedPreferences pref = getContext().getSharedPreferences("search_keyword_zidian", Context.MODE_PRIVATE);
        String strings = pref.getString("keywords", "");
        if (!TextUtils.isEmpty(strings)) {
            String[] keywords = strings.split("_@_");
            int length = keywords.length;
            // At most 21 older entries are kept behind the new one, so the list never grows past
            // 22.
            if (length > 21) length  = 21;
            String newKeywords = keyword;
            for (int i = 0; i < length; i++) {
                // Moves a repeated keyword to the front: with "水_@_山" stored, searching "山" stores
                // "山_@_水".
                if (!keywords[i].equals(keyword))
                    newKeywords += "_@_" + keywords[i];
            }
            // A single character cannot contain the three-character separator, so splitting later
            // yields the same entries.
            keyword = newKeywords;
        }
        SharedPreferences.Editor e = pref.edit();
        e.putString("keywords", keyword);
        // commit writes synchronously, so loadLatestKeywords on the next line reads the new value.
        e.commit();
        loadLatestKeywords();
    }

    private void clearLatestKeyword () {
        SharedPreferences pref = getContext().getSharedPreferences("search_keyword_zidian", Context.MODE_PRIVATE);
        SharedPreferences.Editor e = pref.edit();
        e.putString("keywords", "");
        e.commit();
    }

    @Override
    public void onClick(View v) {
        if (v == backBtn) {
            // Back only hides the keyboard; leaving the screen is left to whatever else handles
            // the button.
            InputMethodUtil.setSoftInputShow(getContext(), false, searchEdit);
        } else if (v == searchBtn) {
            // Clearing focus first fires the focus listener, which hides the keyword panel before
            // results show.
            searchEdit.clearFocus();
            setSoftInputShow(false);
            keyword = searchEdit.getText().toString();
            // An empty box shows a toast and starts no search.
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(getContext(), "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first character is searched
            keyword = keyword.substring(0, 1);
            keywordLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            // History is saved before the results load, so the history chips already show the new
            // order.
            addLatestKeyword(keyword);
            selectPage(currentSearchType);
        } else if (v == clearTv) {
            // Only the stored string is emptied here, so the chips are removed on the next line.
            clearLatestKeyword();
            hisLayout.removeAllViews();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // The keyboard's search key takes the same path as the search button.
            onClick(searchBtn);
        }
        // Returning false lets the system's own handling of the action go ahead.
        return false;
    }

    public void setSoftInputShow(boolean isShow) {
        InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // SHOW_FORCED asks for the keyboard even when the box was not focused by a touch.
            imm.showSoftInput(searchEdit,
                    InputMethodManager.SHOW_FORCED);
        } else {
            // Hiding uses the search box's window token, so it works whichever view holds focus.
            imm.hideSoftInputFromWindow(searchEdit
                    .getWindowToken(), 0);
        }
    }
}
