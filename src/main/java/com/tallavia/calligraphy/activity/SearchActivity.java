/*
 * Drives a search screen with two panels: a keyword panel listing hot keywords fetched from the
 * server and recent keywords kept in SharedPreferences, and a result panel holding a tabbed
 * ViewPager. A search can start from the search button, the keyboard's search action or a tap on a
 * keyword chip, and each of these goes through onClick. That handler reads the query, saves it to
 * history, swaps the panels and hands the query to SearchPagerAdapter through selectPage. The
 * shared fields keyword and currentSearchType carry the last query and the selected tab between
 * these paths.
 */
package com.tallavia.calligraphy.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.SearchPagerAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.view.FlowLayout;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SearchActivity extends BaseAppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Search type codes. selectPage stores a tab position straight into currentSearchType, so each
     * code is also the index of its page in the pager, from 0 to 5.
     */
    public static final int SEARCH_TYPE_COPYBOOK = 0;
    public static final int SEARCH_TYPE_COURSE = 1;
    public static final int SEARCH_TYPE_ARTICLE = 2;
    public static final int SEARCH_TYPE_VIDEO = 3;
    public static final int SEARCH_TYPE_BLOG = 4;
    public static final int SEARCH_TYPE_USER = 5;
    /**
     * Last submitted query. It stays null until the first search, so tab changes made before then
     * pass null to the adapter.
     */
    private String keyword;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    private int currentSearchType = SEARCH_TYPE_COPYBOOK;
    private View backBtn;
    private View searchBtn;
    private FlowLayout hotLayout;
    private View keywordLayout;
    private View resultLayout;
    private FlowLayout hisLayout;
    private EditText searchEdit;
    /**
     * Keyword passed in by the caller. It is shown as the hint and used as the query when the box
     * is left empty.
     */
    private String recommendKeyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Callers choose the starting tab with the searchType extra; without it the copybook type
        // 0 is used.
        this.currentSearchType = getIntent().getIntExtra("searchType", SEARCH_TYPE_COPYBOOK);
        recommendKeyword = getIntent().getStringExtra("recommendKeyword");
        setContentView(R.layout.activity_search);

        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);
        // A recommended keyword takes the hint's place. Otherwise the hint names the current
        // search type, and a type outside 0 to 5 leaves the layout's own hint.
        if (!TextUtils.isEmpty(recommendKeyword)) {
            searchEdit.setHint(recommendKeyword);
        } else {
            switch (this.currentSearchType) {
                case SEARCH_TYPE_COPYBOOK:
                    searchEdit.setHint("搜索字帖");
                    break;
                case SEARCH_TYPE_COURSE:
                    searchEdit.setHint("搜索教程");
                    break;
                case SEARCH_TYPE_ARTICLE:
                    searchEdit.setHint("搜索文章");
                    break;
                case SEARCH_TYPE_VIDEO:
                    searchEdit.setHint("搜索视频");
                    break;
                case SEARCH_TYPE_BLOG:
                    searchEdit.setHint("搜索帖子");
                    break;
                case SEARCH_TYPE_USER:
                    searchEdit.setHint("搜索用户");
                    break;
            }
        }


        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);

        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);

        hotLayout = this.findViewById(R.id.hotKeywordLayout);
        hisLayout = this.findViewById(R.id.hisKeywordLayout);
        keywordLayout = this.findViewById(R.id.keywordLayout);
        resultLayout = this.findViewById(R.id.resultLayout);

        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new SearchPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);

        // Tabs take their titles and count from the adapter. The listener below keeps
        // currentSearchType and the adapter in step when the user swipes or taps a tab.
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // History is read synchronously from preferences, while hot keywords arrive later from the
        // network.
        loadLatestKeywords();
        loadKeywords();
    }

    /**
     * Records the type, moves the pager and tells the adapter which page to fill with the current
     * keyword. It is called from the page listener and again after each search.
     */
    private void selectPage(int pageNum) {
        currentSearchType = pageNum;
        viewPager.setCurrentItem(pageNum);
        pagerAdapter.onPageSelected(pageNum, keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Fetches hot keywords on an IO thread and builds one clickable chip per keyword on the main
     * thread. On error the panel stays empty and only the stack trace is printed.
     */
    private void loadKeywords() {
        ApiManager.getInstance(this).getApiManagerService().getHotKeywords().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> keywords) {
                for (final String keyword : keywords) {
                    ViewGroup group = (ViewGroup) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_keyword, null);
                    TextView tv = group.findViewById(R.id.tv);
                    tv.setText(keyword);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Fills the box and runs the search button's handler, so a chip search
                            // takes the same path as a typed one.
                            searchEdit.setText(keyword);
                            SearchActivity.this.onClick(searchBtn);
                        }
                    });
                    hotLayout.addView(group);
                    setSoftInputShow(true);
                }
            }
        });
    }

    /**
     * Rebuilds the history chips from the preference string, whose entries are joined by the _@_
     * separator.
     */
    private void loadLatestKeywords() {
        String keywordStr = getSharedPreferences("search_keyword", Context.MODE_PRIVATE).getString("keywords", "");
        String[] keyword_array = keywordStr.split("_@_");
        // Splitting an empty string still yields one empty element, so the emptiness check is what
        // keeps a blank chip from appearing.
        if (!TextUtils.isEmpty(keywordStr) && keyword_array.length > 0) {
            for (final String keyword : keyword_array) {
                ViewGroup group = (ViewGroup) LayoutInflater.from(SearchActivity.this).inflate(R.layout.item_keyword, null);
                TextView tv = group.findViewById(R.id.tv);
                tv.setText(keyword);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        searchEdit.setText(keyword);
                        SearchActivity.this.onClick(searchBtn);
                    }
                });
                hisLayout.addView(group);
            }
        }
    }

    /**
     * Prepends a new query to the stored history and keeps at most five entries: the new one plus
     * the first four old ones. With stored "a_@_b_@_c_@_d_@_e" and keyword "f", the result is
     * "f_@_a_@_b_@_c_@_d". A query already in the history returns early and leaves the order
     * untouched.
     */
    private void addLatestKeyword(String keyword) {
        SharedPreferences sp = getSharedPreferences("search_keyword", Context.MODE_PRIVATE);
        String keywordstr = sp.getString("keywords", "");
        if (!TextUtils.isEmpty(keywordstr)) {
            String[] keys = keywordstr.split("_@_");
            for (String key : keys) {
                if (keyword.equals(key)) {
                    return;
                }
            }
            int end = keys.length;
            if (keys.length > 4) {
                end = 4;
            }
            for (int i = 0; i < end; i++) {
                keyword += "_@_" + keys[i];
            }
        }

        SharedPreferences.Editor editor = sp.edit();
        editor.putString("keywords", keyword);
        // commit writes synchronously, so the history is saved before the search goes on.
        editor.commit();
    }

    @Override
    public void onClick(View view) {
        if (view == backBtn) {
            InputMethodUtil.setSoftInputShow(this, false, searchEdit);
            finish();
        } else if (view == searchBtn) {
            setSoftInputShow(false);

            keyword = searchEdit.getText().toString();
            // An empty box falls back to the recommended keyword. If that is also null or empty, a
            // toast asks for input and nothing else changes.
            if (keyword == null || keyword.equals("")) {
                keyword = recommendKeyword;
            }
            if (TextUtils.isEmpty(keyword)) {
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return;
            }
            // Once a search runs, the keyword panel is hidden and the result panel shown; nothing
            // in this class switches back.
            keywordLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);
            addLatestKeyword(keyword);
            selectPage(currentSearchType);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the IME search action starts a search. Returning false leaves the event unconsumed.
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            this.onClick(searchBtn);
        }
        return false;
    }

    /**
     * Shows or hides the keyboard for the search box through the system input method service.
     * Hiding uses the box's window token.
     */
    public void setSoftInputShow(boolean visible) {
        InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (visible) {
            mInputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);

        } else {
            mInputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
}
