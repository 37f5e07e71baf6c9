/*
 * Connects a TypefaceSettingDialog to its views. The second constructor looks up each required
 * view by id under the source view, stores it in the dialog's fields, and gives each of the eight
 * grid-type views a debouncing click listener that passes the clicked view to onGridTypeClick.
 * unbind reverses this: it clears the dialog's fields, removes the grid listeners and drops its
 * own references. A binding is used once: build it after the dialog's content is set, and call
 * unbind at most once, since a second call finds target null and throws.
 */
package com.tallavia.calligraphy.dialog;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tallavia.calligraphy.R;

public class TypefaceSettingDialog_ViewBinding implements Unbinder {
  /**
   * Kept so unbind can clear the dialog's fields; set to null there, which marks the binding as
   * spent.
   */
  private TypefaceSettingDialog target;

  /**
   * The grid-type views are not stored on the dialog, so this field and the seven like it exist
   * only so unbind can detach their listeners.
   */
  private View gridType0View;

  private View gridType1View;

  private View gridType2View;

  private View gridType3View;

  private View gridType4View;

  private View gridType5View;

  private View gridType6View;

  private View gridType7View;

  /**
   * Uses the window's decor view as the search root, so setContentView must already have run on
   * the dialog or every required lookup fails.
   */
  public TypefaceSettingDialog_ViewBinding(TypefaceSettingDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public TypefaceSettingDialog_ViewBinding(final TypefaceSettingDialog target, View source) {
    this.target = target;

    View view;
    // The description string names the field in the exception thrown when the id is missing, and
    // the class argument makes a view of another type fail here rather than at use.
    target.seekBarColums = Utils.findRequiredViewAsType(source, R.id.seekBarColums, "field 'seekBarColums'", SeekBar.class);
    target.seekBarRows = Utils.findRequiredViewAsType(source, R.id.seekBarRows, "field 'seekBarRows'", SeekBar.class);
    target.seekBarFontSize = Utils.findRequiredViewAsType(source, R.id.seekBarFontSize, "field 'seekBarFontSize'", SeekBar.class);
    target.seekBarPaddingSize = Utils.findRequiredViewAsType(source, R.id.seekBarPaddingSize, "field 'seekBarPaddingSize'", SeekBar.class);
    target.seekBarCanvasSize = Utils.findRequiredViewAsType(source, R.id.seekBarCanvasSize, "field 'seekBarCanvasSize'", SeekBar.class);
    target.columsTv = Utils.findRequiredViewAsType(source, R.id.columsTv, "field 'columsTv'", TextView.class);
    target.rowsTv = Utils.findRequiredViewAsType(source, R.id.rowsTv, "field 'rowsTv'", TextView.class);
    // Bound as a plain View because the dialog only needs it as a clickable view, so no type check
    // is made.
    target.selectImageBtn = Utils.findRequiredView(source, R.id.selectImageBtn, "field 'selectImageBtn'");
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    target.checkBoxBiaodian = Utils.findRequiredViewAsType(source, R.id.checkBoxBiaodian, "field 'checkBoxBiaodian'", CheckBox.class);
    target.checkBoxHuanHang = Utils.findRequiredViewAsType(source, R.id.checkBoxHuanHang, "field 'checkBoxHuanHang'", CheckBox.class);
    target.checkBoxKongGe = Utils.findRequiredViewAsType(source, R.id.checkBoxKongGe, "field 'checkBoxKongGe'", CheckBox.class);
    target.textColorLayout = Utils.findRequiredViewAsType(source, R.id.textColorLayout, "field 'textColorLayout'", LinearLayout.class);
    target.gridColorLayout = Utils.findRequiredViewAsType(source, R.id.gridColorLayout, "field 'gridColorLayout'", LinearLayout.class);
    target.bgColorLayout = Utils.findRequiredViewAsType(source, R.id.bgColorLayout, "field 'bgColorLayout'", LinearLayout.class);
    target.resetBtn = Utils.findRequiredView(source, R.id.resetBtn, "field 'resetBtn'");
    target.cancelBtn = Utils.findRequiredView(source, R.id.cancelBtn, "field 'cancelBtn'");
    target.bgLayout = Utils.findRequiredViewAsType(source, R.id.bgLayout, "field 'bgLayout'", LinearLayout.class);
    // All eight grid views share one handler, so onGridTypeClick must tell them apart by the view
    // it receives, for example by its id.
    view = Utils.findRequiredView(source, R.id.gridType0, "method 'onGridTypeClick'");
    gridType0View = view;
    // The debouncing listener drops a click that arrives before an earlier debounced click has
    // finished being handled, so a fast double tap selects a grid type once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType1, "method 'onGridTypeClick'");
    gridType1View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType2, "method 'onGridTypeClick'");
    gridType2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType3, "method 'onGridTypeClick'");
    gridType3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType4, "method 'onGridTypeClick'");
    gridType4View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType5, "method 'onGridTypeClick'");
    gridType5View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType6, "method 'onGridTypeClick'");
    gridType6View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gridType7, "method 'onGridTypeClick'");
    gridType7View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGridTypeClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    TypefaceSettingDialog target = this.target;
    // A second unbind lands here, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.seekBarColums = null;
    target.seekBarRows = null;
    target.seekBarFontSize = null;
    target.seekBarPaddingSize = null;
    target.seekBarCanvasSize = null;
    target.columsTv = null;
    target.rowsTv = null;
    target.selectImageBtn = null;
    target.checkBox = null;
    target.checkBoxBiaodian = null;
    target.checkBoxHuanHang = null;
    target.checkBoxKongGe = null;
    target.textColorLayout = null;
    target.gridColorLayout = null;
    target.bgColorLayout = null;
    target.resetBtn = null;
    target.cancelBtn = null;
    target.bgLayout = null;

    // Removing the listener matters because each anonymous listener holds the dialog, and the view
    // would otherwise keep the dialog reachable.
    gridType0View.setOnClickListener(null);
    gridType0View = null;
    gridType1View.setOnClickListener(null);
    gridType1View = null;
    gridType2View.setOnClickListener(null);
    gridType2View = null;
    gridType3View.setOnClickListener(null);
    gridType3View = null;
    gridType4View.setOnClickListener(null);
    gridType4View = null;
    gridType5View.setOnClickListener(null);
    gridType5View = null;
    gridType6View.setOnClickListener(null);
    gridType6View = null;
    gridType7View.setOnClickListener(null);
    gridType7View = null;
  }
}
