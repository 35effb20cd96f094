package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.baidu.aip.asrwakeup3.core.c.c_2
import com.baidu.aip.asrwakeup3.core.c.b_2
import com.baidu.aip.asrwakeup3.core.c.d.e_2
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.adapter.BroadcastVoiceInteractiveInfomationAdapter
import com.tt.common.user.UserSession
import com.tt.player.bean.ProgramInteractiveBean
import org.greenrobot.eventbus.EventBus
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.RealObject
import org.robolectric.shadow.api.Shadow
import org.robolectric.util.ReflectionHelpers.ClassParameter
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Voice interaction with a programme, opened as the My tab opens it: the listener's words (what a
 * recognition engine would hear; this JVM has no microphone) leave a message that goes to the
 * programme.
 */
@RunWith(RobolectricTestRunner::class)
class BroadcastVoiceInteractiveActivityTest : ListScreensTestBase() {
    /**
     * The recognition engine: each start hears the next of [heard]; a long one then ends. With
     * nothing queued (the start command) it is the stand-in, which hears nothing.
     * robolectric.properties names the shadow for all tests, so they share one sandbox (and server).
     */
    @Implements(className = "com.baidu.aip.asrwakeup3.core.c.b_2", isInAndroidSdk = false)
    class ShadowRecognizer {
        @RealObject private lateinit var real: b_2

        @Implementation fun e(params: Map<String, Any>) {
            val words = heard.removeFirstOrNull()
                    ?: return Shadow.directlyOn<Unit, b_2>(real, b_2::class.java, "e", ClassParameter.from(Map::class.java, params))
            val listener = b_2::class.java.getDeclaredField("listener").apply { isAccessible = true }.get(real) as e_2
            Handler(Looper.getMainLooper()).post {
                listener.h(arrayOf(words), c_2(arrayOf(words)))
                if (params["vad.endpoint-timeout"] == 0) listener.c()
            }
        }

        companion object {
            val heard = ArrayList<String>()
        }
    }

    @Before
    fun setUp() {
        signIn(MOBILE)
    }

    @After
    fun tearDown() {
        ShadowRecognizer.heard.clear()
        UserSession.logout()
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The shared wait, the clock moving 20 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(20), get)

    @Test
    fun aSpokenMessageIsSentToTheProgramme() {
        val programme = ProgramInteractiveBean("r1", "p1", "", "Morning News", "", "07:00", "09:00", listOf("Host Li"))
        val screen = open(BroadcastVoiceInteractiveInfomationActivity::class.java,
                Intent(app, BroadcastVoiceInteractiveInfomationActivity::class.java)
                        .putExtra("TTFM:Broadcast_Voice_Interactive_Back", app.getString(R.string.bottom_navigation_my))
                        .putExtra("TTFM:Broadcast_Voice_Interactive_Information_Data", programme))
        val shown = (screen.findViewById<RecyclerView>(R.id.lv_interaction_content).adapter as BroadcastVoiceInteractiveInfomationAdapter).data
        fun texts() = shown.map { it.content }
        // The programme's topic comes from the server.
        await { texts().takeIf { "What is your news today?" in it } }

        // The spoken commands: "leave a message", the message closed by "that's all", then "send".
        ShadowRecognizer.heard += listOf(app.getString(R.string.identify_command_01),
                "Please play my song" + app.getString(R.string.identify_command_05), app.getString(R.string.identify_command_02))
        val mic = screen.findViewById<View>(R.id.btn_recog)
        assertTrue(mic.isShown && mic.width > 0)
        mic.performClick()
        // The page asks for the message, keeps it without the closing words, asks to send it; the server took it.
        await { texts().takeIf { it.containsAll(listOf(app.getString(R.string.tts_audio_text_05), "Please play my song",
                app.getString(R.string.tts_audio_text_07), app.getString(R.string.tts_audio_text_12))) } }
    }

    private companion object {
        const val MOBILE = "13910000302"
    }
}
