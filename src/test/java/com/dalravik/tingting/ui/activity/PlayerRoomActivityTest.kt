package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Rect
import android.os.Environment
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.AbsListView
import android.widget.EditText
import android.widget.HeaderViewListAdapter
import android.widget.ImageView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.message.ChatroomNewImage
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.view.message.MessageOperationView
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.ui.view.dialog.LoadingDialog
import com.tt.base.utils.ThrottleUtils
import com.tt.common.user.UserSession
import io.rong.message.TextMessage
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers
import startapp.Drive
import java.io.File
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.TimeZone

/** The live chat room, entered as the live list enters it, by a listener signed in with a code. */
@RunWith(RobolectricTestRunner::class)
class PlayerRoomActivityTest : ListScreensTestBase() {
    private val mobile = "13900000060"

    @Before
    fun setUp() {
        // The system creates the providers of the app's libraries at its start: Picasso's gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        signIn(mobile)
    }

    private val zone = TimeZone.getDefault()

    /** The device and the server keep the time of a zone where it is 6 a.m., while the news room's programme (Morning News, 0 to 12 o'clock) is on air. */
    private fun onAir() {
        val hours = (30 - ZonedDateTime.now(ZoneOffset.UTC).hour) % 24
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(if (hours > 14) hours - 24 else hours)))
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(zone)
        UserSession.logout()
    }

    /** Enters a live room as the lists do (their taps go through at most once a second). */
    private fun enter(liveId: String): PlayerRoomActivity {
        val list = open(Activity::class.java, Intent())
        ActivityStack.getInstance().addActivity(list)
        ReflectionHelpers.setStaticField(ThrottleUtils::class.java, "lastClickTime", 0L)
        LiveRoomUtils().fetchLiveInfo(liveId)
        return open(PlayerRoomActivity::class.java, await { shadowOf(list).nextStartedActivity })
    }

    private fun PlayerRoomActivity.messages() = ((chatListView.refreshableView.adapter as HeaderViewListAdapter).wrappedAdapter as PlayerRoomAdapter).messages

    /** A listener writes [text] in the room (cr3) before the test enters it. */
    private fun said(text: String, roomId: String = "cr3") {
        var said: Any? = null
        ChatRoomRepository().checkTextFun("", roomId, text, { said = it })
        await { said }
    }

    /** A live without a programme (on air at any hour) joins its own room. */
    @Test
    fun theRoomShowsItsEarlierMessagesSendsOneRefusesAnEmptyOneAndALikeRaisesTheHeat() {
        // A listener wrote in the room before.
        said("Chapter three, please")
        val room = enter("l3")
        val messages = room.messages()
        fun texts() = messages.mapNotNull { (it.content as? TextMessage)?.content }
        // (with whatever other tests said in the room before)
        val earlier = await { texts().takeIf { "Chapter three, please" in it } }

        room.findViewById<View>(R.id.inputTextRoot).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val dialog = room.inputDialog!!
        assertEquals(View.VISIBLE, dialog.inputPanel.visibility)
        // An empty input sends nothing.
        dialog.findViewById<View>(R.id.input_send).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(earlier, texts())

        dialog.findViewById<EditText>(R.id.input_editor).setText("Good morning, room")
        dialog.findViewById<View>(R.id.input_send).performClick()
        await { texts().takeIf { it == earlier + "Good morning, room" } }
        // Once the input has closed, the list follows to the sender's message: its row shows whole, above the input bar.
        await { dialog.takeIf { !it.isShowing } }
        val bar = IntArray(2).also { room.findViewById<View>(R.id.input_layout).getLocationOnScreen(it) }[1]
        await { room.chatListView.refreshableView.touchables.firstOrNull { it is TextView && it.text.toString() == "Good morning, room" }
                ?.takeIf { row -> row.wholeOnScreen()?.let { it.bottom <= bar } == true } }

        val heat = room.findViewById<TextView>(R.id.playerRoomHeatText)
        val before = heat.text.toString().toInt()
        room.findViewById<View>(R.id.playRoomLive).performClick()
        assertEquals(before + 1, heat.text.toString().toInt())
    }

    /**
     * The host (l3's, who may send pictures) sends a picture that the album hands back: it loads in its row, and is there
     * when the room opens again. A tall screen, so that the list builds its row below the other tests' messages.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    fun theHostSendsAPictureThatShowsInTheRoomAndWhenItOpensAgain() {
        signIn("13800000002")
        val room = enter("l3")
        room.findViewById<View>(R.id.inputTextRoot).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE")
        room.inputDialog!!.findViewById<View>(R.id.selectPic).performClick()
        val album = await(step = Duration.ofMillis(100)) { shadowOf(room).nextStartedActivityForResult?.takeIf { it.intent.component?.className == PhotoAlbumActivity::class.java.name } }
        // The album lists the gallery's picture after its first cell, the camera, shown by its picture.
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/IMG_0001.jpg").apply { parentFile!!.mkdirs() }
                .outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        Robolectric.buildContentProvider(Drive.MediaStoreProvider::class.java).create(MediaStore.AUTHORITY)
        val albumScreen = open(PhotoAlbumActivity::class.java, album.intent)
        assertNotNull(await { albumScreen.findViewById<ImageView>(R.id.iv_photo_album_camera)?.takeIf { it.isShown } }.drawable)
        val red = File(app.cacheDir, "red.png").apply { outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(room).receiveResult(album.intent, Activity.RESULT_OK, Intent().putExtra("ttfm::photo_album_show_iamge_change_path_key", red.path))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        room.inputDialog!!.findViewById<View>(R.id.input_send).performClick()
        fun PlayerRoomActivity.pictures() = messages().mapNotNull { it.content as? ChatroomNewImage }
        val sent = await { room.pictures().singleOrNull() }
        // Status 2: its row loaded the picture.
        await(step = Duration.ofMillis(100)) { sent.takeIf { it.imageStatus == 2 } }
        assertEquals(1, await { enter("l3").pictures().takeIf { it.isNotEmpty() } }.size)
    }

    /** Where the screen shows all of this view, or null. */
    private fun View.wholeOnScreen() = Rect().takeIf { getGlobalVisibleRect(it) && it.height() == height }

    /**
     * Long-presses the message showing [text] until its menu shows. Rows that arrive under the finger move the list, and
     * the room closes the menu then; they can leave the message under the input bar, so it is first scrolled into view.
     */
    private fun menuOf(room: PlayerRoomActivity, text: String) = await {
        val list = room.chatListView.refreshableView
        list.touchables.firstOrNull { it is TextView && it.text.toString() == text }?.let {
            if (it.wholeOnScreen() != null) press(it, 1000)
            else list.setSelection(list.getPositionForView(it))
        }
        // The menu's rows take a tap at most once a second, on a clock that each test starts again.
        ReflectionHelpers.setStaticField(ThrottleUtils::class.java, "lastClickTime", 0L)
        shadowOf(app).latestPopupWindow?.takeIf { it.isShowing && it.contentView is MessageOperationView }
    }

    /** The loading dialog that an operation on a message shows is closed again. */
    private fun awaitLoadingClosed() =
            await { ShadowDialog.getShownDialogs().filterIsInstance<LoadingDialog>().takeIf { d -> d.isNotEmpty() && d.none { it.isShowing } } }

    /** The lottery's picture, tapped where it shows, opens the lottery: its page, or while the next chance counts down, the countdown. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-hdpi")
    fun theLotteryPictureOpensTheLottery() {
        val room = enter("l3")
        press(await { room.findViewById<View>(R.id.play_room_award).takeIf { it.isShown } }, 50)
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && it.findViewById<View>(R.id.timeDialogTxt) != null }
                ?: shadowOf(room).nextStartedActivity?.takeIf { it.component?.className == WebActivity::class.java.name } }
    }

    /**
     * The news room (l1) heads its messages with the vote of its programme's topic (pt1): the listener takes a side and sees its share.
     * Its room (cr1) holds more than a page: at the list's top, the earlier pages come in above, so the rows keep their time order.
     */
    @Test
    fun theTopicsVoteIsCastAndShowsItsShare() {
        onAir()
        val room = enter("l1")
        val list = room.chatListView.refreshableView
        val yes = await { list.setSelection(0); list.touchables.firstOrNull { it.id == R.id.topic_option_left } as TextView? }
        assertEquals("Yes", yes.text.toString())
        yes.performClick()
        await { list.findViewById<TextView>(R.id.topic_vote_select_left_person_num).text.takeIf { it.contains("100%") } }
        // The user scrolls to the first row and the list comes to rest there, until the room's first message has come in.
        val rows = await { list.scrollListBy(-list.height); shadowOf(list).onScrollListener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE); room.messages().filter { it.content is TextMessage }.takeIf { m -> m.any { (it.content as TextMessage).content == "Earlier note 1" } } }
        assertEquals(rows.sortedBy { it.sentTime }.map { (it.content as TextMessage).content }, rows.map { (it.content as TextMessage).content })
    }

    /** The news room's topic card opens the topic's page, where the listener joins it: the input opens. */
    @Test
    fun theListenerJoinsTheTopicFromItsPage() {
        onAir()
        val room = enter("l1")
        val list = room.chatListView.refreshableView
        val topic = await { list.setSelection(0); list.touchables.firstOrNull { it.id == R.id.room_topic_a } }
        ReflectionHelpers.setStaticField(ThrottleUtils::class.java, "lastClickTime", 0L)
        topic.performClick()
        await { room.findViewById<View>(R.id.rl_topic_of_programme_participation_topic)?.takeIf { it.isShown } }.performClick()
        await { room.inputDialog?.takeIf { it.isShowing } }
    }

    /** An announced live (l4): its room previews it, and the signed-in listener books it. */
    @Test
    fun anAnnouncedLiveShowsItsPreviewAndIsBooked() {
        val room = enter("l4")
        val booking = await { room.findViewById<TextView>(R.id.tv_booking_content)?.takeIf { it.isShown } }
        assertEquals(room.getString(R.string.offline_chatroom_text_02), booking.text.toString())
        room.findViewById<View>(R.id.ll_booking_button_layout).performClick()
        await { booking.text.toString().takeIf { it == room.getString(R.string.offline_chatroom_text_01) } }
        // Cancelled again, so that no later test finds the reminder.
        room.findViewById<View>(R.id.ll_booking_button_layout).performClick()
        await { booking.text.toString().takeIf { it == room.getString(R.string.offline_chatroom_text_02) } }
    }

    /**
     * The host (13800000003) selects a listener's message in the news room (l1) from its menu, which stays while the room goes on:
     * the loading closes, the room says 操作成功, the selected list holds it.
     */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    fun theHostSelectsAMessage() {
        onAir()
        signIn("13800000003")
        val room = enter("l1")
        val menu = menuOf(room, "Good morning from the park!")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(true, menu.isShowing)
        menu.contentView.findViewById<View>(R.id.ll_message_operation_set_the_selection_layout).performClick()
        await { ShadowToast.getLatestToast()?.view?.findViewById<TextView>(R.id.new_toast_v4_8_content)?.text?.takeIf { it == room.getString(R.string.it_successfully_content) } }
        awaitLoadingClosed()
        room.findViewById<View>(R.id.playRoomSelect).performClick()
        await { ArrayList<View>().apply { room.findViewById<View>(R.id.player_room_menu_frameLayout).findViewsWithText(this, "Good morning from the park!", View.FIND_VIEWS_WITH_TEXT) }.takeIf { it.isNotEmpty() } }
    }

    /** The host (13800000003) deletes a listener's message in the news room (l1): the loading closes and the message leaves the list. */
    @Test
    @Config(qualifiers = "w360dp-h1600dp")
    fun theHostDeletesAMessage() {
        onAir()
        said("Please delete me", "cr1")
        signIn("13800000003")
        val room = enter("l1")
        menuOf(room, "Please delete me").contentView.findViewById<View>(R.id.ll_message_operation_delete_message_layout).performClick()
        await { room.messages().takeIf { list -> list.none { (it.content as? TextMessage)?.content == "Please delete me" } } }
        awaitLoadingClosed()
    }

    /** The host sends the question q1 to the news room; the listener's pick on its card is marked once the server has taken it. */
    @Test
    fun aListenersAnswerOnTheQuestionCardIsMarked() {
        onAir()
        signIn("13800000003")
        val sent = ChatRoomRepository().apply { sendQuestion("q1", "cr1", "p1", "") }.questionSentData
        await { sent.value }
        signIn(mobile)
        enter("l1")
        val a = await { ShadowDialog.getShownDialogs().firstNotNullOfOrNull { it.findViewById<TextView>(R.id.room_question_card_a)?.takeIf { v -> v.isShown } } }
        a.performClick()
        await { a.takeIf { it.currentTextColor == Color.WHITE } }
    }
}
