package com.dalravik.tingting.repository

import android.arch.lifecycle.LiveData
import apiserver.LocalServer
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.signIn
import com.google.gson.Gson
import com.tt.base.repo.BaseRepository
import com.tt.common.CommonEnvironment
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.bean.RecordProgramAppointment
import com.tt.common.net.api.ApiUrls
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The repositories against the API server replacement (stubs/apiserver), on their own io and
 * main-thread schedulers, as the view models call them.
 */
@RunWith(RobolectricTestRunner::class)
class RepositoryTest {

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
        LocalServer.start()
        UserSession.logout()
    }

    /** What [request] puts into [data]; a failure the repository reports ends the test. */
    private fun <T> load(repo: BaseRepository<*>, data: LiveData<T>, request: () -> Unit): T {
        request()
        return await {
            repo.errorLiveData.value?.let { fail("${it.url}: ${it.exception.code} ${it.exception.message}") }
            data.value
        }
    }

    @Test
    fun stationsOfAnAreaPageByTheirCursor() {
        val repo = RadioRepository()
        val areas = load(repo, repo.getRadioAreas()) { repo.loadRadioAreas() }
        val area = areas.place.first { it.name == "Beijing" }.id
        val page = load(repo, repo.getRadioList()) { repo.loadRadioContent(area, "", 0, 1, "") }.list
        assertEquals(listOf("News Radio", "Music Radio"), page.map { it.radio_name })
        repo.getRadioList().value = null
        assertTrue(load(repo, repo.getRadioList()) { repo.loadRadioContent(area, "", 0, 1, page.last().apt) }.list.isEmpty())
    }

    @Test
    fun channelsMergeTheOrderTheUserSaved() {
        // The server sends 1 fixed, and 2. Without a saved order the server's order stands.
        val repo = ChannelRepository()
        val server = load(repo, repo.getChannelBean()) { repo.fetchChannelBean() }.list
        assertEquals(listOf("1", "2"), server.map { it.id })
        assertEquals("1", PreferenceStore.instance.getString("Channel_New_Cache"))
        // Saved: a channel 9 the server no longer sends, then 2. Fixed channels lead; the
        // manager keeps only the user's own channels that still exist.
        val saved = listOf(ChannelInfo("9", "Gone", 0, 0), server[1])
        PreferenceStore.instance.putString("Channel_Manager_Bean", Gson().toJson(ChannelBean("1", saved)))
        PreferenceStore.instance.putBoolean("Manual_Sorting", true)
        repo.getChannelBean().value = null
        assertEquals(listOf("1", "2"), load(repo, repo.getChannelBean()) { repo.fetchChannelBean() }.list.map { it.id })
        val manager = Gson().fromJson(PreferenceStore.instance.getString("Channel_Manager_Bean"), ChannelBean::class.java)
        assertEquals(listOf("2"), manager.list.map { it.id })
        PreferenceStore.instance.putBoolean("Manual_Sorting", false)
    }

    /**
     * Loads that jobs rest on and no screen's test takes: the class types the home's category button opens its window with,
     * the broadcast tab's next page of new programmes, the replies on a live room's topic page.
     */
    @Test
    fun homeBroadcastAndTopicJobs() {
        val channels = ChannelRepository()
        assertTrue(load(channels, channels.getClassType()) { channels.fetchClassType() }.list.isNotEmpty())
        val radio = RadioRepository()
        load(radio, radio.getBroadcastNewProgs()) { radio.loadNewProgram("") }
        val program = ProgramRepository()
        load(program, program.topicReplies) { program.loadTopicReplies("pt1", 1) }
    }

    /** Signed in, on a host's home page: the productions tab and the check before the voice introduction is recorded again. */
    @Test
    fun signedInJobs() {
        signIn("13800000002")
        val user = UserRepository(RuntimeEnvironment.getApplication())
        load(user, user.userProduction) { user.fetchUserProductions("u2", 1, "") }
        load(user, user.recordSign) { user.fetchRecordSign() }
    }

    @Test
    fun failedRequestsReachErrorLiveDataWithTheirUrl() {
        val repo = CouponRepository()
        repo.exchangeCoupon("NOPE")
        val guest = await { repo.errorLiveData.value }
        assertEquals(ApiUrls.exchangeCouponUrl to 10001, guest.url to guest.exception.code)
        signIn("13800000001")
        repo.errorLiveData.value = null
        repo.exchangeCoupon("NOPE")
        assertEquals(90005, await { repo.errorLiveData.value }.exception.code)
    }

    @Test
    fun appointmentsAndOfflineSubscriptionsKeptOnTheDevice() {
        val app = RuntimeEnvironment.getApplication()
        val appointments = AppointmentRepository(app)
        val record = RecordProgramAppointment().apply {
            programId = "p1"; programName = "Morning news"; radioId = "r1"; userID = "u1"
            startTimestamp = System.currentTimeMillis() / 1000 + 3600
        }
        var done: Any? = null
        appointments.clearAppointments { done = true }
        await { done }
        done = null
        appointments.insertAppointment(record, { done = true }, { done = it })
        assertEquals(true, await { done })
        var all: List<RecordProgramAppointment>? = null
        appointments.loadAppointments { all = it }
        assertEquals(listOf("p1"), await { all }.map { it.programId })
        done = null
        appointments.deleteAppointment(record, { done = true }, { done = it })
        assertEquals(true, await { done })
        done = null
        appointments.deleteAppointment(record, { done = true }, { done = it })
        assertEquals("deleteAppointmentFromCache error", await { done })

        val offline = OfflineLiveSubscribeRepository(app)
        val bean = OfflineLiveSubscribeBean("l1", "p1", "u1", 100, 200, "Morning news")
        done = null
        offline.insertOfflineSubscribe(bean, 0, { done = true }, { done = it })
        assertEquals(true, await { done })
        var found: OfflineLiveSubscribeBean? = null
        offline.queryOfflineSubscribe("l1", "u1", { found = it }, { done = it })
        assertEquals("Morning news", await { found }.programeName)
        done = null
        offline.queryOfflineSubscribe("l1", "u2", { found = it }, { done = it })
        assertEquals("Offline data is empty", await { done })
    }

    /** A booked airing reads booked when its programme is opened again and is among the user's bookings. */
    @Test
    fun aBookedAiringStaysBooked() {
        signIn("13800000001")
        val programs = ProgramRepository()
        val next = load(programs, programs.programDetail) { programs.loadProgramInfo("p6") }.predictions.first()
        assertEquals(0, next.is_appointed)
        // Appointments go to the relative /headline paths, in a form body.
        val appointments = AppointmentRepository(RuntimeEnvironment.getApplication())
        var done: Any? = null
        appointments.subscribeProgram(1, "p6", next.s_time.toLong(), { done = true }, { done = it.url })
        assertEquals(true, await { done })
        programs.programDetail.value = null
        assertEquals(1, load(programs, programs.programDetail) { programs.loadProgramInfo("p6") }.predictions.first().is_appointed)
        var subscribed: List<ApptDoneProgramInfo>? = null
        appointments.loadSubscribedPrograms { subscribed = it }
        assertTrue(await { subscribed }.any { it.program_id == "p6" && it.program_st == next.s_time.toLong() })
    }
}
