/*
 * Robolectric tests of the account screens against the test server: password login, QQ login,
 * registration with an SMS captcha, and password reset. Most tests reach the login screen through
 * openLogin, which launches MainActivity, accepts the privacy prompt and lets checkAndToLogin
 * start LoginActivity. Screens are driven by typing into EditTexts and clicking buttons. Results
 * are read from toasts, finishing state, UserService, the saved token file and the server's users
 * array.
 */
package com.tallavia.calligraphy.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.SdcardUtil;
import com.tallavia.calligraphy.AppTestBase;
import com.tallavia.calligraphy.R;
import com.tallavia.calligraphy.bean.User;
import com.tallavia.calligraphy.service.UserService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class AccountsTest extends AppTestBase {

    @Test
    public void loggingInSavesTheTokenAndCredentialsAndTellsTheApp() throws Exception {
        LoginActivity login = logIn("13800000002", "123456");
        UserService users = UserService.getInstance(login);
        assertEquals("临池学书", users.getCurrentLoginUser().getUserDetail().getNickname());
        // After login the token file holds exactly UserService's token, and the name and password
        // are kept for the next launch.
        assertEquals(users.getToken(), FileUtils.readFile(SdcardUtil.userInfoDir + "/token"));
        assertEquals("13800000002", users.readSavedName());
        assertEquals("123456", users.readSavedPassword());
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        // The login-success broadcast must be the latest one sent, and the alias stored in the
        // push preferences is "2" for this account.
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("action_login_success", broadcasts.get(broadcasts.size() - 1).getAction());
        assertEquals("2", login.getSharedPreferences("jpush", 0).getString("alias", null));
    }

    @Test
    public void qqLoginNeedsTheAgreementThenCreatesTheAccountOnceAndReusesIt() {
        LoginActivity login = openLogin();
        // Without the agreement box ticked, QQ login only shows a toast, while the privacy link
        // opens PrivacyActivity.
        login.findViewById(R.id.qqLoginBtn).performClick();
        assertEquals("请勾选‘同意《书法字帖隐私政策》！’", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.privacyTv).performClick();
        assertEquals(PrivacyActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.qqLoginBtn).performClick();
        waitFor(login::isFinishing);
        UserService users = UserService.getInstance(login);
        User first = users.getCurrentLoginUser();
        assertTrue(first.getUserDetail().getNickname().startsWith("QQ用户"));
        // The account count after the first QQ login, kept to prove the second QQ login adds no
        // account.
        int accounts = accounts();

        // After logout, a fresh LoginActivity's qqLoginBack logs back in as the same user id.
        users.logout(login);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        again.findViewById(R.id.qqLoginBack).performClick();
        waitFor(again::isFinishing);
        assertEquals(first.getId(), users.getCurrentLoginUser().getId());
        assertEquals(accounts, accounts());
    }

    @Test
    public void registeringWithTheSmsCaptchaCreatesTheAccountAndLogsIn() throws Exception {
        LoginActivity login = openLogin();
        ((CheckBox) login.findViewById(R.id.checkBox)).setChecked(true);
        login.findViewById(R.id.registerBtn).performClick();
        RegisterActivity register = started(RegisterActivity.class);
        // The code is read from the server's record for the phone, so no real SMS is involved.
        String code = captcha(register, "13900000009");
        fill(register, "新来的", "abc123", code);
        waitFor(register::isFinishing);
        assertEquals("注册成功，已为您自动登录", ShadowToast.getTextOfLatestToast());
        assertEquals("新来的", UserService.getInstance(register).getCurrentLoginUser().getUserDetail().getNickname());
        assertEquals("13900000009", UserService.getInstance(register).readSavedName());
        // The new name and password are passed to tokenFor, so the account has to exist on the
        // server with that password.
        tokenFor("13900000009", "abc123");
    }

    @Test
    public void registrationRefusesEmptyFieldsAWrongCaptchaAndATakenPhone() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // With every field empty, the click stops at the first check, the login name.
        register.findViewById(R.id.registerBtn).performClick();
        assertEquals("请输入登录名", ShadowToast.getTextOfLatestToast());
        String code = captcha(register, "13900000009");
        // The wrong code is built to differ from the real one: if the server sent 000000 the test
        // types 111111, otherwise it types 000000.
        fill(register, "新来的", "abc123", code.equals("000000") ? "111111" : "000000");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // An empty captcha is refused by the screen at once, with no wait for the server.
        fill(register, "新来的", "abc123", "");
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // The phone of an existing account is refused by the server, the screen stays open and the
        // count stays at 3 accounts.
        code = captcha(register, "13800000001");
        fill(register, "新来的", "abc123", code);
        waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(register.isFinishing());
        assertEquals(3, accounts());
        register.findViewById(R.id.backImage).performClick();
        assertTrue(register.isFinishing());
        started(LoginActivity.class);
    }

    @Test
    public void aForgottenPasswordIsResetAndOnlyTheNewOneLogsIn() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.forgetPwdBtn).performClick();
        ForgetPwdActivity forget = started(ForgetPwdActivity.class);
        // Going back from the forgot-password screen finishes it and starts nothing else.
        forget.findViewById(R.id.backImage).performClick();
        assertTrue(forget.isFinishing());
        assertNull(shadowOf(forget).getNextStartedActivity());
        login.findViewById(R.id.forgetPwdBtn).performClick();
        forget = started(ForgetPwdActivity.class);
        type(forget, R.id.captchaEdit, captcha(forget, "13800000003"));
        // A correct captcha leads to ForgetResetPwdActivity, which refuses a five-character
        // password and accepts a six-character one.
        forget.findViewById(R.id.nextBtn).performClick();
        waitFor(forget::isFinishing);
        ForgetResetPwdActivity reset = started(ForgetResetPwdActivity.class);
        type(reset, R.id.pwdEdit, "12345");
        reset.findViewById(R.id.resetBtn).performClick();
        assertEquals("请输入六位以上的密码", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.pwdEdit, "654321");
        reset.findViewById(R.id.resetBtn).performClick();
        waitFor(reset::isFinishing);
        assertEquals("重置密码成功，请使用新密码登录", ShadowToast.getTextOfLatestToast());

        // Back on the first login screen, an empty password is refused locally, the old password
        // is refused by the server, and only the new password finishes the screen.
        type(login, R.id.loginNameEdit, "13800000003");
        type(login, R.id.pwdEdit, "");
        login.findViewById(R.id.loginBtn).performClick();
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(login, R.id.pwdEdit, "123456");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        type(login, R.id.pwdEdit, "654321");
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
    }

    /** The login screen as the app opens it for a logged-out user. */
    private LoginActivity openLogin() {
        MainActivity main = launchMain();
        // The privacy prompt is accepted first. checkAndToLogin then returns false for the
        // logged-out user and starts LoginActivity, which started returns.
        main.findViewById(R.id.privacyOkBtn).performClick();
        settle();
        assertFalse(UserService.getInstance(main).checkAndToLogin());
        return started(LoginActivity.class);
    }

    private LoginActivity logIn(String name, String password) {
        LoginActivity login = openLogin();
        type(login, R.id.loginNameEdit, name);
        type(login, R.id.pwdEdit, password);
        login.findViewById(R.id.loginBtn).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    private int accounts() {
        // Reads the users array under the server's monitor, the same lock the tests hold whenever
        // they touch server.db.
        synchronized (server) {
            return server.db.getAsJsonArray("users").size();
        }
    }

    /** Asks for a captcha for the phone on the screen and returns the one the server sent. */
    private String captcha(Activity screen, String phone) {
        type(screen, R.id.loginNameEdit, phone);
        Button button = screen.findViewById(R.id.getCaptchaBtn);
        button.performClick();
        // Right after the click the button is disabled and shows a 60-second countdown.
        assertFalse(button.isEnabled());
        assertEquals("60秒后重发", button.getText().toString());
        // The server records the last captcha per phone, and the test waits until that record
        // exists before reading it.
        waitFor(() -> server.lastCaptcha(phone) != null);
        return server.lastCaptcha(phone);
    }

    private void fill(RegisterActivity register, String nickname, String password, String code) {
        // Types the three registration fields and submits, so each call sends one registration
        // attempt.
        type(register, R.id.nameEdit, nickname);
        type(register, R.id.pwdEdit, password);
        type(register, R.id.captchaEdit, code);
        register.findViewById(R.id.registerBtn).performClick();
    }

    private void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
