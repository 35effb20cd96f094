/*
 * Serves the discovery screen by exposing DiscoveryRepository LiveData and starting its fetches.
 * It also requests program interaction data through ProgramRepository. Each load function pairs
 * with a LiveData getter: loadClassInfo fills classInfoLiveData, loadDiscoveryNew fills
 * discoveryNewLiveData, and loadQuickEntries fills quickEntryLiveData. Program interaction ids are
 * sent as one JSON array string, and the results come back through callbacks rather than LiveData.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.DiscoveryAlbumBean
import com.dalravik.tingting.bean.DiscoveryFragmentClassInfo
import com.dalravik.tingting.bean.DiscoveryNewBean
import com.dalravik.tingting.bean.QuickEntryInfo
import com.dalravik.tingting.repository.DiscoveryRepository
import com.dalravik.tingting.repository.RecommendRepository
import com.tt.common.net.exception.ApiException2
import com.tt.player.bean.ProgramInteractInfo
import com.tt.player.repository.ProgramRepository
import org.json.JSONArray

class DiscoveryViewModel(context: Application) : AndroidViewModel(context) {

    val discoveryRepository: DiscoveryRepository = DiscoveryRepository()
    private val programInteractRepository: ProgramRepository = ProgramRepository()

    private val recommendRepository = RecommendRepository()

    /**
     * The getter calls fetchAlbums() on every read, so each access goes through that repository
     * method again.
     */
    val albumListLiveData: MutableLiveData<List<DiscoveryAlbumBean>>
        get() {
            return discoveryRepository.fetchAlbums()
        }

    val newRecommendationsLiveData: MutableLiveData<List<DiscoveryAlbumBean>>
        get() = discoveryRepository.albums

    /**
     * Like albumListLiveData, it calls a repository fetch method on every read.
     */
    val recentUpdateLiveData: MutableLiveData<List<DiscoveryAlbumBean>>
        get() = discoveryRepository.fetchAlbumsAlt()




    fun loadClassInfo() {
        discoveryRepository.fetchClassInfo()
    }

    val classInfoLiveData: MutableLiveData<DiscoveryFragmentClassInfo>
        get() = discoveryRepository.classInfo

    val discoveryNewLiveData: MutableLiveData<DiscoveryNewBean>
        get() = discoveryRepository.newDiscovery

    fun loadDiscoveryNew() {
        discoveryRepository.fetchNewDiscovery()
    }



    /**
     * 获取节目互动信息
     */
    fun loadProgramInteractInfo(
        ids: MutableList<String>,
        page: Int,
        onSuccess: (list: List<ProgramInteractInfo>) -> Unit,
        onError: (e: ApiException2) -> Unit,
        type: Int = 1
    ) {

        // Ids keep their order and are serialized as JSON strings, so ["a","b"] is sent for ids a
        // and b. An empty list sends "[]".
        val jsonArray = JSONArray()
        for (id in ids) {
            jsonArray.put(id)
        }
        val s = jsonArray.toString()
        // The outcome goes only to the onSuccess or onError callback, and type defaults to 1.
        programInteractRepository.fetchProgramInteracts(s, page, onSuccess, onError, type)
    }



    val quickEntryLiveData: MutableLiveData<QuickEntryInfo>
        get() = discoveryRepository.quickEntry

    fun loadQuickEntries() {
        discoveryRepository.fetchRecommendCustoms()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes the pending subscriptions of both repositories after the base cleanup.
        discoveryRepository.clearDisposables()
        recommendRepository.clearDisposables()
    }
}
