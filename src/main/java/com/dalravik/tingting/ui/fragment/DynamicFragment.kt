/*
 * Shows a user's timeline of posts in a pull-to-refresh list and keeps a local copy, curListData,
 * in step with server results and user actions. Every load goes through getData to the view model.
 * The list, error and operation-result LiveData observed in initViewModel then fill or patch the
 * list and clear the loading flag. Item actions from the adapter open an operation dialog or the
 * input, edit or detail screens, and deletes and likes come back through the operation-result
 * observer. Results from child screens arrive through onActivityResultData and EventBus events,
 * which edit curListData in place and refresh the adapter.
 */
package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.content.Intent
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnchorCircleHotTLineComments
import com.dalravik.tingting.bean.AnchorCircleHotTLineCommentsNew
import com.dalravik.tingting.bean.AnchorCircleListInfo
import com.dalravik.tingting.bean.DynamicContentAudioInfo
import com.dalravik.tingting.bean.DynamicContentProgramInfo
import com.dalravik.tingting.bean.DynamicUserInfo
import com.dalravik.tingting.bean.DynamicContentImgsInfo
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.bean.SendCommentData
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.event.CommentDraft
import com.dalravik.tingting.event.ContentPage
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.activity.DynamicInputActivity
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.WriteAndEditDynamic
import com.dalravik.tingting.ui.adapter.SortTypes
import com.dalravik.tingting.ui.adapter.TimelineTypes
import com.dalravik.tingting.ui.adapter.UserHomeDynamicAdapter
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.dalravik.tingting.ui.view.dialog.ComplaintDialog
import com.dalravik.tingting.ui.view.dialog.OperationDialog
import com.dalravik.tingting.ui.view.dialog.ProgressDialog
import com.dalravik.tingting.ui.view.dynamicview.DynamicInputDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel
import com.tt.base.ui.view.dialog.TTAlertDialog
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.user.UserSession
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.prefs.RuntimeState as CommentCache
import com.tt.common.net.exception.ApiException2
import com.tt.common.net.manager.NetworkManager2

class DynamicFragment : NetWorkOrBlankBaseFragment() {

    private lateinit var adapter: UserHomeDynamicAdapter
    /**
     * Empty-page container: showEmptyPage makes it visible, and the list observer hides it
     * whenever items are shown.
     */
    private lateinit var dynamic_fragment_layout: NestedScrollView
    private lateinit var dynamic_write_txt_btn: TextView
    private lateinit var dynamic_write_txt_btn_txt: TextView
    private lateinit var dynamic_write_txt_img: ImageView
    private lateinit var dynamic_write_txt_img_txt: TextView
    private lateinit var fragment_dynamic_recycler_view: ProgramListPtrRecyclerView
    /**
     * Created in initViews only when an activity is attached; onDestroy dismisses its dialog.
     */
    private lateinit var mShareUtil: ShareUtils
    private var mProgressDialog: ProgressDialog? = null
    private var complaintDialog: ComplaintDialog? = null
    private var operationDialog: OperationDialog? = null
    private var inputDialog: DynamicInputDialog? = null
    /**
     * 是否第一次加载
     */
    private var isFirsLoading = LoadingEnum.DEFAULT_LOADING
    /**
     * 是否是刷新第一页数据
     */
    private var requestTopData = true
    /**
     * Server-reported item count from the latest non-empty page; the delete paths lower it and
     * copy it back into item totals.
     */
    private var dataTotal = 0
    /**
     * Items of all loaded pages in display order; the adapter is given this same list through
     * setData after each change.
     */
    private var curListData = arrayListOf<AnchorCircleListInfo>()
    /**
     * Timeline owner read from the arguments in onCreate; it is sent with each list request and
     * compared with the logged-in user to pick the empty-page layout.
     */
    private var userId = ""
    /**
     * 用来记录是否为刚创建fragment时第一次加载
     */
    private var firstRun = true;
    /**
     * 记录每次主动请求时的值
     */
    private var requestType = 1;
    /**
     * 请求成功之后记录值，初始值为1，默认请求1。 1 最新， 2 最热
     */
    private var sucRequestType = 1;
    /**
     * 分页
     */
    private var apt = ""
    /**
     * Set while a refresh started by loadDataNotFirst is in flight, and cleared by resetLoading
     * after a list or error response.
     */
    private var dataLoading = false
    /**
     * Set by setClickTabValue and consumed once by loadDataNotFirst, which then scrolls to the top
     * and refreshes.
     */
    private var isClickTab = false
    /**
     * Debounce flag for the write button, cleared 800 ms after a tap.
     */
    private var isClick = false

