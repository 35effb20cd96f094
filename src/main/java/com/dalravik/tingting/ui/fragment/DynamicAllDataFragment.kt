/*
 * Shows one comment as a header above a paged list of its replies, inside a
 * DynamicDetailsActivity. setViewModel must run before the view is built, because initFragmentView
 * calls loadData, which asks the WriteEditDynamicViewModel for a page keyed by commId and the apt
 * cursor. Results come back through showData and setException, like results through setOperData,
 * and deletions through delteData. curListDatas is the one backing list, handed to the adapter
 * again after every change. likeFlag records whether the last like targeted the header comment or
 * a reply, so setOperData knows which entry to flip.
 */
package com.dalravik.tingting.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicCommData
import com.dalravik.tingting.bean.DynamicCommInfo
import com.dalravik.tingting.bean.DynamicCommList
import com.dalravik.tingting.bean.DynamicDetailListInfo
import com.dalravik.tingting.bean.DynamicLikeInfo
import com.dalravik.tingting.bean.DynamicUserInfo
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.adapter.DynamicAllDataListViewAdapter
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTitleView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase.Mode
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel
import com.tt.base.utils.TextDisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.user.UserSession
import java.lang.ref.WeakReference

class DynamicAllDataFragment : ChatRoomBaseFunctionFragment() {
    private lateinit var dynViewModel: WriteEditDynamicViewModel
    private lateinit var dynamic_all_data_root: RelativeLayout
    private lateinit var dynamic_all_data_listView: PullToRefreshListView
    private lateinit var headView: LinearLayout
    private lateinit var dynamic_all_data_head_txt: TextView
    private lateinit var dynamic_all_data_head_like: ImageView
    private lateinit var dynamic_all_data_head_num: TextView
    private lateinit var all_data_not_data_layout: RelativeLayout
    private lateinit var all_data_not_data: LinearLayout
    private lateinit var all_data_not_data_send: LinearLayout
    private lateinit var headTitleView: DynamicHeadTitleView
    private var adapter: DynamicAllDataListViewAdapter? = null
    /**
     * Backing list for the adapter. showListNotData appends a placeholder entry to it when there
     * are no replies, so it can hold a row that is not a real reply.
     */
    private val curListDatas = ArrayList<DynamicCommData>()
    private var footerView: TextView? = null
    /**
     * Id of the comment whose replies are shown. It is set by setViewModel, passed to every list
     * request and header like, and cleared when that comment is deleted.
     */
    private var commId = ""
    /**
     * Id of the reply last liked from the list. setOperData matches it when likeFlag is 1.
     */
    private var curReplyId = ""

    //动态详情
    private var curTopViewData: DynamicCommInfo? = null

    //分页标识
    private var apt = ""

    /**
     * Set through setShowInput. showData uses it once, opening the host's input dialog after the
     * next response, and then resets it.
     */
    private var isShowInput = false

    //评论总数
    private var curDataSize: Int = 0

    /**
     * Holds the argument of the last loadData, so showData knows whether a response replaces
     * curListDatas or is appended to it.
     */
    private var clearData = true
    private var handler: Handler? = null
    /**
     * 0 when the last like request targeted the header comment, 1 when it targeted a reply in the
     * list.
     */
    private var likeFlag = 0
    private var netView: View? = null

    override fun fragBack() {
        if (activity is DynamicDetailsActivity) (activity as DynamicDetailsActivity).closeFragment()
    }

    /**
     * Holds the fragment only through a WeakReference, so queued messages do not keep a destroyed
     * fragment alive. Messages that arrive after the fragment is collected are dropped.
     */
    private class FragmentHandler(activity: DynamicAllDataFragment) : Handler() {
        private val fragmentRef: WeakReference<DynamicAllDataFragment> = WeakReference(activity)
        override fun handleMessage(msg: Message?) {
            if (null == fragmentRef.get()) return
            val fragment = fragmentRef.get()
            if (null != fragment) {
                // The what value matched below is the reload message from the no-network view; it
                // restarts loading from the first page.
                when (msg?.what) {
                    // reload requested from the no-network view
                    139777 -> fragment.loadData(true)
                }
            }
        }
    }

    override fun getContentLayoutView(): View {
        return LayoutInflater.from(activity).inflate(R.layout.fragment_dynamic_all_data_layout, null)
    }

