/*
 * Fetches channel, category, program and home-page data through ChannelApi and publishes each
 * result in its own LiveData field. Every request method builds a RequestEntity, runs the call on
 * the io scheduler, passes the response through ServerResultFunction and then ApiExceptionHandler,
 * and delivers it on the main thread to a private handler that sets the matching LiveData. Channel
 * lists, channel content and category tags are also written to PreferenceStore on the io thread
 * before delivery. When the "Manual_Sorting" flag is set, the channel list is merged with the
 * ordering the user saved before it is cached and published.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import android.text.TextUtils
import com.dalravik.tingting.api.ChannelApi
import com.dalravik.tingting.bean.ChannelBean
import com.dalravik.tingting.bean.ChannelContentInfo
import com.dalravik.tingting.bean.ChannelInfo
import com.dalravik.tingting.bean.ClassTypeBean
import com.dalravik.tingting.bean.ComprehensiveIdsBean
import com.dalravik.tingting.bean.HomeInformationBeans
import com.dalravik.tingting.bean.ModelMoreDataBean
import com.dalravik.tingting.bean.WonderfulProgramBean
import com.google.gson.Gson
import com.tt.base.repo.BaseRepository
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import com.tt.common.prefs.PreferenceStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class ChannelRepository : BaseRepository<ChannelApi>() {

    /**
     * Runs on the main thread because the subscription observes on AndroidSchedulers.mainThread(),
     * so setting value directly is allowed; a null data makes the cast throw.
     */
    private fun handleComprehensiveIds(cr: ChannelRepository, response : Response<ComprehensiveIdsBean>){
        cr.channelIds.value = (response.data as ComprehensiveIdsBean).list
    }

    private fun handleWonderfulProgram(cr : ChannelRepository, response : Response<WonderfulProgramBean>){
        cr.wonderfulProgram.value = (response.data as WonderfulProgramBean)
    }

    /**
     * The response body is ignored: every successful save sets true again, and LiveData notifies
     * observers on each set even when the value is unchanged.
     */
    private fun handleSortResult(cr : ChannelRepository, response : Response<*>){
        cr.sortDone.value = true
    }

    /**
     * Keeps a "<Channel>"-joined list of every sel_id seen in "Channel_New_Cache", appending only
     * unseen ones; e.g. stored "a<Channel>b" with sel_id "c" becomes "a<Channel>b<Channel>c",
     * while stored "a<Channel>b" with sel_id "a" is left as is.
     */
    private fun saveChannelCache(channelBean: ChannelBean) {
        var str : String = PreferenceStore.instance.getString("Channel_New_Cache")
        //判断是否存在该栏目
        var flag: Int = 0
        if (str!!.isNotEmpty()) {
            var list = ArrayList<String>()
            list.addAll(str!!.split("<Channel>"))
            // Linear scan over the split entries; flag becomes 1 on the first exact string match
            // with sel_id.
            for (i in 0..list.size - 1) {
                if (list.get(i)!!.equals(channelBean.sel_id)) {
                    flag = 1
                    break
                }
            }
            //不存在则添加，反之不处理
            if (flag == 0) {
                list.add(channelBean.sel_id)
                // Rebuilds the string with the separator between entries but not after the last,
                // so a later split gives no empty trailing entry.
                val sb = StringBuffer()
                for (i in 0..list.size - 1) {
                    if (i == list.size - 1) {
                        sb.append("${list.get(i)}")
                    } else {
                        sb.append("${list.get(i)}<Channel>")
                    }
                }
                PreferenceStore.instance.putString("Channel_New_Cache", sb.toString())
            }
        } else {
            // With nothing stored yet, the single sel_id is written without any separator.
            PreferenceStore.instance.putString("Channel_New_Cache", channelBean.sel_id)
        }
    }

    /**
     * Merges the server channel list with the user-saved order in "Channel_Manager_Bean". The
     * result is the fixed channels first, then the user's channels still offered by the server in
     * the user's order, then new server channels. Example: server [F(fixed), A, B, C] and saved
     * [C, X, A] give [F, C, A, B], and the saved list becomes [C, A]. Mutates and returns the same
     * bean.
     */
    private fun mergeManualSorting(channelBean: ChannelBean): ChannelBean {
        var str: String = PreferenceStore.instance.getString("Channel_Manager_Bean")
        if (!TextUtils.isEmpty(str)) {
            //获取用户自定义排序后保存的数据
            var bean_user: ChannelBean = Gson().fromJson(str, ChannelBean::class.java)

            //获取管理器的数据
            var list_user = ArrayList<ChannelInfo>()
            list_user.addAll(bean_user.list)

            //获取后台动态更新的数据
            var list_new = ArrayList<ChannelInfo>()
            // Entries with is_fixed == 1 are kept out of the user ordering and always lead the
            // result.
            var list_fixed = ArrayList<ChannelInfo>()
            for (i in 0..channelBean.list.size - 1) {
                var bean = channelBean.list.get(i)
                if (bean.is_fixed == 1) {
                    list_fixed.add(bean)
                } else {
                    list_new.add(bean)
                }
            }
            // A copy is iterated so that removing matches from list_new does not disturb the loop.
            var list_result_new = ArrayList<ChannelInfo>()
            list_result_new.addAll(list_new)

            //进行数据比对，并以管理器中的数据为中心
            var list_result = ArrayList<ChannelInfo>()
            for (i in 0..bean_user.list.size - 1) {
                var user_temp = bean_user.list.get(i)
                var flag: Boolean = false
                // Matching uses ChannelInfo.equals against non-fixed server entries only, so a
                // saved entry that is now fixed or no longer sent is dropped from list_user, which
                // avoids duplicating fixed channels.
                for (j: ChannelInfo in list_result_new) {
                    if (user_temp.equals(j)) {
                        list_new.remove(j)
                        flag = true
                        break
                    }
                }
                // list_user is a separate copy, so removing from it here does not affect the
                // bean_user.list being looped over.
                if (!flag) {
                    list_user.remove(user_temp)
                }
            }

            //数据整合
            if (!list_fixed.isEmpty()) {
                list_result.addAll(list_fixed)
            }
            if (!list_user.isEmpty()) {
                list_result.addAll(list_user)
            }
            if (!list_new.isEmpty()) {
                list_result.addAll(list_new)
            }
            // "Channel_Bean" receives the merged list, so the cached list matches what is posted
            // to channelBean.
            channelBean.list = list_result
            var json: String = Gson().toJson(channelBean, ChannelBean::class.java)
            if (!TextUtils.isEmpty(json)) {
                //将整合后的数据保存至缓存
                PreferenceStore.instance.putString("Channel_Bean", json)
            }

            //更新管理器数据为整合后的数据
            bean_user.list = list_user
            var json_user: String = Gson().toJson(bean_user, ChannelBean::class.java)
            if (!TextUtils.isEmpty(json_user)) {
                //将整合后的数据保存至缓存
                PreferenceStore.instance.putString("Channel_Manager_Bean", json_user)
            }
        } else {
            //将状态置为false
            PreferenceStore.instance.putBoolean("Manual_Sorting", false)
            var json: String = Gson().toJson(channelBean, ChannelBean::class.java)
            if (!TextUtils.isEmpty(json)) {
                //将获取到的栏目数据保存至缓存
                PreferenceStore.instance.putString("Channel_Bean", json)
            }
        }
        return channelBean
    }

    /**
     * Called inside map on the io thread; stores the content JSON under a preference key equal to
     * its own id and returns only that id, which is what the channelId LiveData receives.
     */
    private fun cacheContentInfo(response: Response<ChannelContentInfo>) : String{
        var bean = (response.data as ChannelContentInfo)
        var json_user: String = Gson().toJson(bean, ChannelContentInfo::class.java)
        if (!TextUtils.isEmpty(json_user)) {
            var key: String = (response.data as ChannelContentInfo).id
            PreferenceStore.instance.putString(key, json_user)
        }
        return (response.data as ChannelContentInfo).id
    }

    private fun handleChannelId(cr : ChannelRepository,channelId : String) {
        cr.channelId.value = channelId
    }

    /**
     * Called from map before observeOn, so all preference writes here happen on the io thread.
     * Records the channel's sel_id, then either merges with the manual order or caches the server
     * bean unchanged in "Channel_Bean"; the returned bean is what postChannel publishes.
     */
    private fun handleChannelBean(cr : ChannelRepository, response : Response<ChannelBean>) : ChannelBean {
        var cache: ChannelBean = response.data as ChannelBean
        //保存栏目的缓存到本地
        cr.saveChannelCache(cache)

        var result: ChannelBean

        //判断是自定义排序的状态
        if (PreferenceStore.instance.getBooleanWithDefault("Manual_Sorting", false)) {
            result = cr.mergeManualSorting(cache)
        } else {
            var json: String = Gson().toJson(cache, ChannelBean::class.java)
            if (!TextUtils.isEmpty(json)) {
                //将获取到的栏目数据保存至缓存
                PreferenceStore.instance.putString("Channel_Bean", json)
            }
            result = cache
        }
        return result
    }

    private fun postChannel(cr: ChannelRepository, channelBean: ChannelBean) {
        cr.channelBean.value = channelBean
    }

    private fun handleClassType(cr: ChannelRepository, response: Response<ClassTypeBean>){
        cr.classType.value = response.data as ClassTypeBean
    }

    /**
     * Runs in doOnNext before onErrorResumeNext, so an exception thrown while caching is handled
     * by ApiExceptionHandler like a failed request.
     */
    private fun cacheClassType(response: Response<ClassTypeBean>){
        var json: String = Gson().toJson(response.data as ClassTypeBean, ClassTypeBean::class.java)
        //保存分类标签的缓存到本地
        PreferenceStore.instance.putString("Class_Type_Bean", json)
        //将发现界面分类标签tab的相关数据缓存置为空
        if (!TextUtils.isEmpty(PreferenceStore.instance.getString("Discovery_Fragment_Class_Info"))){
            PreferenceStore.instance.putString("Discovery_Fragment_Class_Info","")
        }
    }

    private fun handleHomeInformation(cr: ChannelRepository, response: Response<HomeInformationBeans>){
        cr.homeInformation.value = response.data as HomeInformationBeans
    }

    private fun handleMoreData(cr: ChannelRepository, response: Response<ModelMoreDataBean>){
        cr.moreData.value = response.data as ModelMoreDataBean
    }

    /**
     * Each field is set only by its handler on the main thread and is exposed mutable through its
     * getter for observation.
     */
    private val channelBean = MutableLiveData<ChannelBean>()

    private val channelId = MutableLiveData<String>()

    private val moreData = MutableLiveData<ModelMoreDataBean>()

    private val channelIds = MutableLiveData<List<String>>()

    private val classType = MutableLiveData<ClassTypeBean>()

    private val sortDone = MutableLiveData<Boolean>()

    private val wonderfulProgram = MutableLiveData<WonderfulProgramBean>()

    private val homeInformation = MutableLiveData<HomeInformationBeans>()

    fun getMoreData(): MutableLiveData<ModelMoreDataBean> {
        return moreData
    }

    fun getSortDone(): MutableLiveData<Boolean> {
        return sortDone
    }


    /**
     * 请求综合栏目的id节目
     */
    fun fetchComprehensiveIds(boxId: String) {
        //这里使用RxJava2，当然也可以使用协程
        val request = RequestEntity(ApiUrls.sourceIdsByBoxIdUrl)
        request.addParam("id", boxId)
        // The disposable is handed to addDisposable from BaseRepository; errors go to
        // errorCallback tagged with the request URL.
        val disposable = apiService
            .fetchComprehensiveIds(request.url, request.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response ->handleComprehensiveIds(this, response) },
                errorCallback.withUrl(request.url))
        addDisposable(disposable)
    }

    fun getChannelIds() : MutableLiveData<List<String>> {
        return channelIds
    }

    /**
     * 请求精彩节目
     */
    fun fetchWonderfulProgram(key: String, apt: String) {
        //这里使用RxJava2，当然也可以使用协程
        val request = RequestEntity(ApiUrls.allByClassUrl)
        request.addParam("key",key)
        // "apt" is sent only when non-empty, so an empty string leaves it out of the request
        // instead of sending a blank value.
        if(apt.count() > 0){
            request.addParam("apt", apt)
        }
        val disposable = apiService
            .fetchWonderfulPrograms(request.url, request.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response -> handleWonderfulProgram(this, response) }, errorCallback.withUrl(request.url))
        addDisposable(disposable)
    }

    fun getWonderfulProgram(): MutableLiveData<WonderfulProgramBean> {
        return wonderfulProgram
    }

    /**
     * 保存首页分类标签设置
     */
    fun fetchSortState(keys: String) {
        //这里使用RxJava2，当然也可以使用协程
        val request = RequestEntity(ApiUrls.saveClassTypeUrl)
        // keys is sent unchanged as one "key" parameter; the outcome is reported only through
        // sortDone.
        request.addParam("key", keys)
        val disposable = apiService
            .fetchObjectResponse(request.url, request.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response -> handleSortResult(this, response) }, errorCallback.withUrl(request.url))
        addDisposable(disposable)
    }


    fun fetchChannelContent(channelId: String) {
        //这里使用RxJava2，当然也可以使用协程
        val request = RequestEntity(ApiUrls.channelInfoUrl)
        request.addParam("id", channelId)
        // A fixed comma-separated list of style numbers is sent with every channel content
        // request.
        request.addParam("support_styles", "1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16,17,18,19,20,21,22,23,24")
        val disposable = apiService
            .fetchChannelContent(request.url, request.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .map{cacheContentInfo(it)}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { channelId -> handleChannelId(this, channelId) }, errorCallback.withUrl(request.url))
        addDisposable(disposable)
    }

    fun getChannelId(): MutableLiveData<String> {
        return channelId
    }

    fun fetchChannelBean() {
        val request = RequestEntity(ApiUrls.channelListUrl)
        val disposable = apiService
            .fetchChannels(request.url, request.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .map{handleChannelBean(this,it)}
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { channel -> postChannel(this, channel) }, errorCallback.withUrl(request.url))

        addDisposable(disposable)
    }

    /**
     * Here, we use LiveData as an example, you can also use callback or other
     */
    fun getChannelBean(): MutableLiveData<ChannelBean> {
        return channelBean
    }

    /**
     * 拉取分类标签
     */
    fun fetchClassType() {
        val request = RequestEntity(ApiUrls.getClassTypeUrl)
        val disposable = apiService
            .fetchClassTypes(request.url, request.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .doOnNext{cacheClassType(it)}
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response -> handleClassType(this, response) }, errorCallback.withUrl(request.url))
        addDisposable(disposable)
    }

    fun getClassType(): MutableLiveData<ClassTypeBean> {
        return classType
    }


    /**
     * Unlike fetchWonderfulProgram, "apt" is always added here, even when empty.
     */
    fun fetchHomeInformation(apt: String) {
        val request : RequestEntity
        request = RequestEntity(ApiUrls.headlineListUrl)
        request.addParam("apt", apt)
        val disposable = apiService
            .fetchHomeInformation(request.url, request.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response -> handleHomeInformation(this, response) }, errorCallback.withUrl(request.url))
        addDisposable(disposable)
    }

    fun getHomeInformation(): MutableLiveData<HomeInformationBeans> {
        return homeInformation
    }



    /**
     * The three arguments are sent as box_id, id_list and list_type, and the response is published
     * through moreData.
     */
    fun updateBoxList(boxId: String, ids: String, type: String){
        val request = RequestEntity(ApiUrls.sourceInfoByIdsUrl)
        request.addParam("box_id",boxId)
        request.addParam("id_list",ids)
        request.addParam("list_type",type)
        val disposable = apiService
            .fetchModelMoreData(request.url, request.paramsMap)
            .subscribeOn(Schedulers.io())
            .map(ServerResultFunction())
            .onErrorResumeNext(ApiExceptionHandler())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer { response -> handleMoreData(this, response) }, errorCallback.withUrl(request.url))
        addDisposable(disposable)
    }


    /**
     * Supplies ChannelApi's class to BaseRepository, whose apiService provides the fetch calls
     * used above.
     */
    override fun getServiceClass(): Class<ChannelApi> = ChannelApi::class.java
}
