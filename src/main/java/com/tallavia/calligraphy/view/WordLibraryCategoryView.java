/*
 * Builds a two-pane picker for word libraries: a column of title tiles, one per WordLibraryType,
 * and a pane showing the list for the chosen type. The tiles are made lazily on the first
 * onSelected, and the first tile is then chosen. Each choice recolors the tiles and swaps in a new
 * WordLibraryListView, which gets the change listener passed in here.
 */
package com.tallavia.calligraphy.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.WordLibraryType;
import com.tallavia.calligraphy.listener.OnWordLibraryChangeListener;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.util.AdvConfigUtil;

import java.util.ArrayList;
import java.util.List;

public class WordLibraryCategoryView extends LinearLayout implements SelectableView {
    private LinearLayout titleLayout;
    private LinearLayout categoryLayout;
    private ScrollView titleScrollView;
    private LayoutInflater inflater;
    private List<WordLibraryType> wordLibraryTypes;
    private OnWordLibraryChangeListener onWordLibraryChangeListener;
    /**
     * Set by updateUI so tiles are added only once, however often the view is selected.
     */
    private boolean isInited = false;

    public WordLibraryCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WordLibraryCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public WordLibraryCategoryView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Keeps the types and listener for updateUI and inflates the layout right away; the tiles wait
     * for onSelected.
     */
    public WordLibraryCategoryView(Context context, List<WordLibraryType> wordLibraryTypes, OnWordLibraryChangeListener onWordLibraryChangeListener) {
        super(context);
        this.wordLibraryTypes = wordLibraryTypes;
        this.onWordLibraryChangeListener = onWordLibraryChangeListener;
        init();
    }

    @Override
    public void onSelected() {
        if (!isInited) {
            updateUI();
        }
    }

    private void init() {
        // Kept for inflating one tile layout per type in updateUI.
        inflater = LayoutInflater.from(getContext());
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_category_view, this);
        titleLayout = findViewById(R.id.titleLayout);
        categoryLayout = findViewById(R.id.categoryLayout);
        titleScrollView = findViewById(R.id.titleScrollView);
    }

    /**
     * Holds the tile text views in order, so onSelectTile can recolor them all and get(0) can pick
     * the first.
     */
    private List<TextView> titleTvList = new ArrayList<>();

    private void updateUI() {
        isInited = true;
        titleTvList.clear();
        WordLibraryType firstType = null;
        for (final WordLibraryType category : wordLibraryTypes) {
            // A type with that title is skipped when the AdvConfigUtil check returns true, so it
            // gets no tile and can't be first.
            if ("我的".equals(category.getTitle()) && AdvConfigUtil.isTencentAndAdvClose(getContext())) continue;
            if (firstType == null) firstType = category;
            // Inflated without a parent, then added to titleLayout as the next tile in order.
            View item = inflater.inflate(R.layout.shopping_category_title, null);
            TextView titleTv = item.findViewById(R.id.titleTv);
            titleTv.setText(category.getTitle());
            titleTv.setTag(category.getTitle());
            titleTvList.add(titleTv);
            titleLayout.addView(item);

            // The listener keeps its own category, so a click selects the type of that tile.
            titleTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelectTile(category, (TextView) v);
                }
            });
        }
        // Selects the first tile and its category right away. titleTvList must be non-empty, or
        // get(0) throws IndexOutOfBoundsException.
        onSelectTile(firstType, titleTvList.get(0));
    }

    public void onSelectTile(WordLibraryType type, TextView v) {
        for (TextView titleTv : titleTvList) {
            // Tiles are matched by identity: the chosen one gets the grey background and orange
            // text, all others white and black.
            if (titleTv == v) {
                titleTv.setBackgroundColor(Color.parseColor("#f2f2f2"));
                titleTv.setTextColor(Color.parseColor("#ff5000"));
            } else {
                titleTv.setBackgroundColor(Color.WHITE);
                titleTv.setTextColor(Color.parseColor("#000000"));
            }
        }
        // A fresh list view per choice, so each type starts from page 0 with its own state.
        WordLibraryListView wordLibraryListView = new WordLibraryListView(getContext(), type, onWordLibraryChangeListener);
        // When attached, removing the old list detaches it, which unregisters it from EventBus in
        // its onDetachedFromWindow.
        categoryLayout.removeAllViews();
        categoryLayout.addView(wordLibraryListView);
        // Its isInited is still false, so this call starts loading its first page.
        wordLibraryListView.onSelected();
    }
}
