/*
 * Backs a program details view. Program info, community data and the program list come from a
 * ProgramRepository through its LiveData, while download records, saved positions and playback
 * come from the PlayerViewModel base. queryLocalInfoById puts a page of programs into the adapter,
 * then looks up each item's download record and stored position, and refreshes the adapter once
 * every lookup finishes. playAudioWithLatestProgress resumes an audio at its saved position, or
 * restarts it if it was played to the end.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.CommunityProgramBean
import com.dalravik.tingting.bean.ProgramDetail
import com.dalravik.tingting.bean.SimpleProgramBean
import com.dalravik.tingting.repository.ProgramRepository
import com.dalravik.tingting.ui.adapter.ProgramAudiosAdapter
import com.tt.base.utils.RxUtils
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.tt.player.audio.CommonAudioRequest
import com.tt.player.viewmodel.PlayerViewModel
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ProgramDetailsViewModel(app: Application) : PlayerViewModel(app) {
    private val repository = ProgramRepository()

    fun getProgramListData(): MutableLiveData<List<SimpleProgramBean>> = repository.programList

    fun loadCommunityProgram(id: String) {
        repository.loadCommunityProgram(id)
    }

    fun getCommunityLiveData(): MutableLiveData<CommunityProgramBean> = repository.communityProgram

    fun getRepository(): ProgramRepository = repository
    
    fun getProgramDetailLiveData(): MutableLiveData<ProgramDetail> = repository.programDetail

    /**
     * Queries the local download records of every audio under the given parent through the base
     * download repository.
     */
    fun getAudioDbList(parentId: String): Single<List<AudioDbBean>> = getDownloadRepo().queryAudioListByAlbum(parentId)

    fun loadProgramDetail(id: String) {
        repository.loadProgramInfo(id)
    }

    fun queryLocalInfoById(
        append: Boolean,
        mode: Int = 2,
        list: List<SimpleProgramBean>,
        albumId: String,
        adapter: ProgramAudiosAdapter,
        mCurrentMediaId: String) {
        addDisposable {
            // Captured before the list changes, so it is the old size. Example: 10 old items and 5
            // appended gives a change range from 10 covering 5 items.
            val itemCount = adapter.itemCount
            if (append) {
                // Mode 2 appends to the end; any other mode inserts the page in front.
                if (mode == 2) {
                    adapter.addData(list)
                } else {
                    adapter.addDataToFront(list)
                }
            } else {
                adapter.setData(list)
            }

            RxUtils.applyIoMainObservable(
                Observable.fromIterable(list)
                    .flatMap {
                        // Each program contributes a merged stream of its download record and its
                        // position stored under albumId. The subscriber therefore sees both types
                        // interleaved and dispatches them by type.
                        Observable.merge(getAudioObservable(it.h_audio_id),
                            getAudioPositionObservable(it.h_audio_id, albumId))
                    }
            )
                .subscribe(
                    {
                        // Values of any other type are dropped. An error ends the stream before
                        // the completion refresh below, so the adapter is not notified.
                        when (it) {
                            is AudioDbBean -> adapter.handleDownloadState(it)
                            is AudioPositionBean -> adapter.handleAudioPositionInfo(it)
                            else -> {
                            }
                        }
                    },
                    {
                        // errors are ignored
                    },
                    {
                        // Front insertion shifts every position, so the whole list is refreshed.
                        // An appended page refreshes only the appended items. An empty
                        // list completes at once.
                        if (append) {
                            if (mode == 1) {
                                adapter.notifyDataSetChanged()
                            } else {
                                adapter.notifyItemRangeChanged(itemCount, list.size)
                            }
                        } else {
                            adapter.notifyDataSetChanged()
                        }
                    }
                )
        }
    }

    fun loadProgramAudios(fromQuery: Boolean, id: String) {
        if (fromQuery) {
            // Both branches pass 2 with the id. fromQuery chooses between querying the subscribe
            // state and updating the subscribe count, and neither is defined in this class.
            querySubscribeState(2, id)
        } else {
            updateSubscribeCount(2, id)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the repository's subscriptions after the base cleanup.
        repository.clearDisposables()
    }

    fun playAudioWithLatestProgress(audioId: String, parent: String) {
        addDisposable {
            // The position is looked up on the io scheduler and the result is handled on the main
            // thread. If the lookup fails, the audio is still played, with no progress value
            // given.
            audioPosRepo.observeAudioPosition(audioId, parent)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        processSubscribe(audioId, parent, it)
                    },
                    {
                        // without a stored position the audio starts from the default one
                        CommonAudioRequest.playAlbumOrProgramsWithListener(
                            id = audioId,
                            parentId = parent,
                            type = 2
                        )
                    }
                )
        }
    }

    private fun processSubscribe(audioId: String, parent: String, bean: AudioPositionBean?) {
        if (bean != null) {
            // A finished audio restarts. For example, a bean marked completed at position 120000
            // plays from 0, while an unfinished one at 120000 resumes at 120000. A null bean
            // starts nothing.
            val position = if (bean.completed) 0L else bean.position

            CommonAudioRequest.playAlbumOrProgramsWithListener(
                id = audioId,
                parentId = parent,
                type = 2,
                progress = position
            )
        }
    }
}
