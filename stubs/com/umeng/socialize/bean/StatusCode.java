/*
 * Stand-in for the older Umeng social (controller) SDK, which no registry serves: no sign-in or
 * share reaches a platform; a sign-in answers that the user cancelled.
 */
package com.umeng.socialize.bean;

public class StatusCode {
    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_ERROR_CANCEL = -1;
    public static final int ST_CODE_ERROR = -2;
}
