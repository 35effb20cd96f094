/*
 * Shows one programme topic: a header with the topic's title, description, community cover and
 * join button, above a list of replies that loads more pages when pulled up from the end. The
 * fragment makes itself the view model's listener and implements the callbacks that receive topic
 * info, reply pages and join results, while the view model's LiveData streams are observed against
 * this fragment's lifecycle. initFragmentView must run before onFragmentCreate, because the latter
 * uses the lateinit list view to attach the adapter. The mApt cursor and the isFirstLoad flag link
 * each reply page to the next request and decide how empty or failed loads are shown.
 */
package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.SharedElementCallback
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ProgramTopicBean
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.bean.ReplyInfo
import com.dalravik.tingting.bean.TopicReplyToFlowBean
import com.dalravik.tingting.event.AudioItem
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.common.utils.setOnClick
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.PlayerRoomActivity
import com.dalravik.tingting.ui.adapter.ChatRoomTopicOfTheProgrammeAdapter
import com.dalravik.tingting.ui.adapter.ImageShowListener
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.ChatRoomTopicFragmentViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.log.Logger
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.manager.NetworkManager
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.user.UserSession

import org.greenrobot.eventbus.EventBus

class ChatRoomTopicOfTheProgrammeFragment : ChatRoomBaseFunctionFragment(), TopicCallback,ImageShowListener {
    private val mTag: String by lazy { Logger.makeLogTag(ChatRoomTopicOfTheProgrammeFragment::class.java) }
    /**
     * Holds the replies from every page received so far; each new page is appended and the whole
     * list is handed back to the adapter.
     */
    private var mReplyInfos = mutableListOf<ReplyInfo>()
    private lateinit var adapter: ChatRoomTopicOfTheProgrammeAdapter
    /**
     * Paging cursor, set from the apt of the last reply in the latest non-empty page and sent with
     * the next pull-up request.
     */
    private var mApt = ""
    /**
     * Stays true until the first reply callback; decides whether an empty page shows the no-data
     * footer and whether an error switches to the full-screen no-data or no-network layouts.
     */
    private var isFirstLoad = true;
    /**
     * One-shot flag set after the first non-empty page so that the next onScroll call checks
     * whether every row already fits on screen.
     */
    private var isScroll = false;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that built the
     * fragment; used only for the delayed hiding of the join button.
     */
    private val handler = Handler()
    private lateinit var listView: PullToRefreshListView
    private lateinit var topicFragmentViewModel: ChatRoomTopicFragmentViewModel
    private lateinit var headerLayout: LinearLayout
    private lateinit var footerLayout: LinearLayout
    private lateinit var tvHeaderTopicTitle: TextView
    private lateinit var tvHeaderTopicDesp: TextView
    private lateinit var sdvHeaderTopicIcon: SimpleDraweeView
    private lateinit var flHeaderTopicJoin: FrameLayout
    private lateinit var tvHeaderTopicJoinStatus: TextView
    private lateinit var tvHeaderProgrammeTitle: TextView
    private lateinit var lavJoinLoading: LottieAnimationView
    private lateinit var rlProgrammeLayout: RelativeLayout
    private lateinit var rlTopicOfProgrammeParticipationTopic: RelativeLayout

    companion object {
        const val CHAT_ROOM_FRAGMENT_TOPIC_ID = "fragment:chat_room_fragment_topic_id"
        @JvmStatic
        fun createFragment(topicID: String = ""): ChatRoomTopicOfTheProgrammeFragment {
            return ChatRoomTopicOfTheProgrammeFragment().apply {
                arguments = Bundle().also { it.putString(CHAT_ROOM_FRAGMENT_TOPIC_ID, topicID) }
            }
        }
    }

    override fun getFragmentTitle(): String {
        return getString(R.string.chat_room_fragment_title_01)
    }

