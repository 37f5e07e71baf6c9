/*
 * Renders dynasty groups: each RecyclerView row shows a WritersDto title and, at bind time, builds
 * one child view per Writer inside a LinearLayout. Child rows borrow the blog_list_item layout for
 * the header image, name and copybook count. A tap starts CopybookForWriterActivity with the
 * writer's id. The list starts empty and is replaced wholesale through setWritersDtoList.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.activity.CopybookForWriterActivity;
import com.tallavia.calligraphy.bean.Writer;
import com.tallavia.calligraphy.bean.WritersDto;
import com.garvorio.base.util.ImageHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per dynasty with its writers; a writer opens his copybooks.
 */
public class WriterListAdapter extends RecyclerView.Adapter<WriterListAdapter.WritersItemHolder> {
    private Context context;
    /**
     * Starts as an empty list so getItemCount returns 0 before data arrives.
     */
    private List<WritersDto> writersDtoList = new ArrayList<>();

    public WriterListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Stores the reference only; the caller notifies the adapter to redraw.
     */
    public void setWritersDtoList(List<WritersDto> writersDtoList) {
        this.writersDtoList = writersDtoList;
    }

    @Override
    public WritersItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WritersItemHolder(LayoutInflater.from(context).inflate(R.layout.writer_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(WritersItemHolder holder, int position) {
        WritersDto dto = writersDtoList.get(position);
        holder.dynastyTv.setText(dto.getTitle());
        // Holders are recycled, so the previous dynasty's writer views are cleared before new ones
        // are added; without this a reused row would show both groups.
        holder.writerContainer.removeAllViews();
        for (final Writer writer : dto.getWriterList()) {
            // Inflated against the container with attachToRoot false, so the layout params fit the
            // LinearLayout, and the view is added by hand at the end of the loop.
            View view = LayoutInflater.from(context).inflate(R.layout.blog_list_item, holder.writerContainer, false);
            ImageHelper.getInstance(context).disPlayQiniuImage(writer.getHeader(), (ImageView) view.findViewById(R.id.icon));
            ((TextView) view.findViewById(R.id.itemTitleTv)).setText(writer.getName());
            ((TextView) view.findViewById(R.id.infoTv)).setText(writer.getCopybookCount() + "本字帖");
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CopybookForWriterActivity.class);
                    intent.putExtra("writerId", writer.getId());
                    context.startActivity(intent);
                }
            });
            holder.writerContainer.addView(view);
        }
    }

    @Override
    public int getItemCount() {
        return writersDtoList.size();
    }

    static class WritersItemHolder extends RecyclerView.ViewHolder {
        private TextView dynastyTv;
        private LinearLayout writerContainer;

        WritersItemHolder(View itemView) {
            super(itemView);
            dynastyTv = (TextView) itemView.findViewById(R.id.dynastyTv);
            writerContainer = (LinearLayout) itemView.findViewById(R.id.writerContainer);
        }
    }
}
