/*
 * Shows one base comment and the thread of replies under it, and lets the user post a new reply
 * into that thread. The constructors build nothing, so init must run first: it inflates the
 * layout, shows the base comment as the list header and fetches page 0 of replies. Scrolling to
 * the bottom and then stopping fetches the next page, and the replies are appended to commentList,
 * which the inner adapter reads. Tapping the header or a reply sets replyCommentId and opens the
 * input row after a login check. A successful send appends the new reply, updates the base
 * comment's reply count and latest-reply fields, and refreshes mainAdapter so the outer list shows
 * the change.
 */
package com.tallavia.calligraphy.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.api.Page;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.Constants;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.garvorio.base.util.InputMethodUtil;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 对话视图
 */
public class CommentConversationView extends LinearLayout implements View.OnClickListener, AbsListView.OnScrollListener {
	private LayoutInflater inflater;
	private List<BlogComment> commentList = new ArrayList<>();
	private ConversationAdapter adapter;
	private BaseAdapter mainAdapter;
	private Context context;
	private EditText commentEdit;
	private View commentLayout;
	private View insertLayout;
	private TextView sendTv;
	private View closeBtn;
	private ListView listView; 
	private BlogComment baseComment;
	/**
	 * Id of the comment that the next sent reply answers; it is reset to the base comment's id by
	 * init and after each successful send.
	 */
	private String replyCommentId;
	private ProgressBar sendProgressBar;
	
	private Activity activity;
	
	/**
	 * Last page received; null until the first answer arrives, and its number gives the index of
	 * the next page to request.
	 */
	private Page<BlogComment> commentPage;
	private View  footerView;
	/**
	 * True while a page request is in flight, so scrolling cannot start a second one.
	 */
	private boolean isLoading;
	/**
	 * Set by onScroll when the list end is reached, and consumed by onScrollStateChanged once
	 * scrolling stops.
	 */
	private boolean  isToLoad;

	/**
	 * Stays false until the first scroll-state change, so onScroll calls made during layout,
	 * before any user scroll, cannot flag a load.
	 */
	private boolean resumed;
	
	public CommentConversationView(Context context) {
        super(context);
    }
	
	 public CommentConversationView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	 
	  public CommentConversationView(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	   }
	  
	  /**
	   * Must be called once after construction, before the view is used; closeListener goes
	   * straight to the close button, and loadCommentData at the end starts the first fetch.
	   */
	  public void init(BlogComment  baseComment, BaseAdapter mainAdapter, OnClickListener closeListener) {
		  this.baseComment = baseComment;
		  this.mainAdapter = mainAdapter;
		  replyCommentId = baseComment.getId();
		  this.context = getContext();
		  inflater = (LayoutInflater) getContext()
		            .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		  inflater.inflate(R.layout.comment_conversation_view, this);
		  closeBtn = findViewById(R.id.closeBtn);
		  closeBtn.setOnClickListener(closeListener);
		  listView = findViewById(R.id.listView);
		  listView.setOnScrollListener(this);
		
		  // The footer holds a progress bar and a text; onNext replaces them with the end text
		  // once the last page is in.
		  footerView = inflater.inflate(R.layout.listfooter, null);
			listView.addFooterView(footerView);
		  insertLayout = findViewById(R.id.insertLayout);
		  sendTv = findViewById(R.id.sendTv);
		  sendProgressBar = findViewById(R.id.sendProgressBar);
		  commentEdit = findViewById(R.id.commentEdit);
		  commentLayout = findViewById(R.id.commentLayout);
		  commentLayout.setOnClickListener(this);
		  sendTv.setOnClickListener(this);
		  adapter = new ConversationAdapter();
		  listView.setAdapter(adapter);
		  addHeaderView();
		  loadCommentData();
	  }
	  
