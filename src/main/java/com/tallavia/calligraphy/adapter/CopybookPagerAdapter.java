/*
 * All pages are built once in the constructor, so the tab count is the number of FontType values
 * plus two. For example, three font types give five tabs, with the first font type at type 1.
 */
package com.tallavia.calligraphy.adapter;

import android.content.Context;

import com.tallavia.calligraphy.core.FontType;
import com.tallavia.calligraphy.listener.SelectableView;
import com.tallavia.calligraphy.view.CopybookListView;
import com.tallavia.calligraphy.view.WriterListView;

/**
 * Copybooks of all types (type 0), of each font type (its ordinal + 1), then the writers.
 */
public class CopybookPagerAdapter extends SelectablePagerAdapter<SelectableView> {

    public CopybookPagerAdapter(Context context) {
        addPage("全部", new CopybookListView(context, 0));
        for (FontType fontType : FontType.values()) {
            addPage(fontType.getName(), new CopybookListView(context, fontType.ordinal() + 1));
        }
        addPage("书法家", new WriterListView(context));
    }
}
