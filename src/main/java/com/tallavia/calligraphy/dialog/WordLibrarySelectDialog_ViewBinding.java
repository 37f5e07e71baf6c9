/*
 * Fills WordLibrarySelectDialog's cancel button, tab layout and pager fields from its view tree
 * and clears them again on unbind. The binding works once; a second unbind throws.
 */
package com.tallavia.calligraphy.dialog;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.androidkun.xtablayout.XTabLayout;
import com.tallavia.calligraphy.R;

public class WordLibrarySelectDialog_ViewBinding implements Unbinder {
  private WordLibrarySelectDialog target;

  public WordLibrarySelectDialog_ViewBinding(WordLibrarySelectDialog target) {
    // Searches from the window's decor view, so the dialog's content must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public WordLibrarySelectDialog_ViewBinding(WordLibrarySelectDialog target, View source) {
    this.target = target;

    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", XTabLayout.class);
    // The type check makes a view of another class under this id throw here rather than at use.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    WordLibrarySelectDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