    val fragmentCommId: String
        get() = commId

    override fun getFragmentTitle(): String {
        return getString(R.string.dynamic_details_all_reply)
    }

    /**
     * handler is created first because addNoNetView passes it to the no-network view. The header
     * is added to the ListView before the adapter is set. loadData needs dynViewModel, so
     * setViewModel must already have been called.
     */
    override fun initFragmentView(rootView: View) {
        handler = FragmentHandler(this)
        dynamic_all_data_root = rootView.findViewById(R.id.dynamic_all_data_root)
        dynamic_all_data_listView = rootView.findViewById(R.id.dynamic_all_data_listView)
        all_data_not_data_layout = rootView.findViewById(R.id.all_data_not_data_layout)
        all_data_not_data = rootView.findViewById(R.id.all_data_not_data)
        addHeadView()
        addNoNetView()
        // With no context, no adapter is created, and every later adapter call is skipped by the
        // safe call.
        context?.let { context ->
            adapter = DynamicAllDataListViewAdapter(context, R.layout.dynamic_details_all_data_item)
            setAdapterClickListener()
            dynamic_all_data_listView.setAdapter(adapter)
        }
        // Only pull-up is enabled, so further pages load from the end of the list and pulling down
        // does nothing.
        dynamic_all_data_listView.setMode(Mode.PULL_FROM_END)
        curListDatas.clear()
        loadData(true)
        setListViewRefreshListener()
    }

    override fun onFragmentCreate(savedInstanceState: Bundle?) {}

    override fun requestData() {}

    private fun addHeadView() {
        headView = LayoutInflater.from(context).inflate(R.layout.dynamic_all_data_head, null) as LinearLayout
        headTitleView = headView.findViewById(R.id.dynamic_all_data_head_layoutView)
        setTitleViewListener()
        // setOpeInfo receives commId as it is at this moment, which is why setViewModel must come
        // first.
        headTitleView.setOpeInfo(2, commId)
        dynamic_all_data_head_txt = headView.findViewById(R.id.dynamic_all_data_head_txt)
        dynamic_all_data_head_like = headView.findViewById(R.id.dynamic_all_data_head_like)
        dynamic_all_data_head_num = headView.findViewById(R.id.dynamic_all_data_head_num)
        all_data_not_data_send = headView.findViewById(R.id.all_data_not_data_send)
        (dynamic_all_data_listView.refreshableView as ListView).addHeaderView(headView)
        // Toggles the like on the header comment. A current is_like of 1 sends action 8 and
        // anything else sends 7, with likeFlag 0 and target type 2. Nothing happens before the
        // first response or when the host reports no login.
        dynamic_all_data_head_like.setOnClickListener {
            if (activity is DynamicDetailsActivity && (activity as DynamicDetailsActivity).islogIn() && null != curTopViewData) {
                val isLike = curTopViewData!!.like.is_like
                val dynamicIsLike = if (isLike == 1) 8 else 7
                likeFun(0, dynamicIsLike, 2, commId)
            }
        }
    }

    /**
     * The header's title view only forwards the "more" action to the host; its other callbacks do
     * nothing.
     */
    private fun setTitleViewListener() {
        headTitleView.setClickViewListener(object : DynamicDetailsActivity.CommentActionListener {
            override fun onMoreClick(actionId: Int, userId: String, curOperId: String) {
                if (activity is DynamicDetailsActivity) (activity as DynamicDetailsActivity).moreFun(
                    actionId,
                    userId,
                    curOperId
                )
            }

            override fun onLikeClick(acitionId: Int, commId: String, likeState: Int) {}
            override fun onCommentAction(acitionId: Int, commeninfo: DynamicDetailListInfo) {}
            override fun onReplyToComment(userId: String, userName: String, replyId: String) {}
        })
    }

