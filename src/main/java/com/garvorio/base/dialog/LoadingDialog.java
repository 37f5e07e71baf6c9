/*
 * Loading dialog kept as one static instance per owning context, with static helpers that show and
 * dismiss it.
 */
package com.garvorio.base.dialog;

import android.app.Dialog;
import android.content.Context;

import com.garvorio.base.R;

public class LoadingDialog extends Dialog {
    private static LoadingDialog instance;
    private Context owner;

    private LoadingDialog(Context context) {
        super(context, R.style.sltz_base_dialog);
        owner = context;
        setContentView(R.layout.sltz_base_dialog_loading);
        // Touching outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    // 每个界面一个实例：换了context就重新创建
    public static LoadingDialog getInstance(Context context) {
        // Contexts are compared by identity, so show and dissmiss must be given the same context
        // to act on the same dialog.
        if (instance == null || instance.owner != context) {
            instance = new LoadingDialog(context);
        }
        return instance;
    }

    public static void show(Context context) {
        getInstance(context).show();
    }

    public static void dissmiss(Context context) {
        getInstance(context).dismiss();
    }
}
