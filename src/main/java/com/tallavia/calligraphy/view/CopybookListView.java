/*
 * Shows a paged list of copybook blogs of one type in an LRecyclerView, with pull-to-refresh and
 * load-more. Nothing is fetched until onSelected is first called; after that, refresh and
 * load-more call loadData. loadData works out the next page index from blogPage and passes a
 * callback to request. The callback replaces or extends blogList, which the adapter shares, and it
 * also toggles the no-data and loading layouts.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.github.jdsjlzx.interfaces.OnLoadMoreListener;
import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.adapter.CopybookListAdapter;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.util.Constants;
import com.garvorio.base.util.LRecylerViewUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class CopybookListView extends LinearLayout implements OnLoadMoreListener, OnRefreshListener, SelectableView {
	private List<Blog> blogList = new ArrayList<>();
	private Page<Blog> blogPage;
	private CopybookListAdapter adapter;
	private LRecyclerView recyclerView;
	private View noDataLayout;
	private boolean isLoading;
	private View loadingLayout;
	/**
	 * Passed to the copybook list request; only the (Context, int) constructor sets it and calls
	 * init, while the other constructors build no child views.
	 */
	private int type = 0;
	/**
	 * Set by the first loadData call, so only the first onSelected triggers a load.
	 */
	private boolean isInited = false;

	public CopybookListView(Context context,int type) {
        super(context);
        this.type = type;
        init();
    }
	
	 public CopybookListView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	 
	  public CopybookListView(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	   }

	public CopybookListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
	  
	  protected void init(){
		  LayoutInflater.from(getContext()).inflate(R.layout.copybook_listview, this);
		  recyclerView = findViewById(R.id.recyclerView);
		  adapter = new CopybookListAdapter(getContext(), blogList);
		  LRecylerViewUtil.initRecylerView(getContext(), recyclerView, adapter, this, this);
		  noDataLayout = findViewById(R.id.noDataLayout);
		  loadingLayout = findViewById(R.id.loadingLayout);
	  }

	@Override
	public void onSelected() {
		if(!isInited){
			loadData(false);
		}
	}


	/**
	 * A refresh clears blogPage so that page 0 is requested; otherwise it asks for the page after
	 * the last one received, for example page 1 after page 0.
	 */
	public void loadData(boolean refresh){
		isInited = true;
		isLoading = true;
		if(refresh){
			blogPage = null;
		}
		int pageIndex = 0;
		if(blogPage != null){
			pageIndex = blogPage.getNumber()+1;
		}
		  request(pageIndex, new Subscriber<Page<Blog>>() {
			@Override
			public void onNext(Page<Blog> page) {
				recyclerView.refreshComplete(Constants.PAGE_SIZE);
				// The no-data layout depends on the server's total count, not on this page's size.
				if(page.getTotalElements() == 0){
					noDataLayout.setVisibility(View.VISIBLE);
				}else{
					noDataLayout.setVisibility(View.GONE);
				}
				blogPage = page;
				// The old rows are cleared only when the answer arrives, so they stay on screen
				// while a refresh is running.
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
				// The loading layout is hidden on error here, and on success in onCompleted.
				loadingLayout.setVisibility(View.GONE);
				ApiHandleUtil.httpException(e, getContext(), true);
			}
			
			@Override
			public void onCompleted() {
				loadingLayout.setVisibility(View.GONE);
			}
		});
	  }

	/**
	 * Fetches one page for this view's type; it is protected so a subclass can supply another
	 * listing with the same paging and display.
	 */
	protected void request(int pageIndex, Subscriber<Page<Blog>> s) {
		ApiManager.getInstance(getContext()).getCopybookList(pageIndex, Constants.PAGE_SIZE, type, s);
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
		// Skipped while a request is running, so two loads never overlap.
		if(isLoading)return;
		loadData(true);
	}
}