    private fun setAdapterClickListener() {
        adapter?.setListener(object : DynamicDetailsActivity.CommentActionListener {
            override fun onMoreClick(actionId: Int, userId: String, curOperId: String) {
                if (activity is DynamicDetailsActivity) (activity as DynamicDetailsActivity).moreFun(actionId, userId, curOperId)
            }

            // Only action id 2 is handled. islogIn opens the login screen and returns false when
            // there is no session.
            override fun onLikeClick(acitionId: Int, commId: String, likeState: Int) {
                if (acitionId == 2) if (islogIn()) setAllDataLike(commId, likeState)
            }

            override fun onCommentAction(acitionId: Int, commeninfo: DynamicDetailListInfo) {}
            // Opens the host's reply dialog with type 2, the shown comment's commId and the tapped
            // reply's id.
            override fun onReplyToComment(userId: String, userName: String, replyId: String) {
                if (islogIn() && activity is DynamicDetailsActivity) {
                    (activity as DynamicDetailsActivity).openDialog(2, userId, userName, commId, replyId)
                }
            }
        })
    }

    private fun setListViewRefreshListener() {
        dynamic_all_data_listView.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView?> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {}
            // Loads the next page with clearD false, so the results are appended to the current
            // list.
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
                loadData(false)
            }
        })
    }

    /**
     * The first call creates the no-network view at full size (-1 is MATCH_PARENT) and hides it.
     * Later calls only make it visible.
     */
    private fun addNoNetView() {
        if (null == netView) {
            netView = NotNetViewHelper.createView(context, handler)
            dynamic_all_data_root.addView(netView, -1, -1)
            netView?.visibility = View.GONE
        } else netView?.visibility = View.VISIBLE
    }

    val curUser: DynamicUserInfo?
        get() = if (null != curTopViewData) curTopViewData!!.user else null

    /**
     * A non-empty session key counts as logged in. Otherwise the login screen is launched as a
     * side effect and false is returned.
     */
    fun islogIn(): Boolean {
        if (TextUtils.isEmpty(UserSession.getSessionKey())) {
            startActivity(Intent(activity, LoginActivity::class.java))
            return false
        }
        return true
    }

    /**
     * Turns paging off, shows the header's send prompt, and adds one placeholder DynamicCommData
     * with id "-1" so the adapter has a row to render. removeFootView sets mode BOTH, so the
     * DISABLED mode is set after that call.
     */
    private fun showListNotData() {
        removeFootView()
        dynamic_all_data_listView.setMode(Mode.DISABLED)
        all_data_not_data_send.visibility = View.VISIBLE
        val info = DynamicCommData(
            "-1", 123213, DynamicUserInfo("", "", "", 0, 0),
            "", "", "", DynamicLikeInfo(0, 0), "", 723
        )
        curListDatas.add(info)
        adapter?.setData(curListDatas)
        adapter?.notifyDataSetChanged()
    }

    /**
     * Example: curDataSize 5 fills anchor_num_reply_txt with "5" in the title bar inherited from
     * the base fragment.
     */
    private fun updataNumStr() {
        val roomTopTitle = roomMenuTopTitle
        roomTopTitle.text = getString(R.string.anchor_num_reply_txt, curDataSize.toString())
    }

    /**
     * Must be called before the fragment's view is created, since initFragmentView and addHeadView
     * read both values.
     */
    fun setViewModel(comId: String, dynamicViewModel: WriteEditDynamicViewModel) {
        commId = comId
        dynViewModel = dynamicViewModel
    }

    /**
     * Resets the mode to BOTH as well as removing the footer, so callers that need another mode
     * must set it afterwards.
     */
    fun removeFootView() {
        dynamic_all_data_listView.setMode(Mode.BOTH)
        if (null != footerView) (dynamic_all_data_listView.refreshableView as ListView).removeFooterView(footerView)
        footerView = null
    }

    /**
     * The null check keeps the "no more data" footer from being added twice.
     */
    fun addFootView() {
        if (null == footerView) {
            footerView = LayoutInflater.from(activity).inflate(R.layout.tt_common_no_data_text, null) as TextView
            (dynamic_all_data_listView.refreshableView as ListView).addFooterView(footerView)
        }
    }

    fun showData(commInfo: DynamicCommList) {
        // The refresh indicator is ended first, whatever the response holds.
        dynamic_all_data_listView.onRefreshComplete()
        // An empty comment_id means there is no comment to show, so the empty layout replaces the
        // list.
        if (!TextUtils.isEmpty(commInfo.info.comment_id)) {
            dynamic_all_data_listView.visibility = View.VISIBLE
            all_data_not_data_layout.visibility = View.GONE
            curTopViewData = commInfo.info
            curDataSize = commInfo.total
            allDataTopView()
            updataNumStr()
            // Example: a first load of 20 replies with clearData true replaces the list, and a
            // later pull-up with clearData false appends the next 20.
            if (clearData) curListDatas.clear()
            if (curListDatas.size == 0 && commInfo.list.size == 0) showListNotData() else {
                all_data_not_data_send.visibility = View.GONE
                // An empty page after earlier ones marks the end. The footer is added, and the
                // mode is switched to DISABLED 100 ms later, after the onRefreshComplete call
                // above.
                if (commInfo.list.size == 0) {
                    dynamic_all_data_listView.postDelayed(
                        { dynamic_all_data_listView.setMode(Mode.DISABLED) },
                        100
                    )
                    addFootView()
                } else {
                    // apt becomes the cursor of the last reply received and is sent by the next
                    // loadData(false).
                    apt = commInfo.list[commInfo.list.size - 1].apt
                    curListDatas.addAll(commInfo.list)
                }
                adapter?.setData(curListDatas)
                adapter?.notifyDataSetChanged()
            }
        } else {
            dynamic_all_data_listView.visibility = View.GONE
            all_data_not_data_layout.visibility = View.VISIBLE
            all_data_not_data.visibility = View.VISIBLE
        }
        // A pending request to open the input dialog is honoured only after the data has been
        // shown.
        if (isShowInput) {
            isShowInput = false
            if (activity is DynamicDetailsActivity) (activity as DynamicDetailsActivity).fragmentOpenDialog()
        }
    }

    private fun allDataTopView() {
        if (null != curTopViewData) {
            val commInfo = curTopViewData
            // The header is rebound from curTopViewData on every response, so likes applied
            // locally in setOperData show here until the next load replaces them.
            headTitleView.bindData(
                commInfo!!.user, commInfo.c_time,
                commInfo.server_time, 0, true
            )
            if (!TextUtils.isEmpty(commInfo.text)) dynamic_all_data_head_txt.text = commInfo.text else dynamic_all_data_head_txt.text =
                ""
            addDataLikeViewFun(commInfo)
        }
    }

    /**
     * info must not be null; both callers check curTopViewData first. The count is made INVISIBLE
     * rather than GONE when zero, so the header layout keeps its space.
     */
    private fun addDataLikeViewFun(info: DynamicCommInfo?) {
        val isLike = info!!.like.is_like
        if (isLike == 1) dynamic_all_data_head_like.setImageResource(R.drawable.ic_dynamic_info_liked_a) else dynamic_all_data_head_like.setImageResource(
            R.drawable.ic_write_dyn_pic_like_a
        )
        if (info.like.total == 0) dynamic_all_data_head_num.visibility = View.INVISIBLE else {
            dynamic_all_data_head_num.visibility = View.VISIBLE
            dynamic_all_data_head_num.text = TextDisplayUtils.formatCount(info.like.total)
        }
    }

    /**
     * Likes a reply in the list: likeState 1 sends action 8, anything else sends 7, with likeFlag
     * 1 and target type 3.
     */
    fun setAllDataLike(replyId: String, likeState: Int) {
        curReplyId = replyId
        val dynamicIsLike =
            if (likeState == 1) 8 else 7
        likeFun(1, dynamicIsLike, 3, curReplyId)
    }

    /**
     * Local like state changes only after a successful request, and a failure leaves it untouched.
     * Example: is_like 0 with total 4 becomes 1 with total 5. Any is_like other than 0 counts as
     * liked and is switched off, lowering total by one.
     */
    fun setOperData(isSucc: Boolean) {
        if (isSucc) {
            when (likeFlag) {
                0 -> if (null != curTopViewData) {
                    when (curTopViewData!!.like.is_like) {
                        0 -> {
                            curTopViewData!!.like.is_like = 1
                            curTopViewData!!.like.total += 1
                        }
                        else -> {
                            curTopViewData!!.like.is_like = 0
                            curTopViewData!!.like.total -= 1
                        }
                    }
                    addDataLikeViewFun(curTopViewData)
                }
                1 -> { //点赞评论列表
                    // Only the first reply whose id equals curReplyId is toggled.
                    for (info in curListDatas) {
                        if (info.id == curReplyId) {
                            when (info.like.is_like) {
                                0 -> {
                                    info.like.is_like = 1
                                    info.like.total += 1
                                }
                                else -> {
                                    info.like.is_like = 0
                                    info.like.total -= 1
                                }
                            }
                            break
                        }
                    }
                    adapter?.setData(curListDatas)
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Only ends the refresh indicator; the list, the cursor and the views keep their current
     * state.
     */
    fun setException() {
        dynamic_all_data_listView.onRefreshComplete()
    }

    fun loadData(clearD: Boolean) {
        clearData = clearD
        // A fresh load resets the cursor so the first page is requested, and scrolls back to the
        // top.
        if (clearD) {
            apt = ""
            (dynamic_all_data_listView.refreshableView as ListView).setSelection(0)
        }
        // With a network connection, the no-network view is hidden before the request. Without
        // one, a comment already on screen gets only a toast. Otherwise the first failure shows
        // the no-network view and repeated failures show a toast.
        if (NetworkManager2.isNetworkAvailable()) {
            if (null != netView) {
                if (netView!!.visibility == View.VISIBLE) netView!!.visibility = View.GONE
            }
            dynViewModel.requestCommentList(commId, apt)
        } else {
            if (null != curTopViewData) ToastUtils.showNetExceptionToast() else {
                if (null != netView) {
                    if (netView!!.visibility == View.GONE) netView!!.visibility = View.VISIBLE else ToastUtils.showNetExceptionToast()
                }
            }
        }
    }

    fun setShowInput(showInput: Boolean) {
        isShowInput = showInput
    }

    /**
     * likeFlag is set before the request, so only the most recent like is tracked when its result
     * reaches setOperData.
     */
    private fun likeFun(flag: Int, action: Int, target_type: Int, targetId: String) {
        likeFlag = flag
        dynViewModel.requestTargetAction(target_type, targetId, action, 0)
    }

    /**
     * Puts the new reply at the top with apt "-1", raises the count (for example 7 to 8), hides
     * the send prompt and scrolls to the top.
     */
    fun setSendReplyData(replyInfo: DynamicCommData) {
        replyInfo.apt = "-1"
        curListDatas.add(0, replyInfo)
        adapter?.setData(curListDatas)
        adapter?.notifyDataSetChanged()
        curDataSize += 1
        updataNumStr()
        if (curListDatas.size > 0) all_data_not_data_send.visibility = View.GONE
        (dynamic_all_data_listView.refreshableView as ListView).setSelection(0)
    }

    /**
     * A visible send prompt means the list holds only the placeholder row. So the list is cleared,
     * pull-up paging is re-enabled and the cursor is set to "-1" before the reply is inserted.
     */
    fun addCommReplyInfo(replyInfo: DynamicCommData) {
        if (all_data_not_data_send.visibility == View.VISIBLE) {
            curListDatas.clear()
            dynamic_all_data_listView.setMode(Mode.PULL_FROM_END)
            apt = "-1"
        }
        curListDatas.add(0, replyInfo)
        adapter?.setData(curListDatas)
        adapter?.notifyDataSetChanged()
        curDataSize += 1
        updataNumStr()
        if (curListDatas.size > 0) {
            all_data_not_data_send.visibility = View.GONE
        }
        (dynamic_all_data_listView.refreshableView as ListView).setSelection(0)
    }

    fun delteData(bool: Boolean) {
        // Position 2 means the header comment was deleted. Its ids are cleared, the empty layout
        // is shown and the host is asked to close the fragment.
        if (dynViewModel.getDynamicPosition() == 2) {
            if (null != curTopViewData) {
                curTopViewData!!.comment_id = ""
                commId = ""
                dynamic_all_data_listView.visibility = View.GONE
                all_data_not_data_layout.visibility = View.VISIBLE
                all_data_not_data.visibility = View.VISIBLE
                if (activity is DynamicDetailsActivity) (activity as DynamicDetailsActivity).claseFragment()
            }
        } //动态评论列表，close 关闭详情
        else if (dynViewModel.getDynamicPosition() == 3) {
            // The loop breaks right after the removal, so iteration never continues over the
            // changed list.
            for (info in curListDatas) {
                if (dynViewModel.getCurId() == info.id) {
                    curListDatas.remove(info)
                    break
                }
            }
            curDataSize -= 1
            updataNumStr()
            if (curListDatas.size == 0) showListNotData()
            adapter?.setData(curListDatas)
            adapter?.notifyDataSetChanged()
        }
    }

    companion object {
    }
}
