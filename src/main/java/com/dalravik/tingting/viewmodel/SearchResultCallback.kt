/*
 * Search screen callback: open an album or play its audio, request results or recommendations,
 * receive a result list, stop the list loading, and show a network error, a plain no-data view, or
 * a no-data view with a recommendation list.
 */
package com.dalravik.tingting.viewmodel

import com.dalravik.tingting.bean.SearchModelBean
import com.dalravik.tingting.bean.SearchRecommendInfo

/**
 * @Description     搜索结果的接口
 */
interface SearchResultCallback {

    fun openAlbumDetailActivity(albumId: String)

    fun playAlbumAudio(url: String, albumId: String)

    fun requestSearchResultContent()

    fun requestSearchRecommendContent()


    fun responseSearchResultData(list: List<SearchModelBean>)

    fun dismissListViewLoading()

    fun showNetWorkException()

    fun showNoDataAndRecommendView(list: List<SearchRecommendInfo>)

    fun showNoDataView()


}
