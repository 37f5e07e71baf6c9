/*
 * Sends user feedback: it rejects empty text, then posts the content with the app version and the
 * ANDROID app type. A loading overlay covers the screen during the request and is hidden in
 * onCompleted or onError. On success a toast thanks the user and the screen closes.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.AppType;
import com.tallavia.calligraphy.bean.Feedback;
import com.garvorio.base.util.CommonUtil;

import rx.Subscriber;

public class FeedbackActivity  extends BaseAppCompatActivity implements OnClickListener{

	private View backImage;
	private EditText editText;
	private Button submitBtn;
	private View loadingLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
		backImage = findViewById(R.id.backImage);
		backImage.setOnClickListener(this);
		editText = findViewById(R.id.feedbackEdit);
		submitBtn = findViewById(R.id.submitBtn);
		submitBtn.setOnClickListener(this);
		loadingLayout = findViewById(R.id.loadingLayout);
	}

	@Override
	public void onClick(View view) {
		if(view == backImage){
			finish();
		} else if(view == submitBtn){
			String content = editText.getText().toString();
			// Only zero-length text is rejected; text made only of spaces is still submitted.
			if(TextUtils.isEmpty(content)){
				Toast.makeText(this, "请填写您的意见或建议", Toast.LENGTH_LONG).show();
				return;
			}
			//提交
			loadingLayout.setVisibility(View.VISIBLE);
			Feedback data = new Feedback();
			// The version is concatenated with an empty string to turn it into the String the
			// request expects.
			data.setAppVersion(CommonUtil.getVersion(this) + "");
			data.setContent(content);
			data.setAppType(AppType.ANDROID);
			ApiManager.getInstance(this).feedback(data, new Subscriber<String>() {
				
				@Override
				public void onCompleted() {
					// On success, onCompleted hides the overlay after onNext has already called
					// finish.
					loadingLayout.setVisibility(View.GONE);
				}

				@Override
				public void onError(Throwable e) {
					ApiHandleUtil.httpException(e, FeedbackActivity.this, true);
					loadingLayout.setVisibility(View.GONE);
				}

				@Override
				public void onNext(String re) {
					Toast.makeText(FeedbackActivity.this, "提交成功，谢谢您的反馈，我们将尽快处理您的反馈。", Toast.LENGTH_LONG).show();
					finish();
				}
			});
		}
	}
}
