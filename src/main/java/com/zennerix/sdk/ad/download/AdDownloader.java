/*
 * Downloads an ad's link URL on a worker thread into a bxm_download folder under the app's files
 * directory, and posts start, progress, finish and failure callbacks to the main thread through
 * one handler. download runs one worker at a time. cancel sets a volatile flag that the copy loop
 * checks, and interrupts the worker. Start and finish report URLs go out through AdReporter from
 * the worker, after the matching callback has been posted. release only clears the listener, so
 * callbacks still queued after it find no listener and do nothing.
 */
package com.zennerix.sdk.ad.download;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.melnonex.sdk.adapi.AdConfig;
import com.melnonex.sdk.device.AdReporter;
import com.zennerix.sdk.ad.util.BxmLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an ad's link URL into the app's files on a background thread and reports the steps on
 * the main thread: ds_urls (getDownloadStartUrls) at start, df_urls (getDownloadFinishUrls) at
 * finish.
 */
public class AdDownloader {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile BxmDownloadListener listener;
    private volatile boolean cancelled;
    private Thread worker;

    public void setDownloadListener(BxmDownloadListener listener) {
        this.listener = listener;
    }

    public void download(final Context appContext, final AdConfig ad) {
        // A call made while a worker is still running is ignored, so each instance has at most one
        // download in flight; once that thread ends, a new call starts a fresh one.
        if (worker != null && worker.isAlive()) {
            return;
        }
        // Reset here so that a cancel from an earlier download does not stop this one at once.
        cancelled = false;
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                fetch(appContext, ad);
            }
        }, "bxm-download");
        worker.start();
    }

    public void cancel() {
        cancelled = true;
        if (worker != null) {
            worker.interrupt();
        }
    }

    public void release(Context context) {
        listener = null;
    }

    private void fetch(Context appContext, AdConfig ad) {
        String link = ad.getLinkUrl();
        if (TextUtils.isEmpty(link)) {
            postFailure("no download url");
            return;
        }
        String name = Uri.parse(link).getLastPathSegment();
        File dir = new File(appContext.getFilesDir(), "bxm_download");
        File file = new File(dir, TextUtils.isEmpty(name) ? "download.apk" : name);
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(link).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            int code = conn.getResponseCode();
            // Any status other than 200, including 206 or a 404, ends here as "http <code>" with
            // no start callback.
            if (code != HttpURLConnection.HTTP_OK) {
                postFailure("http " + code);
                return;
            }
            // getContentLength is -1 when the reply carries no length, so listeners can see a
            // total of -1.
            final long total = conn.getContentLength();
            post(new Runnable() {
                @Override
                public void run() {
                    // The volatile listener is read once into a local, so a release between the
                    // null check and the call cannot turn it null.
                    BxmDownloadListener l = listener;
                    if (l != null) {
                        l.onDownloadStart();
                    }
                }
            });
            AdReporter.getInstance().reportUrls(appContext, ad.getDownloadStartUrls());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buf = new byte[8192];
                long read = 0;
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked only after a read returns, so a cancel takes effect one chunk late,
                    // and that last chunk is not written.
                    if (cancelled) {
                        break;
                    }
                    out.write(buf, 0, n);
                    read += n;
                    // A final copy is needed because the posted Runnable runs later, while read
                    // keeps growing.
                    final long done = read;
                    post(new Runnable() {
                        @Override
                        public void run() {
                            BxmDownloadListener l = listener;
                            if (l != null) {
                                l.onDownloadProgress(done, total);
                            }
                        }
                    });
                }
            } finally {
                out.close();
                in.close();
            }
            // A cancelled download deletes the partial file and posts neither finish nor failure.
            if (cancelled) {
                file.delete();
                return;
            }
            final File result = file;
            post(new Runnable() {
                @Override
                public void run() {
                    BxmDownloadListener l = listener;
                    if (l != null) {
                        l.onDownloadFinish(result);
                    }
                }
            });
            AdReporter.getInstance().reportUrls(appContext, ad.getDownloadFinishUrls());
        } catch (Exception e) {
            BxmLog.logException(e);
            // An exception after cancel is only logged, so a cancelled download never reports a
            // failure.
            if (!cancelled) {
                postFailure(String.valueOf(e.getMessage()));
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void postFailure(final String msg) {
        post(new Runnable() {
            @Override
            public void run() {
                BxmDownloadListener l = listener;
                if (l != null) {
                    l.onDownloadFailure(msg);
                }
            }
        });
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
