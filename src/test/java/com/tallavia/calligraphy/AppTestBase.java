package com.tallavia.calligraphy;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import com.garvorio.base.util.ConstantManager;
import com.garvorio.base.util.FileUtils;
import com.garvorio.base.util.ParamsHolder;
import com.garvorio.base.util.SdcardUtil;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.tallavia.calligraphy.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import rx.schedulers.Schedulers;
import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the server replacement, started in-process on the port
 * that the app's setting names, with its seeded data and the app's singletons fresh for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    private static List<String> appClasses;
    private static ActivityController<MainActivity> main;
    protected StubServer server;

    @Before
    public void startServerAndResetApp() throws Exception {
        server = StubServer.startForTests();
        if (appClasses == null) {
            Path root = Paths.get("target/classes");
            try (Stream<Path> files = Files.walk(root)) {
                appClasses = files.map(p -> root.relativize(p).toString())
                        .filter(p -> p.endsWith(".class") && (p.startsWith("com/tallavia") || p.startsWith("com/garvorio")))
                        .map(p -> p.substring(0, p.length() - 6).replace(File.separatorChar, '.'))
                        .collect(Collectors.toList());
            }
        }
        // the singletons keep their first Context, so each test starts them anew (the settings
        // were read by this test's Application)
        for (String name : appClasses) {
            if (name.equals(ConstantManager.class.getName())) {
                continue;
            }
            for (Field field : Class.forName(name, false, getClass().getClassLoader()).getDeclaredFields()) {
                if (field.getName().equals("instance") && Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(null, null);
                }
            }
        }
        ParamsHolder.isAdvClose = false;
        // a fresh process: no storage paths yet, and no request of an earlier test still running
        for (Field field : SdcardUtil.class.getFields()) {
            field.set(null, null);
        }
        Schedulers.start();
    }

    @After
    public void stopRequests() {
        Schedulers.shutdown();
        // the home tab's banner timer stops with its view, so it posts nothing into the next test
        if (main != null && !main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
        main = null;
    }

    /**
     * Starts MainActivity from the launcher; the user has granted the permissions it asks for.
     */
    protected static MainActivity launchMain() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    /**
     * A token of the server for that account, as its login answers.
     */
    protected String tokenFor(String loginName, String password) throws IOException {
        String body = "{\"loginName\":\"" + loginName + "\",\"password\":\"" + password + "\"}";
        Request request = new Request.Builder().url(ConstantManager.getInstance().getBaseWebUrl() + "/api/v1/user/login")
                .post(RequestBody.create(MediaType.parse("application/json"), body)).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject().get("token").getAsString();
        }
    }

    /**
     * Saves that account's token (password 123456) where the app reads it at start.
     */
    protected void saveToken(String loginName) throws IOException {
        SdcardUtil.initSdPath(RuntimeEnvironment.getApplication(), "", true);
        FileUtils.writeFile(tokenFor(loginName, "123456"), SdcardUtil.userInfoDir + "/token");
    }

    /**
     * The screen of that type the app started last, built; other screens started before it are passed over.
     */
    protected <T extends Activity> T started(Class<T> type) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (!intent.getComponent().getClassName().equals(type.getName()));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Lets the main looper run until the condition holds, while the server answers on its threads.
     */
    protected void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Lets the main looper run for a while, for what must not happen.
     */
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /**
     * Breaks that part of the server's store, so that the calls reading it fail; returns what it held.
     */
    protected JsonElement breakStore(String part) {
        synchronized (server) {
            JsonElement kept = server.db.remove(part);
            server.db.addProperty(part, "");
            return kept;
        }
    }

    protected void restoreStore(String part, JsonElement kept) {
        synchronized (server) {
            server.db.add(part, kept);
        }
    }

    /**
     * A refresh (as a pull starts it) that the server fails (that part of its store broken), then,
     * once it answers again, a finger drawn up the list to its end: the list loads its first page
     * anew, with no copies.
     */
    protected void refreshFailsThenLoadMore(String part, LRecyclerView list) {
        int rows = list.getAdapter().getItemCount();
        JsonElement kept = breakStore(part);
        ShadowToast.reset();
        list.refresh();
        // the refresh row folds when this list's answer is in (other lists may fail meanwhile)
        waitFor(() -> list.getLayoutManager().findViewByPosition(0).getLayoutParams().height == 0
                && "服务器错误".equals(ShadowToast.getTextOfLatestToast()));
        restoreStore(part, kept);
        boolean[] changed = {false};
        list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        list.scrollBy(0, 100000);
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 600, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 20, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 20, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> changed[0] && list.getAdapter().getItemCount() == rows);
    }
}
