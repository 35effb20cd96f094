package com.dalravik.tingting.ui.activity

import android.app.AlarmManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.support.v4.media.MediaBrowserServiceCompat
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ChatRoomSubscribeBean
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.repository.BroadcastRepository
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.base.utils.ToastUtils
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import com.tt.player.service.MusicService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The live-and-coming list: booking a coming programme stores it on the server and sets its alarm. */
@RunWith(RobolectricTestRunner::class)
class BroadcastLivingListActivityTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val service = Robolectric.buildService(MusicService::class.java)

    /** The alarm manager keeps the first test's context for the process; each test has its own. */
    private fun forgetAlarmManager() = ApptAlarmManager::class.java.getDeclaredField("instance").run {
        isAccessible = true
        set(null, null)
    }

    @Before
    fun setUp() {
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        LocalServer.start()
        service.create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
                service.get().onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        AppInitializer.initSdks(app as TTApplication)
        forgetAlarmManager()
    }

    @After
    fun tearDown() {
        service.destroy()
        UserSession.logout()
        PreferenceStore.putString("TTFM:Showing_Appointment_Dialog", "")
        ToastUtils.dismissToasts()
        shadowOf(Looper.getMainLooper()).idle()
        forgetAlarmManager()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        Fresco.shutDown()
    }

    private fun <T> await(get: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
        }
    }

    @Test
    fun bookingAComingProgrammeStoresItAndSetsItsAlarm() {
        val mobile = "13910000701"
        val login = LoginViewModel(app)
        login.sendSmsCode(mobile, 1)
        login.loginByAuthCode(mobile, await { LocalServer.start()!!.smsCode(mobile) })
        await { UserSession.loadUser()?.h_user_id?.takeIf { it.isNotEmpty() } }

        Robolectric.buildActivity(BroadcastLivingListActivity::class.java).setup().use { controller ->
            val list = controller.get().findViewById<RecyclerView>(R.id.act_broadcast_rv_live_list)
            // The first coming programme that offers a booking, scrolled into view.
            val row = await {
                (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { position ->
                    list.scrollToPosition(position)
                    shadowOf(Looper.getMainLooper()).idle()
                    list.findViewHolderForAdapterPosition(position)?.itemView
                            ?.takeIf { it.findViewById<View>(R.id.item_broadcast_live_tv_m_a)?.visibility == View.VISIBLE }
                }
            }
            val title = row.findViewById<TextView>(R.id.item_broadcast_live_tv_title).text.toString()
            row.findViewById<View>(R.id.item_broadcast_live_tv_m_a).performClick()
            // The first booking explains the reminder once.
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_right).performClick()

            val alarms = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
            await { alarms.scheduledAlarms.firstOrNull { shadowOf(it.operation).savedIntent.getStringExtra(ApptAlarmManager.PROGRAM_NAME_EXTRA) == title } }
            assertEquals(View.VISIBLE, row.findViewById<View>(R.id.item_broadcast_live_tv_operation).visibility)
            assertEquals(app.getString(R.string.broadcast_living_list_has_been_appointment),
                    row.findViewById<TextView>(R.id.item_broadcast_live_tv_operation).text.toString())
            var booked: List<ChatRoomSubscribeBean>? = null
            BroadcastRepository().loadChatRoomSubscribes { booked = it }
            assertEquals(title, await { booked }.single().program_name)
        }
    }
}
