/*
 * Stand-in for the Umeng share SDK, which no registry serves: nothing is sent and no other app
 * is opened; every share reports an error to its listener.
 */
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    /** The field by which Umeng's common library (UMConfigure.init) tells a share SDK it supports. */
    private static boolean isZyb;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /** No share screen of another app was started, so no result belongs to this API. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
