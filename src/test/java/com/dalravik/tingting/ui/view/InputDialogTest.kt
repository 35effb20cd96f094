/*
 * Drives the chat room's input dialog under Robolectric: each test builds a FragmentActivity,
 * connects the dialog to a PlayerChatUtils and a panel listener, opens the input panel, then types
 * into its editor and clicks the send button. The assertions check which clicks reach the
 * listener, the counter that shows how far the text runs past 200 characters, and the toast that
 * refuses overlong text. setUp and tearDown both empty the toast queues and drain the main looper,
 * so toasts left by one test are not read by another.
 */
package com.dalravik.tingting.ui.view

import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.tt.base.ui.view.toast.ToastHelper
import com.tt.base.utils.ToastUtils
import com.tt.common.CommonEnvironment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The chat room's input dialog: what its send button lets through. */
@RunWith(RobolectricTestRunner::class)
class InputDialogTest {

    @Before
    fun setUp() {
        // Gives the shared environment the test application as its context before any dialog code
        // runs.
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        // The app's toast queue outlives a test: empty what an earlier test left queued.
        ToastHelper.dismiss()
        // Idling runs whatever the main looper has queued, so the dismissal has taken effect
        // before the test begins.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @After
    fun tearDown() {
        // The ToastUtils queue is emptied too, after every test.
        ToastUtils.dismissToasts()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Collects the text of every TextView in a view tree, depth first and in child order; a leaf
     * that is not a TextView contributes nothing. It is used on the latest toast's custom view,
     * which is checked by the text it contains.
     */
    private fun texts(v: View): List<String> = if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
            else listOfNotNull((v as? TextView)?.text?.toString())

    @Test
    fun emptyTextSendsNothingAndTextOverTwoHundredCharactersIsHeldBackShowingTheExcess() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val dialog = InputDialog(activity)
        dialog.setRecordUtils(PlayerChatUtils("cr1", PlayerRoomAdapter(activity), null))
        val sent = mutableListOf<Int>()
        // Each value the panel listener receives is appended to sent, so the list records both how
        // many sends happened and what they carried.
        dialog.setPanelListener { sent.add(it) }
        dialog.show()
        dialog.showInputPanel()
        val editor = dialog.inputPanel.editor
        val send = dialog.findViewById<View>(R.id.input_send)
        val excess = dialog.findViewById<TextView>(R.id.input_send_txt_num)

        // With an empty editor the click must not reach the listener.
        send.performClick()
        assertEquals(emptyList<Int>(), sent)
        // Exactly 200 characters is still accepted, giving one send that carries 1.
        editor.setText("x".repeat(200))
        send.performClick()
        assertEquals(listOf(1), sent)

        // With 203 characters the counter appears and shows 200 - 203 = -3.
        editor.setText("x".repeat(203))
        assertEquals(View.VISIBLE to "-3", excess.visibility to excess.text.toString())
        send.performClick()
        // Runs the posted toast before ShadowToast is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(1), sent)
        assertEquals(true, texts(ShadowToast.getLatestToast().view!!).contains(activity.getString(R.string.no_more_than_200_words_content)))

        // emptied again, the send button rests
        editor.setText("")
        // Once the text is empty the counter is hidden again.
        assertEquals(View.GONE, excess.visibility)
        send.performClick()
        assertEquals(listOf(1), sent)
    }
}
