package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.arch.lifecycle.LiveData
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MessageInfoBean
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.repository.LoginRepository
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.AllMessageViewModel
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.view.toast.ToastHelper
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** An audio's messages, opened as the player opens them, and the replies to the user's own messages. */
@RunWith(RobolectricTestRunner::class)
class MessagesActivitiesTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val opened = ArrayList<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        setUpDevice()
        AppInitializer.initSdks(app as TTApplication)
    }

    @After
    fun tearDown() {
        opened.asReversed().forEach { ActivityStack.getInstance().removeActivity(it.get()); it.pause().stop().destroy() }
        UserSession.logout()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        EventBus.getDefault().removeAllStickyEvents()
        Fresco.shutDown()
        ToastHelper.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T> await(data: LiveData<T>): T = await { data.value }

    /** The shared wait, the clock moving 20 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(20), get)

    private fun signIn(mobile: String) {
        UserSession.logout()
        val login = LoginRepository(app)
        await(login.requestAuthCode(mobile, 1, 0))
        await(login.loginByQuickCode(mobile, LocalServer.start()!!.smsCode(mobile)))
    }

    private fun texts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the rows of a list show (the list lays out no rows here). */
    private fun rows(list: android.widget.AbsListView): List<String> =
            (0 until list.adapter.count).flatMap { texts(list.adapter.getView(it, null, list)) }

    private inline fun <reified A : Activity> open(intent: Intent): A =
            Robolectric.buildActivity(A::class.java, intent.setClass(app, A::class.java)).setup().also { opened += it }.get()

    @Test
    fun aMessageSentUnderAnAudioListsThereAndAnotherUsersReplyReachesItsWriter() {
        signIn("13910000300")
        val messages = open<AllMessagesActivity>(Intent().putExtra(AppConstants.MESSAGES_TARGET_ID, "au1")
                .putExtra("TTFM:Messsages_Target_Type", 1).putExtra("TTFM:Messsages_Entrance", "album_audio"))
        val list = messages.findViewById<PullToRefreshListView>(R.id.lv_all_message).refreshableView
        await { rows(list).takeIf { it.containsAll(listOf("Lovely story.", "最新留言(1)")) } }

        messages.findViewById<EditText>(R.id.et_message_content).setText("What a voice")
        messages.findViewById<View>(R.id.btn_send_message).performClick()
        await { rows(list).takeIf { it.containsAll(listOf("What a voice", "Lovely story.", "最新留言(2)")) } }
        val mine = (0 until list.adapter.count).map { list.adapter.getItem(it) }.filterIsInstance<MessageInfoBean>()
                .first { it.text_content == "What a voice" }

        // Another listener answers it.
        signIn("13910000301")
        val reply = AllMessageViewModel(app)
        reply.addMessage("Thank you", 1, "au1", mine.comment_id, mine.send_user_id, mine.face_url, mine.name, 0, mine.text_content)
        await(reply.loadMessageInfo())

        signIn("13910000300")
        val replies = open<ReplyMeMsgListActivity>(Intent())
        await { rows(replies.findViewById<PullToRefreshListView>(R.id.prlv_my_message).refreshableView)
                .takeIf { it.containsAll(listOf("回复：Thank you", "我：What a voice")) } }
    }
}
