/*
 * Drives the in-app update flow as a broadcast receiver: a check request starts an update check,
 * the DownloadManager's completion broadcast copies the downloaded APK and installs it when its
 * signatures match the installed app, a tap on the download notification opens the system's
 * downloads list, and shutdown removes the tracked download. The tracked download id and a
 * canceled flag live in PlayerManager and are shared across broadcasts. Each handled onReceive
 * stores the Context and builds a fresh UpdateHandler on the current activity, and all output to
 * the user goes through that handler as message 261 for a toast and 256 for the downloads list.
 */
package com.dalravik.tingting.update;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dalravik.tingting.R;
import com.dalravik.tingting.player.PlayerManager;
import com.tt.base.ui.activity.ActivityStack;
import com.tt.base.utils.upgrade.UpgradeManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashSet;
import android.app.Activity;
import android.widget.Toast;

/**
 * Receives update check, download and shutdown broadcasts
 */
public class UpdateAppManager extends BroadcastReceiver {

    /**
     * Builds the check-update broadcast that onReceive handles; needShowMsg decides whether the
     * outcome is toasted to the user.
     */
    public static void sendUpdateBroadcast(Context context, boolean needShowMsg) {
        Intent intent = new Intent("com.dalravik.tingting.action.CHECKUPDATE");
        intent.putExtra("needtoastmsg", needShowMsg);
        context.sendBroadcast(intent);
    }

    /**
     * Replaced on each onReceive that finds a current activity; until then it is null and
     * postMessage drops every message.
     */
    private Handler handler;
    private Context context;
    /**
     * Set from the intent's needtoastmsg extra on each onReceive and read by DownloadThread2's
     * callbacks through their manager reference.
     */
    boolean needToastMsg;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context = context;

        // UpdateHandler needs an activity, so with none current the broadcast is ignored entirely,
        // including download completion and shutdown.
        if (ActivityStack.getInstance().getCurrentActivity() == null)
            return;
        handler = new UpdateHandler(ActivityStack.getInstance().getCurrentActivity());

        needToastMsg = intent.getBooleanExtra("needtoastmsg", false);