    override fun getContentLayoutView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_chat_room_topic_of_the_programme_layout, null)
    }

    override fun initFragmentView(rootView: View) {
        rlTopicOfProgrammeParticipationTopic = rootView.findViewById(R.id.rl_topic_of_programme_participation_topic)
        // Header and footer are inflated on their own and added to the ListView inside the
        // pull-to-refresh wrapper, so they scroll together with the replies.
        headerLayout = LayoutInflater.from(activity).inflate(R.layout.item_chat_room_topic_of_programme_header, null) as LinearLayout
        initHeaderView(headerLayout)
        footerLayout = LayoutInflater.from(activity).inflate(R.layout.item_not_data_layout, null) as LinearLayout
        footerLayout.visibility = View.GONE

        listView = rootView.findViewById(R.id.ptrlv_topic_of_programme_view)
        listView.refreshableView.addHeaderView(headerLayout)
        listView.refreshableView.addFooterView(footerLayout)
        // Only pulling from the end is enabled, which means a pull can only load the next page and
        // never reloads from the top.
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_END
    }

    private fun initHeaderView(header: LinearLayout) {
        tvHeaderTopicTitle = header.findViewById(R.id.tv_item_chat_room_programme_topic_title)
        tvHeaderTopicDesp = header.findViewById(R.id.tv_item_chat_room_programe_topic_desp)
        sdvHeaderTopicIcon = header.findViewById(R.id.sdv_item_topic_programme_icon)
        flHeaderTopicJoin = header.findViewById(R.id.fl_item_topic_programme_join)
        tvHeaderTopicJoinStatus = header.findViewById(R.id.tv_item_topic_programme_join_status)
        tvHeaderProgrammeTitle = header.findViewById(R.id.tv_item_topic_programme_title)
        lavJoinLoading = header.findViewById(R.id.lav_item_topic_programme_join_load)
        rlProgrammeLayout = header.findViewById(R.id.rl_item_chat_room_programme_layout)
        flHeaderTopicJoin.setOnClick { joinInProgramme() }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // returning from the login screen
                12290 -> {
                    // A successful login brings the user back here, and the topic info is fetched
                    // again so that the header's join state matches the logged-in user.
                    topicFragmentViewModel.setLoadEnabled(false)
                    arguments?.getString(CHAT_ROOM_FRAGMENT_TOPIC_ID)?.let {
                        topicFragmentViewModel.loadTopicInfo(it)
                    }
                }
            }
        }
    }

    /**
     * Runs body only when a user is logged in; otherwise it opens LoginActivity with request code
     * 12290, which onActivityResult matches. The body itself is not rerun after login.
     */
    private fun isGotoLogin(body: () -> Unit) {
        if (UserSession.isLoggedIn()) {
            body()
        } else {
            startActivityForResult(Intent(activity, LoginActivity::class.java)
                    .putExtra("KEY:ENTER_LOGIN_ACTIVITY_TAG", 12289),
                    12290)
        }
    }

    private fun joinInProgramme() {
        isGotoLogin {
            // The status text is swapped for the loading animation until either updateJoinStatue
            // or an error on the community action URL restores it.
            tvHeaderTopicJoinStatus.visibility = View.GONE
            lavJoinLoading.visibility = View.VISIBLE
            topicFragmentViewModel.joinCommunity(topicFragmentViewModel.communityId)
        }
    }

    /**
     * Shows the joined text, grey colour and pass background straight away, then hides the whole
     * join button 500 ms later.
     */
    override fun updateJoinStatue(){
        lavJoinLoading.visibility = View.GONE
        tvHeaderTopicJoinStatus.visibility = View.VISIBLE
        tvHeaderTopicJoinStatus.text = getString(R.string.have_joined)
        tvHeaderTopicJoinStatus.setTextColor(Color.parseColor("#777777"))
        flHeaderTopicJoin.setBackgroundResource(R.drawable.bg_item_chat_room_topic_of_programme_header_fl_shap_pass)
        handler.postDelayed({
            flHeaderTopicJoin.visibility = View.GONE
        }, 500)
    }

    /**
     * Puts the join button back to its unjoined look: white "join" text, the default background
     * and no loading animation.
     */
    private fun resetHeaderLayout() {
        flHeaderTopicJoin.visibility = View.VISIBLE
        flHeaderTopicJoin.setBackgroundResource(R.drawable.bg_item_chat_room_topic_of_programme_header_fl_shap)
        tvHeaderTopicJoinStatus.visibility = View.VISIBLE
        tvHeaderTopicJoinStatus.setTextColor(Color.WHITE)
        tvHeaderTopicJoinStatus.text = getString(R.string.join)
        lavJoinLoading.visibility = View.GONE
    }


    /**
     * Handles each reply page. A non-empty page is appended and moves the cursor on. For example,
     * a first page of 3 replies gives a list of size 3 with mApt set to the third reply's apt, and
     * a later page of 2 brings it to 5. An empty page turns off pulling; on the first load it
     * reveals the no-data footer, and on later loads it removes that footer.
     */
    override fun replyFlowCallback(topicReplyToFlowBean: TopicReplyToFlowBean) {
        val replies = topicReplyToFlowBean.list
        listView.onRefreshComplete()
        if (replies.isNotEmpty()) {
            roomChoiceNoDataLayout.visibility = View.GONE
            mApt = replies[replies.lastIndex].apt
            // Inserting at index size is the same as appending at the end.
            mReplyInfos.addAll(mReplyInfos.size, replies)
            adapter.setData(mReplyInfos)
            adapter.notifyDataSetChanged()
            if (isFirstLoad) {
                isScroll = true
            }
            // Once replies exist, the no-data footer is removed from the list so it cannot show
            // below them.
            if (listView.refreshableView.footerViewsCount > 0) {
                listView.refreshableView.removeFooterView(footerLayout)
            }
        } else {
            listView.mode = PullToRefreshBase.Mode.DISABLED
            if (isFirstLoad) {
                footerLayout.visibility = View.VISIBLE
            } else {
                if (listView.refreshableView.footerViewsCount > 0) {
                    listView.refreshableView.removeFooterView(footerLayout)
                }
            }
        }
        // Whatever the page contained, the list is shown and the loading overlay hidden from here
        // on.
        isFirstLoad = false
        listView.visibility = View.VISIBLE
        roomChoiceLoadingLayout.visibility = View.GONE
    }

    override fun onFragmentCreate(savedInstanceState: Bundle?) {
        setExitSharedElementCallback(mCallback)
        context?.let {
            // The fragment is passed in as the ImageShowListener, so image taps inside rows reach
            // onClickImageShow.
            adapter = ChatRoomTopicOfTheProgrammeAdapter(it, R.layout.item_chat_room_topic_of_programme_listview, this)
            listView.setAdapter(adapter)
        }
        initViewModel()
        addListener()
    }

    override fun requestData() {
        val activity = activity
        // Loading starts only when the host is PlayerRoomActivity; the loading layout is shown and
        // the no-data and no-network layouts are cleared first.
        if (activity is PlayerRoomActivity) {
            roomChoiceNoDataLayout.visibility = View.GONE
            choiceNotnetLayout.visibility = View.GONE
            roomChoiceLoadingLayout.visibility = View.VISIBLE
            arguments?.getString(CHAT_ROOM_FRAGMENT_TOPIC_ID)?.let {
                topicFragmentViewModel.loadTopicInfo(it)
            }
        }
    }

    override fun topicInfoCallback(programTopicBean: ProgramTopicBean) {
        val info = programTopicBean.info
        // Wraps the title in hash signs, so a title "Music" is shown as "#Music#".
        tvHeaderTopicTitle.text = "#" + info.title + "#"

        tvHeaderTopicDesp.text = info.desp
        // The community section is shown only when community_id is non-empty, and within it the
        // join button appears only when is_join is 0.
        if (info.community_id.length > 0) {
            if (!TextUtils.isEmpty(info.community_cover)) {
                ImageShowUtils.loadFrescoWhenLaidOut(info.community_cover, sdvHeaderTopicIcon)
            }
            if (info.is_join == 0) {
                flHeaderTopicJoin.visibility = View.VISIBLE
                tvHeaderTopicJoinStatus.text = getString(R.string.join)
            } else {
                flHeaderTopicJoin.visibility = View.GONE
            }
            tvHeaderProgrammeTitle.text = info.community_name
            rlProgrammeLayout.visibility = View.VISIBLE
        } else {
            rlProgrammeLayout.visibility = View.GONE
        }

    }


    override fun onClickImageShow(ivs: List<ImageView>, imgUrls: List<ReplyImageContent>, position: Int) {
        // Copies both lists into mutable lists for gotoPhotoView, with the tapped position as the
        // image to open.
        activity?.gotoPhotoView(ivs.toMutableList(), imgUrls.toMutableList(), position)
    }

    private fun initViewModel() {
        topicFragmentViewModel = obtainViewModel(ChatRoomTopicFragmentViewModel::class.java)
        topicFragmentViewModel.apply {
            listener = this@ChatRoomTopicOfTheProgrammeFragment
            // A failure on the community action URL shows a toast and resets the join button. Any
            // other failure changes the screen only during the first load, showing no-data if
            // either network manager reports a connection and no-network otherwise. The
            // pull-to-refresh state is ended in every case.
            repository.errorLiveData.observe(this@ChatRoomTopicOfTheProgrammeFragment, Observer {
                if (it != null) {
                    if (it.requestUrl == ApiUrls.ACTION_COMMUNITY_URL) {
                        ToastUtils.showErrorCodeToast(it.errorInfo.msg, it.errorInfo.code)
                        resetHeaderLayout()
                    } else {
                        if (isFirstLoad) {
                            if (NetworkManager.getInstance().isNetworkConnected || NetworkManager2.isConnected()) {
                                roomChoiceNoDataLayout.visibility = View.VISIBLE
                            } else {
                                choiceNotnetLayout.visibility = View.VISIBLE
                            }
                            roomChoiceLoadingLayout.visibility = View.GONE
                        }
                    }
                }
                listView.onRefreshComplete()
            })
            getTopicInfoLiveData().observe(this@ChatRoomTopicOfTheProgrammeFragment, topicInfoObserver)
            getReplyFlowLiveData().observe(this@ChatRoomTopicOfTheProgrammeFragment, replyFlowObserver)
            getJoinStatusLiveData().observe(this@ChatRoomTopicOfTheProgrammeFragment,joinStatusObserver)
        }
    }

    private fun addListener() {
        listView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            // Acts only on the first scroll event after the first page. If the visible count
            // equals the total count, which includes the header and footer rows, every row is
            // already on screen and pulling up is turned off. For example, a header, 3 replies and
            // a footer that all fit give 5 and 5.
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if (isScroll) {
                    isScroll = false
                    if (visibleItemCount == totalItemCount) {
                        listView.mode = PullToRefreshBase.Mode.DISABLED
                    }
                }
            }
        })

        listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {

            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                // Sends the cursor from the last page so the view model can request the replies
                // that follow it.
                topicFragmentViewModel.loadReplies(mApt)
            }

        })

        rlTopicOfProgrammeParticipationTopic.setOnClick { clickParticipationTopic() }
    }

    private fun clickParticipationTopic() {
        // When logged in, the fragment goes back and posts an AudioItem on EventBus that carries
        // the topic id in title and the topic title in fileUrl, with duration 1.
        isGotoLogin {
            fragBack()
            EventBus.getDefault().post(AudioItem().apply {
                duration = 1
                title = topicFragmentViewModel.topicId
                fileUrl = topicFragmentViewModel.topicTitle
            })
        }
        // The statistics event is recorded on every click, whether or not the user is logged in.
        StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.LTS001_TOPICDETAIL_JOIN_CLICK)
    }

    /**
     * Set as the exit shared element callback in onFragmentCreate; its onMapSharedElements
     * override is empty, so it leaves the names and shared elements as they are.
     */
    private val mCallback = object : SharedElementCallback() {
        override fun onMapSharedElements(names: MutableList<String>?, sharedElements: MutableMap<String, View>?) {
        }
    }
}
