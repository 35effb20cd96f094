/*
 * Thin layer between the search screens and one SearchRepository. Some getters return LiveData
 * fields the repository fills, while others call a repository fetch method and return what it
 * gives back. The request methods return nothing, and their results are read through the matching
 * getters. onCleared disposes the repository's subscriptions.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import com.dalravik.tingting.bean.SearchListBean
import com.dalravik.tingting.bean.SearchListBeanV4
import com.dalravik.tingting.bean.SearchResultBeanV4
import com.dalravik.tingting.bean.SearchRowBean
import com.dalravik.tingting.repository.SearchRepository

/**
 * 搜索
 * 1.获取搜索关键字
 * 2.搜索结果
 */
class SearchViewModel(app: Application) : AndroidViewModel(app) {

    private val searchRepository = SearchRepository()

    fun getPrefixLiveData(): MutableLiveData<List<String>> {
        return searchRepository.keywords
    }

    fun getAptLiveData(): MutableLiveData<List<String>> {
        // Unlike getPrefixLiveData, this goes through fetchKeywords on every call instead of
        // reading a field.
        return searchRepository.fetchKeywords()
    }

    fun getSearchRepository(): SearchRepository {
        return searchRepository
    }

    fun getSearchListLiveData(): MutableLiveData<SearchListBean> {
        return searchRepository.searchList
    }

    fun getSearchListLiveData(keyword: String): MutableLiveData<SearchListBean> {
        // This overload goes through fetchSearchList with the keyword; the one without a keyword
        // only reads the searchList field.
        return searchRepository.fetchSearchList(keyword)
    }

    fun requestSearchList(keyword: String) {
        // Results come from the v4 request and are read through getSearchListV4LiveData, not
        // getSearchListLiveData.
        searchRepository.fetchSearchListV4(keyword)
    }

    fun getSearchListV4LiveData(): MutableLiveData<SearchListBeanV4> {
        return searchRepository.searchListV4
    }

    /**
     * Returns the LiveData from fetchSearchRows. requestSearchRows instead loads the v4 rows of one
     * type into getSearchResultV4LiveData, which the "all results" screens observe (their errors
     * carry searchRowV4Url). apt defaults to "".
     */
    fun searchRows(keyword: String, type: Int, apt: String = ""): MutableLiveData<List<SearchRowBean>> {
        return searchRepository.fetchSearchRows(keyword, type, apt)
    }

    fun requestSearchRows(keyword: String, type: Int, apt: String = "") {
        searchRepository.fetchResultsV4(keyword, type, apt)
    }

    fun getSearchRowsLiveData(): MutableLiveData<List<SearchRowBean>> {
        return searchRepository.searchRows
    }

    fun getSearchResultV4LiveData(): MutableLiveData<List<SearchResultBeanV4>> {
        return searchRepository.resultsV4
    }


    override fun onCleared() {
        super.onCleared()
        // Disposes the repository's subscriptions so that no reply arrives after the ViewModel
        // ends.
        searchRepository.clearDisposables()
    }

}
