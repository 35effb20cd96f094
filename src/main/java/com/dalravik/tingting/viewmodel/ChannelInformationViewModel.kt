/*
 * Drives a channel page. loadChannelInformation records the current channel id and fetches that
 * channel's content. When the repository emits a channel id, channelIdObserver reads that
 * channel's cached JSON from preferences and passes its list to the HomeInformationCallback.
 * errorObserver handles failures according to the request URL and falls back to the same cache for
 * channel content errors. Information-flow and waterfall "more data" pages arrive through their
 * own LiveData and observers, while loadBoxItems pages through a given id list 20 ids at a time.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.text.TextUtils
import com.dalravik.tingting.bean.ChannelContentInfo
import com.dalravik.tingting.bean.HomeInformationBeans
import com.dalravik.tingting.bean.ModelMoreDataBean
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.repository.ChannelRepository
import com.dalravik.tingting.repository.ChannelTaskRepository
import com.google.gson.Gson
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiException2
import com.tt.common.prefs.PreferenceStore

class ChannelInformationViewModel(application: Application) : BaseViewModel<HomeInformationCallback>(application) {
    private val repository = ChannelRepository()
    private val taskRepository = ChannelTaskRepository()
    /**
     * Set by loadChannelInformation and read by handleError as the preferences key for cached
     * content; it is empty until the first load.
     */
    private var currentChannelId: String = ""

    val errorObserver: Observer<ApiException2> = Observer {
        handleError(it)
    }

    private fun handleError(exception: ApiException2?) {
        exception?.let {
            // For a channel content error, code 11910 shows the offline page. Any other code shows
            // the cached content for currentChannelId if there is some, and the network error page
            // if there is none. exceptionFun runs in every case.
            if (it.url == ApiUrls.channelInfoUrl) {
                if(it.errorInfo.code == 11910){
                    reference?.showOfflinePage()
                } else {
                    // Cached channel content is stored under the channel id itself as its key.
                    val json = PreferenceStore.instance.getString(this.currentChannelId)
                    if (TextUtils.isEmpty(json)) {
                        reference?.showErrorNetWorkPage()
                    } else {
                        reference?.let { callback ->
                            val bean = Gson()
                                    .fromJson(json,
                                            ChannelContentInfo::class.java)
                            // A null cached list is passed on as an empty list.
                            callback.responseChannelInformation(this.currentChannelId, bean.list ?: emptyList())
                            callback.closeLoading()
                        }
                    }
                }
                reference?.exceptionFun()
            } else if (it.url == ApiUrls.sourceInfoByIdsUrl) {
                // Errors from sourceInfoByIdsUrl only close loading, and errors for any other URL
                // get only the dialog dismissal below.
                reference?.closeLoading()
            }
        }
        // Runs for every emission, including null exceptions and URLs that match neither branch.
        dismissProgressDialogOnTop()
    }

    val channelIdObserver: Observer<String> = Observer {
        handleChannelId(it)
    }

    private fun handleChannelId(it: String?) {
        it?.let {
            // The page content comes from the preferences cache rather than from the emission, so
            // a channel with nothing cached shows nothing.
            val info = readChannelCache(it)
            if (info != null) {
                reference?.responseChannelInformation(info.id, info.list ?: emptyList())
            }
        }
    }

    fun reportChannelLook(id: String) {
        taskRepository.reportChannelLook(id)
    }

    val informationFlowObserver: Observer<HomeInformationBeans> = Observer {
        handleInformationFlow(it)
    }

    private fun handleInformationFlow(it: HomeInformationBeans?) {
        it?.let {
            reference?.informationFlowMoreData(it.list)
        }
    }

    val moreDataObserver: Observer<ModelMoreDataBean> = Observer {
        handleMoreData(it)
    }

    private fun handleMoreData(it: ModelMoreDataBean?) {
        it?.let {
            reference?.responseWaterfallFlowMoreData(it.list)
        }
    }

    fun getErrorLiveData(): MutableLiveData<ApiException2> {
        return repository.errorLiveData
    }

    fun loadChannelInformation(channelId: String) {
        this.currentChannelId = channelId
        repository.fetchChannelContent(channelId)
    }

    fun getChannelIdLiveData(): MutableLiveData<String> {
        return repository.getChannelId()
    }

    /**
     * Returns null when nothing is stored; callers use the bean's id and list.
     */
    fun readChannelCache(channelId: String): ChannelContentInfo? {
        val json = PreferenceStore.instance.getString(channelId)
        if (json.isNotEmpty()) {
            val bean = Gson()
                    .fromJson(json,
                            ChannelContentInfo::class.java)
            return bean
        }
        return null
    }

    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
        taskRepository.clearDisposables()
    }

    fun getInformationFlowLiveData(): MutableLiveData<HomeInformationBeans> {
        return repository.getHomeInformation()
    }


    fun loadInformationFlow(apt: String) {
        repository.fetchHomeInformation(apt)
    }

    fun loadBoxItems(boxId: String, listType: String, ids: List<String>, page: Int, isNotHaveDataMethod: () -> Unit) {
        val sb = StringBuffer()
        // 每页20条, 取当前页对应的id
        val start = if (page > 1) (page - 1) * 20 else 0
        val end = start + 20
        for (i in start until end) {
            // Indices past the end of ids are skipped, so with 45 ids page 3 takes only ids[40] to
            // ids[44].
            if (i <= (ids.size - 1)) {
                sb.append("${ids[i]},")
            }
        }
        if (sb.isNotEmpty()) {
            // sb.lastIndex points at the trailing comma, so the substring drops it and "a,b," is
            // sent as "a,b".
            repository.updateBoxList(boxId, sb.substring(0, sb.lastIndex), listType)
        } else {
            // Reached when the requested page lies wholly beyond ids, for example page 4 with 45
            // ids, or when ids is empty.
            isNotHaveDataMethod()
        }

    }

    fun getMoreDataLiveData(): MutableLiveData<ModelMoreDataBean> {
        return repository.getMoreData()
    }


}
