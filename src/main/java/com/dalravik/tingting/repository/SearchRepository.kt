/*
 * Runs search-related network requests and publishes each decoded result into a MutableLiveData
 * field that the UI can observe. Every fetch method follows one path: it replaces the shared
 * entities request with a new RequestEntity and adds string parameters. It then calls the matching
 * SearchApi method on the io scheduler, maps through ServerResultFunction with ApiExceptionHandler
 * on errors, and switches to the main thread before a private handler stores the data.
 * Subscriptions go to addDisposable, and failures go to errorCallback tagged with that request's
 * url. Some fetch methods return their LiveData while others return nothing, so callers read the
 * public field instead.
 */
package com.dalravik.tingting.repository

import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.api.SearchApi
import com.dalravik.tingting.bean.SearchKeyBean
import com.dalravik.tingting.bean.SearchListBean
import com.dalravik.tingting.bean.SearchListBeanV4
import com.dalravik.tingting.bean.SearchRecommendBean
import com.dalravik.tingting.bean.SearchResultAllBean
import com.dalravik.tingting.bean.SearchResultBean
import com.dalravik.tingting.bean.SearchResultBeanV4
import com.dalravik.tingting.bean.SearchRowBean
import com.tt.base.repo.BaseRepository
import com.tt.common.bean.Response
import com.tt.common.net.RequestEntity
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionHandler
import com.tt.common.net.exception.ServerResultFunction
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class SearchRepository : BaseRepository<SearchApi>() {
    /**
     * Only the matching handler below writes each of these fields, so a failed request does not
     * change its value here.
     */
    val keywords = MutableLiveData<List<String>>()
    val searchList = MutableLiveData<SearchListBean>()
    val searchListV4 = MutableLiveData<SearchListBeanV4>()
    val searchRows = MutableLiveData<List<SearchRowBean>>()
    val resultsV4 = MutableLiveData<List<SearchResultBeanV4>>()
    /**
     * Shared by all fetch methods and overwritten on each call, so it reflects only the latest
     * request; reading it before any fetch throws UninitializedPropertyAccessException because it
     * is lateinit.
     */
    lateinit var entities: RequestEntity

    fun fetchKeywords(): MutableLiveData<List<String>> {
        entities = RequestEntity(ApiUrls.hotSearchUrl)
        // errorCallback.withUrl(entities.url) is evaluated while subscribing, right after entities
        // is assigned, so it captures this request's url even if another fetch replaces entities
        // later.
        apiService.getSearchKeywords(entities.url, entities.paramsMap).subscribeOn(Schedulers.io()).map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { onKeywordsLoaded(it) }, errorCallback.withUrl(entities.url)).also { addDisposable(it) }
        // The same LiveData instance is returned on every call, so a caller that keeps observing
        // it also sees later refreshes.
        return keywords
    }

    fun fetchSearchList(keyword: String): MutableLiveData<SearchListBean> {
        entities = RequestEntity(ApiUrls.searchListUrl)
        entities.put("keyword", keyword)
        apiService.getSearchList(entities.url, entities.paramsMap).subscribeOn(Schedulers.io()).map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { onSearchListLoaded(it) }, errorCallback.withUrl(entities.url)).also { addDisposable(it) }
        return searchList
    }

    /**
     * Returns nothing; observe searchListV4 for the result.
     */
    fun fetchSearchListV4(keyword: String)   {
        entities = RequestEntity(ApiUrls.searchListV4Url)
        entities.put("keyword", keyword)
        apiService.getSearchListV4(entities.url, entities.paramsMap).subscribeOn(Schedulers.io()).map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { onSearchListV4Loaded(it) }, errorCallback.withUrl(entities.url)).also { addDisposable(it) }
    }

    fun fetchSearchRows(keyword: String, type: Int, apt: String)
            : MutableLiveData<List<SearchRowBean>> {
        entities = RequestEntity(ApiUrls.searchRowUrl)
        entities.put("keyword", keyword)
        // All parameters are strings, so a type of 2 is sent as "2".
        entities.put("type", type.toString())
        entities.put("apt", apt)
        apiService.getSearchRows(entities.url, entities.paramsMap).subscribeOn(Schedulers.io()).map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { onSearchRowsLoaded(it) },
                        errorCallback.withUrl(entities.url)).also { addDisposable(it) }
        return searchRows
    }

    fun fetchResultsV4(keyword: String, type: Int, apt: String){
        entities = RequestEntity(ApiUrls.searchRowV4Url)
        entities.put("keyword", keyword)
        entities.put("type", type.toString())
        entities.put("apt", apt)
        apiService.getSearchResultAll(entities.url, entities.paramsMap).subscribeOn(Schedulers.io()).map(ServerResultFunction())
                .onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread()).subscribe(Consumer { onResultsV4Loaded(it) },
                        errorCallback.withUrl(entities.url)).also { addDisposable(it) }
    }

    /**
     * Built once, when the repository is created, by appending the path to ApiUrls.apiHost.
     */
    val searchIdsUrl = ApiUrls.apiHost+"/search/get_search_ids"
    val searchKey = MutableLiveData<SearchKeyBean>()
    fun fetchSearchIds(keyword: String, searchType: Int){
        entities = RequestEntity(searchIdsUrl)
        entities.put("keyword",keyword)
        // Same conversion as type in fetchSearchRows but under the key search_type, so a
        // searchType of 1 is sent as "1".
        entities.put("search_type",searchType.toString())
        apiService.getSearchKeys(entities.url,entities.paramsMap).subscribeOn(Schedulers.io()).map(ServerResultFunction()).onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer {onSearchKeyLoaded(it)},errorCallback.withUrl(entities.url))
            .also { addDisposable(it) }
    }

    val infoByIdsUrl : String = ApiUrls.apiHost + "/search/get_info_by_ids"
    val searchResult = MutableLiveData<SearchResultBean>()
    fun fetchInfoByIds(apts: String){
        entities = RequestEntity(infoByIdsUrl)
        entities.put("apts",apts)
        apiService.getSearchResult(entities.url,entities.paramsMap).subscribeOn(Schedulers.io()).map(ServerResultFunction()).onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {onSearchResultLoaded(it)},errorCallback.withUrl(entities.url))
                .also { addDisposable(it) }
    }

    val recommendUrl = ApiUrls.apiHost + "/search/get_recommend"
    val recommend = MutableLiveData<SearchRecommendBean>()
    fun fetchRecommend(keyword: String,searchType: Int){
        entities = RequestEntity(recommendUrl)
        entities.put("keyword",keyword)
        entities.put("search_type",searchType.toString())
        apiService.getSearchRecommend(entities.url,entities.paramsMap).subscribeOn(Schedulers.io()).map(ServerResultFunction()).onErrorResumeNext(ApiExceptionHandler()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer {onRecommendLoaded(it)}, errorCallback.withUrl(entities.url)).also { addDisposable(it) }
    }
    private fun onKeywordsLoaded(response: Response<List<String>>) {
        // setValue must run on the main thread, and the observeOn(AndroidSchedulers.mainThread())
        // step in each fetch ensures that for every handler here.
        keywords.value = response.data
    }

    private fun onSearchListLoaded(response: Response<SearchListBean>) {
        searchList.value = response.data
    }

    private fun onSearchListV4Loaded(response: Response<SearchListBeanV4>){
        searchListV4.value = response.data
    }

    private fun onSearchResultLoaded(response: Response<SearchResultBean>?){
        // A null response is ignored and leaves searchResult unchanged.
        if (response != null){
            // Style 9 items need the server time of this response
            response.data.list.forEach {
                if (it.style == 9){
                    // The stamping finishes before searchResult.value is set, so observers already
                    // see serviceTime on style 9 items.
                    it.style_9.serviceTime = response.server_time
                }
            }
            searchResult.value = response.data
        }
    }

    private fun onSearchRowsLoaded(response: Response<List<SearchRowBean>>) {
        searchRows.value = response.data

    }

    private fun onResultsV4Loaded(response: Response<SearchResultAllBean>?){
        // Publishes only data.list rather than the whole SearchResultAllBean; a null response
        // leaves resultsV4 as it was.
        response?.let { resultsV4.value=response.data.list }
    }

    private fun onSearchKeyLoaded(response: Response<SearchKeyBean>?){
        if (response != null){
            searchKey.value = response.data
        }
    }

    private fun onRecommendLoaded(response:Response<SearchRecommendBean>?) {
        if (response != null){
            recommend.value = response.data
        }
    }

    /**
     * Supplies SearchApi as the service type that BaseRepository requests through this override.
     */
    override fun getServiceClass(): Class<SearchApi> = SearchApi::class.java
}
