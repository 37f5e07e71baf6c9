/*
 * Singleton download manager. addDownload marks a task's id as running, then fetches its URLs one
 * by one on a new thread. Each file is written to a .tmp file and renamed once complete. Progress,
 * success and failure are posted to the main thread, which updates the running map, stores
 * finished tasks through DownloadPreferrencUtils and notifies listeners whose key equals the task
 * id. A listener that registers later is told the current percent or the finished state at once.
 */
package com.garvorio.base.download;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs download tasks on worker threads, stores the finished ones and tells the listeners of a
 * task's id about it on the main thread.
 */
public class DownloadHelper {
    /**
     * This and FINISHED lie outside the 0–100 percent range, so post can tell them apart from
     * progress values.
     */
    private static final int FAILED = -1;
    private static final int FINISHED = 101;
    private static DownloadHelper instance;
    /**
     * Application context, so the singleton does not keep an Activity alive.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<DownloadListener> listeners = new CopyOnWriteArrayList<DownloadListener>();
    // percent of each running task by id, read and written on the main thread
    private final Map<String, Integer> running = new HashMap<String, Integer>();

    /**
     * A download button: it is told about the task whose id equals its key.
     */
    public interface DownloadListener {
        String getKey();

        void onDownloadProgress(int percent);

        void onDownloadFinished();

        void onDownloadFailed();
    }

    private DownloadHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Only the first activity passed in is used, and only for its application context.
     */
    public static synchronized DownloadHelper getInstance(Activity activity) {
        if (instance == null) {
            instance = new DownloadHelper(activity);
        }
        return instance;
    }

    /**
     * Registers a listener and tells it at once the state of its key: running or already downloaded.
     */
    public void registerListener(DownloadListener listener) {
        listeners.addIfAbsent(listener);
        String key = listener.getKey();
        // The running state wins over the stored one, so a stored id that is being downloaded
        // again shows its progress.
        if (running.containsKey(key)) {
            listener.onDownloadProgress(running.get(key));
        } else if (DownloadPreferrencUtils.getInstance(context).hasDownloadTask(key)) {
            listener.onDownloadFinished();
        }
    }

    public void unRegisterListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void addDownload(final DownLoadTask task) {
        // A second request for an id that is already running is dropped; like every other access
        // to running, this must happen on the main thread.
        if (running.containsKey(task.getId())) {
            return;
        }
        // Marked at 0 before the thread starts, so a listener that registers right away sees the
        // task running.
        running.put(task.getId(), 0);
        new Thread() {
            @Override
            public void run() {
                try {
                    download(task);
                    // Reached only after every URL is saved; an IOException from any one file
                    // fails the whole task.
                    post(task, FINISHED);
                } catch (IOException e) {
                    Log.e("peace", "download failed id=" + task.getId(), e);
                    post(task, FAILED);
                }
            }
        }.start();
    }

    private void download(DownLoadTask task) throws IOException {
        List<String> urls = task.getUrlStrList();
        // The result is ignored; if the folder cannot be made, opening the output file later fails
        // with an IOException.
        new File(task.getSaveDir()).mkdirs();
        // Last posted percent, carried across all files so that only changes are sent.
        int percent = 0;
        for (int i = 0; i < urls.size(); i++) {
            HttpURLConnection conn = (HttpURLConnection) new URL(urls.get(i)).openConnection();
            // Any status other than 200 aborts the whole task.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode() + " " + urls.get(i));
            }
            // getContentLength gives -1 when the length is unknown; progress then counts only
            // whole files.
            long total = conn.getContentLength();
            File file = new File(task.getSavePath(urls.get(i)));
            // Writing under a .tmp name means a partial file never sits at the final path.
            File tmp = new File(file.getPath() + ".tmp");
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buf = new byte[8192];
                long done = 0;
                int len;
                while ((len = in.read(buf)) != -1) {
                    // The task may rewrite the bytes in place before they are written;
                    // DownLoadTask's own decode leaves them as they are.
                    task.decode(buf, len);
                    out.write(buf, 0, len);
                    done += len;
                    // Each file is an equal share of the total. Example: 4 URLs with the second
                    // file (i=1) half done gives (100 + 50) / 4 = 37. Without a length only whole
                    // files count, so i=1 gives 25.
                    int p = total > 0 ? (int) ((i * 100 + done * 100 / total) / urls.size()) : i * 100 / urls.size();
                    // Posts only when the integer percent changes, not once per 8 KB read.
                    if (p != percent) {
                        percent = p;
                        post(task, p);
                    }
                }
            } finally {
                // The finally block closes the streams and the connection even when a read or
                // write throws.
                in.close();
                out.close();
                conn.disconnect();
            }
            // renameTo reports failure by returning false, so that case is turned into an
            // IOException here.
            if (!tmp.renameTo(file)) {
                throw new IOException("can not write " + file);
            }
        }
    }

    // state: a percent, FAILED or FINISHED (the task is then stored)
    private void post(final DownLoadTask task, final int state) {
        // Switches to the main thread, where running is updated and listeners are called.
        handler.post(new Runnable() {
            @Override
            public void run() {
                String id = task.getId();
                // The map and the store change before any listener hears about it, so a listener
                // that registers again sees the new state.
                if (state == FINISHED) {
                    running.remove(id);
                    // Stores the whole task, so hasDownloadTask(id) is true from this point on.
                    DownloadPreferrencUtils.getInstance(context).shareSaveDownloadTask(task);
                } else if (state == FAILED) {
                    running.remove(id);
                } else {
                    running.put(id, state);
                }
                for (DownloadListener l : listeners) {
                    // Only listeners whose key equals the task id are told.
                    if (!id.equals(l.getKey())) {
                        continue;
                    }
                    if (state == FINISHED) {
                        l.onDownloadFinished();
                    } else if (state == FAILED) {
                        l.onDownloadFailed();
                    } else {
                        l.onDownloadProgress(state);
                    }
                }
            }
        });
    }
}