    /**
     * Public so DeleteConfirmListener can read the position and current id. It is assigned in
     * initViewModel, so using it before initViews throws.
     */
    lateinit var dynamicViewModel: WriteEditDynamicViewModel

    override fun getLayoutResId(): Int {
        return R.layout.fragment_dynamic;
    }

    /**
     * 删除数据
     */
    private fun deleteData() {
        // Runs only after the operation observer sees type 3 succeed; the toast is shown before
        // the list is searched.
        ToastUtils.showMessageWithNetCheckGlobal(TTApplication.getAppContext().getString(R.string.download_tips_remove_success))
        if (curListData.size > 0) {
            var delPiont = -1;
            // Every item before the match, and the match itself, has its total lowered by
            // one. If curId is not found, nothing is removed.
            for (index in 0..curListData.size - 1) {
                if (dynamicViewModel.getCurId() == curListData[index].id) {
                    delPiont = index
                    break
                }
            }
            // Returning here also skips the empty-page check at the end.
            if (delPiont < 0) return
            for (index in 0..delPiont) {
                val info = curListData[index]
                info.total = info.total - 1
            }
            // Example: with dataTotal 10 and the match at index 2, items 0 to 2 each lose one from
            // their total. The match is removed, then dataTotal becomes 9 and is written into the
            // new first item, the same slot the list observer uses to hold the total.
            curListData.removeAt(delPiont);
            // 回写列表条数
            if (curListData.size > 0) {
                dataTotal -= 1;
                curListData[0].total = dataTotal;
            }
            // Re-applies the highlight for the sort whose data is shown, which is not always the
            // sort last requested.
            adapter.setTimeHighlight(sucRequestType)
            adapter.setData(curListData)
            adapter.notifyDataSetChanged();
        }
        // Also reached when the list was already empty on entry.
        if (curListData.size == 0) {
            showEmptyPage();
        }
    }

    /**
     * 动态详情页点赞操作
     */
    private fun infoLikeFun() {
        // Flips is_like between 0 and 1 on the item matching curId and moves its like count by one
        // in the same direction; for example is_like 0 with total 5 becomes 1 with 6. The adapter
        // is refreshed even when no item matched.
        for (data in curListData) {
            if (data.id == dynamicViewModel.getCurId()) {

                if (data.like.is_like == 0) {
                    data.like.is_like = 1
                    data.like.total += 1;
                } else {
                    data.like.is_like = 0
                    data.like.total -= 1;
                }
                break
            }
        }
        adapter.setData(curListData)
        adapter.notifyDataSetChanged();
    }

