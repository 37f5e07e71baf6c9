/*
 * Gives tests a logged-in app user without using the login screen, and a direct HTTP path to the
 * server with any token. login gets a token from tokenFor with the fixed password and writes it to
 * the file the app reads its saved token from. It then has UserService reread that file and log in
 * from it. call builds one request on its own OkHttpClient, with the token passed in, so the app's
 * session is not involved.
 */
package com.tallavia.calligraphy;

import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.SdcardUtil;
import com.tallavia.calligraphy.service.UserService;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A user logged in from a saved token, and calls to the server as another user.
 */
public abstract class MineTestBase extends AppTestBase {

    protected String login(String loginName) throws IOException {
        // initSdPath runs before SdcardUtil.userInfoDir is read for the token path.
        SdcardUtil.initSdPath(RuntimeEnvironment.getApplication(), "", true);
        String token = tokenFor(loginName, "123456");
        FileUtils.writeFile(token, SdcardUtil.userInfoDir + "/token");
        UserService users = UserService.getInstance(RuntimeEnvironment.getApplication());
        // The token is reread from the file before loginFromLocal, so the login uses the token
        // just written.
        users.reReadLocalToken();
        users.loginFromLocal(null);
        waitFor(users::isLogin);
        return token;
    }

    protected String call(String method, String path, String token) throws IOException {
        // GET goes without a body and every other method sends the JSON object {}, since OkHttp
        // refuses methods such as POST with a null body.
        Request request = new Request.Builder().url(ConstantManager.getInstance().getBaseWebUrl() + "/api/" + path)
                .header("Authorization", token)
                .method(method, method.equals("GET") ? null : RequestBody.create(MediaType.parse("application/json"), "{}")).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.body().string();
        }
    }
}
