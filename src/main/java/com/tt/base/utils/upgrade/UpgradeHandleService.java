/*
 * Runs each intent on the IntentService worker thread, one at a time, and streams the APK into a
 * ".part" file. The file is renamed to its final name only after the whole body has been read, so
 * the final name never holds a partial download. Every UpgradeManager callback and the install are
 * posted through a main-looper handler. Any IOException deletes the partial file and reports
 * failure instead.
 */
package com.tt.base.utils.upgrade;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tt.common.CommonEnvironment;
import com.tt.common.utils.AppInfoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Downloads a new version's APK (action "com.dalravik.tingting.update.action", extras "url" and
 * "version") into the download folder, reports start, progress, success or failure to the
 * UpgradeManager callbacks on the main thread, and then hands the file to
 * UpgradeManager.installApk, which installs only an APK signed like the running app.
 */
public class UpgradeHandleService extends IntentService {

    /**
     * onHandleIntent runs off the main thread, so each callback is posted here to run on the main
     * thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UpgradeHandleService() {
        super("UpgradeHandleService");
    }

    public static File getDownloadDir() {
        Context context = CommonEnvironment.AppContextHolder.getAppContext();
        // Is null when shared storage is unavailable; the internal "apk" folder is used then.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), "apk");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String url = intent == null ? null : intent.getStringExtra("url");
        String version = intent == null ? null : intent.getStringExtra("version");
        // A missing url or version ends the call with no callback at all, not even notifyStart.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(version)) {
            return;
        }
        final UpgradeManager manager = UpgradeManager.getInstance();
        // For app name "App" and version "3.2", this writes "App3.2.apk.part" and then renames it
        // to "App3.2.apk".
        final File apk = new File(getDownloadDir(), AppInfoUtils.getAppName(this) + version + ".apk");
        File part = new File(apk.getPath() + ".part");
        mainHandler.post(manager::notifyStart);
        UrlDownloader downloader = new UrlDownloader(url);
        try (OutputStream out = new FileOutputStream(part)) {
            InputStream in = downloader.open();
            int code = downloader.getResponseCode();
            // A non-2xx code goes to the same catch as a network error, so it deletes the part
            // file and reports failure.
            if (code < 200 || code >= 300) {
                throw new IOException("HTTP " + code);
            }
            long total = downloader.getContentLength();
            long done = 0;
            int lastPercent = -1;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                done += read;
                // With a total of 8192 and 4096 bytes done, this gives 50; an unknown or zero
                // length keeps it at 0. Posting only on change caps the posts at 101 for a known
                // length.
                final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != lastPercent) {
                    lastPercent = percent;
                    mainHandler.post(() -> manager.notifyProgress(percent));
                }
            }
            // Closed before the rename so that every byte is written; the later close from
            // try-with-resources then does nothing.
            out.close();
            // An APK left by an earlier download of the same version is removed first, so the
            // rename has a free target.
            if (apk.exists()) {
                apk.delete();
            }
            if (!part.renameTo(apk)) {
                throw new IOException("cannot move " + part);
            }
            mainHandler.post(() -> {
                manager.notifyFinish();
                // Installation starts on the main thread, right after the finish callback.
                UpgradeManager.installApk(apk, getApplicationContext());
            });
        } catch (IOException e) {
            part.delete();
            mainHandler.post(manager::notifyFailure);
        } finally {
            // Runs on every path, including the HTTP error path, so the connection and stream are
            // always released.
            try {
                downloader.close();
            } catch (IOException ignored) {
            }
            downloader.disconnect();
        }
    }
}
