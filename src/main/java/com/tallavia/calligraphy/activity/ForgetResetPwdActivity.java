/*
 * Lets a user who has gone through password recovery choose a new password. onCreate wires the
 * back and reset buttons to onClick, which checks the entry and sends it together with the
 * "resetId" extra from the launching Intent. A successful reply shows a confirmation and closes
 * the screen, and errors are passed to ApiHandleUtil.
 */
package com.tallavia.calligraphy.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.api.ApiHandleUtil;
import com.tallavia.calligraphy.api.ApiManager;
import com.tallavia.calligraphy.bean.ForgetResetPasswordDto;
import com.garvorio.base.util.CommonUtil;

import rx.Subscriber;

public class ForgetResetPwdActivity extends BaseAppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_reset_pwd);
        CommonUtil.setToolBarPaddingAndHeight(this, findViewById(R.id.toolbar));
        goBackBtn = findViewById(R.id.backImage);
        goBackBtn.setOnClickListener(this);

        resetBtn = findViewById(R.id.resetBtn);
        resetBtn.setOnClickListener(this);

        pwdEdit = findViewById(R.id.pwdEdit);
    }

    /**
     * Assigned in onCreate; onClick tells the buttons apart by comparing the clicked view's
     * identity with these fields.
     */
    private View goBackBtn, resetBtn;
    private EditText pwdEdit;

    @Override
    public void onClick(View v) {
        if (v == goBackBtn) {
            finish();
            return;
        }
        if (v == resetBtn) {
            String pwd = pwdEdit.getText().toString();
            // Empty or shorter than six characters is rejected before any request is made; for
            // example "abc12" (5) shows the toast and returns, while "abc123" goes on.
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                Toast.makeText(this, "请输入六位以上的密码", Toast.LENGTH_LONG).show();
                return;
            }
            ForgetResetPasswordDto dto = new ForgetResetPasswordDto();
            // If the launching Intent lacks the "resetId" extra, getStringExtra returns null and
            // the DTO carries null.
            dto.setResetId(getIntent().getStringExtra("resetId"));
            dto.setPassword(pwd);
            ApiManager.getInstance(this).forgetRestPassword(dto, new Subscriber<String>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    ApiHandleUtil.httpException(e, ForgetResetPwdActivity.this, true);
                }

                @Override
                public void onNext(String s) {
                    Toast.makeText(ForgetResetPwdActivity.this, "重置密码成功，请使用新密码登录", Toast.LENGTH_LONG).show();
                    // The screen finishes only here, so after an error it stays open and the user
                    // can try again.
                    ForgetResetPwdActivity.this.finish();
                }
            });
        }
    }
}
