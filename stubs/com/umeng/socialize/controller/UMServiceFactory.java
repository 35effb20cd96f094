/*
 * Stand-in for the older Umeng social (controller) SDK, which no registry serves: no sign-in or
 * share reaches a platform; a sign-in answers that the user cancelled.
 */
package com.umeng.socialize.controller;

public class UMServiceFactory {
    public static UMSocialService getUMSocialService(String descriptor) {
        return new UMSocialService();
    }
}
