/*
 * A themed dialog that shows a message with OK and Cancel buttons. Only the content constructor
 * inflates the layout and assigns the buttons, and alert and confirm use them. alert hides Cancel
 * and shows the dialog; confirm shows both buttons. Button clicks go through onClick to whichever
 * listeners are set.
 */
package com.tallavia.calligraphy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tallavia.calligraphy.R;

/**
 * 对话框
 */
public class CommonDialog extends Dialog implements View.OnClickListener{
	private CommonDialogListener listener;
	private TextView contentTv;
	private Button okBtn;
	private Button cancelBtn;
	private CommonDialogOkListener okListener;
	
	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}
	
	public CommonDialog(Context context, String content) {
		super(context, R.style.Theme_Dialog_Common);
		setContentView(R.layout.dialog_common);
		contentTv = findViewById(R.id.contentTv);
		contentTv.setText(content);
		okBtn = findViewById(R.id.okBtn);
		cancelBtn = findViewById(R.id.cancelBtn);
		okBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * The OK button does not dismiss the dialog by itself; the given listener has to do that.
	 */
	public void alert(CommonDialogOkListener listener){
		this.okListener = listener;
		cancelBtn.setVisibility(View.GONE);
		show();
	}
	
	/**
	 * The default OK handler only dismisses the dialog.
	 */
	public void alert(){
		this.okListener = new CommonDialogOkListener() {
			
			@Override
			public void onOk() {
				CommonDialog.this.dismiss();
			}
		};
		cancelBtn.setVisibility(View.GONE);
		show();
	}
	
	public void confirm(CommonDialogListener listener){
		this.listener = listener;
		show();
	}

	public void setCommonDialogListener(CommonDialogListener listener){
		this.listener = listener;
	}
	
	@Override
	public void onClick(View v) {
		// When both listeners are set, OK calls listener first and then okListener.
		if(v == okBtn){
			if(listener != null){
				listener.onOk();
			}
			if(okListener != null){
				okListener.onOk();
			}
		}else if(v== cancelBtn){
			// Cancel reaches only listener; okListener has no cancel callback.
			if(listener != null){
				listener.onCancel();
			}
		}
	}
	
	public interface CommonDialogListener{
		public void onOk();
		
		public void onCancel();
	}
	
	public interface CommonDialogOkListener{
		public void onOk();
	}
	
}
