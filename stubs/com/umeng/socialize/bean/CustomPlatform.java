/*
 * Stand-in for the older Umeng social (controller) SDK, which no registry serves: no sign-in or
 * share reaches a platform; a sign-in answers that the user cancelled.
 */
package com.umeng.socialize.bean;

/** A platform added to the SDK by a handler. */
public class CustomPlatform {
}
