/*
 * Test-only stand-in for the app's launcher, which is not in the build yet: AudioDownloadListener
 * names it (Class.forName) for the intent of each download's notification. Delete this file when
 * src/main/java/com/dalravik/tingting/ui/activity/SplashActivity.kt lands.
 */
package com.dalravik.tingting.ui.activity

class SplashActivity : android.app.Activity()
