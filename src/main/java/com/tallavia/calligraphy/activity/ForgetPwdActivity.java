/*
 * First step of a password reset. The captcha button checks the phone number, starts a 60-second
 * resend countdown and asks the server to text a captcha. Next sends the phone and captcha for
 * validation and passes the returned resetId to ForgetResetPwdActivity. The countdown uses a Timer
 * whose ticks run on the UI thread and update the shared left and timer fields. It stops when it
 * reaches zero, when sending fails, or in onDestroy.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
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
import com.tallavia.calligraphy.bean.ForgetValidateRequestDto;
import com.tallavia.calligraphy.bean.ForgetValidateReturnDto;
import com.tallavia.calligraphy.bean.SendCaptchaDto;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class ForgetPwdActivity extends BaseAppCompatActivity implements OnClickListener {

	private EditText loginNameEdit;
	private  View goBackBtn;
	private EditText captchaEdit;
	private Button getCaptchaBtn;
	private View nextBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
		loginNameEdit = findViewById(R.id.loginNameEdit);
		goBackBtn = findViewById(R.id.backImage);
		goBackBtn.setOnClickListener(this);
		captchaEdit = findViewById(R.id.captchaEdit);
		getCaptchaBtn = findViewById(R.id.getCaptchaBtn);
		getCaptchaBtn.setOnClickListener(this);
		nextBtn = findViewById(R.id.nextBtn);
		nextBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view == goBackBtn){
			// Back returns to the LoginActivity that opened this screen.
			finish();
		} else if(view == nextBtn){
			String name = loginNameEdit.getText().toString();
			String code = captchaEdit.getText().toString();
			// Next checks only that both fields are filled in; the phone format is checked only by
			// the captcha button.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(code)) {
				Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
				return;
			}
			ForgetValidateRequestDto data = new ForgetValidateRequestDto();
			data.setPhone(name);
			data.setCaptcha(code);
			
			ApiManager.getInstance(this).validateForgetPwdCaptcha(data, new Subscriber<ForgetValidateReturnDto>() {

				@Override
				public void onCompleted() {}

				@Override
				public void onError(Throwable e) {
					ApiHandleUtil.httpException(e, ForgetPwdActivity.this, true);
				}

				@Override
				public void onNext(ForgetValidateReturnDto re) {
					// The resetId is the only state passed on, and this screen closes so Back from
					// the reset screen skips it.
					Intent i = new Intent(ForgetPwdActivity.this, ForgetResetPwdActivity.class);
					i.putExtra("resetId", re.getResetId());
					startActivity(i);
					finish();
				}
			});
		} else if(view == getCaptchaBtn){
			if (!PhoneUtil.isPhoneNumber(loginNameEdit.getText().toString())) {
				Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
				return;
			}
			// Disabling the button keeps a second timer from starting while a countdown is
			// running.
			getCaptchaBtn.setEnabled(false);
			getCaptchaBtn.setText("60秒后重发");
			// restart the countdown for every new request
			left = 60;
			timer = new Timer();
			// The first tick comes after 1 s and then one every second, so the label reads 59
			// after one second and the button re-enables after the sixtieth tick.
			timer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					// Timer tasks run on a background thread, so the counter and the button are
					// changed only on the UI thread.
					ForgetPwdActivity.this.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							left--;
							getCaptchaBtn.setText(left + "秒后重发");
							if(left <= 0){
								timer.cancel();
								getCaptchaBtn.setEnabled(true);
								getCaptchaBtn.setText("获取验证码");
							}
						}
					});
				}
			}, 1000, 1000);
			SendCaptchaDto data = new SendCaptchaDto();
			data.setPhone(loginNameEdit.getText().toString());
			ApiManager.getInstance(this).sendForgetPwdCaptcha(data, new Subscriber<String>() {

				@Override
				public void onCompleted() {}

				@Override
				public void onError(Throwable e) {
					ApiHandleUtil.httpException(e, ForgetPwdActivity.this, true);
					// A failed send cancels the countdown and re-enables the button at once, so
					// the user can retry.
					timer.cancel();
					getCaptchaBtn.setEnabled(true);
					getCaptchaBtn.setText("获取验证码");
				}

				@Override
				public void onNext(String re) {
					
				}
			});
		}
	}
	
	/**
	 * Seconds remaining in the resend countdown; it is reset to 60 on each request.
	 */
	private int left = 60;
	private Timer timer;

	@Override
	protected void onDestroy() {
		// The timer is null if no captcha was ever requested; cancelling it here stops ticks from
		// touching views after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
