/*
 * Runs the login screen. It offers password login through ApiManager.login, QQ login through the
 * Tencent SDK followed by ApiManager.loginByQq, and links to registration, password recovery and
 * the privacy policy. onCreate prefills the saved name and password from UserService and restores
 * the privacy checkbox, whose changes are written back to SharePreferrencUtils. Registration and
 * QQ login require that box to be ticked, but password login does not. Either login, on success,
 * hands the token and user to UserService, broadcasts "action_login_success" and finishes.
 */
package com.tallavia.calligraphy.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.LoginDto;
import com.tallavia.calligraphy.bean.LoginResult;
import com.tallavia.calligraphy.bean.QQLoginDto;
import com.tallavia.calligraphy.core.LoginUserType;
import com.tallavia.calligraphy.service.UserService;
import com.garvorio.base.util.CommonUtil;
import com.garvorio.base.util.LocationUtils;
import com.garvorio.base.util.SharePreferrencUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

public class LoginActivity extends BaseAppCompatActivity implements View.OnClickListener {
    private View loginBtn, registerBtn, forgetPwdBtn, qqLoginBtn, qqLoginLayout;
    private EditText nameEdit, pwdEdit;
    private View backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        loadingLayout = findViewById(R.id.loadingLayout);
        privacyTv = findViewById(R.id.privacyTv);
        privacyTv.setOnClickListener(this);
        privacyTv.setText("《" + CommonUtil.getAppName(this) + "隐私政策》");
        backBtn = findViewById(R.id.backImage);
        backBtn.setOnClickListener(this);
        nameEdit = findViewById(R.id.loginNameEdit);
        pwdEdit = findViewById(R.id.pwdEdit);
        loginBtn = findViewById(R.id.loginBtn);
        qqLoginBtn = findViewById(R.id.qqLoginBtn);
        qqLoginBtn.setOnClickListener(this);
        loginBtn.setOnClickListener(this);
        qqLoginLayout = findViewById(R.id.qqLoginBack);
        qqLoginLayout.setOnClickListener(this);
        registerBtn = findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
        forgetPwdBtn = findViewById(R.id.forgetPwdBtn);
        forgetPwdBtn.setOnClickListener(this);
        nameEdit.setText(UserService.getInstance(this).readSavedName());
        pwdEdit.setText(UserService.getInstance(this).readSavedPassword());
        // The same uiListener is passed to mTencent.login and to Tencent.onActivityResultData, so
        // the SDK reports the QQ result to this one instance.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        uiListener = new BaseUiListener();
        checkBox = findViewById(R.id.checkBox);
        // The listener is registered before the stored flag is restored below, so setChecked(true)
        // there fires it and writes true back again.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharePreferrencUtils.getInstance(LoginActivity.this).setPrivacyLoginAccepted(isChecked);
            }
        });
        // The box is ticked only when the stored flag is true; otherwise it keeps the state set in
        // the layout.
        if (SharePreferrencUtils.getInstance(this).getIsPrivacyLoginAccepted()) {
            checkBox.setChecked(true);
        }
    }

    private CheckBox checkBox;
    private View loadingLayout;

    private TextView privacyTv;

    private Tencent mTencent;
    private BaseUiListener uiListener;

    /**
     * Filled by the background thread in getLocationInfo and null until that thread finishes.
     * While it is null, BaseUiListener.onComplete sends the QQ login without city or coordinates.
     */
    private LocationUtils.LocationInfo locationInfo;

    /**
     * Each call starts a new thread, and its result replaces any earlier locationInfo.
     */
    private void getLocationInfo() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                locationInfo = LocationUtils.getCNBylocation(LoginActivity.this, null);
            }
        }).start();
    }

    private static final int REQUEST_CODE_PERMISSION = 1;

    /**
     * Without fine-location permission this asks for it, and the answer comes back through
     * onRequestPermissionsResult. With permission already granted, the lookup starts at once.
     */
    public void verifyLocationPermissions() {
        int permission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION);
        if (permission != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION},
                    REQUEST_CODE_PERMISSION);
        } else {
            getLocationInfo();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For this request code the lookup starts as soon as the dialog returns; grantResults is
        // not read.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            getLocationInfo();
        }
    }

    /**
     * Kept as fields so that onNext saves exactly the values that were submitted, even if the text
     * fields change while the request is running.
     */
    private String loginName, pwd;

    @Override
    public void onClick(View v) {
        if (v == loginBtn) {
            loginName = nameEdit.getText().toString();
            pwd = pwdEdit.getText().toString();
            // Both fields only need to be non-empty; there is no length rule here, unlike the
            // reset screen.
            if (TextUtils.isEmpty(loginName)) {
                Toast.makeText(this, "请输入登录名", Toast.LENGTH_SHORT).show();
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
                return;
            }
            LoginDto dto = new LoginDto();
            dto.setLoginName(loginName);
            dto.setPassword(pwd);
            dto.setLoginUserType(LoginUserType.APP);
            dto.setVersionsNum("2.1.3");
            ApiManager.getInstance(this).login(dto, new Subscriber<LoginResult>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, LoginActivity.this, true);
                }

                @Override
                public void onNext(LoginResult loginResult) {
                    UserService.getInstance(LoginActivity.this).onLoginSuccess(loginResult.getToken(), loginResult.getUser(), true);
                    // Only password login saves the name and password; onCreate reads them back to
                    // prefill the fields. The QQ path does not save them.
                    UserService.getInstance(LoginActivity.this).saveLoginNameAndPwd(loginName, pwd);
                    Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                    sendBroadcast(new Intent("action_login_success"));
                    LoginActivity.this.finish();
                }
            });
        } else if (v == registerBtn) {
            if (!checkBox.isChecked()) {
                Toast.makeText(this, "请勾选‘同意《" + getResources().getString(R.string.app_name) + "隐私政策》！’", Toast.LENGTH_SHORT).show();
                return;
            }
            startActivity(new Intent(this, RegisterActivity.class));
            // Finishing after the start removes the login screen, so pressing back in
            // RegisterActivity does not return here.
            finish();
        } else if (v == forgetPwdBtn) {
            // The password field is cleared, and this screen stays on the back stack beneath
            // ForgetPwdActivity.
            pwdEdit.setText("");
            startActivity(new Intent(this, ForgetPwdActivity.class));
        } else if (v == qqLoginBtn || v == qqLoginLayout) {
            if (!checkBox.isChecked()) {
                Toast.makeText(this, "请勾选‘同意《" + getResources().getString(R.string.app_name) + "隐私政策》！’", Toast.LENGTH_SHORT).show();
                return;
            }
            // The SDK result comes back through onActivityResult, which forwards it to uiListener.
            mTencent.login(this, "all", uiListener);
        } else if (v == backBtn) {
            finish();
        } else {
            // Of the views registered in onCreate, only privacyTv reaches this branch, so the
            // privacy page opens whether or not the box is ticked.
            if (v != privacyTv && !checkBox.isChecked()) {
                Toast.makeText(this, "请勾选‘同意《" + getResources().getString(R.string.app_name) + "隐私政策》！’", Toast.LENGTH_SHORT).show();
                return;
            }
            if (v == privacyTv) {
                startActivity(new Intent(this, PrivacyActivity.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("peace", "-------------onActivityResult");
        // The loading overlay is shown for every result reaching this method. It is hidden again
        // by the listener's onError or onCancel, or by the loginByQq subscriber's callbacks.
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
        loadingLayout.setVisibility(View.VISIBLE);
    }

    private class BaseUiListener implements IUiListener {
        @Override
        public void onComplete(Object response) {
            try {
                // The response is cast to JSONObject and its access_token is read. A missing key
                // throws JSONException, which is caught below, so no login request is sent.
                String token = ((JSONObject) response).getString("access_token");
                QQLoginDto dto = new QQLoginDto();
                dto.setLoginUserType(LoginUserType.APP);
                dto.setVersionsNum("1.0");
                dto.setAccessToken(token);
                // City is sent whenever locationInfo exists, but longitude and latitude only when
                // it also holds a non-null location.
                if (locationInfo != null) {
                    dto.setCity(locationInfo.getCity());
                    if (locationInfo.getLocation() != null) {
                        dto.setLng(locationInfo.getLocation().getLongitude());
                        dto.setLat(locationInfo.getLocation().getLatitude());
                    }
                }
                ApiManager.getInstance(LoginActivity.this).loginByQq(dto, new Subscriber<LoginResult>() {
                    @Override
                    public void onCompleted() {
                        // The overlay is hidden in onNext, onCompleted and onError, so whichever
                        // callbacks the request produces, the overlay is gone afterwards.
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        ApiHandleUtil.httpException(e, LoginActivity.this, true);
                        loadingLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onNext(LoginResult loginResult) {
                        // Unlike password login, this stores only the token and user; no name or
                        // password is saved for prefilling.
                        UserService.getInstance(LoginActivity.this).onLoginSuccess(loginResult.getToken(), loginResult.getUser(), true);
                        Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
                        sendBroadcast(new Intent("action_login_success"));
                        loadingLayout.setVisibility(View.GONE);
                        LoginActivity.this.finish();
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onError(UiError e) {
            Log.e("peace", "-------------onError");
            // When the SDK reports an error or a cancel, no server request is made; the overlay
            // shown in onActivityResult is simply hidden.
            loadingLayout.setVisibility(View.GONE);
        }

        @Override
        public void onCancel() {
            Log.e("peace", "-------------onCancel");
            loadingLayout.setVisibility(View.GONE);
        }
    }
}
