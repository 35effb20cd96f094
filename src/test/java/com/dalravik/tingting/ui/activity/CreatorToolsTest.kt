/*
 * Signs in a new user before each test and drives the creator screens against the local server.
 * Each test waits on results that arrive after the clock moves. tearDown signs out and resets the
 * upload preference, so a choice made in one test does not carry into the next.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.viewmodel.AudioClipsViewModel
import com.tt.base.utils.photo.PhotoUtils
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import startapp.MediaSessionSystem
import java.io.File
import java.time.Duration

/**
 * A creator's tools, signed in as a new user: publishing a recorded audio, the voice
 * introduction's prompts, the list of my clips, and the guest invitation's link.
 */
@RunWith(RobolectricTestRunner::class)
class CreatorToolsTest : ListScreensTestBase() {
    private val mobile = "13910000402"

    @Before
    fun setUp() {
        MediaSessionSystem.lengths(5000)
        signIn(mobile)
    }

    @After
    fun tearDown() {
        UserSession.logout()
        // The upload test answers always allow; this flag goes back to false afterwards.
        PreferenceStore.putBoolean("net_audio_and_download", false)
    }

    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    /**
     * Same depth-first walk, parent before children.
     */
    private fun views(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    @Test
    fun aRecordedAudioIsPublishedUnderItsTitle() {
        // Any non-empty file serves; its 2048 bytes come from the indexes, wrapped into the byte
        // range.
        val file = File(app.filesDir, "recorded.aac").apply { writeBytes(ByteArray(2048) { it.toByte() }) }
        val release = open(ReleasedAudioActivity::class.java, Intent(app, ReleasedAudioActivity::class.java)
                .putExtra(ReleaseAudioFileKeys.PATH_KEY, file.path).putExtra(ReleaseAudioFileKeys.IDENTITY_KEY, file.name))
        release.findViewById<EditText>(R.id.et_released_audio_title).setText("My first program")
        release.findViewById<View>(R.id.rl_released_audio_send_audio).performClick()
        // The phone is on its mobile network: the upload asks first, and is always allowed.
        val ask = await { ShadowDialog.getShownDialogs().lastOrNull { it.isShowing && "总是允许" in texts(it.window!!.decorView) } }
        views(ask.window!!.decorView).first { it is TextView && it.text.toString() == "总是允许" }.performClick()
        // Publishing finishes the screen and removes the recorded file.
        await { release.isFinishing.takeIf { it } }
        assertFalse(file.exists())
    }

    @Test
    fun theVoiceIntroductionOffersTheServersPromptsInTurn() {
        val voice = open(IntroductionRecordedVoiceActivity::class.java, Intent(app, IntroductionRecordedVoiceActivity::class.java))
        val prompt = voice.findViewById<TextView>(R.id.tv_introduction_recorded_voice_quotation)
        // The prompts come in the server's order: the second one appears only after the change
        // tap.
        await { prompt.text.toString().takeIf { it == "Tell us about the last song that moved you." } }
        voice.findViewById<View>(R.id.rl_introduction_recorded_voice_quotation_chage_layout).performClick()
        await { prompt.text.toString().takeIf { it == "Read a poem you love." } }
    }

    @Test
    fun myClipsListsTheClipsIMade() {
        // the player offers clips of programme audios only
        val clips = AudioClipsViewModel(app)
        // A clip of audio pa4, from 0.0 to 3.0 seconds; its value stays null until the server
        // answers.
        val made = clips.addClip("pa4", """[{"s_t":0.0,"e_t":3.0}]""", "The best three seconds", "", "")
        await { made.value }
        val mine = open(MyClipsActivity::class.java, Intent(app, MyClipsActivity::class.java)
                .putExtra("TTFM:My_subscribe_code", app.getString(R.string.bottom_navigation_my)))
        // with the length of its points, three seconds
        await { texts(mine.window.decorView).takeIf { "The best three seconds" in it && "时长 00:03" in it } }

        // 编辑 → 更换封面 → 从相册选择 → a picture: the crop screen shows its 取消 and 保存 above the picture.
        val edit = open(MyClipsEditActivity::class.java, Intent(app, MyClipsEditActivity::class.java)
                .putExtra("TTFM:Audio_Clips_Audio_Id", made.value!!.h_audio_id).putExtra("TTFM:Audio_Clips_Title", "The best three seconds"))
        // Picking an image starts an activity for a result. The test answers it with a 40 by 40
        // PNG's file URI and RESULT_OK, which starts the crop screen.
        PhotoUtils.getInstance().pickImage(edit)
        val picture = File(app.cacheDir, "cover.png").apply { outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) } }
        shadowOf(edit).receiveResult(shadowOf(edit).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        val cropping = await { shadowOf(edit).nextStartedActivityForResult }
        val crop = open(CropActivity::class.java, cropping.intent)
        val row = listOf(R.id.crop_cat_back, R.id.crop_act_save_fab1).map { crop.findViewById<TextView>(it) }
        val picked = crop.findViewById<View>(R.id.weixin_act_ucrop1)
        // Waiting for the picture's height means it is laid out before positions are compared.
        await { picked.takeIf { it.height > 0 } }
        assertEquals(listOf("取消", "保存"), row.map { it.text.toString() })
        // A bottom at or above the picture's top puts each button above it.
        assertTrue(row.all { it.isShown && it.width > 0 && it.bottom <= picked.top })
        row[0].performClick()
        assertTrue(crop.isFinishing)
    }

    @Test
    fun theInvitationCopiesTheServersLink() {
        val invite = open(InviteGuestsActivity::class.java, Intent(app, InviteGuestsActivity::class.java))
        assertEquals(UserSession.loadUser()!!.nickname, invite.findViewById<TextView>(R.id.tv_invite_user_nickname).text.toString())
        // The wait ends once the latest dialog exists and has closed, before the copy tap.
        await { ShadowDialog.getLatestDialog()?.takeIf { !it.isShowing } }
        invite.findViewById<View>(R.id.ll_invite_copy_link_layout).performClick()
        val clip = (app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // The copied link ends with the invite path and the signed-in user's id.
        assertEquals(true, clip.endsWith("/mobile/v3/app/invite?user=" + UserSession.loadUser()!!.h_user_id))
    }
}
