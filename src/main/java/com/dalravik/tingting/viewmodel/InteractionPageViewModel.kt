/*
 * Loads the live room's interaction page and its "more support" pages through
 * InteractionRepository and hands the results to an InteractionPageListener. init must run before
 * anything else: it stores the activity and listener, then registers observers on the repository's
 * error, chat-room and back-more LiveData, with the activity as lifecycle owner. refresh and
 * loadData only start requests. Results arrive through those observers, which flatten the
 * chat-room bean into one mixed list and end by calling refreshComplete.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.Observer
import android.support.v4.app.FragmentActivity
import com.dalravik.tingting.bean.InteractionBackInfo
import com.dalravik.tingting.bean.InteractionBackMoreBean
import com.dalravik.tingting.bean.InteractionChatListType
import com.dalravik.tingting.bean.InteractionChatRoomBean
import com.dalravik.tingting.bean.InteractionNoticeType
import com.dalravik.tingting.repository.InteractionRepository
import com.dalravik.tingting.ui.fragment.InteractionChatRoomFragment
import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException2
import com.tt.common.prefs.RuntimeState
import com.tt.player.viewmodel.MediaViewModel

//互动页面数据加载
class InteractionPageViewModel(context: Application) : MediaViewModel(context) {
    lateinit var activity: FragmentActivity
    lateinit var listener: InteractionPageListener
    val repository: InteractionRepository = InteractionRepository()

    private fun observeData() {
        //网络请求错误
        repository.errorData.observe(activity, Observer { exception -> this@InteractionPageViewModel.handleError(exception) })

        repository.chatRoomData.observe(activity, Observer { interactionChatRoomBean -> this@InteractionPageViewModel.handleChatRoomData(interactionChatRoomBean) })

        repository.backMoreData.observe(activity, Observer { interactionBackMoreBean -> this@InteractionPageViewModel.handleBackMoreData(interactionBackMoreBean) })
    }

    /**
     * Null errors are ignored. Otherwise the message is shown as a toast and the listener is told
     * the refresh is complete.
     */
    private fun handleError(e: ApiException2?) {
        e?.let {
            ToastUtils.showMessageWithNetCheckGlobal(e.getErrorInfo().message)
            listener.refreshComplete()
        }
    }

    //处理聊天室页面数据
    private fun handleChatRoomData(bean: InteractionChatRoomBean?) {
        bean?.let {
            // num holds the index in list of the last item added, or -1 when list1 adds nothing.
            // Example: list1 non-empty, list2 with 3 items, list3 and list4 non-empty. The header
            // is at 0, list2 fills 1..3, the notice is at 4, and totalCount becomes 5, the index
            // where list4 begins.
            var num: Int
            var currentN = -1
            val list = ArrayList<Any>()
            if (bean.list1.isNotEmpty()) {
                num = currentN + 1
                list.add(InteractionChatListType(bean.list1))
            } else {
                num = -1
            }

            if (bean.list2.isNotEmpty()) {
                // Index of the first list2 entry: 1 after a header, 0 without one. It is set only
                // when list2 has items, so otherwise the static keeps its earlier value.
                InteractionChatRoomFragment.INTERACTION_BLOCK_ING_POS = num + 1
                list.addAll(bean.list2)
                num += bean.list2.size
            }

            if (bean.list3.isNotEmpty()) {
                num++
                list.add(InteractionNoticeType(bean.list3))
            }

            if (bean.list4.isNotEmpty()) {
                // totalCount is written only when list4 has items.
                num++
                RuntimeState.instance.totalCount = num
                list.addAll(bean.list4)
            }

            listener.showPageListData(list)
            listener.refreshComplete()
        }
    }

    //处理查询更多支持数据
    private fun handleBackMoreData(bean: InteractionBackMoreBean?) {
        // refreshComplete is called before the list is shown, the reverse of the order in
        // handleChatRoomData.
        bean?.let {
            listener.refreshComplete()
            listener.showBackMoreData(bean.list)
        }
    }

    //用于查询更多支持
    fun loadData(apt: String) {
        // apt goes straight to the repository, and the page comes back through backMoreData to
        // handleBackMoreData.
        repository.loadBackMore(apt)
    }

    //刷新直播间数据
    fun refresh() {
        // Results reach handleChatRoomData through chatRoomData.
        repository.loadInteractionPageList()
    }

    //初始化方法
    fun init(act: FragmentActivity, mlistener: InteractionPageListener) {
        // Both fields are assigned before observeData, which needs activity as the lifecycle
        // owner.
        this.activity = act
        this.listener = mlistener
        observeData()
    }

    /**
     * The MediaViewModel cleanup runs first, then the repository's disposables are cleared.
     */
    override fun onCleared() {
        super.onCleared()
        repository.clearDisposables()
    }

    /**
     * showPageListData receives the list built in handleChatRoomData: an InteractionChatListType,
     * the list2 entries, an InteractionNoticeType and the list4 entries, in that order, each
     * present only when its source list is non-empty.
     */
    interface InteractionPageListener {
        fun showPageListData(list: ArrayList<Any>)

        fun refreshComplete()

        fun showBackMoreData(list: ArrayList<InteractionBackInfo>)
    }
}