    private fun initAdapter() {
        adapter = UserHomeDynamicAdapter(userId = userId)
        (fragment_dynamic_recycler_view.refreshableView as RecyclerView).adapter = adapter
        // All item callbacks go through this listener; login is checked only for share and
        // comment.
        adapter.setBtnListner(object : UserHomeDynamicAdapter.AdapterListener {

            // Opens the comment input screen with this post id as commId, using request code 3.
            override fun onDynamicShare(id: String, userId: String, userName: String) {
                if (UserSession.isLoggedIn()) {
                    openDialog(userId, userName, id, "")
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }

            // Passes the id to the share helper as a timeline-detail share; the list is not
            // changed here.
            override fun onDynamicDelete(id: String) {
                mShareUtil.shareUser(ShareTypeEnum.USER_TIMELINE_DETAIL, id, true);
            }

            // Any value other than sortByTime is treated as request type 2. getData records it in
            // requestType, and sucRequestType follows only once data arrives.
            override fun onSortChanged(sortType: Int) {
                if (sortType == SortTypes.sortByTime) {
                    showProgressDlg();
                    getData(true, 1) // 最新请求
                } else {
                    showProgressDlg();
                    getData(true, 2) // 最热请求
                }
            }

            // Position 4 is stored before the dialog reads the view model. In onDelete and in
            // DeleteConfirmListener, position 4 falls to the else branches, which give the generic
            // delete title and target type 1.
            override fun onLikeClick(id: String, userid: String) {
                dynamicViewModel.setPositionAndCurId(4, id)
                operationDialog = OperationDialog(activity);
                operationDialog?.setViewModel(dynamicViewModel)
                operationDialog?.show()
                operationDialog?.refreshVisibility(userid);
                // The listener is attached after show and captures id for onShare.
                setDialogListener(id)
            }

            override fun onItemClick(dynamicId: String) {
                val intent = Intent(context, DynamicDetailsActivity::class.java);
                intent.putExtra("dynamicId", dynamicId);
                startActivity(intent);
            }

            // Stores position 0, then requests target type 1 with the caller's action; the outcome
            // returns through the operation-result observer.
            override fun onCommentClick(id: String, action: Int) {
                if (UserSession.isLoggedIn()) {
                    dynamicViewModel.setPositionAndCurId(0, id)
                    requestTargetAction(1, action, id);
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }
            }
        })
    }

    private fun initViewModel() {
        dynamicViewModel = obtainViewModel(WriteEditDynamicViewModel::class.java);
        // For any failed request, this observer ends the pull refresh and closes the complaint and
        // progress dialogs. It then lets the view model handle the error against the host activity
        // and schedules dataLoading to clear.
        dynamicViewModel.getErrorLiveData().observe(this, Observer { it: ApiException2? ->
            fragment_dynamic_recycler_view.onRefreshComplete()
            complaintDialog?.dismissProgress()
            complaintDialog?.dismiss()
            dismissDlg();
            if (it != null) {
                activity?.apply {
                    dynamicViewModel.handleRequestError(it, this);
                }
            }
            resetLoading()
        })
        // Only a true result goes further; null or false just closes the progress dialog. The
        // operation type picks the local update: 7 or 8 runs infoLikeFun, 6 shows a toast and
        // closes the dialog, 3 runs deleteData, and any other type changes nothing.
        dynamicViewModel.getOperResultLiveData().observe(this, Observer {
            dismissDlg()
            if (it != true) {
                return@Observer
            }
            if (dynamicViewModel.getOperType() == 7 || dynamicViewModel.getOperType() == 8) {
                infoLikeFun()
                return@Observer
            }
            if (dynamicViewModel.getOperType() == 6) {
                /**
                 * 举报回调逻辑处理：动态列表不需要关闭之前界面，只需要关掉输入弹窗
                 */
                ToastUtils.showMessageWithNetCheckGlobal(context?.getString(R.string.dynamic_tip_off_suc));
                dynamicViewModel.dismissDialog()
                return@Observer;
            }
            if (dynamicViewModel.getOperType() == 3) {
                deleteData()
            }
        });
        // Handles each page response. requestTopData, set by getData, decides whether the old
        // items are cleared first, so a first-page response replaces the list and a later page is
        // appended.
        dynamicViewModel.getDynamicListLiveData().observe(this, Observer {
            fragment_dynamic_recycler_view.onRefreshComplete();
            dismissDlg();

            it?.run {
                if (requestTopData) curListData.clear();
                // For a non-empty page, its first item carries the server total, and the last
                // item's apt becomes the cursor for the next request.
                if (list.size > 0) {
                    dataTotal = total
                    list[0].total = dataTotal
                    apt = list.last().apt
                }
                // The empty page shows only when both the response and the kept list are empty; an
                // empty later page keeps the existing items.
                if (list.size == 0 && curListData.size == 0) {
                    showEmptyPage()
                } else {
                    // An empty page turns off pulling from the end by switching to PULL_FROM_START
                    // and shows the footer. A first-page getData restores BOTH.
                    if (list.size == 0) {
                        fragment_dynamic_recycler_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        adapter.isShowFooter = true
                    } else {
                        adapter.isShowFooter = false
                    };
                    dynamic_fragment_layout.visibility = View.GONE;
                    // The sort counts as successful only here, so after a failed switch the pulls
                    // keep using the previous sort.
                    sucRequestType = requestType
                    adapter.setTimeHighlight(sucRequestType)
                    curListData.addAll(list)
                    adapter.setData(curListData)
                    adapter.notifyDataSetChanged()
                }

            }
            resetLoading()
        })
    }

    /**
     * Reorders the arguments for the view model: target type, id, action, then a fixed 0.
     */
    private fun requestTargetAction(target_type: Int, action: Int, targetId: String) {
        dynamicViewModel.requestTargetAction(target_type, targetId, action, 0)
    }

    /**
     * Every argument defaults to empty; viewFlag 0 and request code 3 are fixed.
     */
    private fun openDialog(userId: String = "", userName: String = "", commId: String = "", replyId: String = "") {
        val intent = Intent(activity, DynamicInputActivity::class.java).apply {
            putExtra("commId", commId)
            putExtra("userId", userId)
            putExtra("userName", userName)
            putExtra("replyId", replyId)
            putExtra("viewFlag", 0)
        }
        startActivityForResult(intent, 3)
        activity?.overridePendingTransition(R.anim.alpha_in_200, R.anim.no_anim)

    }

    private fun resetLoading() {
        // Posted 100 ms later on the button text view, so loadDataNotFirst calls within that
        // window still see dataLoading as true.
        dynamic_write_txt_btn_txt.postDelayed({
            dataLoading = false
        }, 100)
    }

    /**
     * 设置点击tab 执行获取论
     */
    fun setClickTabValue(isClick: Boolean = true) {
        this.isClickTab = isClick
    }


    /**
     * Handlers for the operation dialog opened in onLikeClick. Each of them except tvCancle
     * dismisses that dialog; onComplain does so last.
     */
    private fun setDialogListener(id: String) {
        operationDialog?.setListener(object : OperationDialog.OperationListener {

            override fun onDelete() {
                operationDialog?.dismiss()
                var delHint = getString(R.string.dynamic_dialog_delete_all_txt);
                // The title depends on position: 1 or 2 gives the reply text, 3 the plain delete
                // text, and anything else, such as 4 from onLikeClick, the delete-all text.
                when (dynamicViewModel.getDynamicPosition()) {
                    1 -> {
                        delHint = getString(R.string.dynamic_dialog_delete_reply_txt);
                    }
                    2 -> {
                        delHint = getString(R.string.dynamic_dialog_delete_reply_txt);
                    }
                    3 -> {
                        delHint = getString(R.string.dynamic_dialog_delete_txt);
                    }
                    else -> {

                    }
                }

                // The positive button is labelled cancel and has no action. The neutral ok button
                // runs DeleteConfirmListener, whose request, when it succeeds, ends in deleteData.
                val dialog = TTAlertDialog.Builder(activity)
                        .setMessage(getString(R.string.dynamic_dialog_delete_ok))
                        .setTitle(delHint)
                        .setShowTitle(true)
                        .setShowDivider(false)
                        .setPositiveButton(getString(R.string.cancel), null)
                        .setNeutralButton(getString(R.string.ok), DeleteConfirmListener(this@DynamicFragment))
                        .create()
                dialog.show()
            }

            override fun onComplain() {
                if (UserSession.isLoggedIn()) {
                    // The complaint dialog opens 200 ms later, after the operation dialog below
                    // has been dismissed. It is bound to the same view model, whose error observer
                    // closes it.
                    fragment_dynamic_recycler_view.postDelayed({
                        complaintDialog = ComplaintDialog(activity)
                        complaintDialog?.bindViewModel(dynamicViewModel)
                        complaintDialog?.show()
                    }, 200);
                } else {
                    startActivity(Intent(activity, LoginActivity::class.java))
                }

                operationDialog?.dismiss()
            }

            override fun onEdit() {
                operationDialog?.dismiss()

                activity?.run {
                    // If the current item is no longer in the list, this non-local return leaves
                    // onEdit without starting anything.
                    val info = curListData.find { it -> it.id == dynamicViewModel.getCurId() }
                            ?: return
                    val intent = Intent(this, WriteAndEditDynamic::class.java).apply {

                        putExtra("dynamicId", dynamicViewModel.getCurId())
                        putExtra("timeline_type", info.timeline_type)
                        putExtra("conTxt", info.content.text)
                        // Audio or program content is passed only for the matching timeline_type;
                        // the images always go, together with their count.
                        if (info.timeline_type == TimelineTypes.audioType) {
                            putExtra("audio", info.content.audio)
                        } else if (info.timeline_type == TimelineTypes.programType) {
                            putExtra("program", info.content.program)
                        }
                        putExtra("imgsNum", info.content.imgs.size)
                        putParcelableArrayListExtra("dynImgs", info.content.imgs)
                    }
                    startActivityForResult(intent, 0)
                    overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_anim)
                }
            }

            override fun onShare() {
                operationDialog?.dismiss()
                // Delayed 200 ms so the dialog can close first; it shares the id captured when the
                // listener was set.
                fragment_dynamic_recycler_view.postDelayed({
                    mShareUtil.shareUser(ShareTypeEnum.USER_TIMELINE_DETAIL, id, true);
                }, 200);
            }

            override fun tvCancle() {
            }

        })
    }

