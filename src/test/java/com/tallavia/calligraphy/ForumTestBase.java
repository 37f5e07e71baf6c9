package com.tallavia.calligraphy;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvorio.base.util.ConstantManager;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.tallavia.calligraphy.service.QiniuFileService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Helpers of the forum and profile tests: start screens as the app starts them, read the
 * server's store. A tall screen lays out the rows of the lists.
 */
@Config(qualifiers = "w360dp-h1600dp")
public abstract class ForumTestBase extends MineTestBase {

    /** The upload token, which the app fetches at start (MainActivity), has arrived. */
    protected void uploadTokenReady() throws Exception {
        Field token = QiniuFileService.class.getDeclaredField("token");
        token.setAccessible(true);
        QiniuFileService service = QiniuFileService.getInstance(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            try {
                return token.get(service) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the screen that `from` asked for last, after checking which one it is. */
    protected <T extends Activity> T startNext(Activity from, Class<T> type) {
        Intent intent = nextIntent(from, type);
        return start(type, intent);
    }

    protected Intent nextIntent(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    protected String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Every view with that id under root, in layout order. */
    protected List<View> views(View root, int id) {
        List<View> l = new ArrayList<>();
        if (root.getId() == id) {
            l.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                l.addAll(views(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return l;
    }

    protected List<String> texts(View root, int id) {
        return views(root, id).stream().map(v -> ((TextView) v).getText().toString()).collect(Collectors.toList());
    }

    protected String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The bytes the server serves under the file base URL for that key. */
    protected byte[] served(String key) throws IOException {
        Request request = new Request.Builder().url(ConstantManager.getInstance().getQiniuFileBaseUrl() + key).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            assertEquals(200, response.code());
            return response.body().bytes();
        }
    }

    /** A copy of the row of a server list with that id, or null. */
    protected JsonObject find(String list, long id) {
        synchronized (server) {
            for (JsonElement e : server.db.getAsJsonArray(list)) {
                if (e.getAsJsonObject().get("id").getAsLong() == id) {
                    return e.getAsJsonObject().deepCopy();
                }
            }
            return null;
        }
    }

    /** Rows of a server list whose field equals the value. */
    protected long count(String list, String field, Object value) {
        synchronized (server) {
            return StreamSupport.stream(server.db.getAsJsonArray(list).spliterator(), false)
                .filter(e -> ((JsonObject) e).has(field) && !((JsonObject) e).get(field).isJsonNull()
                        && String.valueOf(value).equals(((JsonObject) e).get(field).getAsString())).count();
        }
    }

    /**
     * Scrolls a list of 21 rows to its end while the server fails on that table, then again once
     * the table is back: the second scroll loads the next page (one more row).
     */
    protected void failTheNextPageThenScrollAgain(LRecyclerView list, String table) {
        JsonElement rows = breakStore(table);
        list.scrollBy(0, 100000);
        View footer = list.findViewHolderForAdapterPosition(21).itemView;
        waitFor(() -> footer.getLayoutParams().height == 0);
        restoreStore(table, rows);
        list.scrollBy(0, -100);
        list.scrollBy(0, 100000);
        waitFor(() -> list.getAdapter().getItemCount() == 23);
    }
}
