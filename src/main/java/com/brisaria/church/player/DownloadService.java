/*
 * Downloads each requested audio on a single background thread, so requests run one at a time in
 * arrival order. download() marks the task in progress, streams the HTTP body into the target
 * file, and then records and broadcasts the outcome. A failed attempt leaves nothing at the target
 * path. Each task ends with stopSelf(startId), so the service stops only after the last queued
 * request has finished.
 */
package com.brisaria.church.player;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.brisaria.church.constant.ProgressState;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started (not bound) service that fetches one audio file per start request, one after another.
 * Extras: "audioId" (long), "url", "path" (target file), "action" (broadcast action the caller
 * listens on) and optionally "index" (list row, sent back as is). The row of the download_task
 * table moves 进行中 → 完成, or 停止 on failure, and each change is sent as a local broadcast of
 * the action with the state name in "status".
 */
public class DownloadService extends Service {

    public static final String DOWNLOAD_ACTION = "com.brisaria.church.player.DOWNLOAD";

    private static final String TAG = "DownloadService";

    /**
     * A single thread keeps downloads sequential. It also keeps one task's table updates and
     * broadcasts from interleaving with another's.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        // Without an intent there is nothing to fetch, so this start id is released at once.
        if (intent == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final long audioId = intent.getLongExtra("audioId", 0L);
        final String url = intent.getStringExtra("url");
        final String path = intent.getStringExtra("path");
        final String action = intent.getStringExtra("action");
        // -1 means no list row was given. sendStatus then omits the "index" extra.
        final int index = intent.getIntExtra("index", -1);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(audioId, url, path, action, index);
                // stopSelf(startId) stops the service only if no later start has arrived, so
                // queued downloads still run.
                stopSelf(startId);
            }
        });
        // The service is not restarted if it is killed. A task cut short keeps whatever state its
        // row last received.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // shutdownNow discards queued tasks and interrupts the running one. A discarded task never
        // updates its row or broadcasts.
        executor.shutdownNow();
        super.onDestroy();
    }

    private void download(long audioId, String url, String path, String action, int index) {
        DownloadTaskDao dao = DownloadTaskDao.getInstance(getApplicationContext());
        dao.updateTaskStatus(audioId, ProgressState.进行中);
        sendStatus(action, ProgressState.进行中, index);
        // Starts as 停止, so every path that does not finish the copy reports failure.
        ProgressState result = ProgressState.停止;
        HttpURLConnection conn = null;
        File file = new File(path);
        try {
            File dir = file.getParentFile();
            // Missing parent folders are created first. If that fails, it is treated like any
            // other IO failure.
            if (dir != null && !dir.exists() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("GET");
            // Allows 5 s to connect and 10 s between reads. A timeout throws an IOException, so
            // the task ends as 停止.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.connect();
            int code = conn.getResponseCode();
            // Any 2xx code counts as success. For example, 200 / 100 == 2 is accepted, while 404 /
            // 100 == 4 is logged and fails.
            if (code / 100 == 2) {
                InputStream in = new BufferedInputStream(conn.getInputStream());
                OutputStream out = new FileOutputStream(file);
                try {
                    // The 10240-byte buffer copies the body in chunks. Only n bytes of each read
                    // are written, so a short final chunk is not padded.
                    byte[] buf = new byte[10240];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                    }
                } finally {
                    in.close();
                    out.close();
                }
                // Reached only after the whole body is copied and both streams are closed.
                result = ProgressState.完成;
            } else {
                Log.e(TAG, "download failed, HTTP " + code + ": " + url);
            }
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + e.getMessage());
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        // After any failure this deletes whatever is at path, including a file that existed before
        // this attempt.
        if (result != ProgressState.完成 && file.exists()) {
            file.delete();
        }
        // The table is updated before the broadcast, so a receiver that queries it sees the new
        // state.
        dao.updateTaskStatus(audioId, result);
        sendStatus(action, result, index);
    }

    private void sendStatus(String action, ProgressState state, int index) {
        // With no action there is nobody to notify. The table row is still updated by download().
        if (action == null) {
            return;
        }
        Intent intent = new Intent(action);
        intent.putExtra("status", state.name());
        if (index != -1) {
            intent.putExtra("index", index);
        }
        // Local broadcasts stay inside this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
