/*
 * Starts playback for a radio station or for an album or program list. Each public entry point
 * first disposes the request stored in the shared requestDisposable, then fetches data through a
 * repository. On success it posts radio, album or audio events on EventBus and PlayerEventBus, and
 * sends a play intent to MusicService through the current activity. The companion holds
 * requestDisposable, isLoading and fromPage, and isLoading is cleared on every success, empty-list
 * and error path. Listener callers get onBeforeRequest before the request, then onSuccess or
 * onError.
 */
package com.tt.player.audio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.tt.base.repo.SubscribeRepository
import com.tt.base.repo.UrlErrorConsumer
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.applyIoMainObservable
import com.tt.common.CommonEnvironment
import com.tt.common.log.Logger
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.exception.ErrorHandlingTransformer
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.prefs.RuntimeState
import com.tt.player.R
import com.tt.player.bean.RadioLivingSource
import com.tt.player.bean.WeeklyProgramBean
import com.tt.player.bean.eventbus.AudioEvent
import com.tt.player.bean.eventbus.PlayEvent
import com.tt.player.bean.eventbus.RadioEvent
import com.tt.player.bean.toAlbumEvent
import com.tt.player.event.PlayerEventBus
import com.tt.player.repository.ProgramRepository
import com.tt.player.service.MusicService
import io.reactivex.disposables.Disposable
import java.lang.ref.WeakReference
import java.text.SimpleDateFormat
import java.util.Locale
import org.greenrobot.eventbus.EventBus
import org.json.JSONArray

/**
 * Has no instance state. All work goes through the companion object, so every caller shares one
 * pending request and one loading flag.
 */
class CommonAudioRequest {

    /**
     * Callback contract for the listener-based entry points. onBeforeRequest runs before the
     * request is sent; onSuccess or onError runs when the response or failure arrives on the
     * main-thread side of the chain.
     */
    interface AudioRequestListener {
        fun onBeforeRequest()
        fun onError(ctx: ApiException2)
        fun onSuccess()
    }

    /**
     * Does nothing on start and on success and shows a toast on error, so a subclass only has to
     * override the callbacks it needs.
     */
    open class DefaultAudioRequestListener : AudioRequestListener {
        override fun onBeforeRequest() {

        }

        override fun onError(ctx: ApiException2) {
            showError(ctx)
        }

        override fun onSuccess() {

        }

        private fun showError(ctx: ApiException2) {
            // Falls back to the generic play-failure string when the server error has no message;
            // the error code is always passed to the toast.
            var msg = ctx.error.message
                ?: CommonEnvironment.getAppContext().resources.getString(R.string.player_play_fail_text)
            ToastUtils.showErrorCodeToast(msg, ctx.error.code)
        }
    }

