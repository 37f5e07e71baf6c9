/*
 * Registers a new account from a login name, password, nickname and SMS captcha. At start a
 * background thread looks up the location, which is attached to the request if it has arrived by
 * the time the user submits. The captcha button checks the phone number, starts a 60-second
 * countdown driven by a Timer, and requests the code. On success the user is logged in through
 * UserService, the credentials are saved, a login broadcast is sent and the screen closes.
 */
package com.tallavia.calligraphy.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.LoginDto;
import com.tallavia.calligraphy.bean.LoginResult;
import com.tallavia.calligraphy.bean.SendCaptchaDto;
import com.tallavia.calligraphy.core.LoginUserType;
import com.tallavia.calligraphy.service.UserService;
import com.garvorio.base.util.LocationUtils;
import com.garvorio.base.util.PhoneUtil;

import java.util.Timer;
import java.util.TimerTask;

import rx.Subscriber;

public class RegisterActivity extends BaseAppCompatActivity implements View.OnClickListener {

    private View goBackBtn;
    private View registerBtn;
    private EditText loginNameEdit;
    private EditText pwdEdit;
    private EditText nameEdit;
    private EditText captchaEdit;
    private Button getCaptchaBtn;
    /**
     * Seconds left in the resend countdown; it is reset to 60 on each captcha request.
     */
    private int left = 60;
    /**
     * A new Timer is created for each captcha request. It is cancelled when the countdown reaches
     * zero, when sending fails, or in onDestroy.
     */
    private Timer timer;
    /**
     * Written by the background lookup and read in the register click; it stays null until the
     * lookup finishes, and then the location fields are left unset.
     */
    private LocationUtils.LocationInfo locationInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        loginNameEdit = findViewById(R.id.loginNameEdit);
        goBackBtn = findViewById(R.id.backImage);
        goBackBtn.setOnClickListener(this);
        nameEdit = findViewById(R.id.nameEdit);
        captchaEdit = findViewById(R.id.captchaEdit);
        getCaptchaBtn = findViewById(R.id.getCaptchaBtn);
        getCaptchaBtn.setOnClickListener(this);
        pwdEdit = findViewById(R.id.pwdEdit);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        // 获取位置
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationInfo = LocationUtils.getCNBylocation(RegisterActivity.this, null);
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if(v == goBackBtn){
            // LoginActivity finished when it opened this screen, so back opens it again.
            startActivity(new Intent(this, LoginActivity.class));
            finish();
        } else if(v == registerBtn) {
            final String loginName = loginNameEdit.getText().toString();
            final String pwd = pwdEdit.getText().toString();
            String name = nameEdit.getText().toString();
            String captcha = captchaEdit.getText().toString();
            // The fields are checked in this order: the first empty one shows its toast and no
            // request is sent.
            if(TextUtils.isEmpty(loginName)){
                Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(name)) {
                Toast.makeText(this, "请输入昵称", Toast.LENGTH_SHORT).show();
            } else if(TextUtils.isEmpty(captcha)) {
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            }else {
                LoginDto loginDto = new LoginDto();
                loginDto.setLoginName(loginName);
                loginDto.setNickname(name);
                loginDto.setPassword(pwd);
                loginDto.setLoginUserType(LoginUserType.APP);
                loginDto.setVersionsNum("2.0");
                loginDto.setCaptcha(captcha);
                // The city is sent whenever location info exists; longitude and latitude only when
                // it also holds a location.
                if(locationInfo != null) {
                    loginDto.setCity(locationInfo.getCity());
                    if(locationInfo.getLocation() != null) {
                        loginDto.setLng(locationInfo.getLocation().getLongitude());
                        loginDto.setLat(locationInfo.getLocation().getLatitude());
                    }
                }
                ApiManager.getInstance(this).register(loginDto, new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() {
                        
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e, RegisterActivity.this, true);
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        // Stores the returned token and user, saves the name and password as
                        // typed, then broadcasts "action_login_success" before closing this
                        // screen.
                        UserService.getInstance(RegisterActivity.this).onLoginSuccess(loginResult.getToken(), loginResult.getUser(), true);
                        UserService.getInstance(RegisterActivity.this).saveLoginNameAndPwd(loginName, pwd);
                        Toast.makeText(RegisterActivity.this, "注册成功，已为您自动登录", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("action_login_success"));
                        finish();
                    }
                });
            }

        } else if(v == getCaptchaBtn) {
            // The number is checked with PhoneUtil before anything else, so an invalid entry
            // neither starts the countdown nor sends a request.
            if(!PhoneUtil.isPhoneNumber(loginNameEdit.getText().toString())) {
                Toast.makeText(this, "请输入11位手机号码", Toast.LENGTH_LONG).show();
                return;
            }
            // The button is disabled at once, so repeated taps cannot start a second timer while
            // one is running.
            getCaptchaBtn.setEnabled(false);
            getCaptchaBtn.setText("60秒后重发");
            left = 60;
            timer = new Timer();

            // The first tick comes after 1 s and later ticks every 1 s. Each tick runs on the UI
            // thread, so left is only changed there. The first tick shows 59, and after 60 ticks
            // left reaches 0: the timer is cancelled and the button is restored.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            left --;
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

            SendCaptchaDto sendCaptchaDto = new SendCaptchaDto();
            sendCaptchaDto.setPhone(loginNameEdit.getText().toString());

            // The request is sent after the countdown has started. onError stops the countdown and
            // re-enables the button at once, so the user can retry without waiting.
            ApiManager.getInstance(this).sendRegisterCaptcha(sendCaptchaDto, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, RegisterActivity.this, true);
                    timer.cancel();
                    getCaptchaBtn.setEnabled(true);
                    getCaptchaBtn.setText("获取验证码");
                }

                @Override
                public void onNext(String s) {

                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // timer is null if no captcha was ever requested; cancelling here stops further ticks from
        // touching the button after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
