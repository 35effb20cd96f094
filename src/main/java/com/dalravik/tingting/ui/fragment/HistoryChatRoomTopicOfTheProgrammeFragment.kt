/*
 * Shows one programme topic as a header (the title wrapped in # signs, then the description) above
 * a paged list of replies that loads more when pulled from the end. onFragmentCreate builds the
 * adapter and subscribes to a ChatRoomTopicFragmentViewModel, whose observers call back into this
 * fragment as its listener through topicInfoCallback and replyFlowCallback. requestData asks for
 * topic info for the id in the arguments. Each pull-up asks for the page after mApt, the apt of
 * the last reply received. isFirstLoad decides whether an empty or failed result changes the
 * page-level layouts or only the list footer.
 */
package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.SharedElementCallback
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ProgramTopicBean
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.bean.ReplyInfo
import com.dalravik.tingting.bean.TopicReplyToFlowBean
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.ui.activity.HistoryChatRoomActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.adapter.ChatRoomTopicOfTheProgrammeAdapter
import com.dalravik.tingting.ui.adapter.ImageShowListener
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.ChatRoomTopicFragmentViewModel
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager
import com.tt.common.net.manager.NetworkManager2

class HistoryChatRoomTopicOfTheProgrammeFragment :
    ChatRoomBaseFunctionFragment(),
    TopicCallback,
    ImageShowListener {

    private val mTag by lazy { Logger.makeLogTag(HistoryChatRoomTopicOfTheProgrammeFragment::class.java) }
    /**
     * Holds every page of replies in arrival order; the adapter's data is set to this same list
     * after each page.
     */
    private val mReplyInfos = mutableListOf<ReplyInfo>()
    private lateinit var listView: PullToRefreshListView
    private lateinit var adapter: ChatRoomTopicOfTheProgrammeAdapter
    /**
     * Paging cursor, taken from the last reply of the newest non-empty page and passed to
     * loadReplies on pull-up; it stays empty until a page arrives.
     */
    private var mApt: String = ""
    private lateinit var tvHeaderTopicTitle: TextView
    private lateinit var tvHeaderTopicDesp: TextView
    /**
     * Stays true until the first replyFlowCallback; while true, errors switch the whole page to
     * its no-network or no-data layout.
     */
    private var isFirstLoad = true
    private lateinit var headerLayout: LinearLayout
    private lateinit var footerLayout: LinearLayout
    private lateinit var topicFragmentViewModel: ChatRoomTopicFragmentViewModel
    /**
     * Registered as the exit shared-element callback in onFragmentCreate; its override leaves
     * names and sharedElements untouched.
     */
    private val mCallback = object : SharedElementCallback() {

        override fun onMapSharedElements(
            names: MutableList<String>?,
            sharedElements: MutableMap<String, View>?
        ) {
        }
    }

    override fun getFragmentTitle(): String {
        return getString(R.string.chat_room_fragment_title_01)
    }

    override fun getContentLayoutView(): View {
        return LayoutInflater.from(activity).inflate(
            R.layout.fragment_history_chat_room_topic_of_the_programme_layout,
            null
        )
    }

    override fun initFragmentView(rootView: View) {
        // Added as a list header, so the topic title and description scroll with the replies.
        headerLayout = LayoutInflater.from(activity)
            .inflate(R.layout.item_history_chat_room_topic_of_programme_header, null) as LinearLayout
        initHeaderView(headerLayout)

        footerLayout = LayoutInflater.from(activity)
            .inflate(R.layout.item_not_data_layout, null) as LinearLayout
        // The no-data footer stays hidden unless the very first page comes back empty.
        footerLayout.visibility = View.GONE

        listView = rootView.findViewById(R.id.ptrlv_history_topic_of_programme_view)
        (listView.refreshableView as ListView).addHeaderView(headerLayout)
        (listView.refreshableView as ListView).addFooterView(footerLayout)
        // Only pulling from the end is enabled, and it fires onPullUpToRefresh to load the next
        // page.
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
    }

    private fun initHeaderView(headerLayout: LinearLayout) {
        tvHeaderTopicTitle =
            headerLayout.findViewById(R.id.tv_item_history_chat_room_programme_topic_title)
        tvHeaderTopicDesp =
            headerLayout.findViewById(R.id.tv_item_history_chat_room_programe_topic_desp)
    }

    override fun onFragmentCreate(savedInstanceState: Bundle?) {

        // listView is lateinit and set in initFragmentView, so that must have run before this
        // method uses it below.
        setExitSharedElementCallback(mCallback)
        context?.let {
            // The fragment passes itself as the ImageShowListener, so image taps in a row reach
            // onClickImageShow.
            adapter =
                ChatRoomTopicOfTheProgrammeAdapter(
                    it,
                    R.layout.item_chat_room_topic_of_programme_listview,
                    this
                )
            adapter.setSelectMode(false)
            listView.setAdapter(adapter)
        }
        initViewModel()
        addListener()
    }

    private fun addListener() {
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            override fun onScroll(
                view: AbsListView?,
                firstVisibleItem: Int,
                visibleItemCount: Int,
                totalItemCount: Int
            ) {
                // isScroll is set only by the first non-empty page, so this check runs once, on
                // the next scroll callback. For example, with 6 rows all visible, 6 == 6 and
                // pulling is turned off.
                if (isScroll) {
                    isScroll = false
                    // Everything fits on screen: nothing more to pull for
                    if (visibleItemCount == totalItemCount) {
                        listView.mode = PullToRefreshBase.Mode.DISABLED
                    }
                }
            }
        })

        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                topicFragmentViewModel.loadReplies(mApt)
            }

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {

            }
        })
    }

    private fun initViewModel() {
        val viewModel = obtainViewModel(ChatRoomTopicFragmentViewModel::class.java)
        viewModel.listener = this

        val repository = viewModel.repository
        // Any error ends the refresh spinner. During the first load it also hides the loading
        // layout and shows either the no-network or the no-data layout.
        repository.errorLiveData.observe(this, Observer {
            it?.let {
                it.exception.errorMessage
                if (isFirstLoad) {
                    // Counted as offline only when both NetworkManager and NetworkManager2 report
                    // no connection.
                    if (!NetworkManager.instance.isNetworkAvailable() && !NetworkManager2.isConnected()) {
                        choiceNotnetLayout.visibility = View.VISIBLE
                    } else {
                        roomChoiceNoDataLayout.visibility = View.VISIBLE
                    }
                    roomChoiceLoadingLayout.visibility = View.GONE
                }
            }
            listView.onRefreshComplete()
        })
        // The observers belong to the view model and reach this fragment through the listener set
        // above.
        viewModel.getTopicInfoLiveData().observe(this, viewModel.topicInfoObserver)
        viewModel.getReplyFlowLiveData().observe(this, viewModel.replyFlowObserver)
        viewModel.getJoinStatusLiveData().observe(this, viewModel.joinStatusObserver)
        topicFragmentViewModel = viewModel
    }

    private var isScroll = false
    override fun replyFlowCallback(topicReplyToFlowBean: TopicReplyToFlowBean) {
        val list = topicReplyToFlowBean.list
        // Runs for every page, empty or not, so a pull-up spinner never stays open.
        listView.onRefreshComplete()
        if (!list.isEmpty()) {
            roomChoiceNoDataLayout.visibility = View.GONE
            mApt = list.last().apt
            // Appends the new page after the replies already shown.
            mReplyInfos.addAll(mReplyInfos.size, list)
            adapter.data = mReplyInfos
            adapter.notifyDataSetChanged()
            if (isFirstLoad) {
                isScroll = true
            }
            // Once any replies exist, the no-data footer is taken off the list.
            if ((listView.refreshableView as ListView).footerViewsCount > 0) {
                (listView.refreshableView as ListView).removeFooterView(footerLayout)
            }
        } else {
            // An empty page means there is nothing more to load, so pulling is switched off. On
            // the first load the footer is shown as the empty notice; later, the footer is
            // removed.
            listView.mode = PullToRefreshBase.Mode.DISABLED
            if (isFirstLoad) {
                footerLayout.visibility = View.VISIBLE
            } else {
                if ((listView.refreshableView as ListView).footerViewsCount > 0) {
                    (listView.refreshableView as ListView).removeFooterView(footerLayout)
                }
            }
        }
        // Set after the list is updated, so a first page and a later page differ only in the
        // branches above.
        isFirstLoad = false
        listView.visibility = View.VISIBLE
        roomChoiceLoadingLayout.visibility = View.GONE
    }

    override fun topicInfoCallback(programTopicBean: ProgramTopicBean) {
        val info = programTopicBean.info
        // A title "News" is shown as "#News#".
        tvHeaderTopicTitle.text = "#${info.title}#"
        tvHeaderTopicDesp.text = info.desp
    }

    override fun updateJoinStatue() {

    }

    /**
     * Only RESULT_OK with request code 12290 reloads the topic. Any other result is ignored after
     * the superclass has handled it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                12290 -> {
                    topicFragmentViewModel.setLoadEnabled(false)
                    arguments?.let {
                        // A missing topic id means nothing is reloaded.
                        val id = it.getString(CHAT_ROOM_FRAGMENT_TOPIC_ID)
                        id?.let {
                            topicFragmentViewModel.loadTopicInfo(id)
                        }
                    }
                }
            }
        }
    }

    /**
     * Works only when hosted by HistoryChatRoomActivity or PlayerRoomActivity. It clears the
     * no-data and no-network layouts and shows the loading layout before asking for topic info.
     */
    override fun requestData() {
        val activity = activity
        if (activity != null) {
            if ((activity is HistoryChatRoomActivity) || activity is PlayerRoomActivity) {
                roomChoiceNoDataLayout.visibility = View.GONE
                choiceNotnetLayout.visibility = View.GONE
                roomChoiceLoadingLayout.visibility = View.VISIBLE
                arguments?.let {
                    val id = it.getString(CHAT_ROOM_FRAGMENT_TOPIC_ID)
                    // Without an id in the arguments no request is made, and the loading layout
                    // stays visible.
                    id?.let {
                        topicFragmentViewModel.loadTopicInfo(id)
                    }
                }
            }
        }
    }

    override fun onClickImageShow(
        ivs: List<ImageView>,
        imgUrls: List<ReplyImageContent>,
        position: Int
    ) {
        // Does nothing when the fragment is detached. The lists are copied into mutable lists for
        // gotoPhotoView.
        activity?.let {
            gotoPhotoView(it, ivs.toMutableList(), imgUrls.toMutableList(), position)
        }
    }

    companion object {
        /**
         * Argument key under which newInstance stores the topic id, read back by requestData and
         * onActivityResult.
         */
        const val CHAT_ROOM_FRAGMENT_TOPIC_ID =
            "fragment:chat_room_fragment_topic_id"

        /** The live room opens it under this name, the history room under newInstance. */
        @JvmStatic
        fun createFragment(topicID: String = "") = newInstance(topicID)

        @JvmStatic
        fun newInstance(topicID: String = ""): HistoryChatRoomTopicOfTheProgrammeFragment {
            val fragment = HistoryChatRoomTopicOfTheProgrammeFragment()
            val packageOutputStream = Bundle()
            packageOutputStream.putString(CHAT_ROOM_FRAGMENT_TOPIC_ID, topicID)
            fragment.arguments = packageOutputStream
            return fragment
        }
    }

}
