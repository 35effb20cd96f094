/*
 * Stand-in for the older Umeng social (controller) SDK, which no registry serves: no sign-in or
 * share reaches a platform; a sign-in answers that the user cancelled.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.Collections;
import java.util.List;

public class SocializeConfig {
    /** No authorization screen is ever started, so no request code belongs to a handler. */
    public void setSsoHandler(UMSsoHandler handler) {
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return null;
    }

    public List<CustomPlatform> getCustomPlatforms() {
        return Collections.emptyList();
    }
}
