/*
 * Binds posts into RecyclerView rows. BlogItemHolder.setData fills a row and attaches its click
 * handlers on every bind. A tap on the row logs the view and opens BlogDetailActivity, and a tap
 * on the author block opens PersonalActivity. A tap on the score opens SetScoreDialog after a
 * login check. The delete button asks for confirmation, calls the API and, on success, hands the
 * post to OnBlogDeteteListener so the owner can drop it. A new score is written into the shared
 * Blog object and every row is redrawn.
 */
package com.tallavia.calligraphy.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.BlogDetailActivity;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.Blog;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.dialog.SetScoreDialog;
import com.tallavia.calligraphy.service.UserService;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.tallavia.calligraphy.util.UserLogUtils;
import com.tallavia.calligraphy.view.CommonDialog;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.List;

import rx.Subscriber;

/**
 * Post rows: author (hidden on a user's own page), title, intro, cover, counts and score. The
 * author may delete a post; a logged-in user may set its score.
 */
public class BlogListAdapter extends RecyclerView.Adapter<BlogListAdapter.BlogItemHolder> {
    private Context context;
    private List<Blog> blogList;
    private boolean isPersonal;
    /**
     * Called only after the server confirms a delete, and never on error; must be non-null.
     */
    private OnBlogDeteteListener listener;

    public interface OnBlogDeteteListener {
        void onDelete(Blog blog);
    }

    public BlogListAdapter(Context context, List<Blog> blogList, boolean isPersonal, OnBlogDeteteListener listener) {
        this.context = context;
        this.blogList = blogList;
        this.isPersonal = isPersonal;
        this.listener = listener;
    }

    @Override
    public BlogItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the root's layout_ attributes are dropped and the row
        // takes the layout manager's default params.
        return new BlogItemHolder(LayoutInflater.from(context).inflate(R.layout.blog_forum_item, null));
    }

    @Override
    public void onBindViewHolder(BlogItemHolder holder, int position) {
        holder.setData(blogList.get(position));
    }

    @Override
    public int getItemCount() {
        return blogList.size();
    }

    /**
     * Non-static, so its handlers can use the adapter's context and listener and call
     * notifyDataSetChanged.
     */
    class BlogItemHolder extends RecyclerView.ViewHolder {
        View layout, userLayout, deleteBtn;
        ImageView header, coverImage;
        TextView nameTv, timeTv, titleTv, contentTv, countTv, scoreTv;

        BlogItemHolder(View view) {
            super(view);
            layout = view.findViewById(R.id.layout1);
            userLayout = view.findViewById(R.id.userLayout);
            header = (ImageView) view.findViewById(R.id.header);
            nameTv = (TextView) view.findViewById(R.id.nameTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
            titleTv = (TextView) view.findViewById(R.id.titleTv);
            contentTv = (TextView) view.findViewById(R.id.contentTv);
            coverImage = (ImageView) view.findViewById(R.id.coverImage);
            countTv = (TextView) view.findViewById(R.id.countTv);
            scoreTv = (TextView) view.findViewById(R.id.scoreTv);
            deleteBtn = view.findViewById(R.id.deleteBtn);
        }

        void setData(final Blog blog) {
            // Set on every bind, so that a recycled holder never keeps a stale visibility.
            userLayout.setVisibility(isPersonal ? View.GONE : View.VISIBLE);
            if (blog.getUserDetail() != null) {
                nameTv.setText(blog.getUserDetail().getNickname());
                ImageHelperLocal.getInstance(context).disPlayUserHeader(blog.getUserDetail(), header);
            }
            timeTv.setText(RelativeDateFormat.format(blog.getCreateDate()));
            titleTv.setText(blog.getTitle());
            contentTv.setText(blog.getIntro());
            // The old cover is cleared first, so a recycled row does not show another post's image
            // while the new one loads or when this post has none.
            coverImage.setImageBitmap(null);
            if (!TextUtils.isEmpty(blog.getCover())) {
                // Requested at 600 by 400 through the Qiniu loader, and only when a cover key
                // exists.
                ImageHelper.getInstance(context).disPlayQiniuImage(blog.getCover(), coverImage, 600, 400);
            }
            // For example, 3 praises, 5 comments and 120 views give "赞 3   评论 5   浏览 120".
            countTv.setText("赞 " + blog.getPraiseCount() + "   评论 " + blog.getCommentCount() + "   浏览 " + blog.getViewCount());
            // A null score shows "评分：-", and a score of 8 shows "评分：8".
            scoreTv.setText("评分：" + (blog.getScore() == null ? "-" : blog.getScore()));
            User user = UserService.getInstance(context).getCurrentLoginUser();
            // The boxed ids are compared with equals. With no logged-in user, the button stays
            // hidden.
            deleteBtn.setVisibility(user != null && user.getId().equals(blog.getUserId()) ? View.VISIBLE : View.GONE);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is logged before navigation starts.
                    UserLogUtils.viewBlogLog(context, blog.getId());
                    Intent intent = new Intent(context, BlogDetailActivity.class);
                    // getId must be non-null, because longValue unboxes it.
                    intent.putExtra("blogId", blog.getId().longValue());
                    context.startActivity(intent);
                }
            });
            userLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, PersonalActivity.class);
                    intent.putExtra("userId", blog.getUserId().longValue());
                    context.startActivity(intent);
                }
            });
            scoreTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // When checkAndToLogin returns false, the tap does nothing more here.
                    if (!UserService.getInstance(context).checkAndToLogin()) {
                        return;
                    }
                    // A null score becomes 0 before the dialog is built, so the dialog starts from
                    // a non-null value.
                    if (blog.getScore() == null) {
                        blog.setScore(0);
                    }
                    // The cast needs the adapter's context to be an Activity; any other Context
                    // throws ClassCastException here.
                    new SetScoreDialog((Activity) context, blog, new SetScoreDialog.OnBlogScoreUpdatedListener() {
                        @Override
                        public void onScoreUpdated(int proScore) {
                            // The holder does not track its position, so the whole list is rebound
                            // after the shared Blog changes.
                            blog.setScore(proScore);
                            notifyDataSetChanged();
                        }
                    }).show();
                }
            });
            deleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Final so both callbacks can dismiss this same dialog.
                    final CommonDialog dialog = new CommonDialog(context, "确定要删除该帖子吗？");
                    dialog.confirm(new CommonDialog.CommonDialogListener() {
                        @Override
                        public void onOk() {
                            // The dialog is dismissed before the request starts, so the outcome is
                            // reported by a toast or by ApiHandleUtil, not by the dialog.
                            dialog.dismiss();
                            deleteBlog(blog);
                        }

                        @Override
                        public void onCancel() {
                            dialog.dismiss();
                        }
                    });
                }
            });
        }
    }

    /**
     * Only the listener changes the local list, and only after onNext, so a failed request leaves
     * the row in place.
     */
    private void deleteBlog(final Blog blog) {
        ApiManager.getInstance(context).deleteBlog(blog.getId(), new Subscriber<String>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors go to ApiHandleUtil, so the listener is not called.
                ApiHandleUtil.httpException(e, context, true);
            }

            @Override
            public void onNext(String s) {
                Toast.makeText(context, "删除成功", Toast.LENGTH_SHORT).show();
                listener.onDelete(blog);
            }
        });
    }
}
