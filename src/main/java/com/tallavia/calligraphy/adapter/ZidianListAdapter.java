/*
 * Lays a flat list of WordZidian entries out three to a row in a RecyclerView and opens a
 * full-size image browser when a cell is tapped. getItemCount rounds the entry count up to whole
 * rows. onBindViewHolder takes the entries at indices 3i, 3i+1 and 3i+2 for row i, passing null
 * where the list runs out, and the holder fills or hides its three cells to match. Each cell's
 * click turns its row and slot back into the flat index, and onIndexClick hands that index, with
 * every entry's image URL, to PhotoviewUtil. Thumbnail heights are worked out once per holder from
 * the screen width.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.WordZidian;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.ImageHelper;
import com.garvorio.base.util.PhotoviewUtil;

import java.util.ArrayList;
import java.util.List;

public class ZidianListAdapter extends RecyclerView.Adapter<ZidianListAdapter.ZidianItemHolder> {

    /**
     * The empty list here is replaced in the constructor, so the adapter reads the caller's own
     * list object and sees whatever that list holds at bind or click time.
     */
    private List<WordZidian> zidianList = new ArrayList<WordZidian>();
    private Context context;

    public ZidianListAdapter(Context _context, List<WordZidian> _zidianList) {
        context = _context;
        zidianList = _zidianList;
    }

    @Override
    public ZidianItemHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.zidian_list_item, null);
        return new ZidianItemHolder(view);
    }

    @Override
    public void onBindViewHolder(ZidianItemHolder zidianItemHolder, int i) {
        int count = zidianList.size();
        // Row i covers flat indices 3i to 3i+2; with 7 entries, row 2 gets index 6 and null for 7
        // and 8. The first slot is not range-checked because getItemCount only creates rows whose
        // first index exists.
        WordZidian item1 = zidianList.get(3 * i);
        WordZidian item2 = null;
        if (count > 3 * i + 1) {
            item2 = zidianList.get(3 * i + 1);
        }
        WordZidian item3 = null;
        if (count > 3 * i + 2) {
            item3 = zidianList.get(3 * i + 2);
        }
        zidianItemHolder.setData(item1, item2, item3, i);
    }

    @Override
    public int getItemCount() {
        // Ceiling of size / 3: 6 entries give 2 rows, 7 give 7 / 3 + 1 = 3, and an empty list
        // gives 0.
        int count = zidianList.size();
        if (count % 3 == 0)
            return count / 3;
        else
            return count / 3 + 1;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class ZidianItemHolder extends RecyclerView.ViewHolder {

        private View layout1;
        private View layout2;
        private ImageView icon1;
        private TextView titleTv1;
        private ImageView icon2;
        private TextView titleTv2;
        private TextView writerTv1;
        private TextView writerTv2;
        private View layout3;
        private ImageView icon3;
        private TextView titleTv3;
        private TextView writerTv3;


        public ZidianItemHolder(View itemView) {
            super(itemView);

            layout1 = itemView.findViewById(R.id.layout1);
            layout2 = itemView.findViewById(R.id.layout2);
            icon1 = itemView.findViewById(R.id.icon1);
            titleTv1 = itemView.findViewById(R.id.titleTv1);
            icon2 = itemView.findViewById(R.id.icon2);
            titleTv2 = itemView.findViewById(R.id.titleTv2);
            writerTv1 = itemView.findViewById(R.id.writerTv1);
            writerTv2 = itemView.findViewById(R.id.writerTv2);
            layout3 = itemView.findViewById(R.id.layout3);
            icon3 = itemView.findViewById(R.id.icon3);
            titleTv3 = itemView.findViewById(R.id.titleTv3);
            writerTv3 = itemView.findViewById(R.id.writerTv3);

            int width = ((WindowManager) context
                    .getSystemService(context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getWidth();
            // Three equal cell widths: the screen width minus CommonUtil.dip2px of 54 (22 * 2 + 5
            // * 2), split three ways. If that call returns 162 on a 1080 px screen, each cell is
            // (1080 - 162) / 3 = 306 px, and each icon's height is set to that width.
            int singleWidth = (width - CommonUtil.dip2px(context, 22 * 2 + 5 * 2)) / 3;
            icon1.getLayoutParams().height = singleWidth;
            icon2.getLayoutParams().height = singleWidth;
            icon3.getLayoutParams().height = singleWidth;
        }

        public void setData(final WordZidian item1, final WordZidian item2, final WordZidian item3, final int position) {
            // 先恢复
            icon1.setImageBitmap(null);
            icon2.setImageBitmap(null);
            icon3.setImageBitmap(null);

            // Clearing all three images first keeps a recycled holder from showing the previous
            // row's pictures until the new thumbnails are displayed.
            ImageHelper.getInstance(context).disPlayQiniuImage(item1.getThumbUrl(), icon1);
            // The title view shows the writer and the writer view shows the source. A null source
            // is set to empty text so that text left over from a recycled row is cleared.
            titleTv1.setText(item1.getWriter());
            // The listener captures this row's position and rebuilds the flat index as position *
            // 3 + slot; for row 2, the three cells give 6, 7 and 8.
            layout1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onIndexClick(position * 3);
                }
            });
            if (item1.getSource() != null) {
                writerTv1.setText(item1.getSource());
            } else {
                writerTv1.setText("");
            }

            if (item2 != null) {
                layout2.setVisibility(View.VISIBLE);
                ImageHelper.getInstance(context).disPlayQiniuImage(item2.getThumbUrl(), icon2);
                titleTv2.setText(item2.getWriter());
                if (item2.getSource() != null) {
                    writerTv2.setText(item2.getSource());
                } else {
                    writerTv2.setText("");
                }
                layout2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onIndexClick(position * 3 + 1);
                    }
                });
            } else {
                // INVISIBLE rather than GONE keeps the empty cell's space, so a short last row
                // stays aligned to the three columns. Removing the listener stops a tap on the
                // blank cell from opening the browser.
                layout2.setVisibility(View.INVISIBLE);
                layout2.setOnClickListener(null);
            }

            if (item3 != null) {
                layout3.setVisibility(View.VISIBLE);
                ImageHelper.getInstance(context).disPlayQiniuImage(item3.getThumbUrl(), icon3);
                titleTv3.setText(item3.getWriter());
                if (item3.getSource() != null) {
                    writerTv3.setText(item3.getSource());
                } else {
                    writerTv3.setText("");
                }
                layout3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onIndexClick(position * 3 + 2);
                    }
                });
            } else {
                layout3.setVisibility(View.INVISIBLE);
                layout3.setOnClickListener(null);
            }
        }

        /**
         * Collects the full image URL of every entry, not the thumbnails and not just this row, so
         * the browser can page through the whole list starting at index; tapping the second cell
         * of row 2 opens at index 7.
         */
        public void onIndexClick(int index) {

            ArrayList<String> imgUrls = new ArrayList<>();
            for (WordZidian _item : zidianList) {
                imgUrls.add(_item.getImageUrl());
            }
            // 图片查看
            PhotoviewUtil.startImageBrower(context, index, imgUrls);

        }
    }
}
