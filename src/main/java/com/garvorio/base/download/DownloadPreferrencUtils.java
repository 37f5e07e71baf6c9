/*
 * Persists finished download tasks in a private SharedPreferences file, one entry per task id.
 * Each entry is JSON holding the task's runtime class name and its Gson tree. getAllDownloadTask
 * uses Class.forName on that name to rebuild subclasses as their own type. Saving the same id
 * again overwrites its entry.
 */
package com.garvorio.base.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the finished download tasks by id, each with its class so a FontDownloadTask comes back as one.
 */
public class DownloadPreferrencUtils {
    private static DownloadPreferrencUtils instance;
    private final SharedPreferences sp;
    private final Gson gson = new Gson();

    private DownloadPreferrencUtils(Context context) {
        // Application context, so the singleton does not keep the first caller's Activity.
        sp = context.getApplicationContext().getSharedPreferences("download_task", Context.MODE_PRIVATE);
    }

    public static synchronized DownloadPreferrencUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadPreferrencUtils(context);
        }
        return instance;
    }

    public void shareSaveDownloadTask(DownLoadTask task) {
        JsonObject json = new JsonObject();
        // The concrete class name lets getAllDownloadTask rebuild a FontDownloadTask with its key
        // rather than a plain DownLoadTask.
        json.addProperty("class", task.getClass().getName());
        json.add("task", gson.toJsonTree(task));
        // apply writes to disk asynchronously, but the in-memory value is visible to
        // hasDownloadTask at once.
        sp.edit().putString(task.getId(), json.toString()).apply();
    }

    public void shareRemoveDownloadTask(DownLoadTask task) {
        sp.edit().remove(task.getId()).apply();
    }

    public boolean hasDownloadTask(String id) {
        // Checks only that the key exists; the stored JSON is not read.
        return sp.contains(id);
    }

    public List<DownLoadTask> getAllDownloadTask() {
        List<DownLoadTask> list = new ArrayList<DownLoadTask>();
        for (Object value : sp.getAll().values()) {
            // Each value is expected to be a string written by shareSaveDownloadTask; any other
            // type fails this cast.
            JsonObject json = JsonParser.parseString((String) value).getAsJsonObject();
            try {
                Class<?> cls = Class.forName(json.get("class").getAsString());
                list.add((DownLoadTask) gson.fromJson(json.get("task"), cls));
            } catch (ClassNotFoundException e) {
                // A stored class name that no longer resolves aborts the whole listing instead of
                // skipping that entry.
                throw new IllegalStateException(e);
            }
        }
        return list;
    }
}