    private fun setViewClick() {
        dynamic_write_txt_btn.setOnClickListener {
            if (!isClick) {
                isClick = true;
                dynamic_write_txt_btn.postDelayed({
                    isClick = false
                }, 800)
                //打开下一个页面
                val wite_intent = Intent(hostActivity, WriteAndEditDynamic::class.java)
                // Request code 1; the isClick guard above lets only one tap through every 800 ms,
                // so repeated taps open a single write screen.
                startActivityForResult(wite_intent, 1)
                activity?.overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_anim)
            }

        }
    }

    /**
     * 显示空页面
     */
    private fun showEmptyPage() {
        // If the logged-in user owns this timeline, the write button and its text are shown. For
        // another user or no login, the image and its text are shown instead. The empty layout
        // itself is made visible in every case.
        val isLogin = UserSession.isLoggedIn()
        if (isLogin) {
            val user = UserSession.loadUser()
            // With no stored user the safe call yields null, so this comparison is false and the
            // non-owner layout is used.
            if (user?.h_user_id.equals(userId)) {
                dynamic_write_txt_btn_txt.visibility = View.VISIBLE
                dynamic_write_txt_btn.visibility = View.VISIBLE
                dynamic_write_txt_img.visibility = View.GONE
                dynamic_write_txt_img_txt.visibility = View.GONE
            } else {
                dynamic_write_txt_btn_txt.visibility = View.GONE
                dynamic_write_txt_btn.visibility = View.GONE
                dynamic_write_txt_img.visibility = View.VISIBLE
                dynamic_write_txt_img_txt.visibility = View.VISIBLE
            }
        } else {
            dynamic_write_txt_btn_txt.visibility = View.GONE
            dynamic_write_txt_btn.visibility = View.GONE
            dynamic_write_txt_img.visibility = View.VISIBLE
            dynamic_write_txt_img_txt.visibility = View.VISIBLE
        }
        dynamic_fragment_layout.visibility = View.VISIBLE
    }

    /**
     * Runs on the UI thread and does nothing when there is no activity or it is finishing. An
     * existing dialog is reused: it is left alone if showing and shown again if hidden. Only the
     * first call creates one, so messageId and isDisappear from later calls have no effect.
     */
    fun showLoadDialog(messageId: Int, isDisappear: Boolean) {
        val activity = activity
        activity?.runOnUiThread {
            if (!activity.isFinishing) {
                if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                    return@runOnUiThread
                }
                if (mProgressDialog != null && !mProgressDialog!!.isShowing) {
                    mProgressDialog!!.show()
                } else {
                    mProgressDialog = ProgressDialog.showProgress(activity, getString(messageId), isDisappear)
                }
            }
        }


    }

    /**
     * Posted to the UI thread like showLoadDialog; the dialog object is kept so later calls can
     * reuse it.
     */
    fun dismissDlg() {
        val activity = activity
        activity?.runOnUiThread(Runnable {
            if (activity.isFinishing) {
                return@Runnable
            }
            if (mProgressDialog != null && mProgressDialog!!.isShowing) {
                mProgressDialog?.dismiss()
            }
        })
    }

    /**
     * Reloads the first page with request type 1, not the last successful sort.
     */
    override fun repeatedRequestApi() {
        getData(true, 1)
    }

    /**
     * Every list load goes through here. It records whether this is a first page and which sort
     * was requested, and a first page also clears the apt cursor and re-enables pulls from both
     * ends. When offline, the no-network layout with code -1002 is shown if there are no items, or
     * a toast otherwise. The spinner and pull state are then cleared 100 ms later, because no
     * response will come.
     */
    fun getData(isFirstPage: Boolean, requestCod: Int) {
        requestTopData = isFirstPage;
        requestType = requestCod;
        if (isFirstPage) {
            fragment_dynamic_recycler_view.setMode(PullToRefreshBase.Mode.BOTH);
            apt = "";
        }
        if (NetworkManager2.isNetworkAvailable()) {
            hintNotNetWorkLayout()
            dynamicViewModel.requestDynamicList(apt, requestCod, userId);
        } else {
            if (curListData.size == 0) {
                showNotNetWorkLayout(-1002)
            } else {
                ToastUtils.showNetExceptionToast()
            }
            fragment_dynamic_recycler_view.postDelayed({
                dismissDlg()
                fragment_dynamic_recycler_view.onRefreshComplete()
            }, 100)
        }
    }

    fun setCanPullRefreshFromEnd(value: Boolean) {
        // The isInitialized check lets callers use these setters before initViews without
        // throwing.
        if (::fragment_dynamic_recycler_view.isInitialized) {
            fragment_dynamic_recycler_view.setCanPullToRefreshFromEnd(value);
        }
    }

    fun setCanPullRefreshFromStart(value: Boolean) {
        if (::fragment_dynamic_recycler_view.isInitialized) {
            fragment_dynamic_recycler_view.setCanPullToRefreshFromStart(value);
        }
    }

    /**
     * Public so DeleteConfirmListener can show it before sending the delete request.
     */
    fun showProgressDlg() {
        showLoadDialog(R.string.nowisloading, true);
    }

    /**
     * Order matters: the views are found before initAdapter attaches to the list, and the
     * observers registered in initViewModel use the adapter and views. The EventBus registration
     * made here is undone in onDestroy.
     */
    override fun initViews(rootView: View) {
        activity?.run {
            mShareUtil = ShareUtils(this)
        }
        org.greenrobot.eventbus.EventBus.getDefault().register(this)
        fragment_dynamic_recycler_view = rootView.findViewById(R.id.fragment_dynamic_recycler_view);
        dynamic_fragment_layout = rootView.findViewById(R.id.dynamic_fragment_layout);
        dynamic_write_txt_btn_txt = rootView.findViewById(R.id.dynamic_write_txt_btn_txt);
        dynamic_write_txt_img = rootView.findViewById(R.id.dynamic_write_txt_img);
        dynamic_write_txt_img_txt = rootView.findViewById(R.id.dynamic_write_txt_img_txt);
        dynamic_write_txt_btn = rootView.findViewById(R.id.dynamic_write_txt_btn);


        /**
         * 设置可以在刷新时继续滚动
         */
        fragment_dynamic_recycler_view.setScrollingWhileRefreshingEnabled(true);
        (fragment_dynamic_recycler_view.refreshableView as RecyclerView).layoutManager = LinearLayoutManager(hostActivity)
        ((fragment_dynamic_recycler_view.refreshableView as RecyclerView).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        ((fragment_dynamic_recycler_view.refreshableView as RecyclerView).itemAnimator as SimpleItemAnimator).changeDuration = 0
        // Both pulls reuse the last successful sort. Pull-down reloads page one, and pull-up asks
        // for the next page from apt.
        fragment_dynamic_recycler_view.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<RecyclerView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getData(true, sucRequestType)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<RecyclerView>?) {
                getData(false, sucRequestType)
            }
        })
        initAdapter();
        initViewModel();
        setViewClick();
        // The flag is reset, so this automatic refresh happens only once per instance.
        if (isFirsLoading == LoadingEnum.FIRST_LOADING) {
            isFirsLoading = LoadingEnum.DEFAULT_LOADING
            fragment_dynamic_recycler_view.setRefreshing(true)
        }
    }

    fun loadDataNotFirst() {
        // A NON_FIRST_LOADING instance refreshes once, on its first call here, and sets
        // dataLoading.
        if (isFirsLoading == LoadingEnum.NON_FIRST_LOADING) {
            isFirsLoading = LoadingEnum.DEFAULT_LOADING
            dataLoading = true
            fragment_dynamic_recycler_view.setRefreshing(true)
        }
        // 是否点击tab， DEFAULT_LOADING，dataLoading = false)执行一次。
        if (isClickTab && !dataLoading) {
            isClickTab = false
            dataLoading = true
            if (::fragment_dynamic_recycler_view.isInitialized) {
                fragment_dynamic_recycler_view.onRefreshComplete()
                // Pulling from the end stays off during this refresh until a first-page getData
                // sets BOTH again.
                fragment_dynamic_recycler_view.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                (fragment_dynamic_recycler_view.refreshableView as RecyclerView).scrollToPosition(0)
                fragment_dynamic_recycler_view.setRefreshing()
            }
        }
    }

    /**
     * Switches on resultCode alone; requestCode is not read. 2001 reloads page one by newest,
     * while the other branches patch curListData in place.
     */
    fun onActivityResultData(requestCode: Int, resultCode: Int, data: Intent?) {
        when (resultCode) {
            2001 -> {
                // 发送动态
                getData(true, 1)
                // Scrolls to the top so the reloaded first page is seen from its start.
                fragment_dynamic_recycler_view.requestLayout();
                (fragment_dynamic_recycler_view.refreshableView as RecyclerView).scrollToPosition(0)
            }
            2002 -> {
                // Copies the edited fields onto the item with this id and sets is_edited to 1. If
                // no item matches, the call returns without changes.
                if (data != null) {  //重新设置动态资源返回
                    val dynamicId = data.getStringExtra("dynamicId")
                    val conTxt = data.getStringExtra("conTxt")
                    val conAudio = data.getParcelableExtra<DynamicContentAudioInfo>("conAudio")
                    val conProgram = data.getParcelableExtra<DynamicContentProgramInfo>("conProgram")
                    // Defaults to 1 when the extra is missing.
                    val conTimelineType = data.getIntExtra("conTimeline_type", 1)

                    val imgsNum = data.getIntExtra("imgsNum", 0)
                    val listDataInfo = curListData.find { it -> it.id == dynamicId }
                            ?: return
                    listDataInfo.content.text = conTxt ?: ""
                    listDataInfo.timeline_type = conTimelineType
                    listDataInfo.content.audio = conAudio
                    listDataInfo.content.program = conProgram
                    // Images are cleared first and refilled only when imgsNum is above 0, so a
                    // count of 0 leaves the item without images.
                    listDataInfo.content.imgs.clear()
                    listDataInfo.is_edited = 1

                    if (imgsNum > 0) {
                        val dynImgs = data.getParcelableArrayListExtra<DynamicContentImgsInfo>("dynImgs")
                        listDataInfo.content.imgs.addAll(dynImgs)
                    }
                    adapter.notifyDataSetChanged()
                }
            }
            594192 -> {
                // The spinner is closed and the toast shown first. The new comment then goes to
                // the head of the matching item's new comments, with
                // CommentCache.instance.userName as its text.
                dismissDlg()
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.tts_audio_text_12))
                if (data != null) {
                    val commentData = data.getParcelableExtra("commentData") as SendCommentData
                    val commId = data.getStringExtra("commId");

                    for (info in curListData) {
                        if (info.id == commId) {
                            val userinfo = DynamicUserInfo(commentData.user_id, commentData.name, commentData.avatar, commentData.is_tingtingid, 0)
                            val newComment = AnchorCircleHotTLineCommentsNew(commentData.comment_id, userinfo, CommentCache.instance.userName)
                            info.comments.new.add(0, newComment);

                            break
                        }
                    }
                    // Cleared after the loop whether or not an item matched.
                    CommentCache.instance.userName = ""
                    adapter.setData(curListData)
                    adapter.notifyDataSetChanged();
                }
            }
            else -> {

            }
        }
    }

    //region fragment生命周期


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments come from createInstance. Without them, isFirsLoading stays DEFAULT_LOADING,
        // and neither the initViews load nor the first branch of loadDataNotFirst runs.
        arguments?.let {
            userId = "${it.getString(ARG_USER_ID)}"
            isFirsLoading = if (it.getBoolean(ARG_IS_FIRST_LOADING)) {
                LoadingEnum.FIRST_LOADING
            } else {
                LoadingEnum.NON_FIRST_LOADING

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Undoes the EventBus registration made in initViews.
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        mShareUtil.dismissDialog()
    }
    //endregion

    //region eventbus 回调函数

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.POSTING)
    fun onMessageEvent(event: CommentDraft) {
        // With POSTING thread mode, EventBus calls this on the poster's thread, so the list edits
        // below run on that thread.
        val what = event.commentType; // 1 删除动态 2 新增评论 3 删除评论
        when (what) {
            1 -> {
                // Removes the post with this id and lowers dataTotal. The loop below writes the
                // total into every remaining item even when nothing matched, but the adapter is
                // refreshed only on a match.
                var dynamicId = event.content;
                if (curListData.size > 0) {
                    var needFresh = false;//是否刷新列表
                    for (index in 0..curListData.size - 1) {
                        var datainfo = curListData[index]
                        if (datainfo.id == dynamicId) {
                            curListData.removeAt(index);
                            dataTotal -= 1
                            needFresh = true
                            break
                        }
                    }

                    if (curListData.size > 0) {
                        for (index in 0..curListData.size - 1) {
                            // After an outside delete, every item's total becomes the server
                            // total less one. For example, removing one of 50 sets 49 on each.
                            curListData[index].total = dataTotal;
                        }
                    }
                    if (needFresh) {
                        adapter.setData(curListData)
                        adapter.notifyDataSetChanged()

                    }


                }
            }
            2 -> {
                val dynamicId = event.content;
                // For type 2, audioId is passed as the third constructor argument of the new
                // comment, which is placed first in the list.
                val comtTxt = event.audioId;
                val commentData = event.commentData;

                if (curListData.size > 0) {
                    var needFresh = false;
                    for (index in 0..curListData.size - 1) {
                        if (curListData[index].id == dynamicId) {
                            val userInfo = DynamicUserInfo(commentData.user_id, commentData.name, commentData.avatar, commentData.is_tingtingid, 0)
                            val newComment = AnchorCircleHotTLineCommentsNew(commentData.comment_id, userInfo, comtTxt);

                            // Handles a missing comments object or a missing new list by creating
                            // it before adding.
                            if (curListData[index].comments != null) {
                                if (curListData[index].comments.new != null) {
                                    curListData[index].comments.new.add(0, newComment);
                                } else {
                                    curListData[index].comments.new = arrayListOf()
                                    curListData[index].comments.new.add(newComment);
                                }
                            } else {
                                // A new comments object starts with 1 and an empty list, then gets
                                // the comment.
                                val comments = AnchorCircleHotTLineComments(1, arrayListOf())
                                comments.new.add(newComment);

                                curListData[index].comments = comments;
                            }
                            needFresh = true;
                            break
                        }
                    }

                    if (needFresh) {
                        adapter.setData(curListData)
                        adapter.notifyDataSetChanged()

                    }

                }
            }
            3 -> { //删除
                val dynamicId = event.content;
                // For type 3, audioId is matched against comment ids. Every post with the id is
                // searched, and only the first matching comment in each post is removed.
                val anchorId = event.audioId;

                if (curListData.size > 0) {
                    var needFresh = false;//是否刷新列表
                    for (index in 0..curListData.size - 1) {
                        if (curListData[index].id == dynamicId) {
                            for (commentIndex in 0..curListData[index].comments.new.size - 1) {
                                if (curListData[index].comments.new[commentIndex].id == anchorId) {
                                    curListData[index].comments.new.removeAt(commentIndex);
                                    needFresh = true
                                    break
                                }
                            }
                        }
                    }
                    if (needFresh) {
                        adapter.setData(curListData)
                        adapter.notifyDataSetChanged()
                    }

                }
            }
            else -> {
            }
        }

    }

    /**
     * True between onResume and onPause. ContentPage events open screens only while it is true, so
     * a paused fragment ignores them.
     */
    private var pageShow = true

    override fun onPause() {
        super.onPause();
        pageShow = false
    }

    override fun onResume() {
        super.onResume();
        pageShow = true
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.POSTING)
    fun onMessageEvent(event: ContentPage) {
        // Type 4 opens the detail screen for event.title. Type 5 opens the photo viewer at
        // pageCount, only when images is non-empty. Other types do nothing.
        if (event.pageType == 4) {//跳转动态详情页
            if (pageShow) {
                val intent = Intent(activity, DynamicDetailsActivity::class.java).apply {
                    putExtra("dynamicId", event.title);
                }
                startActivity(intent);
            }
        } else if (event.pageType == 5) {
            if (pageShow) {
                val position = event.pageCount // 目标位置
                val images = event.items as ArrayList<ImageView>
                val videos = event.extraItems as ArrayList<ReplyImageContent>
                if (images.size > 0) {
                    hostActivity?.run {
                        gotoPhotoView(this, images, videos, position);
                    }
                }
            }
        }
    }
    //endregion

    companion object {

        /**
         * Bundle keys written by createInstance and read back in onCreate.
         */
        private const val ARG_USER_ID = "param1"
        private const val ARG_IS_FIRST_LOADING = "param2"

        /**
         * isFirstLoading chooses whether loading starts in initViews or
         * waits for loadDataNotFirst.
         */
        @JvmStatic
        fun createInstance(userId: String, isFirstLoading: Boolean = true) =
                DynamicFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_USER_ID, userId)
                        putBoolean(ARG_IS_FIRST_LOADING, isFirstLoading)
                    }
                }
    }

}
