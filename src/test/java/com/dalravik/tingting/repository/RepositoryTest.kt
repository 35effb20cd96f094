package com.dalravik.tingting.repository

import android.arch.lifecycle.LiveData
import apiserver.LocalServer
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.bean.ApptDoneProgramInfo
import com.dalravik.tingting.bean.BroadcastLiveList
import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.bean.StartPageBean
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.signIn
import com.google.gson.Gson
import com.tt.base.bean.AudioInfo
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
    fun albumsOfAClassAndTheirAudios() {
        val repo = AlbumRepository()
        var albums: List<AlbumInfo>? = null
        repo.fetchAlbumByType("c1", "", { albums = it }, { fail(it.url) })
        val album = await { albums }.first()
        var audios: List<AudioInfo>? = null
        repo.fetchAudioList(album.h_album_id, "", onSuccess = { audios = it }, onError = { fail(it.url) })
        assertTrue(await { audios }.isNotEmpty())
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
    fun discoverPages() {
        val search = SearchRepository()
        assertTrue(load(search, search.fetchKeywords()) {}.isNotEmpty())
        val broadcast = BroadcastRepository()
        assertTrue(load(broadcast, broadcast.loadClassifyList(1)) {}.isNotEmpty())
        assertTrue(load(broadcast, broadcast.broadcastBean) { broadcast.loadBroadcastBean() }.hot_radio.isNotEmpty())
        val topics = TopicRepository()
        assertTrue(load(topics, topics.topicIndex) { topics.loadTopicIndex() }.best_recommend.isNotEmpty())
        val soundTv = SoundTvRepository()
        assertEquals("Story Radio", load(soundTv, soundTv.soundTvList) { soundTv.loadSoundTvList("") }.single().radio_name)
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

    /** The start page, gray mode, channel feeds, interest labels, discovery, newest and paid lists. */
    @Test
    fun homeAndDiscoverJobs() {
        var start: Any? = null
        StartPageRepository().fetchStartPage({ start = it }, { start = it.url })
        assertTrue(await { start } is StartPageBean)
        val gray = GrayRepository()
        load(gray, gray.grayData) { gray.loadGrayData() }
        val channels = ChannelRepository()
        assertEquals("1", load(channels, channels.getChannelId()) { channels.fetchChannelContent("1") })
        assertTrue(load(channels, channels.getClassType()) { channels.fetchClassType() }.list.isNotEmpty())
        assertTrue(load(channels, channels.getWonderfulProgram()) { channels.fetchWonderfulProgram("news", "") }.list.isNotEmpty())
        val discovery = DiscoveryRepository()
        load(discovery, discovery.classInfo) { discovery.fetchClassInfo() }
        load(discovery, discovery.newDiscovery) { discovery.fetchNewDiscovery() }
        val radio = RadioRepository()
        load(radio, radio.getBroadcastNewProgs()) { radio.loadNewProgram("") }
        val payFine = PayFineRepository()
        load(payFine, payFine.payFineHead) { payFine.loadPayFine() }
        load(payFine, payFine.payFine) { payFine.submitPayFineCoupon("", "") }
    }

    /** Album details, programme pages, album-and-episode lists, live lists, search. */
    @Test
    fun programAndLiveJobs() {
        var details: AlbumDetails? = null
        AlbumRepository().fetchAlbumDetails("a1", { details = it }, { fail(it.url) })
        assertEquals("a1", await { details }.info.h_album_id)
        val program = ProgramRepository()
        assertEquals("p1", load(program, program.programDetail) { program.loadProgramInfo("p1") }.info.h_program_id)
        load(program, program.programList) { program.loadProgramAudio("p1", "") }
        load(program, program.topicReplies) { program.loadTopicReplies("pt1", 1) }
        val albumProgram = AlbumProgramRepository()
        load(albumProgram, albumProgram.sourceIds) { albumProgram.loadSourceIds("m3", 1) }
        val broadcast = BroadcastRepository()
        var live: Any? = null
        broadcast.loadBroadcastLive({ live = it }, { live = it.url })
        assertTrue(await { live } is BroadcastLiveList)
        val interaction = InteractionRepository()
        load(interaction, interaction.chatRoomData) { interaction.loadInteractionPageList() }
        val search = SearchRepository()
        load(search, search.searchListV4) { search.fetchSearchListV4("news") }
        val associate = AssociateRepository()
        load(associate, associate.associateInfos) { associate.fetchAssociate("news") }
    }

    /** Signed in: posts, the anchor circle, the user page, grades, push settings, coupons, gifts, orders. */
    @Test
    fun signedInJobs() {
        signIn("13800000002")
        val circle = AuthorCircleRepository()
        load(circle, circle.circleData) { circle.loadAuthorCircle() }
        val dynamic = DynamicRepository()
        load(dynamic, dynamic.dynamicList) { dynamic.loadUserDynamics("", 1, "u2") }
        val user = UserRepository(RuntimeEnvironment.getApplication())
        load(user, user.userProduction) { user.fetchUserProductions("u2", 1, "") }
        load(user, user.recordSign) { user.fetchRecordSign() }
        val grade = GradeLevelRepository()
        load(grade, grade.levelListData) { grade.loadLevelList(1) }
        val push = NotificationManageRepository()
        load(push, push.pushConfigurationInfo) { push.fetchPushConfiguration() }
        val personalized = PersonalizedRepository()
        load(personalized, personalized.personalizedLiveData) { personalized.requestPersonalized() }
        val coupons = CouponRepository()
        load(coupons, coupons.couponListV54) { coupons.loadMyCoupons(coupons.typeUnused) }
        val present = PresentAlbumRepository()
        load(present, present.presentAlbumList) { present.fetchPresentAlbumList() }
        val clips = ClipTaskRepository()
        load(clips, clips.myClipsResult) { clips.fetchMyClips() }
        val messages = MessageRepository()
        load(messages, messages.myMessageList) { messages.loadMyMessageList(1, "") }
        // Appointments go to the relative /headline paths, in a form body.
        val appointments = AppointmentRepository(RuntimeEnvironment.getApplication())
        var done: Any? = null
        appointments.subscribeProgram(1, "p1", 1_900_000_000, { done = true }, { done = it.url })
        assertEquals(true, await { done })
        var subscribed: List<ApptDoneProgramInfo>? = null
        appointments.loadSubscribedPrograms { subscribed = it }
        assertTrue(await { subscribed }.any { it.program_id == "p1" && it.program_st == 1_900_000_000L })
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

    /** A booked airing reads booked when its programme is opened again; an album's audios come in the order asked. */
    @Test
    fun aBookedAiringStaysBookedAndAudiosComeInTheOrderAsked() {
        signIn("13800000001")
        val programs = ProgramRepository()
        val next = load(programs, programs.programDetail) { programs.loadProgramInfo("p6") }.predictions.first()
        assertEquals(0, next.is_appointed)
        var done: Any? = null
        AppointmentRepository(RuntimeEnvironment.getApplication()).subscribeProgram(1, "p6", next.s_time.toLong(), { done = true }, { done = it.url })
        assertEquals(true, await { done })
        programs.programDetail.value = null
        assertEquals(1, load(programs, programs.programDetail) { programs.loadProgramInfo("p6") }.predictions.first().is_appointed)

        val albums = AlbumRepository()
        for ((sort, order) in listOf(0 to listOf("au1", "au2"), 1 to listOf("au2", "au1"))) {
            var audios: List<AudioInfo>? = null
            albums.fetchAudioList("a1", "", sort, { audios = it }, { fail(it.url) })
            assertEquals(order, await { audios }.map { it.h_audio_id })
        }
    }
}