	  /**
	   * Builds the header row from baseComment, so the base comment is shown above the replies and
	   * is not part of commentList.
	   */
	  private void addHeaderView(){
	      View headerView =  inflater.inflate(R.layout.blog_comment_conversation_header, null);
		  listView.addHeaderView(headerView);
		  ImageView iconView = headerView.findViewById(R.id.icon);
		  TextView nameTv = headerView.findViewById(R.id.nameTv);
		  LevelView levelView = headerView.findViewById(R.id.levelView);
		  TextView timeTv = headerView.findViewById(R.id.timeTv);
		  TextView contentTv = headerView.findViewById(R.id.contentTv);
		  nameTv.setText(baseComment.getUserDetail().getNickname());
		  levelView.setLevel(baseComment.getUserDetail().getLevel(), baseComment.getUserDetail().getLevelName());
		  if(baseComment.getCreateDate() != null){
			    timeTv.setText(RelativeDateFormat.format(baseComment.getCreateDate()));
			}else{
				timeTv.setText("");
			}
		   contentTv.setText(baseComment.getContent());
		   ImageHelperLocal.getInstance(context).disPlayUserHeader(baseComment.getUserDetail(), iconView);
		    iconView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalActivity.class);
					intent.putExtra("userId", baseComment.getUserId().longValue());
					context.startActivity(intent);
				}
			});
		    
		    // Tapping the header makes the base comment the reply target again, then opens the
		    // input row the same way a tap on commentLayout does.
		    headerView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					replyCommentId = baseComment.getId();
					commentEdit.setHint("回复："+baseComment.getUserDetail().getNickname());
					CommentConversationView.this.onClick(commentLayout);
				}
			});
	  }
	  
	  /**
	   * Requests page 0 while commentPage is null, otherwise the next page; for example, after
	   * page 2 has arrived it asks for page 3.
	   */
	  private void loadCommentData(){
		  isLoading = true;
		  int pageIndex = 0;
		  if(commentPage != null){
			  pageIndex = commentPage.getNumber()+1 ;
		  }
		  
		  	ApiManager.getInstance(getContext())
			.getApiManagerService()
			.getCommentConversation(pageIndex, Constants.PAGE_SIZE, baseComment.getId())
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Subscriber<Page<BlogComment>>(){

			@Override
			public void onCompleted() {
			}

			@Override
			public void onError(Throwable e) {
				Log.e("peace", "onError");
				// Clearing isLoading lets a later scroll retry, and because commentPage is
				// unchanged the retry asks for the same page index.
				isLoading = false;
				e.printStackTrace();
				ApiHandleUtil.httpException(e, context, true);
			}

			@Override
			public void onNext(Page<BlogComment> commentPage) {
				// The list is cleared only before the first page is stored; every later page is
				// appended to it.
				if(CommentConversationView.this.commentPage == null){
					commentList.clear();
				}
				CommentConversationView.this.commentPage = commentPage;
				if(commentPage.isLastPage()){
					footerView.findViewById(R.id.footerProgress).setVisibility(View.GONE);
					((TextView)footerView.findViewById(R.id.footerTv)).setText("到底了");
				}
				commentList.addAll(commentPage.getContent());
				adapter.notifyDataSetChanged();
				isLoading = false;
			}
			
		});
	  }
	  
	/**
	 * Counts only commentList; the ListView places the header and footer rows around these
	 * positions itself.
	 */
	private class ConversationAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return commentList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				convertView = LayoutInflater.from(context).inflate(R.layout.blog_comment_conversation_item, null);
			}
			ViewHolder viewHolder;
			// The holder tags itself in its constructor, so a recycled row reuses its looked-up
			// views.
			if(convertView.getTag() != null){
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				viewHolder = new ViewHolder(convertView);
			}
			viewHolder.setData(commentList.get(position));
			return convertView;
		}
		
	}
	
	/**
	 * Holds the views of one reply row and binds a BlogComment to them, including the tap
	 * handlers.
	 */
	class ViewHolder{
		RelativeLayout layout;
		ImageView icon;
		TextView nameTv;
		TextView timeTv;
		TextView contentTv;
		LevelView levelView;
		
		public ViewHolder(View view){
			layout = view.findViewById(R.id.layout1);
			icon = view.findViewById(R.id.icon);
			nameTv = view.findViewById(R.id.nameTv);
			timeTv = view.findViewById(R.id.timeTv);
			contentTv = view.findViewById(R.id.contentTv);
			levelView = view.findViewById(R.id.levelView);
			view.setTag(this);
		}
		
		public void setData(final BlogComment blogComment){
			// setText comes before the appends below, so a recycled row never keeps a reply suffix
			// from its previous comment.
			nameTv.setText(blogComment.getUserDetail().getNickname());
			levelView.setLevel(blogComment.getUserDetail().getLevel(), blogComment.getUserDetail().getLevelName());
			if(!TextUtils.isEmpty(blogComment.getReplyCommentId()) && !blogComment.getReplyCommentId().equals(baseComment.getId())){
				//如果回复的评论不是第一条评论，那就显示回复对象
				SpannableString replyString = new SpannableString(" 回复 ");
				// For example, when user A answers a reply by user B, the name line reads "A 回复
				// B", and only the " 回复 " part gets the black span.
				replyString.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")), 0, replyString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				nameTv.append(replyString);
				nameTv.append(blogComment.getReplyUserDetial().getNickname());
			}
			if(blogComment.getCreateDate() != null){
				timeTv.setText(RelativeDateFormat.format(blogComment.getCreateDate()));
			}else{
				timeTv.setText("");
			}
			contentTv.setText(blogComment.getContent());
			ImageHelperLocal.getInstance(context).disPlayUserHeader(blogComment.getUserDetail(), icon);
			
			icon.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, PersonalActivity.class);
					intent.putExtra("userId", blogComment.getUserId().longValue());
					context.startActivity(intent);
				}
			});
			
			// Tapping a reply row makes that reply the target of the next send, with its author's
			// nickname as the input hint.
			layout.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					replyCommentId = blogComment.getId();
					commentEdit.setHint("回复："+blogComment.getUserDetail().getNickname());
					CommentConversationView.this.onClick(commentLayout);
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		// Sending with an empty input only shows a toast and makes no request.
		if(v == sendTv){
			if(TextUtils.isEmpty(commentEdit.getText().toString())){
				Toast.makeText(context, "请输入评论内容", Toast.LENGTH_LONG).show();
				return;
			}
			BlogComment comment = new BlogComment();
			comment.setBlogId(baseComment.getBlogId());
			// The base comment id is always set; replyCommentId names the comment inside the
			// thread that is being answered.
			comment.setBaseCommentId(baseComment.getId());
			if(!TextUtils.isEmpty(replyCommentId)){
				comment.setReplyCommentId(replyCommentId);
			}
			comment.setContent(commentEdit.getText().toString());
			// The progress bar is shown and sending is blocked until the request answers; both
			// onError and onNext undo this.
			sendProgressBar.setVisibility(View.VISIBLE);
			sendTv.setClickable(false);
			ApiManager.getInstance(context)
			.createBlogComments(comment, new Subscriber<BlogComment>(
				) {
				@Override
				public void onCompleted() {
				}

				@Override
				public void onError(Throwable e) {
					Toast.makeText(CommentConversationView.this.context, "评论失败！",Toast.LENGTH_LONG).show();
					sendProgressBar.setVisibility(View.GONE);
					sendTv.setClickable(true);
				}

				@Override
				public void onNext(BlogComment comment) {
					sendProgressBar.setVisibility(View.GONE);
					sendTv.setClickable(true);
					Toast.makeText(CommentConversationView.this.context, "评论成功",Toast.LENGTH_SHORT).show();
					// The new reply is added to the end of the local list, so the thread updates
					// without fetching it again.
					commentList.add(comment);
					adapter.notifyDataSetChanged();
					InputMethodUtil.setSoftInputShow(context, false, commentEdit);
					commentEdit.setText("");
					replyCommentId = baseComment.getId();
					insertLayout.setVisibility(View.GONE);
					// Keeps the base comment's summary in line for the outer list: when the count
					// goes from 0 to 1 the reply becomes latest1, and from 1 to 2 it becomes
					// latest2; later replies change only the count.
					baseComment.setReplyCount(baseComment.getReplyCount()+1);
					if(baseComment.getReplyCount() == 1){
						baseComment.setLatest1(comment);
						baseComment.setLatest1Id(comment.getId());
					}else if(baseComment.getReplyCount() == 2){
						baseComment.setLatest2(comment);
						baseComment.setLatest2Id(comment.getId());
					}
					if(mainAdapter != null){
						mainAdapter.notifyDataSetChanged();
					}
				}
			});
		}else if(v == commentLayout){
			// The input row opens only when checkAndToLogin returns true.
			if(UserService.getInstance(context).checkAndToLogin()){
				insertLayout.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				InputMethodUtil.setSoftInputShow(context, true, commentEdit);
			}
		}
	}
	
	/**
	 * totalItemCount includes the header and footer, so the test holds once the footer is in view;
	 * for example, first visible 10 plus 5 visible equals a total of 15.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if(!isToLoad && resumed && !isLoading
				&& commentPage != null && !commentPage.isLastPage()
				&& firstVisibleItem+visibleItemCount == totalItemCount){
			Log.e("peace", "tolOad>>>>");
			isToLoad = true;
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Any scroll-state change marks that the user has scrolled, which allows onScroll to flag
		// loads from then on.
		resumed = true;
		//判断是否已滚到最后一行，并且滚动已停止
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && isToLoad && !isLoading){
			//加载数据
			Log.e("peace", "loading");
			loadCommentData();
			isToLoad = false;
		}
	}

	public EditText getCommentEdit() {
		return commentEdit;
	}
	  
}
