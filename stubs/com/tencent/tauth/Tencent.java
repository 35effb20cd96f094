/*
 * Stand-in for the Tencent QQ open SDK, which no registry serves: QQ is never opened; a sign-in
 * answers that the user cancelled, a share that nothing was sent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /** Whether the QQ app is installed, as the package manager reports it. */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (listener != null) {
            listener.onCancel();
        }
    }

    public void login(Activity activity, String scope, IUiListener listener, boolean qrCode) {
        login(activity, scope, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        notSent(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        notSent(listener);
    }

    /** QQ was never started, so no result is ours. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    private static void notSent(IUiListener listener) {
        if (listener != null) {
            listener.onError(new UiError(-1, "no QQ SDK in this build: nothing was sent"));
        }
    }
}
