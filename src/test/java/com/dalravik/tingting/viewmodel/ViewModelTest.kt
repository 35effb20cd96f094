package com.dalravik.tingting.viewmodel

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelStore
import android.os.Looper
import apiserver.LocalServer
import com.dalravik.tingting.app.config.TokenHelper
import com.dalravik.tingting.event.ReservedHolder
import com.dalravik.tingting.repository.PayOrderRepository
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.activity.signIn
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.repo.AudioRecordRepository
import com.tt.base.repo.DownloadRepository
import com.tt.base.utils.download.TTDownloadManager.State
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioRecord
import com.tt.common.net.exception.ApiException2
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import io.reactivex.Completable
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.lang.ref.Reference
import java.lang.reflect.Proxy

/**
 * The view models the screens' jobs rest on, against the API server replacement (stubs/apiserver):
 * each shows the data, or the error, that its screen shows. Signed-in jobs run as u3, whom the
 * other server-backed tests leave alone.
 */
@RunWith(RobolectricTestRunner::class)
class ViewModelTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(app)
        // A sign-in reaches the screens earlier tests left open, which load their pictures.
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        Fresco.initialize(app)
        LocalServer.start()
        UserSession.logout()
    }

    @After
    fun tearDown() {
        UserSession.logout()
        Fresco.shutDown()
        TokenHelper.putToken("")
        // What a quick login leaves beside the session.
        PreferenceStore.putString("h_user_id_key", "")
        PreferenceStore.putBoolean("ttfm:reset_login_flag", false)
        EventBus.getDefault().removeStickyEvent(ReservedHolder::class.java)
    }

    /** The value [data] takes next, once [request] ran; what the error LiveData receives ends the test. */
    private fun <T> next(data: LiveData<T>, errors: LiveData<out ApiException2>, request: () -> Unit): T {
        (data as android.arch.lifecycle.MutableLiveData<T>).value = null
        request()
        return await {
            errors.value?.let { fail("${it.url}: ${it.exception.code} ${it.exception.message}") }
            data.value
        }
    }

    /** Room refuses the main thread, which is the test's; database work runs on io. */
    private fun io(block: () -> Unit) = Completable.fromAction(block).subscribeOn(Schedulers.io()).blockingAwait()

    @Test
    fun searchShowsHotWords() {
        val vm = SearchViewModel(app)
        assertEquals(listOf("news", "story", "music", "radio"), next(vm.getPrefixLiveData(), vm.getSearchRepository().errorLiveData) { vm.getAptLiveData() })
    }

    @Test
    fun listenHistoryPagesNewestFirstAndClears() {
        val repo = AudioRecordRepository()
        io {
            for (i in 1..3) repo.saveRecord(AudioRecord("h$i", "p$i", 1, "Heard $i", "", 60, 10, i.toLong(), "", "", false)).blockingAwait()
        }
        val vm = ListenHistoryVM(app)
        // The screen passes how many records it shows already; pages hold up to 20.
        vm.loadRecords(0)
        assertEquals(listOf("h3", "h2", "h1"), await { vm.records.value }.map { it.audioId })
        vm.records.value = null
        vm.loadRecords(2)
        assertEquals(listOf("h1"), await { vm.records.value }.map { it.audioId })
        vm.clearRecords()
        assertEquals(1, await { vm.getClearResultLiveData().value })
        vm.records.value = null
        vm.loadRecords(0)
        assertTrue(await { vm.records.value }.isEmpty())
    }

    @Test
    fun commentsPostAndListUnderTheirTarget() {
        val vm = AllMessageViewModel(app)
        vm.addMessage("Lovely story", 1, "a4")
        assertEquals(10001, await { vm.repository.errorLiveData.value }.exception.code)
        vm.repository.errorLiveData.value = null
        signIn("13800000003")
        val posted = next(vm.loadMessageInfo(), vm.repository.errorLiveData) { vm.addMessage("Lovely story", 1, "a4") }
        assertEquals("Lovely story", posted.text_content)
        val page = next(vm.loadCommentListData(), vm.repository.errorLiveData) { vm.requestMessagePage(1, "a4", "", true) }
        assertEquals(posted.comment_id, page.single { it.text_content == "Lovely story" }.comment_id)
        assertTrue(vm.loadCommentCountData().value!! >= 1)
    }

    @Test
    fun downloadedAudiosShowWithTheServersPlayableState() {
        val repo = DownloadRepository()
        io {
            repo.insertAlbum(AlbumDbBean().apply { h_album_id = "p1"; title = "Morning News" })
            for ((id, state) in listOf("pa1" to State.COMPLETED, "pa2" to State.COMPLETED, "pa5" to State.WAIT)) {
                repo.insertAudio(AudioDbBean().apply { h_audio_id = id; mAlbumId = "p1"; title = id; mState = state.ordinal; mAudioStatus = 0 })
            }
        }
        val vm = LocalBaseViewModel(app)
        // The local album lists the finished downloads once the server said which still play: a programme's replays too.
        vm.updateAudioStatuses("p1", listOf("pa1", "pa2", "pa5"))
        val audios = await { vm.audioListLiveData.value }
        assertEquals(setOf("pa1", "pa2"), audios.map { it.h_audio_id }.toSet())
        assertTrue(audios.all { it.mAudioStatus == AudioDbBean.AUDIO_STATUS_PLAYABLE })
    }

    /** A search result's audio plays directly only in a bought album or one free for VIP; else its album opens. */
    @Test
    fun paidAudioOpensItsAlbumUnlessBoughtOrFreeForVip() {
        val vm = SearchResultNewViewModel(app)
        val calls = mutableListOf<String>()
        // The view model holds its screen weakly; the test holds it as the screen does.
        val screen = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(SearchResultCallback::class.java)) { _, m, a ->
            calls += "${m.name} ${a?.joinToString()}"; null
        } as SearchResultCallback
        vm.setReference(screen)
        vm.getAlbumDetails().observeForever(vm.albumDetailsObserver)
        // A member-free album is not free for a listener who is no member, nor a paid one he hasn't bought.
        vm.requestAlbumDetails("a3", "au6")
        assertEquals("openAlbumDetailActivity a3", await { vm.getExceptionLiveData().value?.let { fail(it.exception.message) }; calls.firstOrNull() })
        signIn("13900000020")
        val pay = PayOrderRepository()
        fun buy(target: String, price: Float, type: Int) {
            var order: String? = null
            pay.requestPreorder(target, price, type, 1, "", 1, { order = it.tt_order_id }, { fail(it.exception.message) })
            LocalServer.start()!!.setOrderPaid(await { order })
            var paid: Boolean? = null
            pay.confirmOrder(order!!, { paid = true }, { fail(it.exception.message) })
            await { paid }
        }
        // Once he is a member, its audio plays directly; so does a bought album's.
        buy("v1", 15f, 2)
        vm.requestAlbumDetails("a3", "au6")
        assertEquals("playAlbumAudio au6, a3", await { calls.getOrNull(1) })
        buy("a2", 9.9f, 1)
        vm.requestAlbumDetails("a2", "au4")
        assertEquals("playAlbumAudio au4, a2", await { calls.getOrNull(2) })
        Reference.reachabilityFence(screen)
    }

    /** The anchor's live notice page, going live without a chat token: it gets one to enter the room with. */
    @Test
    fun liveRoomLoginKeepsTheChatToken() {
        signIn("13800000003")
        val vm = LiveViewModel(app)
        vm.login()
        assertEquals(LiveViewModel.LOGIN_SUCCESS, await { vm.stateData().value })
        assertTrue(TokenHelper.getToken("u3").isNotEmpty())
    }

    /** A screen closed while its programmes' interactions load hears nothing of them afterwards. */
    @Test
    fun programInteractionsDoNotReachAClosedScreen() {
        val store = ViewModelStore()
        val vm = ViewModelProvider(store, ViewModelProvider.AndroidViewModelFactory.getInstance(app)).get(BroadcastViewModel::class.java)
        val heard = mutableListOf<Any>()
        // The request runs at once, so only its answer, posted to the main thread, is pending.
        RxJavaPlugins.setIoSchedulerHandler { Schedulers.trampoline() }
        try {
            vm.requestProgramInteractInfo(listOf("p1"), 2, { heard.add(it) }, { heard.add(it) })
        } finally {
            RxJavaPlugins.setIoSchedulerHandler(null)
        }
        store.clear()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(emptyList<Any>(), heard)
    }
}