        if (intent.getAction().equals("com.dalravik.tingting.action.CHECKUPDATE")) {// 检查更新，尝试下载
            File localfile = new File(Environment.getExternalStoragePublicDirectory("tingting/apktemp"),
                    UpdateConfig.DOWNLOAD_FILE_NAME);
            // A new check starts unless a download id is recorded and the temp APK already exists;
            // e.g. id 0 or a missing file starts a check, while a nonzero id with the file present
            // only toasts that an update is in progress, and only when asked.
            if (!(PlayerManager.getDownloadId() != 0 && localfile.exists())) {
                DownloadThread2 mThread = new DownloadThread2(this);
                mThread.start();
            } else {
                if (needToastMsg)
                    showResourceToast(R.string.updateing);
            }
        } else if (intent.getAction().equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {// 下载完成，复制并安装
            // A download marked canceled, by a failure or by shutdown, makes this broadcast do
            // nothing.
            if (!PlayerManager.isDownloadCanceled()) {
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // A completion for some other download skips the query but still reaches the reset
                // below.
                if (downloadId == PlayerManager.getDownloadId()) {
                    DownloadManager.Query query = new DownloadManager.Query().setFilterById(downloadId);
                    Cursor c = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).query(query);
                    try {
                    // An empty cursor skips the status switch and goes straight to the reset.
                    if (c.moveToFirst())
                    switch (c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                        case DownloadManager.STATUS_SUCCESSFUL: {
                            copyAndInstall();
                        }
                            break;
                        // On failure the partial file is deleted and the download is marked
                        // canceled; the return skips the reset below, so the canceled flag stays
                        // true.
                        case DownloadManager.STATUS_FAILED: {
                            File localfile = new File(Environment.getExternalStoragePublicDirectory("tingting/apktemp"),
                                    UpdateConfig.DOWNLOAD_FILE_NAME);
                            if (localfile.exists()) {
                                localfile.delete();
                            }
                            PlayerManager.setDownloadCanceled(true);
                            PlayerManager.setDownloadId(0L);
                        }
                            return;
                        default:
                            break;
                    }
                    } finally {
                        c.close();
                    }
                }
                // After success, an unhandled status or a foreign id, the tracking is cleared so
                // the next check request starts afresh.
                PlayerManager.setDownloadId(0L);
                PlayerManager.setDownloadCanceled(false);
            }
        } else if ((intent.getAction().equals(DownloadManager.ACTION_NOTIFICATION_CLICKED))) {// 点击通知
            postEmptyMessage(256);

        } else if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {// 关机的时候自动取消下载
            // The id is read from the shutdown intent, defaulting to -1 when absent; only a match
            // with the tracked id removes the download from DownloadManager and marks it canceled.
            long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            if (downloadId == PlayerManager.getDownloadId()) {
                ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).remove(downloadId);
                PlayerManager.setDownloadCanceled(true);
            }
        }
    }

    /**
     * Copies in 5 KB chunks and deletes the source in the finally block, so the downloaded file is
     * removed whether the copy succeeds or fails.
     */
    private void copyFile(File sourceFile, File destinationFile) throws IOException {
        BufferedInputStream fis = null;
        BufferedOutputStream bos = null;

        try {
            fis = new BufferedInputStream(new FileInputStream(sourceFile));
            bos = new BufferedOutputStream(new FileOutputStream(destinationFile));
            byte[] buf = new byte[5 * 1024];
            int i = 0;
            while ((i = fis.read(buf)) != -1) {
                bos.write(buf, 0, i);
            }
            bos.flush();
        } finally {
            if (fis != null)
                fis.close();
            if (bos != null)
                bos.close();
            sourceFile.delete();
        }
    }

    /**
     * Send a blank message
     * 
     * @param what the id because Message.
     */
    public void postEmptyMessage(int what) {
        postMessage(what, 0, 0, null);
    }

    /**
     * Send a message containing an object
     * 
     * @param what the id because Message.
     * @param object objects to send.
     */
    public void postMessageObject(int what, Object object) {
        postMessage(what, 0, 0, object);
    }

    /**
     * Send a message.
     * 
     * @param what the id because Message.
     * @param arg1 identification parameters because Message.
     * @param arg2 identification parameters because Message.
     * @param object objects to send.
     */
    public void postMessage(int what, int arg1, int arg2, Object object) {
        // Silently drops the message while no handler has been created.
        if (handler != null) {
            Message msg = handler.obtainMessage(what, arg1, arg2);
            msg.obj = object;
            handler.sendMessage(msg);
        }
    }

    /**
     * Display information prompt format
     * 
     * @param resId
     */
    final void showResourceToast(int resId) {
        showResourceMessage(resId, true);
    }

    /**
     * Show Message format
     * 
     * @param resId
     * @param always
     */
    private final void showResourceMessage(int resId, boolean always) {
        // With always false nothing is shown; showResourceToast passes true.
        if (always)
            postMessageObject(261, context.getString(resId));
    }

    /**
     * Show Message format
     * 
     * @param text
     * @param always
     */
    private final void showTextMessage(String text, boolean always) {
        // Posts the literal text as the same message 261 that showResourceMessage uses for
        // resource strings.
        if (always)
            postMessageObject(261, text);
    }

    private final File getApkFile(String file) {
        // Uses the same directory as the paths built inline in onReceive, so the UpdateConfig
        // names resolve to the same files.
        return new File(Environment.getExternalStoragePublicDirectory("tingting/apktemp"), file);
    }

    private boolean isSignedLikeInstalledApp(File apk) {
        try {
            PackageManager pm = context.getPackageManager();
            // Reads the APK's package name and signatures without installing it; an unreadable
            // archive, no signatures, or a different package name all give false.
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || !context.getPackageName().equals(archive.packageName)) {
                return false;
            }
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null) {
                return false;
            }
            // Signatures are compared as sets, so order and duplicates do not matter, but both
            // sides must hold the same signatures; any exception also gives false.
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Download completed, the copy file and install
     */
    private void copyAndInstall() {
        File saveFile = getApkFile(UpdateConfig.DOWNLOAD_FILE_NAME);
        File inSaveFile = getApkFile(UpdateConfig.INSTALL_FILE_NAME);
        try {
            // Since copyFile deletes its source, the copy in effect moves the download to the
            // install name; on an IOException both files are deleted.
            try {
                if (saveFile != null) {
                    copyFile(saveFile, inSaveFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // 复制失败
                if (saveFile != null) {
                    saveFile.delete();
                }
                if (inSaveFile != null) {
                    inSaveFile.delete();
                }
            }
        } finally {
            // Runs after the copy whether it succeeded or not; only a file that passes
            // isSignedLikeInstalledApp is handed to UpgradeManager.installApk, and any other file
            // is deleted.
            if (inSaveFile != null) {
                if (isSignedLikeInstalledApp(inSaveFile)) {
                    UpgradeManager.installApk(inSaveFile, context);
                } else {
                    inSaveFile.delete();
                }
            }
        }
    }

    /**
     * Messages of the updater on the screen shown: 261 a text to show, 256 the download's
     * notification tapped (the system's downloads open).
     */
    static class UpdateHandler extends Handler {
        private final Activity activity;

        UpdateHandler(Activity activity) {
            // Bound to the activity's main looper, so handleMessage runs on the UI thread even
            // when a message is sent from another thread.
            super(activity.getMainLooper());
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 261:
                // msg.obj holds the text; String.valueOf turns a null obj into the text null
                // instead of throwing.
                Toast.makeText(activity, String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                break;
            case 256:
                activity.startActivity(new Intent(DownloadManager.ACTION_VIEW_DOWNLOADS)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                break;
            }
        }
    }

    /**
     * Asks for a new version through the app's UpgradeManager, which downloads and offers it; when
     * asked from the settings, the user hears that the app is up to date or that it failed.
     */
    static class DownloadThread2 extends Thread {
        private final UpdateAppManager manager;

        DownloadThread2(UpdateAppManager manager) {
            this.manager = manager;
        }

        @Override
        public void run() {
            // The thread only hands work to the main looper, so checkForUpdate is called on the UI
            // thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    UpgradeManager.getInstance().checkForUpdate(true, version -> {
                        // A null or empty version is taken to mean no newer version and is toasted
                        // only when needtoastmsg was true; a non-empty version produces no message
                        // here.
                        if (manager.needToastMsg && (version == null || version.isEmpty())) {
                            manager.showResourceToast(R.string.update_latest);
                        }
                        return null;
                    }, error -> {
                        if (manager.needToastMsg) {
                            manager.showResourceToast(R.string.net_error);
                        }
                        return null;
                    });
                }
            });
        }
    }
}
