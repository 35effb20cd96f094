package com.tt.my

import android.support.multidex.MultiDexApplication
import com.alibaba.android.arouter.launcher.ARouter
import com.tt.common.CommonEnvironment

class ModuleApplication : MultiDexApplication()
{
    override fun onCreate()
    {
        super.onCreate()
        // The app context is stored before any router setup in onCreate.
        CommonEnvironment.AppContextHolder.setAppContext(this)
        // router options, set before init
        ARouter.openLog()
        ARouter.openDebug()
        ARouter.init(this)

    }
}
