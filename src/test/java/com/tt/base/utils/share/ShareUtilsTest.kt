/*
 * Sets the three ShareUtils fields that a share leaves behind and calls notifyShareResult. That
 * call posts a ShareInfo2 on EventBus, which this test receives through its own subscriber. The
 * event reuses ShareInfo2's fields: type holds 1, title holds the shared id, content holds the
 * platform name and count holds the share type's value.
 */
package com.tt.base.utils.share

import com.tt.common.CommonEnvironment
import com.tt.common.bean.ShareTypeEnum
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * A finished share is announced to the screens with the shared id, the platform and the share
 * type.
 */
@RunWith(RobolectricTestRunner::class)
class ShareUtilsTest {

    val results = mutableListOf<ShareInfo2>()

    @Subscribe
    fun onShared(info: ShareInfo2) {
        results += info
    }

    @Test
    fun aShareResultNamesWhatWasSharedAndWhere() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(this)
        ShareUtils.shareId = "42"
        ShareUtils.shareType = ShareTypeEnum.ALBUM_DETAILS
        ShareUtils.platform = ShareUtils.WX_SESSION
        // With the default posting thread mode the event is delivered before notifyShareResult
        // returns, so results can be read right after unregistering.
        ShareUtils.notifyShareResult()
        EventBus.getDefault().unregister(this)
        val info = results.single()
        assertEquals(listOf(1, "42", "wx", ShareTypeEnum.ALBUM_DETAILS.value),
                listOf(info.type, info.title, info.content, info.count))
    }
}
