/*
 * Looks up the dialog's cancel button and photo view under a root view and writes them into the
 * dialog's package-visible fields, failing at once if either view is missing or has the wrong
 * type. unbind clears those fields. The one-argument constructor uses the window's decor view as
 * the root.
 */
package com.tallavia.calligraphy.dialog;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.tallavia.calligraphy.R;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;

public class PreviewDialog_ViewBinding implements Unbinder {
  private PreviewDialog target;

  @UiThread
  public PreviewDialog_ViewBinding(PreviewDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PreviewDialog_ViewBinding(PreviewDialog target, View source) {
    this.target = target;

    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.preViewPhotoView = Utils.findRequiredViewAsType(source, R.id.preViewPhotoView, "field 'preViewPhotoView'", PhotoView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PreviewDialog target = this.target;
    // target is nulled on the first call, so a second unbind throws here instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cancelBtn = null;
    target.preViewPhotoView = null;
  }
}
