package com.dalravik.tingting.common.pay

import android.app.Activity
import apiserver.LocalServer
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.signIn
import com.dalravik.tingting.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tt.base.ui.activity.ActivityStack
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Buying an album: the server takes the order, WeChat is asked to pay it, and only WeChat's answer
 * that it was paid leads to the order's confirmation, which the server refuses for an unpaid order.
 */
@RunWith(RobolectricTestRunner::class)
class PayManagerTest {
    private lateinit var activity: Activity
    private val steps = ArrayList<String>()
    private val callback = object : PayCallback {
        override fun successBlock(targetType: PayTargetType, payType: PayType, stepType: PayStepType, data: Any?) {
            steps.add("$stepType")
        }

        override fun failureBlock(targetType: PayTargetType, payType: PayType, stepType: PayStepType, code: Int, msg: String) {
            steps.add("$stepType $code")
        }
    }

    @Before
    fun setUp() {
        LocalServer.start()
        signIn("13800000002")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        ActivityStack.getInstance().addActivity(activity)
        PayManager.setCallback(callback)
    }

    @After
    fun tearDown() {
        ActivityStack.getInstance().removeActivity(activity)
        UserSession.logout()
    }

    private fun awaitSteps(count: Int) = await({ Unit.takeIf { steps.size >= count } }, { steps })

    /** WeChat hands its answer to the app's pay screen. */
    private fun weChatAnswers(errCode: Int) {
        val screen = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        screen.onResp(PayResp().apply { this.errCode = errCode })
    }

    @Test
    fun anUnpaidOrderIsNotConfirmed() {
        PayManager.purchaseAlbum(9.9f, "a2", "")
        awaitSteps(2)
        assertEquals(listOf("PREORDER_BEGIN", "PAY_BEGIN"), steps)

        weChatAnswers(BaseResp.ErrCode.ERR_USER_CANCEL)
        assertEquals("PAY_END -11", steps[2])

        // WeChat says paid, but the server has no payment for the order.
        weChatAnswers(BaseResp.ErrCode.ERR_OK)
        awaitSteps(5)
        assertEquals(listOf("CONFIRM_BEGIN", "CONFIRM_END 90003"), steps.subList(3, 5))
    }
}
