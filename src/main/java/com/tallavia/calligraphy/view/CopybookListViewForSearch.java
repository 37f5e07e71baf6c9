/*
 * Shows copybook search results for the keyword held in currentKeyword, with pull-to-refresh and
 * load-more, in the same layout and adapter as the type list. reloadData shows the loading layout
 * and starts again from page 0. loadData records the keyword at call time, so an answer that comes
 * back after the keyword has changed is dropped. Otherwise the answer replaces or extends
 * blogList, which the adapter shares, and sets the no-data layout from the total count.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.CopybookListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SearchView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * 搜索碑帖的view
 */
public class CopybookListViewForSearch extends SearchView implements OnLoadMoreListener, OnRefreshListener {
	private List<Blog> blogList = new ArrayList<>();
	private Page<Blog> blogPage;
	private CopybookListAdapter adapter;
	private LRecyclerView recyclerView;
	private View noDataLayout;
	private boolean isLoading;
	private View loadingLayout;

	/**
	 * Every constructor calls init, so the child views exist however the view is created.
	 */
	public CopybookListViewForSearch(Context context) {
        super(context);
        init();
    }
	
	 public CopybookListViewForSearch(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        init();
	    }
	 
	  public CopybookListViewForSearch(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	        init();
	   }
	  
	  /**
	   * 重新加载数据
	   */
	  @Override
	  public void  reloadData(){
		  //显示进度条，隐藏数据为空的界面
		  loadingLayout.setVisibility(VISIBLE);
		  // The no-data layout is hidden first, so a previous empty result does not show while the
		  // new search loads.
		  noDataLayout.setVisibility(GONE);
		  loadData(true);
	  }
	  
	  private void init(){
		  LayoutInflater.from(getContext()).inflate(R.layout.copybook_listview, this);
		  recyclerView = findViewById(R.id.recyclerView);
		  adapter = new CopybookListAdapter(getContext(), blogList);
		  LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
		  noDataLayout = findViewById(R.id.noDataLayout);
		  loadingLayout = findViewById(R.id.loadingLayout);
	  }



	/**
	 * A refresh resets to page 0; otherwise it asks for the page after blogPage, for example page
	 * 2 once page 1 has arrived.
	 */
	public void loadData(boolean refresh){
		isLoading = true;
		if(refresh){
			blogPage = null;
		}
		int pageIndex = 0;
		if(blogPage != null){
			pageIndex = blogPage.getNumber()+1;
		}
		
		// Captured at request time so that onNext can compare it with the keyword current when the
		// answer arrives.
		final String keyword = currentKeyword;
		  ApiManager.getInstance(getContext()).searchCopybooks(pageIndex, Constants.PAGE_SIZE,currentKeyword, new Subscriber<Page<Blog>>() {
			@Override
			public void onNext(Page<Blog> page) {
				// An answer for an earlier keyword is dropped, so it mixes no old results in.
				if(!TextUtils.equals(keyword, currentKeyword)){
					return;
				}
				recyclerView.refreshComplete(Constants.PAGE_SIZE);
				// Shows the no-data layout when the server reports zero total matches for the
				// keyword.
				if(page.getTotalElements() == 0){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
				blogPage = page;
				// On a refresh the old results are replaced only once the answer arrives.
				if(refresh){
					blogList.clear();
				}
				blogList.addAll(page.getContent());
				recyclerView.getAdapter().notifyDataSetChanged();
				isLoading = false;
			}
			
			@Override
			public void onError(Throwable e) {
				isLoading = false;
				e.printStackTrace();
				recyclerView.refreshComplete(Constants.PAGE_SIZE);
				// The loading layout is hidden on error here, and on completion in onCompleted.
				loadingLayout.setVisibility(View.GONE);
				ApiHandleUtil.httpException(e, getContext(), true);
			}
			
			@Override
			public void onCompleted() {
				loadingLayout.setVisibility(View.GONE);
			}
		});
	  }

	@Override
	public void onLoadMore() {
		if(isLoading)return;
		// On the last page, setNoMore stops the list asking for more. With no page (the request
		// failed) page 0 loads as a refresh.
		if(blogPage != null && blogPage.isLastPage()){
			recyclerView.setNoMore(true);
	      return;
	    }
		loadData(blogPage == null);
	}
	
	@Override
	public void onRefresh() {
		// Skipped while a request is running, so pull-to-refresh cannot start a second search.
		if(isLoading)return;
		loadData(true);
	}
}