    companion object {
        /**
         * Only the latest top-level request is kept here, so the next call can dispose it. The
         * nested fetchProgramInteracts request is never stored, so cancelPendingRequest does not
         * stop it.
         */
        private var requestDisposable: Disposable? = null
        /**
         * Disposes and clears the handle only while it is still live. A handle that is already
         * disposed stays in place until the caller assigns the new subscription.
         */
        private fun cancelPendingRequest() {
            if (requestDisposable != null && !requestDisposable!!.isDisposed) {
                requestDisposable?.dispose()
                requestDisposable = null
            }
        }

        private fun resetLoading() {
            isLoading = false
        }

        private fun beginLoading() {
            isLoading = true
        }

        /**
         * radioRepository is used only for service.getPlayAudio; programRepository serves the
         * weekly-program and interact requests. They are separate instances of the same class.
         */
        private val radioRepository: ProgramRepository = ProgramRepository()
        private val baseRepository: SubscribeRepository = SubscribeRepository(
            CommonEnvironment.getAppContext()
        )
        private val programRepository: ProgramRepository = ProgramRepository()
        private val timeFormat = SimpleDateFormat("HH:mm:ss", Locale.CHINA)
        /**
         * Written only inside success callbacks, so it holds the page of the last request that
         * succeeded, not the last one made. Parameters with the same name shadow it, which is why
         * the callbacks assign this.fromPage.
         */
        var fromPage = ""

        @JvmStatic
        fun loadRadioPrograms(
            id: String,
            autoPlay: Boolean = true,
            listener: AudioRequestListener? = null,
            fromPage: String = ""
        ) {
            // The cancel runs first so that the response of an earlier call, whose subscription is
            // now disposed, cannot post its events after this one. The listener is then reached
            // through a weak reference.
            cancelPendingRequest()
            val listenerRef: WeakReference<AudioRequestListener?> = WeakReference(listener)
            listenerRef.get()?.onBeforeRequest()
            beginLoading()
            requestDisposable = programRepository.fetchWeeklyProgram(
                    id,
                    { radioBean: WeeklyProgramBean ->
                        Logger.error("playeFun","loadRadioPrograms")
                        // PlayEvent is posted before any data is read from the response.
                        EventBus.getDefault().post(PlayEvent())

                        // Builds a single live source from the station info, carrying the default
                        // play URL plus the ld, sd and hd variants.
                        val live = RadioLivingSource(
                            radioBean.info.h_radio_id,
                            radioBean.info.fm,
                            radioBean.info.list_cover,
                            radioBean.info.play_urls.play_url,
                            radioBean.info.play_urls_ld.play_url,
                            radioBean.info.play_urls_sd.play_url,
                            radioBean.info.play_urls_hd.play_url,
                            radioBean.info.name,
                            radioBean.info.is_favorite
                        )
                        this.fromPage = fromPage
                        // The interact list starts out null. The second request below fills it on
                        // this same object and posts it again.
                        val radioEvent = RadioEvent(radioBean).apply {
                            todayProgramInteractList = null
                        }
                        // Sticky, so a subscriber that registers later still receives the last
                        // station. Because the interact list is later set on this same object,
                        // later sticky subscribers also see the filled list.
                        EventBus.getDefault().postSticky(radioEvent)
                        PlayerEventBus.postAudio(AudioEvent("", listOf(live)))
                        // Without a current activity the service is not started; the rest still
                        // runs, including onSuccess and resetLoading.
                        val activity: Activity? = ActivityStack.getInstance().currentActivity()
                        // The extras hold the station id, command 4000, and a bundle whose
                        // auto-play flag comes from autoPlay and whose FORCE is always true here.
                        activity?.startService(
                            Intent(activity, MusicService::class.java).apply {
                                action = "com.dalravik.tingting.command.ACTIONS"
                                putExtra(
                                    "com.tingtingfm.example.command.MEDIA_ID",
                                    radioBean.info.h_radio_id
                                )
                                putExtra(
                                    "CMD_NAME",
                                    4000
                                )
                                putExtra(
                                    "ACTION_PLAY",
                                    Bundle().apply {
                                        putBoolean("com.tingtingfm.example.command.AUTO_PALY", autoPlay)
                                        putBoolean("FORCE", true)
                                    }
                                )

                            }
                        )
                        // Only this entry point sets these runtime values; the album entry points
                        // leave them unchanged.
                        RuntimeState.instance.maxItems = 5
                        RuntimeState.instance.mode = 3
                        // Success is reported and loading is cleared before the interact request,
                        // so the listener never waits for that request and never hears of its
                        // failure.
                        listenerRef.get()?.onSuccess()
                        resetLoading()
                        // Reads the inner list at index 5 of radioBean.list. When it is empty, the
                        // callback ends without the second request.
                        val programList = radioBean.list[5].list
                        if (programList.isEmpty()){
                            return@fetchWeeklyProgram
                        }

                        // Ask for the interaction info of today's programs
                        val jsonArray = JSONArray()
                        // For program ids "a" and "b", interactIds becomes the JSON array text
                        // ["a","b"].
                        programList.map { it.h_id }
                            .forEach { jsonArray.put(it) }
                        val interactIds = jsonArray.toString()
                        // The arguments 1 and 2 are passed through unchanged. The error callback
                        // is empty, so a failure leaves todayProgramInteractList null. An empty
                        // result is not posted.
                        programRepository.fetchProgramInteracts(interactIds,
                            1 ,{
                                if (it.isNotEmpty()) {
                                    radioEvent.todayProgramInteractList = it
                                    EventBus.getDefault().post(radioEvent)
                                }
                            },{ },2)
                    }, { ctx: ApiException2 ->
                        if (listener == null) {
                            val msg = ctx.error.message
                                ?: CommonEnvironment.getAppContext().resources.getString(R.string.player_play_fail_text)
                            ToastUtils.showErrorCodeToast(msg, ctx.error.code)
                        } else {
                            listenerRef.get()?.onError(ctx)
                        }
                        resetLoading()
                    })
        }

        @JvmStatic
        @Deprecated("已经弃用", ReplaceWith("playAlbumOrProgramsWithListener"))
        fun playAlbumOrPrograms(
            id: String,
            parentId: String = "",
            radioId: Int = 1,
            type: Int = -1,
            progress: Long = 0L,
            force: Boolean = false,
            runnable: Runnable? = null
        ) {
            cancelPendingRequest()
            // radioId 1 sends type 1 and any other value sends type 2; for example, radioId 3
            // sends type 2. The type parameter itself is sent as sort.
            val isAlbumId = radioId == 1
            val playIntervalType = if (isAlbumId) {
                1
            } else {
                2
            }
            var entity = RequestEntity(ApiUrls.playAudioUrl)
            entity.addParam("type", playIntervalType.toString())
            entity.addParam("parent_id", parentId)
            entity.addParam("audio_id", id)
            entity.addParam("sort", type.toString())
            // Requests run on IO and results arrive on the main thread. ServerResultFunction
            // unwraps the server result, ErrorHandlingTransformer maps failures, and errors reach
            // UrlErrorConsumer together with the request URL.
            requestDisposable = radioRepository.service.getPlayAudio(entity.url, entity.paramsMap).applyIoMainObservable()
                .map(ServerResultFunction())
                .onErrorResumeNext(ErrorHandlingTransformer())
                .subscribe({ response ->
                    val info = response.data.info
                    val audios = response.data.list

                    val act = ActivityStack.getInstance()
                    // Here the flag is set only after a response arrives, not before the request
                    // as in the other two entry points.
                    beginLoading()
                    // An empty list returns before any event is posted, before the subscription is
                    // updated and before playback starts. The runnable does not run and the flag
                    // is reset.
                    if (audios.isNullOrEmpty()) {
                        resetLoading()
                        return@subscribe
                    }
                    audios.let {
                        // The list and the album info go to AudioMetadataUtils.applyParentBean
                        // before both events are posted.
                        AudioMetadataUtils.applyParentBean(it, info)
                        PlayerEventBus.postAlbum(info.toAlbumEvent(response.data.ad))
                        PlayerEventBus.postAudio(AudioEvent("", it))
                    }
                    // is_subscribe equal to 1 adds the parent id through baseRepository; any other
                    // value removes it.
                    if (info.is_subscribe == 1) {
                        baseRepository.addSubscribe(info.h_parent_id)
                    } else {
                        baseRepository.removeSubscribe(info.h_parent_id)
                    }
                    // A bundle is sent only when there is something to carry. For example,
                    // progress 0 with force false gives null, while progress 15000 gives a bundle
                    // holding 15000 and the force flag. Negative progress counts like 0.
                    val arguments: Bundle? = if (progress <= 0 && !force) {
                        null
                    } else {
                        Bundle().apply {
                            putLong("com.tingtingfm.example.command.PROGRESS", progress)
                            putBoolean("FORCE", force)
                        }
                    }
                    val activity: Activity? = act.currentActivity()
                    activity?.startService(
                            Intent(activity, MusicService::class.java).apply {
                                action = "com.dalravik.tingting.command.ACTIONS"

                                putExtra(
                                    "ACTION_PLAY",
                                    arguments
                                )
                                // An empty id falls back to the first audio's id; the list is
                                // known to be non-empty after the earlier return.
                                putExtra(
                                    "com.tingtingfm.example.command.MEDIA_ID",
                                    if (TextUtils.isEmpty(id)) audios[0].h_audio_id else id
                                )
                                putExtra("CMD_NAME", 4000)
                            }
                        )

                    // Runs after the service intent even when there was no current activity and
                    // nothing was started.
                    runnable?.run()
                    resetLoading()

                }, object : UrlErrorConsumer(entity.url) {
                    override fun onError(url: String, error: ApiException) {
                        // Wraps the error with the URL so it can be shown with the same message
                        // and code as the listener path.
                        val ctx = ApiException2(url, error)
                        val msg = ctx.error.message
                            ?: CommonEnvironment.getAppContext().resources.getString(R.string.player_play_fail_text)
                        ToastUtils.showErrorCodeToast(msg, ctx.error.code)
                        resetLoading()
                    }

                })
        }

        /**
         * Public and shared by all entry points; beginLoading and resetLoading are the only
         * writers in this class.
         */
        var isLoading = false


        @JvmStatic
        fun playAlbumOrProgramsWithListener(
            id: String,
            parentId: String = "",
            type: Int = 1,
            mediaId: Int = -1,
            progress: Long = 0L,
            force: Boolean = false,
            play: Boolean = true,
            listener: AudioRequestListener? = null,
            fromPage: String = ""
        ) {
            cancelPendingRequest()
            // type 1 sends type 1 and anything else sends 2; mediaId is sent as sort.
            val isAlbumId = type == 1
            listener?.onBeforeRequest()
            beginLoading()
            val playIntervalType = if (isAlbumId) {//1 album   2 program
                1
            } else {
                2
            }
            var entity = RequestEntity(ApiUrls.playAudioUrl)
            entity.addParam("type", playIntervalType.toString())
            entity.addParam("parent_id", parentId)
            entity.addParam("audio_id", id)
            entity.addParam("sort", mediaId.toString())


            requestDisposable =
                radioRepository.service.getPlayAudio(entity.url, entity.paramsMap).applyIoMainObservable()
                    .map(ServerResultFunction())
                    .onErrorResumeNext(ErrorHandlingTransformer())
                    .subscribe({ response ->
                        val album = response.data.info
                        val audios = response.data.list
                        Logger.error("playeFun","ProgramsWithListener suc")
                        EventBus.getDefault().post(PlayEvent())
                        val act = ActivityStack.getInstance()

                        this.fromPage = fromPage

                        // An empty list is reported to the listener as success. PlayEvent and
                        // fromPage are already done by then, but no album or audio event is posted
                        // and the subscription is not touched.
                        if (audios.isNullOrEmpty()) {
                            listener?.onSuccess()
                            resetLoading()
                            return@subscribe
                        }
                        // The anchors are joined once, then every audio gets the album's fields.
                        // Null content category, radio id and radio name become empty strings.
                        val anchors = ListJoinUtils.join(album.anchor)
                        audios.forEach {
                            it.anchors = anchors
                            it.cover = album.cover
                            it.album_title = album.title
                            it.album_id = album.h_parent_id
                            it.type = album.type
                            it.content_category = album.content_category ?: ""
                            it.subscribe_ = album.is_subscribe
                            it.radio_id = album.h_radio_id ?: ""
                            it.radio_name = album.radio_name ?: ""

                        }
                        audios.let {
                            PlayerEventBus.postAlbum(album.toAlbumEvent(response.data.ad))
                            PlayerEventBus.postAudio(AudioEvent("", it))
                        }
                        if (album.is_subscribe == 1) {
                            baseRepository.addSubscribe(album.h_parent_id)
                        } else {
                            baseRepository.removeSubscribe(album.h_parent_id)
                        }
                        // With play false, the events and subscription are still updated but no
                        // intent is sent. MEDIA_ID is always the given id, with no fallback to the
                        // first audio.
                        if (play) {
                            val arguments: Bundle? = if (progress <= 0 && !force) {
                                null
                            } else {
                                Bundle().apply {
                                    putLong("com.tingtingfm.example.command.PROGRESS", progress)
                                    putBoolean("FORCE", force)
                                }
                            }
                            val activity: Activity? = act.currentActivity()
                                activity?.startService(
                                    Intent(activity, MusicService::class.java).apply {
                                        action = "com.dalravik.tingting.command.ACTIONS"
                                        putExtra(
                                            "ACTION_PLAY",
                                            arguments
                                        )
                                        putExtra("com.tingtingfm.example.command.MEDIA_ID", id)
                                        putExtra(
                                            "CMD_NAME",
                                            4000
                                        )
                                    }
                                )
                        }
                        // Reached whether or not playback was requested, and also when there is
                        // no current activity.
                        listener?.onSuccess()
                        resetLoading()
                    }, object : UrlErrorConsumer(entity.url) {
                        override fun onError(
                            url: String,
                            apiException: ApiException
                        ) {
                            // With a listener, onError is called directly with no toast; without
                            // one, the message or the generic play-failure text is shown. In both
                            // cases the loading flag is cleared.
                            val ctx = ApiException2(url, apiException)
                            if (listener == null) {
                                val msg = ctx.error.message
                                    ?: CommonEnvironment.getAppContext().resources.getString(R.string.player_play_fail_text)
                                ToastUtils.showErrorCodeToast(msg, ctx.error.code)
                            } else {
                                listener.onError(ctx)
                            }

                            resetLoading()
                        }

                    })
        }

    }

}
