/*
 * Shows a caller-supplied bitmap in a PhotoView inside a full-width, bottom-anchored dialog with a
 * heavily dimmed background, and recycles that bitmap when the dialog is dismissed. The
 * constructor inflates the layout, binds both views through ButterKnife, sizes the window and only
 * then hands the bitmap to the view. The cancel button reaches dismiss through onClick. Because
 * dismiss recycles the bitmap, the dialog effectively takes ownership of it, and the caller must
 * not draw or reuse it after the dialog closes.
 */
package com.tallavia.calligraphy.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.tallavia.calligraphy.R;
import com.garvorio.base.photobrowser.uk.co.senab.photoview.PhotoView;

public class PreviewDialog extends Dialog implements View.OnClickListener {

    private Activity activity;
    private Bitmap previewBitmap;

    @BindView(R.id.cancelBtn)
    View cancelBtn;

    @BindView(R.id.preViewPhotoView)
    PhotoView preViewPhotoView;

    public PreviewDialog(Activity activity, Bitmap previewBitmap) {
        super(activity, R.style.BottomDialog);
        this.activity = activity;
        this.previewBitmap = previewBitmap;
        setContentView(R.layout.dialog_preview);
        // Binding has to follow setContentView because it looks the two views up in the inflated
        // layout; before it both fields are null and the listener and bitmap calls below would
        // throw.
        ButterKnife.bind(this);

        fullScreen();
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        cancelBtn.setOnClickListener(this);

        preViewPhotoView.setImageBitmap(previewBitmap);
    }

    @Override
    public void dismiss() {
        // The window is dismissed before the bitmap is recycled. The guard skips a null bitmap and
        // one that is already recycled, so a second dismiss does not call recycle again.
        super.dismiss();
        if (previewBitmap != null && !previewBitmap.isRecycled()) {
            previewBitmap.recycle();
        }
    }

    private void fullScreen() {
        Display d = activity.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // The window is made as wide as the display in pixels, so the dialog spans the screen edge
        // to edge, and its height is left to the layout.
        p.width = d.getWidth();
        // The dim amount takes effect only because FLAG_DIM_BEHIND is added after the attributes
        // are applied.
        p.dimAmount = 0.9f;
        getWindow().setAttributes(p);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    @Override
    public void onClick(View v) {
        if (v == cancelBtn) {
            dismiss();
        }

    }

}
