/*
 * Opens a screen where the user can review this app's permissions, picking the target from the
 * device manufacturer string. jumpToPermissionPage switches on Build.MANUFACTURER and calls one
 * private opener per listed value. Each opener either starts an explicit settings activity or
 * starts the launcher activity of another installed package. Most openers fall back to
 * openAppDetailsSettings, the system application-details screen for the held Context's package,
 * when their own start throws. All methods share the Context passed to the constructor and the
 * fixed targetPackage string.
 */
package com.tt.base.utils.permission;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import com.tt.common.log.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class PermissionPageManager {

    /**
     * Tag passed to Logger.error by openXiaomiPermissionEditor and startLauncherOf.
     */
    private final String TAG = "PermissionPageManager";

    /**
     * Fixed string, not taken from the Context: three openers use it as the Intent action, two
     * pass it as an extra, and openAppDetailsSettings uses context.getPackageName() instead.
     */
    private String targetPackage = "com.dalravik.tingting";

    /**
     * Every startActivity, PackageManager query and Toast goes through this Context.
     */
    private Context context;

    public PermissionPageManager(Context context) {
        this.context = context;
    }

    /**
     * 需要来自己OPPO 华为 魅族 小米 vivo。。。。多个手机型号来做适配
     */
    public void jumpToPermissionPage() {
        // A switch on a String compares with equals, so matching is exact and case-sensitive:
        // "huawei" or "Samsung" matches no case and reaches the default branch, as does any value
        // not listed.
        switch (Build.MANUFACTURER) {
            case "HUAWEI":
                openHuaweiPermissionManager();
                break;
            case "vivo":
                openVivoPermissionPage();
                break;
            case "OPPO":
                openOppoSafeCenter();
                break;
            case "Coolpad":
                openCoolpadSecurity();
                break;
            case "Meizu":
                openMeizuSecurity();
                break;
            case "Xiaomi":
                openXiaomiPermissionEditor();

                break;
            case "samsung":
                openSamsungPermissionPage();

                break;
            case "Sony":
                openSonyCta();

                break;
            case "LG":
                openLgAccessLockSettings();
                break;
            default:
                openAppDetailsSettings();
                break;
        }
    }

    /**
     * 华为
     */
    private void openHuaweiPermissionManager() {
        // Any exception from starting the explicit component, such as ActivityNotFoundException
        // when it is absent, shows a toast and then falls back to the details screen.
        try {
            Intent intent = new Intent(targetPackage);
            // setFlags replaces all existing flags with FLAG_ACTIVITY_NEW_TASK, which lets
            // startActivity run from a non-Activity Context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ComponentName comp = new ComponentName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity");
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * vivo
     */
    private void openVivoPermissionPage() {
        // startLauncherOf returns without opening anything when the package is not installed or
        // has no launcher activity; in those cases there is no fallback to the details screen.
        startLauncherOf("com.bairenkeji.icaller");
    }

    /**
     * OPPO
     */
    private void openOppoSafeCenter() {
        startLauncherOf("com.coloros.safecenter");
    }

    /**
     * 酷派
     */
    private void openCoolpadSecurity() {
        startLauncherOf("com.yulong.android.security:remote");
    }

    /**
     * 魅族
     */
    private void openMeizuSecurity() {
        // Only ActivityNotFoundException is caught, so it is the only failure that leads to the
        // details screen; other runtime exceptions reach the caller.
        try {
            Intent intent = new Intent("com.meizu.safe.security.SHOW_APPSEC");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.putExtra("packageName", targetPackage);
            context.startActivity(intent);
        } catch (ActivityNotFoundException localActivityNotFoundException) {
            localActivityNotFoundException.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * 小米
     */
    private void openXiaomiPermissionEditor() {
        String rom = getMiuiRomVersion();
        Logger.error(TAG, "goMiaoMiMainager --- rom : " + rom);
        Intent intent = new Intent();
        // Putting the literal first keeps a null rom from throwing; null or any other value, for
        // example "V10", takes the else branch.
        if ("V6".equals(rom) || "V7".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity");
            intent.putExtra("extra_pkgname", targetPackage);
        } else if ("V8".equals(rom) || "V9".equals(rom)) {
            intent.setAction("miui.intent.action.APP_PERM_EDITOR");
            intent.setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity");
            intent.putExtra("extra_pkgname", targetPackage);
        } else {
            // The return skips the startActivity below, because in this branch the intent has no
            // target.
            openAppDetailsSettings();
            return;
        }
        // This startActivity is outside any try, so a missing editor activity throws out of
        // jumpToPermissionPage instead of falling back.
        context.startActivity(intent);
    }

    /**
     * 三星
     */
    private void openSamsungPermissionPage() {
        openAppDetailsSettings();
    }

    /**
     * 索尼
     */
    private void openSonyCta() {
        try {
            Intent intent = new Intent(targetPackage);
            ComponentName cm = new ComponentName("com.sonymobile.cta", "com.sonymobile.cta.SomcCTAMainActivity");
            intent.setComponent(cm);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * Starts the launcher activity of packageName in two steps: getPackageInfo confirms the
     * package exists, then queryIntentActivities lists its MAIN/LAUNCHER activities. It returns
     * silently when either step finds nothing.
     */
    private void startLauncherOf(String packageName) {
        PackageInfo pi = null;
        try {
            // Throws NameNotFoundException for a package that is not installed; the catch leaves
            // pi null, which the check below turns into an early return.
            pi = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (pi == null)
            return;
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // setPackage limits the query to this one package, so launcher activities of other apps
        // are not returned.
        resolveIntent.setPackage(pi.packageName);
        // 通过getPackageManager()的queryIntentActivities方法遍历,resolveInfoList中存放着包含关键字的包名信息
        List<ResolveInfo> resolveinfoList = context.getPackageManager().queryIntentActivities(resolveIntent, 0);
        Logger.error(TAG, "resolveinfoList" + resolveinfoList.size());
        for (int i = 0; i < resolveinfoList.size(); i++) {
            Logger.error(TAG, resolveinfoList.get(i).activityInfo.packageName
                    + resolveinfoList.get(i).activityInfo.name);

        }
        if (resolveinfoList.isEmpty())
            return;
        // When a package has several launcher activities, only the first in the query result is
        // started.
        ResolveInfo resolveinfo = resolveinfoList.iterator().next();
        if (resolveinfo != null) {
            // packagename = 参数packname
            String packageName1 = resolveinfo.activityInfo.packageName;
            // 这个就是我们要找的该APP的LAUNCHER的Activity[组织形式：packagename.mainActivityname]
            String className = resolveinfo.activityInfo.name;
            // LAUNCHER Intent
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // 设置ComponentName参数1:packagename参数2:MainAcitivty路径
            ComponentName cn = new ComponentName(packageName1, className);
            intent.setComponent(cn);
            try {
                context.startActivity(intent);
            } catch (Exception e) {// 抛出异常就直接打开设置页面
                // Unlike the two early returns above, a failure to start here does fall back to
                // the details screen.
                openAppDetailsSettings();
                e.printStackTrace();
            }
        }
    }

    /**
     * LG
     */
    private void openLgAccessLockSettings() {
        try {
            Intent intent = new Intent(targetPackage);
            // The '$' names a nested class inside Settings, the binary-name form that
            // ComponentName expects.
            ComponentName cm = new ComponentName("com.android.settings", "com.android.settings.Settings$AccessLockSummaryActivity");
            intent.setComponent(cm);
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "跳转失败", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            openAppDetailsSettings();
        }
    }

    /**
     * Runs getprop as a child process and reads its standard output; it is static and touches no
     * instance state.
     */
    private static String getMiuiRomVersion() {
        BufferedReader bufferedReader = null;
        try {
            Process process = Runtime.getRuntime().exec("getprop " + "ro.miui.ui.version.name");
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Only the first line is read; on empty output readLine returns null, and that null is
            // returned.
            String line = bufferedReader.readLine();
            bufferedReader.close();
            return line;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached only after an IOException.
        return null;
    }

    /**
     * Last step of every fallback path; it opens the details page for the Context's own package. A
     * failure here is caught and logged, and nothing else is opened.
     */
    private void openAppDetailsSettings() {
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // Uri.fromParts builds "package:" followed by the package name, the data form this
        // settings action takes.
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the same details intent as openAppDetailsSettings with FLAG_ACTIVITY_NEW_TASK added,
     * and returns it without starting it.
     */
    private Intent buildAppDetailsIntent() {
        final Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        return intent;
    }
}
