/*
 * Stand-in for the older Umeng social (controller) SDK, which no registry serves: no sign-in or
 * share reaches a platform; a sign-in answers that the user cancelled.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {
    /** No authorization screen was started, so there is no result to take. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
