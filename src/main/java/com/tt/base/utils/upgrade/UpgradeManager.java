/*
 * Handles checking for app upgrades, fanning out download progress, installing the APK and
 * checking the app's own integrity. Update checks go through UpgradeRepository. requestUpgradeInfo
 * passes the result to needsUpgrade, which decides whether the server version differs and may post
 * message 258 or 259 to UpgradeHandler; the version and URL are then reported to the caller's
 * callbacks. Download events come in through the notify methods and are forwarded to every
 * registered UpgradeCallback. isTampered compares dex CRCs and the app label with expected values,
 * while verifyApkHash compares the APK's SHA-1 with a server value and posts message 260 when they
 * differ.
 */
package com.tt.base.utils.upgrade;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.tt.base.R;
import com.tt.base.bean.CheckAPKBean;
import com.tt.base.bean.UpgradeBean;
import com.tt.base.repo.UpgradeRepository;
import com.tt.base.ui.activity.ActivityStack;
import com.tt.common.utils.FileUtils;
import com.tt.base.utils.ToastUtils;
import com.tt.base.utils.statistics.StatisticsUtil;
import com.tt.common.CommonEnvironment.AppContextHolder;
import com.tt.common.log.Logger;
import com.tt.common.net.api.ApiUrls;
import com.tt.common.net.exception.ApiException2;
import com.tt.common.net.exception.ApiException;
import com.tt.common.prefs.PreferenceStore;
import com.tt.common.utils.AppInfoUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public class UpgradeManager implements UpgradeCallbackRegistry {
    /**
     * Created lazily by getInstance with no locking.
     */
    private static UpgradeManager instance;

    /**
     * Target of every message sent from this class; it also supplies the downloaded APK file to
     * installDownloadedApk.
     */
    private UpgradeHandler handler;

    /**
     * Only stored and returned through setForced and isForced; nothing else in this class reads
     * it.
     */
    private boolean forced = false;

    /**
     * A plain ArrayList: addCallback does not reject duplicates, and nothing guards it for access
     * from several threads.
     */
    private final List<UpgradeCallback> listeners = new ArrayList<>();

    private UpgradeRepository upgradeRepository;

    private UpgradeManager() {
        handler = new UpgradeHandler();
        upgradeRepository = new UpgradeRepository();
    }

    /**
     * The bundle is attached only when it is non-null. If there is no handler, the message is
     * dropped without any error.
     */
    private void sendMessage(int whatInt, int arg1, int arg2, Bundle bundle) {
        if (handler != null) {
            Message message = handler.obtainMessage(whatInt, arg1, arg2);
            if (bundle != null)
                message.setData(bundle);
            handler.sendMessage(message);
        }
    }

    public static UpgradeManager getInstance() {
        if (instance == null) {
            instance = new UpgradeManager();
        }
        return instance;
    }

    /**
     * Compares the signature inside the downloaded archive with the signature of the installed
     * app. If the archive's signature cannot be read or differs, a toast is shown and no install
     * screen opens. FLAG_ACTIVITY_NEW_TASK is needed because installDownloadedApk passes the
     * application context, not an Activity.
     */
    public static void installApk(File file, Context context) {
        String signature = AppInfoUtils.getArchiveSignature(AppContextHolder.INSTANCE.getAppContext(),
                file.getAbsolutePath());
        if (signature == null
                || !signature.equals(AppInfoUtils.getInstalledSignature(AppContextHolder.INSTANCE.getAppContext()))) {
            // 如果无法读取当前apk签名，或当前apk签名和安装的签名不一致，不允许替换
            ToastUtils.showMessageWithNetCheck(context,
                    AppContextHolder.INSTANCE.getAppContext().getString(R.string.upgrade_install_check_tips));
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(
                    FileProvider.getUriForFile(context, "com.dalravik.tingting.fileprovider", file),
                    "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * Stores the update info as a Parcelable under the key "object", which is where UpgradeHandler
     * messages carry it.
     */
    private Bundle buildUpdateBundle(UpgradeBean.UpdateInfo updateInfo) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("object", updateInfo);
        return bundle;
    }

    /**
     * Exact comparison with a fixed label; any other label, including a localised one, makes
     * isTampered return true.
     */
    private boolean isAppNameValid() {
        return "听听FM".equals(AppInfoUtils.getAppName(AppContextHolder.INSTANCE.getAppContext()));
    }

    /**
     * Opens the installed APK as a zip and compares the CRCs of classes.dex and classes2.dex with
     * numbers kept in string resources. An IOException leaves the result false. Only IOException
     * is caught, so a resource that is not numeric, or an APK without classes2.dex, throws out of
     * this method.
     */
    private boolean verifyDexIntegrity() {
        boolean dexIsIntegrity = false;
        try {
            String sourceDir = AppContextHolder.INSTANCE.getAppContext().getPackageCodePath();
            Long dexCrc = Long.parseLong(AppContextHolder.INSTANCE.getAppContext().getString(R.string.classesdex_crc));
            Long dex2Crc = Long.parseLong(AppContextHolder.INSTANCE.getAppContext().getString(R.string.classes2dex_crc));
            ZipFile zipfile = new ZipFile(sourceDir);
            ZipEntry dexentry = zipfile.getEntry("classes.dex");
            ZipEntry dexentry2 = zipfile.getEntry("classes2.dex");
            long dexentryCrc = dexentry.getCrc();
            long dexentry2Crc = dexentry2.getCrc();
            String log = "classes.dex.crc=" + dexentryCrc + ", classes2.dex.crc=" + dexentry2Crc
                    + ", R.string.classesdex_crc=" + dexCrc + ", R.string.classes2dex_crc=" + dex2Crc;
            Logger.info("verification", log);
            // The Long values are unboxed, so this compares numbers and not object identity.
            if (dexentryCrc == dexCrc && dexentry2Crc == dex2Crc) {
                Logger.info("verification", "Dex is integrity!");
                dexIsIntegrity = true;
            } else {
                Logger.info("verification", "Dex has been modified!");
                dexIsIntegrity = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return dexIsIntegrity;
    }

    /**
     * From Oreo on, when unknown-source installs are not yet allowed, this asks the current
     * Activity for the permission with request code 10010 and returns false at once; the answer
     * arrives later in that Activity's permission result callback. Below Oreo it always returns
     * true.
     */
    private static Boolean checkInstallPermission(Context context) {
        // 8.0及以上系统 判断权限是否开启
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean isAllow = context.getPackageManager().canRequestPackageInstalls();
            if (isAllow) {
                return true;
            } else {
                Activity activity = ActivityStack.getInstance().getCurrentActivity();
                // The instanceof check also rejects a null current Activity.
                if (activity instanceof Activity && !activity.isFinishing()) {
                    ActivityCompat.requestPermissions(activity,
                            new String[] { "android.permission.REQUEST_INSTALL_PACKAGES" },
                            10010);
                }
                return false;
            }
        } else {
            return true;
        }
    }

    /**
     * An empty version string, and an empty URL for onHasUpdate, is the "no update" signal passed
     * to the callbacks; startUpdateService relies on it. needsUpgrade runs before any callback, so
     * a handler message, if any, is queued first.
     */
    private void requestUpgradeInfo(boolean showToast, boolean needUpgrade,
            Function1<String, Unit> onUpdateDone,
            Function2<String, String, Unit> onHasUpdate,
            Function1<ApiException2, Unit> onFailure) {
        upgradeRepository.checkUpgrade(new Function1<UpgradeBean, Unit>() {
            @Override
            public Unit invoke(UpgradeBean bean) {
                if (needsUpgrade(bean, needUpgrade, showToast)) {
                    if (onUpdateDone != null) {
                        onUpdateDone.invoke(bean.getNewVersion().getVersion());
                    }

                    if (onHasUpdate != null) {
                        onHasUpdate.invoke(bean.getNewVersion().getVersion(), bean.getNewVersion().getUrl());
                    }

                } else {
                    if (onUpdateDone != null) {
                        onUpdateDone.invoke("");
                    }

                    if (onHasUpdate != null) {
                        onHasUpdate.invoke("","");
                    }
                }

                return null;
            }
        },new Function1<ApiException2, Unit>() {
            @Override
            public Unit invoke(ApiException2 error) {
                if(onFailure != null){
                    onFailure.invoke(error);
                }
                return null;
            }
        });

    }

    /**
     * Runs only once: the first time, it deletes the database and app data, then records a
     * preference flag so later calls skip the wipe. If the process dies before the flag is
     * written, the wipe runs again next time.
     */
    private void clearOldData() {
        boolean upgrade = PreferenceStore.INSTANCE.getBoolean("upgrade_to_V3_0_0_clear_data");
        if (!upgrade) {
            FileUtils.deleteDatabase(AppContextHolder.INSTANCE.getAppContext(), "tingting_database");
            FileUtils.clearAppData(AppContextHolder.INSTANCE.getAppContext());
            PreferenceStore.INSTANCE.putBoolean("upgrade_to_V3_0_0_clear_data", true);
        }
    }

    /**
     * Finishes every Activity tracked by ActivityStack, then kills its own process. Nothing here
     * launches the app again.
     */
    public static void restartApp() {
        ActivityStack.getInstance().finishAll();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Reads the installed APK in 1 KB chunks and returns its SHA-1 as hex, or "" on any failure.
     * BigInteger drops leading zeros, so a digest whose first byte is 0x0a gives a 39-character
     * string starting with "a"; the server hash must use the same format to match.
     */
    public static String computeApkSha1() {
        String packageCodePath = AppContextHolder.INSTANCE.getAppContext().getPackageCodePath();
        String hash = "";
        try {
            MessageDigest shaDigester = MessageDigest.getInstance("SHA-1");
            byte[] byteStream = new byte[1024];
            FileInputStream fis = new FileInputStream(new File(packageCodePath));
            int bytesRead = 0;
            while (true) {
                bytesRead = fis.read(byteStream);

                // read returns -1 at end of file, which ends the loop.
                if (!(bytesRead > 0))
                    break;
                shaDigester.update(byteStream, 0, bytesRead);
            }
            // Get digest value
            byte digestBytes[] = shaDigester.digest();
            // Create hex string from digest sha1
            BigInteger bi = new BigInteger(1, digestBytes);
            hash = bi.toString(16);

            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            Log.i("h-a-s-h", hash);
        }

        return hash;
    }

    /**
     * If no app handles the market: scheme, the exception is caught and nothing opens.
     */
    public static void openMarketDetails(Context context, String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent localIntent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(localIntent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Does nothing if there is no current Activity or it is finishing.
     */
    public static void openMarketForSelf() {
        Activity activity = ActivityStack.getInstance().getCurrentActivity();
        if (activity instanceof Activity && !activity.isFinishing()) {
            openMarketDetails(activity, "com.dalravik.tingting");
        }
    }

    /**
     * Returns false for a null bean, null update info, or a null or empty URL. Otherwise it
     * compares version names by string equality only, so any different version counts as an
     * upgrade; for example, installed 3.1.0 and server 3.0.9 gives true. When needUpgrade is set
     * it posts 259 if showToast is true and 258 if it is false.
     */
    private boolean needsUpgrade(UpgradeBean bean, boolean needUpgrade, boolean showToast) {
        if (bean == null) {
            return false;
        }
        UpgradeBean.UpdateInfo updateInfo = bean.getNewVersion();
        if (updateInfo == null) {
            return false;
        }
        if (updateInfo.getUrl() == null) {
            return false;
        }
        if (TextUtils.isEmpty(updateInfo.getUrl())) {
            return false;
        }
        if (AppInfoUtils.getVersionName(AppContextHolder.INSTANCE.getAppContext()).equals(updateInfo.getVersion())) {
            return false;
        }

        if (needUpgrade) {
            if (showToast) {
                postMessage(259, buildUpdateBundle(updateInfo));
            } else {
                postMessage(258, buildUpdateBundle(updateInfo));
            }
        }

        return true;
    }

    /**
     * The notify methods iterate the list directly, so a callback that adds or removes itself from
     * inside its handler causes a ConcurrentModificationException.
     */
    public void notifyFailure() {
        for (UpgradeCallback sink : listeners) {
            sink.onFailure();
        }
    }

    public void notifyProgress(int percent) {
        for (UpgradeCallback sink : listeners) {
            sink.onProgress(percent);
        }
    }

    public void notifyFinish() {
        for (UpgradeCallback sink : listeners) {
            sink.onSuccess();
        }
    }

    public void notifyStart() {
        for (UpgradeCallback sink : listeners) {
            sink.onStart();
        }
    }

    /**
     * Message 260 carries no arguments and no bundle.
     */
    public void postApkTampered(){
        sendMessage(260, 0, 0, null);
    }

    public void postMessage(int whatInt, Bundle bundle) {
        sendMessage(whatInt, 0, 0, bundle);
    }

    public void setForced(boolean value) {
        forced = value;
    }

    public boolean isForced() {
        return forced;
    }

    /**
     * Removes only the first equal entry; an unknown callback is ignored.
     */
    @Override
    public void removeCallback(UpgradeCallback downloadSink) {
        int index = listeners.indexOf(downloadSink);
        if (index >= 0) {
            listeners.remove(index);
        }
    }

    @Override
    public void addCallback(UpgradeCallback downloadSink) {
        listeners.add(downloadSink);
    }

    /**
     * Both callbacks are invoked without a null check, so callers must pass non-null functions.
     */
    public void checkApk(String version,
                         String channel,
                         Function1<String, Unit> onSuccess,
                         Function1<ApiException2, Unit> onFailure) {
        upgradeRepository.checkApk(version, channel, new Function1<CheckAPKBean, Unit>() {
            @Override
            public Unit invoke(CheckAPKBean bean) {
                onSuccess.invoke(bean.getHash());
                return null;
            }
        }, new Function1<ApiException2, Unit>() {
            @Override
            public Unit invoke(ApiException2 error) {
                onFailure.invoke(error);
                return null;
            }
        });
    }

    /**
     * A differing hash is reported only when the local hash is non-empty, so a failed local
     * computation, like a failed request, posts nothing.
     */
    public void verifyApkHash(Context context) {
        checkApk(AppInfoUtils.getVersionName(AppContextHolder.INSTANCE.getAppContext()),
                "" + StatisticsUtil.INSTANCE.getChannel(),
                (Function1<String, Unit>) hash -> {
                    String actualHash = computeApkSha1();
                    if (!actualHash.equals(hash)) {
                        if (actualHash.length() > 0) {
                            postApkTampered();
                            return null;
                        }
                    }
                    return null;
                },
                (Function1<ApiException2, Unit>) error -> null);
    }

    /**
     * Short-circuits: if the dex check fails, the label check is skipped.
     */
    public boolean isTampered() {
        return !verifyDexIntegrity() || !isAppNameValid();
    }

    /**
     * With needUpgrade false, no handler message is posted. Finding no newer version is turned
     * into an ApiException2 carrying the latest-version message, so callers handle it through
     * onFailure.
     */
    public void startUpdateService(Context context,
                                   Function0<Unit> onStart,
                                   Function1<ApiException2, Unit> onFailure) {

        requestUpgradeInfo(true, false,
                null,
                (Function2<String, String, Unit>) (version, url) -> {

                    if (!version.isEmpty()) {
                        Intent intent = new Intent("com.dalravik.tingting.update.action");
                        intent.setPackage("com.dalravik.tingting");
                        intent.putExtra("url", url);
                        intent.putExtra("version", version);
                        // The explicit package and action must match a service that handles this
                        // action; from Oreo on, startService throws if the app is in the
                        // background.
                        context.startService(intent);
                        if (onStart != null) {
                            onStart.invoke();
                        }
                    } else {
                        if (onFailure != null) {
                            // Error code 0 and the "already latest" text make the no-update case
                            // look like a request failure to onFailure.
                            ApiException apiException = new ApiException(new Throwable(), 0);
                            apiException.setMessage(context.getResources().getString(R.string.the_current_version_is_the_latest_version));
                            onFailure.invoke(new ApiException2(ApiUrls.checkVersionUrl, apiException));
                        }
                    }

                    return null;
                }, onFailure);

    }

    /**
     * 检查升级信息
     */
    public void checkForUpdateSilently() {
        // The one-time data wipe runs first and synchronously, before the request is sent.
        clearOldData();

        // With showToast false and needUpgrade true, a newer version posts message 258; both
        // callbacks ignore their result.
        requestUpgradeInfo(false, true,
                s -> null,
                null,
                s -> null);
    }

    /**
     * @param needUpgrade 有新版本时是否发送升级消息
     */
    public void checkForUpdate(boolean needUpgrade,
                               Function1<String, Unit> onVersionObtain,
                               Function1<ApiException2, Unit> onFailure) {

        // showToast is true here, so when needUpgrade is set a newer version posts 259.
        // onVersionObtain receives "" when there is no update.
        requestUpgradeInfo(true, needUpgrade,
                onVersionObtain,
                null,
                onFailure);

    }

    /**
     * getApkFile must return a non-null File. If the file is missing the method returns without
     * doing anything; otherwise the signature check in installApk still applies.
     */
    public void installDownloadedApk() {
        File file = handler.getApkFile();
        if (!file.exists()) {
            return;
        }

        installApk(file, AppContextHolder.INSTANCE.getAppContext());
    }

    public void release() {

    }
}
