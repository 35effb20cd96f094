/*
 * Checks, under Robolectric with the main looper paused, how ToastUtils turns event details into a
 * BaseEvent on EventBus and how it spaces queued toasts. The test object subscribes itself in
 * setUp and collects whatever is posted in events. Each test moves the looper by hand with idle or
 * idleFor, so nothing queued for the main thread runs until the test lets it. tearDown dismisses
 * what is left and drains the looper before unsubscribing, so the next test starts with an empty
 * toast queue.
 */
package com.tt.base.ui.view.toast

import android.os.Looper
import com.tt.base.utils.ToastUtils
import com.tt.common.CommonEnvironment
import com.tt.common.eventbus.BaseEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * Toasts are shown one at a time from the queue; event details are handed to the screens as
 * EventBus events carrying the experience and score texts.
 */
@RunWith(RobolectricTestRunner::class)
class ToastHelperTest {

    /**
     * A Subscribe with no thread mode runs on the posting thread, and the tests read this list
     * only after idling the main looper.
     */
    val events = mutableListOf<BaseEvent>()

    @Subscribe
    fun onEvent(event: BaseEvent) {
        events += event
    }

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        EventBus.getDefault().register(this)
    }

    @After
    fun tearDown() {
        ToastUtils.dismissToasts()
        shadowOf(Looper.getMainLooper()).idle()
        EventBus.getDefault().unregister(this)
    }

    @Test
    fun eventDetailsBecomeEventsAndUnknownTypesAreDropped() {
        // The call with type 0x4999 must post nothing, because events.single() below fails if two
        // events arrive.
        ToastUtils.showEventToast(0x4999, "X", "1", "2")
        ToastUtils.showEventTypeFiveToast("5", "8")
        // Lets the main thread run what the two calls queued before events is read.
        shadowOf(Looper.getMainLooper()).idle()
        val event = events.single()
        assertEquals(ToastUtils.EVENT_TYPE_5, event.what)
        assertEquals("经验+5", event.data.getString("TTFM:toast_event_experience_key"))
        assertEquals("积分+8", event.data.getString("TTFM:toast_event_integral_key"))
    }

    @Test
    fun toastsAreShownOneAfterAnother() {
        ToastUtils.showCharSequenceToast("first")
        ToastUtils.showCharSequenceToast("second")
        shadowOf(Looper.getMainLooper()).idle()
        // After a plain idle only the first toast has been shown, while the second waits in the
        // queue.
        assertEquals(1, ShadowToast.shownToastCount())
        // Moving the clock on by 2100 ms ends the first toast's time, so the queue shows the
        // second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100))
        assertEquals(2, ShadowToast.shownToastCount())
    }

    @Test
    fun aToastShownAfterADismissKeepsItsFullTime() {
        ToastUtils.showCharSequenceToast("old")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        // The old toast is dismissed 1000 ms into its time.
        ToastUtils.dismissToasts()
        shadowOf(Looper.getMainLooper()).idle()
        ToastUtils.showCharSequenceToast("new")
        ToastUtils.showCharSequenceToast("next")
        // 1500 ms on, only "new" has been shown since the dismiss, which makes two toasts in all.
        // "new" kept its whole slot rather than inheriting what was left of the old one, so "next"
        // is not yet shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
