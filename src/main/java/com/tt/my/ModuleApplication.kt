/*
 * Application entry point that registers itself as the shared app context and then initializes
 * ARouter. ARouter logging and debug mode are enabled only when the installed app is flagged
 * debuggable.
 */
package com.tt.my

import android.content.pm.ApplicationInfo
import android.support.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.tt.common.CommonEnvironment

class ModuleApplication : MultiDexApplication()
{
    override fun onCreate()
    {
        super.onCreate()
        CommonEnvironment.AppContextHolder.setAppContext(this)
        // router options, set before init
        if ((applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        {
            ARouter.openLog()
            ARouter.openDebug()
        }
        ARouter.init(this)

    }
}
