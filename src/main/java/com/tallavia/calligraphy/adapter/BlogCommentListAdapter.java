/*
 * Supplies a ListView with comment rows, building each one in getView from a recycled or newly
 * inflated view. Every call fills in the author's name and level, the relative time and the
 * content, and loads the avatar. It then attaches fresh click handlers: the avatar opens
 * PersonalActivity for the commenter, and the rest of the row passes the comment to the listener
 * given at construction. A reply block shows the replies from getLatest1 and getLatest2 and a
 * total count, and is hidden when the count is zero.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.PersonalActivity;
import com.tallavia.calligraphy.bean.BlogComment;
import com.tallavia.calligraphy.util.ImageHelperLocal;
import com.tallavia.calligraphy.view.LevelView;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.List;

/**
 * Top-level comments of a post, each with its first two replies and the reply count.
 */
public class BlogCommentListAdapter extends BaseAdapter {
    private Context context;
    private List<BlogComment> commentList;
    /**
     * Must be non-null, because every row tap calls it without a check.
     */
    private OnCommentItemClickListener listener;

    public interface OnCommentItemClickListener {
        void onCommentItemCliced(BlogComment comment);
    }

    public BlogCommentListAdapter(Context context, List<BlogComment> commentList, OnCommentItemClickListener listener) {
        this.context = context;
        this.commentList = commentList;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return commentList.size();
    }

    @Override
    public Object getItem(int position) {
        return commentList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items are inserted or removed
        // before a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // A recycled convertView is reused as it is, so every field below is set on each call
            // to overwrite the previous comment's data.
            convertView = LayoutInflater.from(context).inflate(R.layout.blog_comment_item, null);
        }
        final BlogComment comment = commentList.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        ((TextView) convertView.findViewById(R.id.nameTv)).setText(comment.getUserDetail().getNickname());
        ((LevelView) convertView.findViewById(R.id.levelView)).setLevel(comment.getUserDetail().getLevel(), comment.getUserDetail().getLevelName());
        ((TextView) convertView.findViewById(R.id.timeTv)).setText(RelativeDateFormat.format(comment.getCreateDate()));
        ((TextView) convertView.findViewById(R.id.contentTv)).setText(comment.getContent());
        ImageHelperLocal.getInstance(context).disPlayUserHeader(comment.getUserDetail(), icon);
        // Handlers are replaced on every call, because a recycled view may still carry those of
        // another comment.
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PersonalActivity.class);
                // getUserId must be non-null, because longValue unboxes it.
                intent.putExtra("userId", comment.getUserId().longValue());
                context.startActivity(intent);
            }
        });
        TextView replyTv = (TextView) convertView.findViewById(R.id.replyTv);
        // If the count is positive but both latest replies are null, the block shows only the
        // count line.
        if (comment.getReplyCount() > 0) {
            StringBuilder replies = new StringBuilder();
            // Null entries are skipped. For example, replies from A "hi" and B "ok" with a count
            // of 5 give "A：hi\nB：ok\n共5条回复".
            for (BlogComment reply : new BlogComment[]{comment.getLatest1(), comment.getLatest2()}) {
                if (reply != null) {
                    replies.append(reply.getUserDetail().getNickname()).append("：").append(reply.getContent()).append("\n");
                }
            }
            // The count line comes last and has no trailing newline.
            replies.append("共" + comment.getReplyCount() + "条回复");
            replyTv.setText(replies);
            replyTv.setVisibility(View.VISIBLE);
        } else {
            // GONE removes the block from the layout, and setting it here also clears a block left
            // visible by a recycled row.
            replyTv.setVisibility(View.GONE);
        }
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCommentItemCliced(comment);
            }
        });
        return convertView;
    }
}
