/*
 * Binds messages into RecyclerView rows that show the content and a relative creation time. The
 * list is the caller's own and is read on every count and bind, so the caller must notify the
 * adapter after changing it. The rows set no click handlers.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.Message;
import com.garvorio.base.util.RelativeDateFormat;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageItemHolder> {

    private Context context;

    private List<Message> messageList;

    public MessageAdapter(Context context, List<Message> messageList) {
        this.context = context;
        this.messageList = messageList;
    }

    @Override
    public MessageItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false keeps the row's XML layout params
        // and leaves adding the view to the RecyclerView.
        return new MessageItemHolder(LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MessageItemHolder holder, int position) {
        Message message = messageList.get(position);
        holder.contentTv.setText(message.getContent());
        // Formatted on every bind, so the relative time is refreshed whenever a row is rebound.
        holder.timeTv.setText(RelativeDateFormat.format(message.getCreateDate()));
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }

    /**
     * Finds the two text views once per row, so binding only sets their text.
     */
    public class MessageItemHolder extends RecyclerView.ViewHolder {
        TextView contentTv;
        TextView timeTv;

        public MessageItemHolder(View view) {
            super(view);
            contentTv = (TextView) view.findViewById(R.id.contentTv);
            timeTv = (TextView) view.findViewById(R.id.timeTv);
        }
    }
}
