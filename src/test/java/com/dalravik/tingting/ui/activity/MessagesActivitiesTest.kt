package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.LiveData
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MessageInfoBean
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.AllMessageViewModel
import com.tt.common.prefs.AppConstants
import com.tt.common.user.UserSession
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** An audio's messages, opened as the player opens them, and the replies to the user's own messages. */
@RunWith(RobolectricTestRunner::class)
class MessagesActivitiesTest : ListScreensTestBase() {
    @After
    fun tearDown() {
        UserSession.logout()
        EventBus.getDefault().removeAllStickyEvents()
    }

    private fun <T> await(data: LiveData<T>): T = await { data.value }

    /** The shared wait, the clock moving 20 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(20), get)

    /** The texts of a row, which no window shows ([texts] gives only the shown ones). */
    private fun rowTexts(view: View): List<String> = when {
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { rowTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** What the rows of a list show (the list lays out no rows here). */
    private fun rows(list: android.widget.AbsListView): List<String> =
            (0 until list.adapter.count).flatMap { rowTexts(list.adapter.getView(it, null, list)) }

    @Test
    fun aMessageSentUnderAnAudioListsThereAndAnotherUsersReplyReachesItsWriter() {
        signIn("13910000300")
        val messages = open(AllMessagesActivity::class.java, Intent().putExtra(AppConstants.MESSAGES_TARGET_ID, "au1")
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
        val replies = open(ReplyMeMsgListActivity::class.java, Intent())
        await { rows(replies.findViewById<PullToRefreshListView>(R.id.prlv_my_message).refreshableView)
                .takeIf { it.containsAll(listOf("回复：Thank you", "我：What a voice")) } }
    }
}
