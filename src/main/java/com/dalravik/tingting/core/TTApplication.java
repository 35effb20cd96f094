/*
 * Serves as the process-wide Application. On creation it stores itself in a static field so any
 * code can reach the app context and resources. It then sets up the common environment and the
 * toast helper. Only in the main process does it start analytics, and the SDK initializer runs
 * there only once the privacy hint has been shown. It registers the activity lifecycle tracker and
 * a background/foreground callback, and clears Fresco's in-memory image caches when the system
 * reports low memory or asks for a trim.
 */
package com.dalravik.tingting.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.dalravik.tingting.common.utils.AnalyticsTracker;
import com.dalravik.tingting.common.utils.AppInitializer;
import com.dalravik.tingting.common.utils.StartPageUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.tt.base.ui.activity.AbstractActivity;
import com.tt.base.ui.activity.ActivityLifecycleTracker;
import com.tt.base.ui.view.toast.ToastHelper;
import com.tt.common.CommonEnvironment;
import com.tt.common.bean.APIEnum;
import com.tt.common.log.Logger;

import java.util.List;

public class TTApplication extends MultiDexApplication {

	/**
	 * Assigned in onCreate; all three static getters return null before that, and getAppResources
	 * checks for it explicitly.
	 */
	private static TTApplication instance;

	public static Context getAppContext() {
		return instance;
	}

	private final String TAG = Logger.getTag(TTApplication.class);

	public static Resources getAppResources() {
		if (instance == null) {
			return null;
		}
		return instance.getResources();
	}

	public static TTApplication getApplication() {
		return instance;
	}

	/**
	 * Uses the same main-process and privacy-hint conditions under which onCreate runs the SDK
	 * initializer.
	 */
	private void handleLowMemory() {
		if (isMainProcess()) {
			if (CommonEnvironment.INSTANCE.isPrivacyHintShown()) {
				ImagePipeline imagePipeline = Fresco.getImagePipeline();
				imagePipeline.clearMemoryCaches();
			}
		}
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Secondary dex files must be installed here, before onCreate, so that classes in them can
		// load.
		MultiDex.install(this);
	}

	public void forceExitApp() {
		try {
			System.exit(0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finds this process's entry by pid and compares its name with the package name; the default
	 * process carries the package name, so a secondary process such as ":remote" gives false. A
	 * null or empty list, or no matching pid, also gives false.
	 */
	public boolean isMainProcess() {
		int pid = android.os.Process.myPid();
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
		if (appProcessInfoList != null && appProcessInfoList.size() > 0) {
			for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
				if (appProcess.pid == pid) {
					return getApplicationInfo().packageName.equals(appProcess.processName);
				}
			}
		}
		return false;
	}

	

	@Override
	public void onCreate() {
		super.onCreate();

		// Set before anything else so getAppContext and getApplication already return this for
		// everything initialized below.
		instance = this;
		CommonEnvironment.INSTANCE.init(APIEnum.API_RELEASE);
		CommonEnvironment.INSTANCE.setAppContext(this);
		ToastHelper.init(this);


		if (CommonEnvironment.INSTANCE.isPrivacyHintShown() && isMainProcess()) {
			AppInitializer.INSTANCE.initSdks(getApplication());
		}

		if (isMainProcess()) {
			AnalyticsTracker.INSTANCE.init();
		}
		
		registerActivityLifecycleCallbacks(ActivityLifecycleTracker.INSTANCE);

		AbstractActivity.setOnBackgroundCallback(new AbstractActivity.OnBackgroundCallback() {
			@Override
			public void onBackground(Activity activity) {
				// 处理应用切到后台时的一些全局任务
				StartPageUtil.INSTANCE.closeExpiredPlayerRoom();
			}

			@Override
			public void onForeground(Activity activity) {
				// 回到前台时显示启动页
				StartPageUtil.INSTANCE.showStartPageIfNeeded(activity);
			}
		});
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		Log.e(TAG, "onLowMemory");
		handleLowMemory();
	}

	@Override
	public void onTrimMemory(int level) {
		super.onTrimMemory(level);
		// Every trim level, not only the severe ones, clears the caches.
		Log.e(TAG, "onTrimMemory");
		handleLowMemory();
	}
}
