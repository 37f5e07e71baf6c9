/*
 * Search screen for zidian entries. Before a search, it shows hot keywords from the API and up to
 * five recent keywords stored in SharedPreferences as one string joined by "_@_". Tapping a
 * keyword chip fills the edit box and runs the search. A search started by the button, a chip or
 * the keyboard's search action falls back to the hint keyword when the box is empty, swaps the
 * keyword panel for the results panel, saves the keyword to history and asks the pager adapter to
 * load the current tab. Swiping tabs also goes through selectPage, which shares currentSearchType
 * and keyword with the search action.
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
import com.tallavia.calligraphy.adapter.SearchZidianPagerAdapter;
import com.tallavia.calligraphy.api.ApiManager;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.view.FlowLayout;

import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ZidianSearchActivity extends BaseAppCompatActivity implements View.OnClickListener, TextView.OnEditorActionListener {


    private FlowLayout hotLayout;
    private FlowLayout hisLayout;
    private View keywordLayout;
    private View resultLayout;

    private View backBtn;
    private View searchBtn;
    private EditText searchEdit;

    private ViewPager viewPager;
    private TabLayout tabLayout;

    /**
     * Comes from the "recommendKeyword" extra. It is shown as the hint and used as the search term
     * when the box is left empty.
     */
    private String recommendKeyword;

    /**
     * 当前查询条件
     */
    private int currentSearchType = 0;

    private SearchZidianPagerAdapter pagerAdapter;

    /**
     * 要搜索的是何内容
     */
    private String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        currentSearchType = getIntent().getIntExtra("searchType", 0);
        recommendKeyword = getIntent().getStringExtra("recommendKeyword");

        setContentView(R.layout.activity_zidian_search);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        searchEdit = findViewById(R.id.searchEdit);
        searchEdit.setOnEditorActionListener(this);
        if(!TextUtils.isEmpty(recommendKeyword))
            searchEdit.setHint(recommendKeyword);
        searchBtn = findViewById(R.id.searchBtn);
        searchBtn.setOnClickListener(this);
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        hotLayout = findViewById(R.id.hotKeywordLayout);
        hisLayout = findViewById(R.id.hisKeywordLayout);
        keywordLayout = findViewById(R.id.keywordLayout);
        resultLayout = findViewById(R.id.resultLayout);
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        pagerAdapter = new SearchZidianPagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes and tab taps go through the same path as a search.
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        loadLatestKeywords();
        loadKeywords();
    }

    /**
     * Records the tab, moves the pager and reloads that tab with the current keyword. When it is
     * called from onPageSelected, setCurrentItem targets the page already shown, which does not
     * fire onPageSelected again, so the two calls do not loop.
     */
    private void selectPage(int position) {
        currentSearchType = position;
        viewPager.setCurrentItem(currentSearchType);
        pagerAdapter.onPageSelected(currentSearchType, keyword);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void loadKeywords() {
        // The request runs on the io scheduler, and results arrive on the main thread where views
        // can be added. Failures are only printed, which leaves the hot keyword list empty.
        ApiManager.getInstance(this).getApiManagerService().getHotKeywords()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<String>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
            }

            @Override
            public void onNext(List<String> keywords) {
                for(final String keyword : keywords) {
                    ViewGroup item = (ViewGroup) LayoutInflater.from(ZidianSearchActivity.this)
                            .inflate(R.layout.item_keyword, null);
                    TextView tv = item.findViewById(R.id.tv);
                    tv.setText(keyword);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            //填进去并搜索
                            searchEdit.setText(keyword);
                            // The chip reuses the search button's handler, so it follows the same
                            // empty-check and history path.
                            ZidianSearchActivity.this.onClick(searchBtn);
                        }
                    });
                    hotLayout.addView(item);
                    // The keyboard is requested once for every chip added. With an empty list it
                    // is never opened from here.
                    setSoftInputShow(true);
                }
            }
        });
    }

    private void loadLatestKeywords() {
        SharedPreferences sp = getSharedPreferences("search_keyword", Context.MODE_PRIVATE);
        String temp = sp.getString("keywords", "");
        // Splitting an empty string gives one empty element, so the isEmpty check on temp is what
        // keeps a blank chip out when there is no history.
        String[] keywords = temp.split("_@_");
        if(!TextUtils.isEmpty(temp) && keywords.length > 0) {
            for(final String keyword : keywords){
                ViewGroup item = (ViewGroup) LayoutInflater.from(this)
                        .inflate(R.layout.item_keyword, null);
                TextView tv = item.findViewById(R.id.tv);
                tv.setText(keyword);
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //填进去并搜索
                        searchEdit.setText(keyword);
                        ZidianSearchActivity.this.onClick(searchBtn);
                    }
                });
                hisLayout.addView(item);
            }
        }

    }

    /**
     * Puts the new keyword first and keeps at most four older entries, for five in total. For
     * example, with "a_@_b_@_c_@_d_@_e" stored, searching "f" stores "f_@_a_@_b_@_c_@_d". A
     * keyword already in the list returns without saving anything, so its position does not
     * change.
     */
    private void addLatestKeyword(String keyword) {
        SharedPreferences sp = getSharedPreferences("search_keyword", Context.MODE_PRIVATE);
        String temp = sp.getString("keywords", "");
        if(!TextUtils.isEmpty(temp)){
            String[] arr = temp.split("_@_");
            for(String item : arr) {
                if(keyword.equals(item))
                    return;//已经添加过了
            }
            int len = arr.length;
            if(arr.length > 4)
                len = 4;
            for(int i=0; i<len; i++){
                keyword = keyword + "_@_" + arr[i];
            }
        }
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("keywords", keyword);
        // commit writes synchronously, so the history is saved before the search continues.
        editor.commit();
    }

    @Override
    public void onClick(View view) {
        if(view == backBtn){
            InputMethodUtil.setSoftInputShow(this, false, searchEdit);
            finish();
        } else if(view == searchBtn){
            setSoftInputShow(false);
            keyword = searchEdit.getText().toString();
            // getText().toString() does not return null here, so in practice the fallback is
            // chosen by the empty-string test.
            if(keyword == null || keyword.equals("")){
                keyword = recommendKeyword;
            }
            if(TextUtils.isEmpty(keyword)){
                Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
                return;
            }
            keywordLayout.setVisibility(View.GONE);
            resultLayout.setVisibility(View.VISIBLE);

            //将关键词记入搜索历史
            addLatestKeyword(keyword);

            // Moves the pager to the current search type and loads that tab with the new keyword.
            // On the first search, that type may be the one taken from the Intent.
            selectPage(currentSearchType);
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if(actionId == EditorInfo.IME_ACTION_SEARCH){
            onClick(searchBtn);
        }
        // Returning false leaves the keyboard's own handling of the action in place.
        return false;
    }

    public void setSoftInputShow(boolean isShow){
        InputMethodManager imm = (InputMethodManager) this .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow){
            // SHOW_FORCED asks for the keyboard to be shown even though the user did not
            // explicitly open it.
            imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
        } else {
            imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
        }
    }
}
