/*
 * Finds the cancel button, tab layout and view pager by id under a root view and stores them into
 * the dialog's fields, throwing if any view is missing or has the wrong type. unbind nulls all
 * three fields along with the target reference. The single-argument constructor uses the window's
 * decor view as the root, so the views can be found only after the dialog's content has been set.
 */
package com.tallavia.calligraphy.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.tallavia.calligraphy.R;

public class TypefaceFontSelectDialog_ViewBinding implements Unbinder {
  private TypefaceFontSelectDialog target;

  @UiThread
  public TypefaceFontSelectDialog_ViewBinding(TypefaceFontSelectDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TypefaceFontSelectDialog_ViewBinding(TypefaceFontSelectDialog target, View source) {
    this.target = target;

    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    // Besides finding the view, this checks that it is a TabLayout and throws if it is not.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.sliding_tabs, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TypefaceFontSelectDialog target = this.target;
    // The target is cleared on the first call, so calling unbind again throws here instead of
    // silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.tabLayout = null;
    target.viewPager = null;
  }
}
