package com.dalravik.tingting.util;

import com.tt.common.CommonEnvironment;
import com.tt.common.utils.AppInfoUtils;

/**
 * The version of the installed app.
 */
public class AppVersion {

	public static String getVersionName() {
		return AppInfoUtils.getVersionName(CommonEnvironment.AppContextHolder.getContext());
	}
}
