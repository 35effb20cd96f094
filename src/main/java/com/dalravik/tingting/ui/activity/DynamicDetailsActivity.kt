/*
 * Shows one dynamic with its header views and a paged, pull-to-refresh list of comments, and lets
 * the user like, share, comment on, reply to, edit, delete or report it. Requests go out through
 * WriteEditDynamicViewModel (requestDynamicInfo, requestDynamicDetailLists, requestTargetAction),
 * and public methods such as showDynamicInfos, showDynamicListData, setOperData, deleteListInfo
 * and setCommentData apply the outcomes to curListInfoData, the header and the adapter. Typed
 * comments and replies come from DynamicInputActivity and are merged locally in onActivityResult.
 * While the DynamicAllDataFragment overlay is open, allDFragmentShow routes back presses, title
 * buttons, input and delete results to it. The view model's operType and curId name the target of
 * a like or delete and must be set before the request.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.os.Message
import android.support.v4.app.FragmentTransaction
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CommentReplyInfo
import com.dalravik.tingting.bean.DynamicCommData
import com.dalravik.tingting.bean.DynamicCommList
import com.dalravik.tingting.bean.DynamicContentAudioInfo
import com.dalravik.tingting.bean.DynamicContentImgsInfo
import com.dalravik.tingting.bean.DynamicContentProgramInfo
import com.dalravik.tingting.bean.DynamicDetailInfo
import com.dalravik.tingting.bean.DynamicDetailListInfo
import com.dalravik.tingting.bean.DynamicDetailListReply
import com.dalravik.tingting.bean.DynamicDetailLists
import com.dalravik.tingting.bean.DynamicLikeInfo
import com.dalravik.tingting.bean.DynamicUserInfo
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.bean.SendCommentData
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.common.utils.onSingleClick
import com.dalravik.tingting.common.utils.openUserHomePage
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.event.CommentDraft
import com.dalravik.tingting.event.ContentPage
import com.dalravik.tingting.ui.adapter.DynamicDetailslAdapter
import com.dalravik.tingting.ui.fragment.DynamicAllDataFragment
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.ui.view.dialog.ComplaintDialog
import com.dalravik.tingting.ui.view.dialog.OperationDialog
import com.dalravik.tingting.ui.view.dynamicview.DynamicAudioCardView
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadShareView
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTextImgView
import com.dalravik.tingting.ui.view.dynamicview.DynamicHeadTitleView
import com.dalravik.tingting.ui.view.dynamicview.DynamicProgramParadeCardView
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel
import com.tt.base.ui.activity.AbstractActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.TextDisplayUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.eventbus.AccountStateEvent as AccountStateChangedEvent
import com.tt.common.log.Logger
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession as UserManager
import com.umeng.socialize.UMShareAPI
import java.util.ArrayList
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * handleCreate wires the views and issues the first load; initView registers this activity on the
 * default EventBus and onDestroy unregisters it, so both subscriber methods only run between those
 * two points.
 */
class DynamicDetailsActivity : AbstractActivity() {
    /**
     * Public and shared: the same instance goes to the overlay fragment, OperationDialog and
     * ComplaintDialog, so the operType and curId set here are what they see too.
     */
    lateinit var dynamicViewModel: WriteEditDynamicViewModel
    private lateinit var roomAnimUtils: RoomAnimUtils




    /**
     * Rows behind the adapter; adapter.setData always receives this same list object. A full
     * reload clears it, a later page appends to it, and showEmptyPage appends a placeholder row
     * whose id is "-1".
     */
    private var curListInfoData: ArrayList<DynamicDetailListInfo> = ArrayList<DynamicDetailListInfo>()





    private lateinit var headView: LinearLayout
    private lateinit var listView: PullToRefreshListView
    private lateinit var adapter: DynamicDetailslAdapter
    private lateinit var dynamic_details_input_layout: LinearLayout
    private lateinit var dynamic_details_input_layoutb: LinearLayout

    private lateinit var dynamic_detail_not_data_layout: RelativeLayout
    private lateinit var dynamic_detail_not_data: LinearLayout
    private lateinit var dynamic_detail_not_data_send: LinearLayout
    private lateinit var dynamic_details_input_txt: TextView
    private lateinit var dynamic_content: TextView

    private var headTitleView: DynamicHeadTitleView? = null
    private var headTxtImgView: DynamicHeadTextImgView? = null
    private var headShareView: DynamicHeadShareView? = null
    private lateinit var dacvAudioCard: DynamicAudioCardView
    private lateinit var dppcvProgramParadeCard: DynamicProgramParadeCardView



    /**
     * Read from the intent; deleteData resets it to "" once the dynamic is gone.
     */
    private var dynamicId:String = ""
    private var backTxt:String = ""
    private var curDynamicInfo:DynamicDetailInfo? = null




    /**
     * True makes the next list result replace curListInfoData instead of appending, and makes
     * getDynamicDetail also re-request the header info. It is set true on create, pull-down, the
     * account event and retry, and false on pull-up.
     */
    private var requestFlag:Boolean = false
    /**
     * Cursor for the next page, taken from the last loaded row's apt; "" asks for the first page.
     */
    private var nextPageCursor:String = ""
    private var footerView:TextView? = null
    /**
     * Comment total from the server, then adjusted by +1 or -1 on local adds and deletes;
     * updataTotal hides the counter when it is 0.
     */
    private var listNum:Int = 0
    /**
     * Becomes 1 when the overlay is opened from a row and returns to 0 in closeAllDataFragment, so
     * openInputDialog and the reply result branch know which target to use.
     */
    private var inputTxtFlag:Int = 0//0 评论说说，1 回复二级评论
    /**
     * True only between onResume and onPause; onMessageEvent ignores ContentPage events otherwise,
     * so a background instance opens no pages.
     */
    private var pageShow:Boolean = false
    //标志当前页面全部展开所有评论
    private var allDFragmentShow:Boolean = false

    //list 是否全部显示
    private var isAllScreen:Boolean = false


    //无网络页面
    private var netView: View? = null
    private lateinit var dynamic_details_not_net_root: FrameLayout
    /**
     * 0 for the header like, 1 for a comment-row like; setOperData reads it to decide which like
     * state to flip when the request succeeds.
     */
    private var preLikeFlag:Int = 0//用来标志当前操作赞的位置

    private lateinit var title_left2:TextView
    //是否可以打开评论
    private  var isOpenInputView = false
    private var ComplaintDialog:ComplaintDialog? = null





    /**
     * Non-null while the overlay is attached; closeAllDataFragmentPage resets it to null after
     * removing it.
     */
    private var allDatafragment: DynamicAllDataFragment? = null
    private lateinit var dynamic_dynamic_bg:View
    private lateinit var dynamic_dynamic_frameLayout_root:FrameLayout
    //评论列表条目的操作回调
    interface CommentActionListener {
        fun onCommentAction(action: Int, commentInfo: DynamicDetailListInfo)
        fun onMoreClick(viewFlag: Int, userId: String, commId: String)
        fun onReplyToComment(userId: String, userName: String, commentId: String)
        fun onLikeClick(flag: Int, commentId: String, isLike: Int)
    }

    /**
     * getIntentData runs before initView because setBackTxt reads backTxt; requestFlag is set so
     * the first call also loads the header info, not just the list.
     */
    override fun handleCreate() {
           getIntentData()
        initViewModel()
        initView()
        requestFlag = true





        getDynamicDetail(false)
    }

    /**
     * isNetConnected(isClickFlag) comes from the base class. Online, the no-net page is hidden,
     * header info is requested only when requestFlag is set, and the list page at nextPageCursor
     * is always requested. Offline, the full no-net page covers an empty list, while a toast is
     * enough when rows are already shown.
     */
    private fun getDynamicDetail(isClickFlag: Boolean) {

        val isNetConnected = isNetConnected(isClickFlag)
        if (isNetConnected) {
            if (netView != null&&netView!!.visibility == View.VISIBLE) {
                netView!!.visibility = View.GONE
            }
            if(requestFlag){
                dynamicViewModel.requestDynamicInfo(this.dynamicId)
            }
            dynamicViewModel.requestDynamicDetailLists(this.dynamicId,nextPageCursor)

        }else{
            if(curListInfoData.size == 0){
                // netView exists here because initView calls addNoNetView before the first load.
                netView!!.visibility = View.VISIBLE
            }else{
                ToastUtils.showNetExceptionToast()
            }
            // No request was sent, so the progress dialog and the pull indicator are closed 100 ms
            // later here rather than by a result callback.
            basicHandler.postDelayed({
                this.dismissDlgFun()
                this.listView!!.onRefreshComplete()
            },100)
        }





    }




    private fun getIntentData() {
        this.dynamicId  = intent.getStringExtra("dynamicId")
        this.backTxt  = intent.getStringExtra("backTxt")?:""
        this.isOpenInputView  = intent.getBooleanExtra("open_input_key",false)?:false
    }

    private fun initViewModel() {
        dynamicViewModel = obtainViewModel(WriteEditDynamicViewModel::class.java)
        dynamicViewModel.observeData(this)

    }

    /**
     * addHeadView has to run before anything uses headView or dynamic_detail_not_data_send;
     * Mode.BOTH turns on pull-down reload and pull-up paging.
     */
    private fun initView() {
        this.roomAnimUtils = RoomAnimUtils(this)
        listView = findViewById<PullToRefreshListView>(R.id.dynamic_details_listView)
        dynamic_details_input_layout = findViewById<LinearLayout>(R.id.dynamic_details_input_layout)
        dynamic_details_input_layoutb = findViewById<LinearLayout>(R.id.dynamic_details_input_layoutb)
        dynamic_detail_not_data_layout = findViewById<RelativeLayout>(R.id.dynamic_detail_not_data_layout)
        dynamic_detail_not_data = findViewById<LinearLayout>(R.id.dynamic_detail_not_data)
        dynamic_details_input_txt = findViewById<TextView>(R.id.dynamic_details_input_txt)
        dynamic_content = findViewById<TextView>(R.id.dynamic_content)
        dynamic_left_layout = findViewById<LinearLayout>(R.id.dynamic_left_layout)
        dynamic_right_layout = findViewById<LinearLayout>(R.id.dynamic_right_layout)
        dynamic_dynamic_bg = findViewById<View>(R.id.dynamic_dynamic_bg)
        dynamic_dynamic_frameLayout_root = findViewById<FrameLayout>(R.id.dynamic_dynamic_frameLayout_root)
        dynamic_details_not_net_root = findViewById<FrameLayout>(R.id.dynamic_details_not_net_root)
        this.title_left2 = findViewById<TextView>(R.id.title_left2)
        this.dynamic_details_listView_input = findViewById<RelativeLayout>(R.id.dynamic_details_listView_input)



        dynamic_content.text = getString(R.string.dynamic_details_title)

        adapter = DynamicDetailslAdapter(this,R.layout.dynamic_details_list_item)
        setAdaterListener()
        listView.setAdapter(adapter)
        listView.mode = PullToRefreshBase.Mode.BOTH

        mShareUtil = ShareUtils(this)

        addHeadView()


        // With the overlay open the left button only closes it; otherwise it finishes the
        // activity.
        dynamic_left_layout.onSingleClick {
            if(allDFragmentShow){
                closeFragment()
            }else{
                finishFun()
            }
        }

        // With the overlay open this opens reply input for the overlay's comment; otherwise
        // shareFun opens the operation dialog for the dynamic.
        dynamic_right_layout.onSingleClick {
            if(allDFragmentShow){
                fragmentOpenDialog()
            }else{
                shareFun()
            }

        }

        // Matched by unregister in onDestroy; the handlers are onAccountStateChangedEvent and
        // onMessageEvent.
        val eventBus = EventBus.getDefault()
        eventBus.register(this)


        dynamic_details_listView_input.onSingleClick {
            openInputDialog()
        }

        title_left2.onSingleClick {
           finishFun()
        }

        addNoNetView()
        setListViewRefreshListener()
        setListViewScrollListener()
        setBackTxt()



    }
    /**
     * The first call creates the no-net view, fills the root frame and hides it; a later call
     * shows it again and stops its rotation after 1000 ms. initView is the only caller in this
     * class, so the first branch is the one taken here.
     */
    private fun addNoNetView() {
        if(this.netView == null){
            this.netView =  NotNetViewHelper.createView(this,basicHandler)

            dynamic_details_not_net_root.addView(this.netView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            this.netView!!.visibility = View.GONE
        }else{
            this.netView!!.visibility = View.VISIBLE
            basicHandler.postDelayed({
                NotNetViewHelper.stopRotateAnimation()
            },1000)
        }

    }





    /**
     * The flag is set before the transaction, and replace puts the fragment into rootView under
     * the tag "allData"; commit is asynchronous, so the fragment attaches after this returns.
     */
    fun addAllDataFragment(rootView:Int, comId:String, dynamicViewModel: WriteEditDynamicViewModel, isShowInput:Boolean) {
        allDFragmentShow = true
        allDatafragment = DynamicAllDataFragment()
        allDatafragment?.setShowInput(isShowInput)
        if (allDatafragment != null) {
            allDatafragment?.setViewModel(comId,dynamicViewModel)
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.replace(rootView, allDatafragment!!, "allData")
            fragmentTransaction.commit()
        }
    }
    /**
     * Restores the main input bar, hides the dimmed background, detaches the fragment and resets
     * the prompt and inputTxtFlag to 0, so the next input comments on the dynamic again.
     */
    fun closeAllDataFragment() {
        dynamic_details_input_layoutb.visibility = View.GONE
        dynamic_details_input_layout.visibility = View.VISIBLE
        dynamic_dynamic_bg.visibility = View.GONE
        closeAllDataFragmentPage()
        dynamic_details_input_txt.text = getString(R.string.dynamic_details_add_txt)
        inputTxtFlag = 0

    }
    /**
     * Clears the flag and the reference even if no fragment was attached, so allDatafragment is
     * null afterwards in every case.
     */
    fun closeAllDataFragmentPage() {
        allDFragmentShow = false
        if (allDatafragment != null) {
            val fragmentTransaction: FragmentTransaction = supportFragmentManager.beginTransaction()
            fragmentTransaction.remove(allDatafragment!!)
            fragmentTransaction.commit()
        }
        allDatafragment = null
    }



    /**
     * removeFootView sets Mode.BOTH, so the mode is narrowed to PULL_FROM_START after it to stop
     * paging. Every caller in this class reaches here with curListInfoData empty, so the list then
     * holds only the placeholder row (id "-1", blank user) and the send hint in the header is
     * shown.
     */
    fun showEmptyPage() {
        removeFootView()
        dynamic_detail_not_data_send.visibility = View.VISIBLE
        listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
        val userInfo = DynamicUserInfo("","","",0,0)
        val ansData = ArrayList<DynamicCommData>()
        val reply = DynamicDetailListReply(0, ansData )
        val likeInfo = DynamicLikeInfo(1,1)

        val listDataInfo = DynamicDetailListInfo("-1",1243213,0,userInfo,"",reply,likeInfo,"",2343)
        curListInfoData.add(listDataInfo)
        adapter.setData(curListInfoData)
        adapter.notifyDataSetChanged()
    }



    /**
     * isAllScreen ends up true only when the first visible item is 0 and every item is visible,
     * meaning the list fits without scrolling; for example first 0, 6 visible of 6 total gives
     * true, and 6 visible of 9 gives false. setCommentData reads it.
     */
    private fun setListViewScrollListener() {
        listView.setOnScrollListener(object :
            AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {

            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                if(0 == firstVisibleItem){//为0的时候没有滑动
                    isAllScreen = visibleItemCount == totalItemCount
                }else{ //有定高或者滑动
                    isAllScreen = false
                }
            }
        })
    }
    /**
     * Pull-down resets the cursor, sets requestFlag and drops the end footer before reloading;
     * pull-up keeps the cursor and clears requestFlag so the next page is appended.
     */
    private fun setListViewRefreshListener() {
        listView.setOnRefreshListener(object :
            PullToRefreshBase.OnRefreshListener2<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
                nextPageCursor = ""
                requestFlag = true
                removeFootView()
                getDynamicDetail(false)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
                requestFlag = false
                getDynamicDetail(false)
            }
        })
    }
    private fun setBackTxt(){
        if(!TextUtils.isEmpty(backTxt)){
            title_left2.text = backTxt
        }
    }


    /**
     * islogIn starts LoginActivity when there is no session and nothing else happens. Flag 0 opens
     * input for a comment on dynamicId; flag 1 opens a reply to the overlay's comment, addressed
     * to the overlay's curUser.
     */
    fun openInputDialog() {
        if(islogIn()){
            if(inputTxtFlag == 0){
                if (!TextUtils.isEmpty(this.dynamicId)) {
                    openDialog(0,"","",this.dynamicId,"")
                } else {
                    ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.dynamic_not_data))
                }
            }else{
                val curUser = getAllDatafragment()?.curUser
                val commId =  getAllDatafragment()?.fragmentCommId?:""
                if (!TextUtils.isEmpty(commId)) {
                    curUser?.let { openDialog(1, it.user_id, it.name , commId,"") }
                } else {
                    ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.dynamic_dialog_not_comm))
                }
            }
        }



    }
    /**
     * State value 1 reloads everything from the first page: the overlay reloads if shown, the
     * cursor and footer reset, and the list jumps to the top.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateChangedEvent(event: AccountStateChangedEvent) {
        if (event.getStateValue() == 1) {
            if(allDFragmentShow)allDataFragmentLoadData()
            requestFlag = true
            nextPageCursor = ""
            removeFootView()
            listView.refreshableView.setSelection(0)
            getDynamicDetail(false)

        }
    }
    /** After the author is followed, the dynamic is read again with its new follow state. */
    fun setFollowStatu() = dynamicViewModel.requestDynamicInfo(dynamicId)

    /**
     * Closes the base progress dialog and, if a complaint dialog was made, its progress and the
     * dialog itself.
     */
    fun dismissDlgFun(){
        this.dismissDlg()
        ComplaintDialog?.dismissProgress()
        ComplaintDialog?.dismiss()
    }
    /**
     * Installed on every new OperationDialog by moreFun, after the view model has already been
     * given the target.
     */
    private fun setDialogListener() {
        operationDialog?.setListener(object : OperationDialog.OperationListener{
            //更多
            override fun onEdit() {
                // Hands the current text, type, media and images to WriteAndEditDynamic with
                // request code 0; the 2002 branch of onActivityResult reads "conTxt", "imgsNum"
                // and "dynImgs" back by the same names.
                operationDialog?.dismiss()
                curDynamicInfo?.let{
                    val intent = Intent(this@DynamicDetailsActivity, WriteAndEditDynamic::class.java)
                    intent.putExtra("dynamicId", dynamicId)
                    intent.putExtra("timeline_type", it.timeline_type)
                    intent.putExtra("conTxt", it.content.text)
                    // Only type 2 carries audio and type 3 a program, the same split that
                    // setCardView uses for the cards.
                    if(it.timeline_type == 2){
                        intent.putExtra("audio", it.content.audio)
                    }else if(it.timeline_type == 3){
                        intent.putExtra("program", it.content.program)
                    }
                    intent.putExtra("imgsNum", it.content.imgs.size)
                    intent.putParcelableArrayListExtra("dynImgs",it.content.imgs)
                    startActivityForResult(intent, 0)
                    //activity动画设置
                    (this@DynamicDetailsActivity).overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_anim)

                }


            }

            // The confirmation text follows getOperType: 1 and 2 use the reply text, 3 its own
            // text, and any other value keeps the delete-all text. The actual delete starts from
            // ConfirmClickListener.
            override fun onDelete() {
                operationDialog?.dismiss()
                var msg = this@DynamicDetailsActivity.getString(R.string.dynamic_dialog_delete_all_txt)
                if(dynamicViewModel.getOperType() == 1){
                    msg = this@DynamicDetailsActivity.getString(R.string.dynamic_dialog_delete_reply_txt)
                }else if(dynamicViewModel.getOperType() == 2){
                    msg = this@DynamicDetailsActivity.getString(R.string.dynamic_dialog_delete_reply_txt)
                }else if(dynamicViewModel.getOperType() == 3){
                    msg = this@DynamicDetailsActivity.getString(R.string.dynamic_dialog_delete_txt)

                }
                this@DynamicDetailsActivity.showTwoButtonDialog(true,false,this@DynamicDetailsActivity.getString(R.string.dynamic_dialog_delete_ok),msg,null,ConfirmClickListener(this@DynamicDetailsActivity))
            }

            // The share call runs 200 ms after the dialog is dismissed.
            override fun onShare() {
                operationDialog?.dismiss()
                basicHandler.postDelayed({
                    mShareUtil.shareUser(ShareTypeEnum.USER_TIMELINE_DETAIL,dynamicId,true)
                }, 200)
            }

            // When the user is not logged in, islogIn has already opened LoginActivity and the
            // complaint dialog is never built; the operation dialog is dismissed in both cases.
            override fun onComplain() {
                if(islogIn()){
                    basicHandler.postDelayed({
                        ComplaintDialog = ComplaintDialog(this@DynamicDetailsActivity)
                        ComplaintDialog?.bindViewModel(dynamicViewModel)
                        ComplaintDialog?.show()
                    }, 200)
                }
                operationDialog?.dismiss()

            }

            override fun tvCancle() {
            }
        })
    }


    /**
     * total must be a decimal integer string, since Integer.parseInt throws on anything else. The
     * delayed input opening happens only on the first list result after launch.
     */
    fun showDynamicListData(listDatas: DynamicDetailLists){
        this.listView.onRefreshComplete()
        this.dismissDlg()
        this.listNum  = Integer.parseInt(listDatas.total)


        setListDataShow(listDatas.list)
        if(this.isOpenInputView){
            this.isOpenInputView = false
            openInputDialog()
        }
    }
    /**
     * Example: a reload returns 20 rows, so the list is cleared, holds 20, and the cursor becomes
     * row 20's apt. A pull-up that then returns 0 rows adds the end footer and, 100 ms later,
     * restricts the mode to PULL_FROM_START. An empty first page with nothing loaded shows the
     * placeholder instead.
     */
    fun setListDataShow(listInfo: ArrayList<DynamicDetailListInfo>) {
        if(requestFlag){
            curListInfoData.clear()
        }
        if(listInfo.size == 0 && curListInfoData.size == 0){
            showEmptyPage()
        }else{
            dynamic_detail_not_data_send.visibility = View.GONE
            if(listInfo.size > 0){
                curListInfoData.addAll(listInfo)
                nextPageCursor  = listInfo.last().apt
            }else{
                basicHandler.postDelayed({
                    listView.mode = PullToRefreshBase.Mode.PULL_FROM_START
                },100)
                addFootView()
            }
            adapter.setData(curListInfoData)
            adapter.notifyDataSetChanged()
        }
        updataTotal()
    }


    /**
     * POSTING runs on the poster's thread. Type 3 opens a user home page with the event title;
     * type 5 casts items and extraItems to lists and opens the photo viewer with pageCount, but
     * only when there is at least one image view.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(topContent: ContentPage) {
        if(pageShow){
            when (topContent.pageType) {
                3 -> {
                    var title = topContent.title
                    openUserHomePage(this, title)
                }

                5 -> {
                    val parCount = topContent.pageCount
                    var title = topContent.items as ArrayList<ImageView>
                    val extraItems = topContent.extraItems as ArrayList<ReplyImageContent>
                    if(title.size > 0){
                        gotoPhotoView(this, title, extraItems, parCount)
                    }
                }
            }
        }
    }

    /**
     * Request code 3 starts DynamicInputActivity; the flag goes as "viewFlag", and the reply
     * branch of onActivityResult reads "viewFlag" and "commId" back from the result data.
     */
    fun openDialog(flag:Int,userId:String = "",userName:String = "",commId:String = "",replyId:String = "") {
        val intent = Intent(this, DynamicInputActivity::class.java)
        intent.putExtra("commId", commId)
        intent.putExtra("userId", userId)
        intent.putExtra("userName", userName)
        intent.putExtra("replyId", replyId)
        intent.putExtra("viewFlag", flag)
        startActivityForResult(intent,3)
        this.overridePendingTransition(R.anim.alpha_in_200, R.anim.no_anim)
    }

    /**
     * Action 1 opens the overlay with its input hidden and no login check; action 2 requires login
     * and opens it with input shown. Both switch the bottom prompt to reply text and set
     * inputTxtFlag to 1.
     */
    private fun setAdaterListener() {
        adapter.setCommentActionListener(object : CommentActionListener {
            override fun onCommentAction(action: Int, commentInfo: DynamicDetailListInfo) {
                if(action == 1){
                    dynamic_dynamic_frameLayout_root.visibility = View.VISIBLE
                    dynamic_dynamic_bg.visibility = View.VISIBLE
                    addAllDataFragment(R.id.dynamic_dynamic_frameLayout_root,commentInfo.id,dynamicViewModel,false)
                    roomAnimUtils.fadeIn(dynamic_dynamic_bg)
                    roomAnimUtils.slideIn(dynamic_dynamic_frameLayout_root)
                    dynamic_details_input_txt.text = getString(R.string.dynamic_reply_coomm)
                    inputTxtFlag = 1
                } else if (action == 2) {
                    //回复评论
                    if(islogIn()){
                        dynamic_dynamic_frameLayout_root.visibility = View.VISIBLE
                        dynamic_dynamic_bg.visibility = View.VISIBLE
                        addAllDataFragment(R.id.dynamic_dynamic_frameLayout_root,commentInfo.id,dynamicViewModel,true)
                        roomAnimUtils.fadeIn(dynamic_dynamic_bg)
                        roomAnimUtils.slideIn(dynamic_dynamic_frameLayout_root)
                        dynamic_details_input_txt.text = getString(R.string.dynamic_reply_coomm)
                        inputTxtFlag = 1
                    }

                }
            }

            override fun onMoreClick(viewFlag: Int, userId: String,commId:String) {
                moreFun(viewFlag, userId, commId)
            }

            override fun onReplyToComment(userId: String, userName: String, commentId: String) {

            }

            // Only flag 1 is handled. preLikeFlag, operType 1 and curId are recorded first so
            // setOperData can find the row when the result comes back. Target type 2 is used here,
            // and 1 for the dynamic in the header.
            override fun onLikeClick(flag: Int, commentId: String, isLike: Int) {
                if(flag == 1){
                    if(islogIn()){
                        preLikeFlag = 1
                        dynamicViewModel.run { setOperType(1); setCurId(commentId) }
                        val type:Int = if(isLike == 1) {
                            8
                        }else{
                            7
                        }
                        likeFun(2,type, dynamicViewModel.getCurId())
                    }
                }
            }
        })

    }
    fun moreFun(viewFlag: Int, userId: String,commId:String) {
        // The target must be set before the dialog opens, because onDelete, deleteListInfo and
        // deleteData read getOperType and getCurId.
        dynamicViewModel.run { setOperType(viewFlag); setCurId(commId) }
        // A new dialog is built on each call; refreshVisibility runs after show and receives the
        // owner's user id.
        operationDialog = OperationDialog(this)
        operationDialog?.setViewModel(dynamicViewModel)
        operationDialog?.show()
        operationDialog?.refreshVisibility(userId)
        setDialogListener()
    }

    /**
     * The view model takes the target id before the action, the reverse of this method's parameter
     * order, with 0 as the last argument.
     */
    private fun likeFun(target_type: Int, action: Int, targetId:String) {
        dynamicViewModel.requestTargetAction(target_type, targetId, action, 0)
    }


    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.dynamic_details_actitiy, null)
    }

    /**
     * Clearing pageShow here makes onMessageEvent a no-op while paused.
     */
    override fun onPause() {
        super.onPause()
        pageShow = false
    }

    override fun onResume() {
        super.onResume()
        pageShow = true
    }

    override fun customOnClick(view: View?) {


    }



    /**
     * Unregisters before super.onDestroy, pairing the register in initView.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        mShareUtil.release()
        super.onDestroy()
    }
    /**
     * Every result, whatever its code, sets RuntimeState.isMuted from whether data came back and
     * is forwarded to UMShareAPI for share callbacks. The branches then switch on resultCode, not
     * requestCode.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        RuntimeState.isMuted = data == null
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
        when (resultCode) {
            2002->{//编辑动态完成
                if (data != null) {
                    var txt = data.getStringExtra("conTxt")
                    var conAudio = data.getParcelableExtra<DynamicContentAudioInfo>("conAudio")
                    var conProgram = data.getParcelableExtra<DynamicContentProgramInfo>("conProgram")
                    val conTimeline_type = data.getIntExtra("conTimeline_type", 1)
                   val imgsCounts = data.getIntExtra("imgsNum", 0)
                    // Edits are copied into curDynamicInfo in place, is_edited is set to 1, and
                    // the title and text/image header views are rebound from it.
                    curDynamicInfo?.let{
                        it.content.text = txt?:""
                        it.timeline_type = conTimeline_type
                        it.content.audio = conAudio!!
                        it.content.program = conProgram!!
                        it.content.imgs.clear()
                        if(imgsCounts > 0){
                            val parcelableArrayListExtra = data.getParcelableArrayListExtra<DynamicContentImgsInfo>("dynImgs")
                            it.content.imgs.addAll(parcelableArrayListExtra!!)
                        }
                        it.is_edited = 1

                        headTitleView?.bindData(it.user, it.c_time, it.server_time,it.is_edited,false)
                        headTxtImgView?.setContent(it.content,it.id,false)

                    }
                }
            }

            // Merges a new comment locally, like setCommentData but without its scroll arithmetic;
            // RuntimeState.userName is read for the row and then reset to "".
            594192->{//创建评论
                dismissDlg()
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.tts_audio_text_12))
                if (data == null) return
                var commentData = data.getParcelableExtra<SendCommentData>("commentData") as SendCommentData
                data.getStringExtra("commId")
                //刷新当前view
                val commentDatas:ArrayList<DynamicDetailListInfo> = curListInfoData
                var firstHotIndex = 0
                var dataHeight = 0
                // The send hint is visible only while the list holds the placeholder, so clearing
                // drops that fake row before the real one is added.
                if(dynamic_detail_not_data_send.visibility == View.VISIBLE){
                    commentDatas.clear()
                    listView.mode = PullToRefreshBase.Mode.BOTH
                    dataHeight = dynamic_detail_not_data_send.height
                    this.nextPageCursor = "-1"
                }
                //找到 热门评论下标，添加进去
                if(commentDatas.size > 0){
                    // Finds the first row whose is_hot is 0. With is_hot [1,1,0,0] the loop sets
                    // 1, 2, then stops at index 2, so the new row goes after the hot rows; with
                    // [1,1] it ends at 2 and appends; an empty list keeps 0.
                    for (index in commentDatas.indices) {
                        if(commentDatas[index].is_hot == 0){
                            firstHotIndex = index
                            break
                        }
                        firstHotIndex = index +1
                    }
                }
                dynamic_detail_not_data_send.visibility = View.GONE
                this.listNum = this.listNum + 1
                commentDatas.add(firstHotIndex, getDynamicDetailList(commentData,RuntimeState.userName))
                adapter.setData(commentDatas)
                adapter.notifyDataSetChanged()
                // The selection is the data index plus 2, so it addresses a list position past the
                // header rows.
                listView.refreshableView.setSelection(firstHotIndex + 2)

                updataTotal()
                RuntimeState.userName = ""

            }
            // For viewFlag 1 with inputTxtFlag 0, the matching row's reply total goes up by one
            // and the reply is inserted at the front of its preview list. For inputTxtFlag 1 or
            // viewFlag 2 the reply goes to the overlay, and only while it is shown.
            594193->{//创建回复
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.tts_audio_text_12))
                if (data == null) return
                var replyInfo = data.getParcelableExtra<CommentReplyInfo>("replyInfo") as CommentReplyInfo
                var viewFlag =  data.getIntExtra("viewFlag", 0)
                var commId = data.getStringExtra("commId")

                if(viewFlag == 1){
                    //回复说说下的comm
                    if(inputTxtFlag == 0){
                        //回复主评论
                        val list : ArrayList<DynamicDetailListInfo> = curListInfoData
                        // Inside this loop, data is the list row and shadows the Intent parameter.
                        for (data in list){
                            if(data.id== commId){
                                val replyData = data.reply
                                val commDataList = replyData.list
                                val total = replyData.total
                                replyData.total = (total +1)
                                replyData.list.add(0,getReplyInfo(replyInfo,RuntimeState.userName))
                                break
                            }
                        }

                        adapter.setData(list)
                        adapter.notifyDataSetChanged()
                        RuntimeState.userName = ""
                    }else if(inputTxtFlag == 1){
                        //回复二级评论 //对当前所在的二级Comm写入
                        val user = DynamicUserInfo(replyInfo.user_id,replyInfo.name,replyInfo.avatar,replyInfo.is_tingtingid,0)
                        val like = DynamicLikeInfo(0,0)
                        val sendReplyData = DynamicCommData(replyInfo.reply_id,replyInfo.c_time,user,"","",RuntimeState.userName,like,"-1",234234)
                        if(getAllDFragmentShow() ){
                            getAllDatafragment()?.addCommReplyInfo(sendReplyData)
                        }
                        RuntimeState.userName = ""
                    }
                }else if(viewFlag == 2){
                    //回复dyc下面的评论
                    val user = DynamicUserInfo(replyInfo.user_id,replyInfo.name,replyInfo.avatar,replyInfo.is_tingtingid,0)
                    val like = DynamicLikeInfo(0,0)
                    val sendReplyData = DynamicCommData(replyInfo.reply_id,replyInfo.c_time,user,replyInfo.reply_user_id,replyInfo.reply_user_name,RuntimeState.userName,like,"",2342342)
                    if(getAllDFragmentShow() ){
                        getAllDatafragment()?.setSendReplyData(sendReplyData)
                    }
                    RuntimeState.userName = ""
                }
            }

        }
    }
    /**
     * Builds a reply entry from the result with zero likes and apt "-1"; replyUserName fills the
     * field that the other builders fill from RuntimeState.userName.
     */
    private fun getReplyInfo(data: CommentReplyInfo,replyUserName:String):DynamicCommData{
        val user = DynamicUserInfo(data.user_id,data.name,data.avatar,data.is_tingtingid,0)
        val like = DynamicLikeInfo(0,0)
        return DynamicCommData(data.reply_id,data.c_time,user,data.reply_user_id,data.reply_user_name,replyUserName,like,"-1",23423234)
    }

    /**
     * Builds a new comment row with an empty reply list, zero likes and apt "-1", and the same
     * third argument as the placeholder row.
     */
    private fun getDynamicDetailList(sendData: SendCommentData,replyUserName: String):DynamicDetailListInfo{
        val user = DynamicUserInfo(sendData.user_id,sendData.name,sendData.avatar,sendData.is_tingtingid,0)
        val commData = ArrayList<DynamicCommData>()
        val reply = DynamicDetailListReply(0,commData)
        val like = DynamicLikeInfo(0,0)
        return DynamicDetailListInfo(sendData.comment_id,sendData.c_time,0,user,replyUserName,reply,like,"-1",1242114)

    }
    /**
     * Replaced on every moreFun call; the listener callbacks dismiss it through this field.
     */
    var operationDialog: OperationDialog? = null
    private lateinit var mShareUtil: ShareUtils

    private lateinit var dynamic_left_layout:LinearLayout
    private lateinit var dynamic_right_layout:LinearLayout
    private lateinit var dynamic_details_listView_input:RelativeLayout


    /**
     * The value is stored even when null, and then no view changes. A non-empty id shows the list
     * and binds the header and cards; an empty id, which deleteData sets after a delete, hides the
     * list and shows the not-data layout.
     */
    fun showDynamicInfos(dynamicInfo: DynamicDetailInfo?){
        this.listView.onRefreshComplete()
        dismissDlg()
        curDynamicInfo = dynamicInfo
        if(dynamicInfo != null){
            if(!TextUtils.isEmpty(dynamicInfo?.id)){
                this.listView.visibility = View.VISIBLE
                this.dynamic_detail_not_data_layout.visibility = View.GONE
                headTitleView?.bindData(dynamicInfo.user, dynamicInfo.c_time, dynamicInfo.server_time,
                        dynamicInfo.is_edited,false)
                headTitleView?.setOpeInfo(0,this.dynamicId)

                headTxtImgView?.setContent(dynamicInfo.content,dynamicInfo.id,false)
                setCardView(dynamicInfo)
                updataLikeData(dynamicInfo)
            }else{
                this.listView.visibility = View.GONE
                this.dynamic_detail_not_data_layout.visibility = View.VISIBLE
            }

        }
    }
    /**
     * Type 2 shows only the audio card, type 3 only the program card, and any other type hides
     * both, so at most one card is visible.
     */
    private fun setCardView(dynamicInfo: DynamicDetailInfo) {
        when(dynamicInfo.timeline_type){

            2->{
                this.dacvAudioCard.setData(dynamicInfo.content.audio)
                this.dacvAudioCard.visibility = View.VISIBLE
                this.dppcvProgramParadeCard.visibility = View.GONE
            }
            3->{
                this.dppcvProgramParadeCard.setData(dynamicInfo.content.program)
                this.dacvAudioCard.visibility = View.GONE
                this.dppcvProgramParadeCard.visibility = View.VISIBLE

            }
            else->{
                this.dacvAudioCard.visibility = View.GONE
                this.dppcvProgramParadeCard.visibility = View.GONE
            }



        }





    }
    private fun updataLikeData(data: DynamicDetailInfo) {
        headShareView?.bindLikeInfo(data.id, data.like)
    }

    /**
     * The header is inflated with a null root and added as a list header;
     * dynamic_detail_not_data_send lives inside it, so this must run before showEmptyPage or
     * setListDataShow.
     */
    fun addHeadView(){
        val inflater = LayoutInflater.from(this)
        headView = inflater.inflate(R.layout.dynamic_listview_head,null) as LinearLayout
       
        setHeadViewListener()
        listView.refreshableView.addHeaderView(headView)

        dynamic_detail_not_data_send  =  headView.findViewById<View>(R.id.dynamic_detail_not_data_send) as LinearLayout

    }
    /**
     * Header likes set preLikeFlag 0 and target dynamicId with target type 1; the action is 8 when
     * is_like is 1, else 7. Share types 1, 2 and 3 pick "wx", "wx_timeline" and "wb"; other types
     * do nothing.
     */
    private fun setHeadViewListener() {
        headTitleView = headView.findViewById<DynamicHeadTitleView>(R.id.dynamic_detail_head_title_layoutView)
        headTxtImgView = headView.findViewById<DynamicHeadTextImgView>(R.id.dynamic_head_txt_img_layoutView)
        headShareView = headView.findViewById<DynamicHeadShareView>(R.id.dynamic_head_share_layoutView)
        dacvAudioCard = headView.findViewById<DynamicAudioCardView>(R.id.dacv_audio_card)
        dppcvProgramParadeCard = headView.findViewById<DynamicProgramParadeCardView>(R.id.dppcv_program_parade_card)
        headShareView?.setListener(object :DynamicHeadShareView.DynamicHeadShareListener{
            override fun onLikeClick() {
                if(islogIn()){
                    preLikeFlag = 0
                    curDynamicInfo?.let{
                        likeFun(1,if(it.like.is_like == 1){
                            8
                        }else{
                            7
                        }, dynamicId)
                    }
                }
            }

            override fun onShareClick(type:Int) {
                if(type == 1){
                    mShareUtil.shareWithPlatform(ShareTypeEnum.USER_TIMELINE_DETAIL, dynamicId, "wx")
                }else if(type == 2){
                    mShareUtil.shareWithPlatform(ShareTypeEnum.USER_TIMELINE_DETAIL, dynamicId, "wx_timeline")
                }else if(type == 3){
                    mShareUtil.shareWithPlatform(ShareTypeEnum.USER_TIMELINE_DETAIL, dynamicId, "wb")
                }

            }
        })


    }
    /**
     * INVISIBLE keeps the counter's space in the header when the total is 0; otherwise the count
     * is formatted by TextDisplayUtils.formatCount.
     */
    fun updataTotal(){
        val txt = headView.findViewById<TextView>(R.id.dynamic_head_num_txt_num)
        if(this.listNum == 0){
            txt.visibility = View.INVISIBLE
        }else{
            txt.visibility = View.VISIBLE
            txt.text  = getString(R.string.dynamic_details_all_num, TextDisplayUtils.formatCount(this.listNum))
        }
    }

    fun backFun(){

    }
    /**
     * Opens reply input for the overlay's comment; nothing happens when the overlay has no
     * curUser.
     */
    fun fragmentOpenDialog(){
        val curUser = getAllDatafragment()?.curUser
        val commId =  getAllDatafragment()?.fragmentCommId?:""
        if(null != curUser){
            openDialog(1, curUser.user_id, curUser.name , commId,"")
        }

    }
    /**
     * Opens the operation dialog with viewFlag 0 and target dynamicId, passing the author's user
     * id, and only once the dynamic has loaded.
     */
    fun shareFun(){
       if(null != curDynamicInfo){
           curDynamicInfo?.let{
               moreFun(0, it.user.user_id, dynamicId)
           }
       }
    }
    fun finishFun(){
        this.finish()
    }
    /**
     * Closes the overlay at once, without the out animations that closeFragment plays.
     */
    fun claseFragment(){
        closeAllDataFragment()
        dynamic_dynamic_bg.visibility = View.GONE
    }

    fun allDataFragmentLoadData(){
        allDatafragment?.loadData(true)
    }


    /**
     * With the overlay open and operType 2, the row whose id equals curId is also removed from the
     * main list, the count drops by one and the placeholder appears if the list empties; the
     * fragment's delteData always follows. Without the overlay, deleteData handles it.
     */
    fun deleteListInfo(){

        if(allDatafragment != null){
            if(curListInfoData.size > 0){
                if(dynamicViewModel.getOperType() == 2){
                    val delId = dynamicViewModel.getCurId()
                    val lists = curListInfoData
                    val listSize = lists.size -1
                    for (i in 0..listSize) {
                        if (lists[i].id == delId) {
                            lists.removeAt(i)
                            break
                        }
                    }


                  if(lists.size > 0){
                      adapter.setData(lists)
                      adapter.notifyDataSetChanged()
                  }else{
                      showEmptyPage()
                  }
                    listNum -= 1
                    updataTotal()
                }else if(dynamicViewModel.getOperType() == 3){
                }

            }
            allDatafragment?.delteData(true)
        }else{
            deleteData(true)
        }

    }
    /**
     * Acts only on success. Operation type 0 posts CommentDraft(1) carrying the id, clears both
     * ids so showDynamicInfos shows the not-data layout, then finishes. Operation type 1 removes
     * the comment row matching curId and lowers the count only if a row was found.
     */
    fun deleteData(flag:Boolean){
        this.dismissDlg()
        if(flag){//删除说说成功
            if( this.dynamicViewModel.getOperType() == 0){
                if(curDynamicInfo != null){
                    var eventDraf = CommentDraft(1)
                    eventDraf.setContent(dynamicId)
                    EventBus.getDefault().post(eventDraf)
                    curDynamicInfo?.id = ""
                    this.dynamicId = ""
                    showDynamicInfos(curDynamicInfo)
                    finishFun()
                }

            }else if(this.dynamicViewModel.getOperType() == 1){
                val lists = curListInfoData
                var isDeleteReply = false
                for (item in lists) {
                    if(item.id == this.dynamicViewModel.getCurId()){
                        // The break right after remove is needed, since continuing a for-each over
                        // an ArrayList after remove throws ConcurrentModificationException.
                        lists.remove(item)
                        isDeleteReply = true
                        break
                    }
                }
                if(isDeleteReply){
                    setListNum(getListNum() - 1)
                }
                if(lists.size == 0){
                    showEmptyPage()
                }
                adapter.setData(lists)
                adapter.notifyDataSetChanged()
                updataTotal()
            }

        }
    }
    /**
     * Idempotent: the end footer is added once, and removeFootView nulls the field so it can be
     * added again later.
     */
    fun addFootView(){
       if(this.footerView == null){
           val inflater = LayoutInflater.from(this)
           this.footerView = inflater.inflate(R.layout.tt_common_no_data_text,null) as TextView
           this.listView.refreshableView.addFooterView(footerView)

       }
    }
    /**
     * Also restores Mode.BOTH, so pull-up paging is possible again after the end footer goes away.
     */
    fun removeFootView(){
        this.listView.mode = PullToRefreshBase.Mode.BOTH
        if(footerView!= null){
            this.listView.refreshableView.removeFooterView(footerView)
        }
        this.footerView = null
    }
    /**
     * Inserts the new comment after the hot rows, as onActivityResult does, then scrolls it into
     * reach of the input area. When the placeholder was showing, the list is cleared and isEmpty
     * lets the header height ignore the hidden send hint.
     */
    fun setCommentData(commData: SendCommentData){
        this.dismissDlg()
        ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.tts_audio_text_12))

        //刷新当前view
        val commentDatas:ArrayList<DynamicDetailListInfo> = curListInfoData
        var firstHotIndex = 0
        var dataHeight = 0
        var isEmpty = false
        if(this.dynamic_detail_not_data_send.visibility == View.VISIBLE){
            commentDatas.clear()
            isEmpty = true
            this.listView.mode = PullToRefreshBase.Mode.BOTH
            dataHeight  = this.dynamic_detail_not_data_send.height
        }
        //找到 热门评论下标，添加进去
        if(commentDatas.size > 0){
            for (index in commentDatas.indices) {
                if(commentDatas[index].is_hot == 0){
                    firstHotIndex = index
                    break
                }
                firstHotIndex = index +1
            }
        }
        this.dynamic_detail_not_data_send.visibility = View.GONE
        this.listNum = this.listNum + 1
        commentDatas.add(firstHotIndex, getDynamicDetailList(commData,RuntimeState.userName))
        adapter.setData(commentDatas)
        adapter.notifyDataSetChanged()


        // Example: a 1920 px screen gives screenShowH 960 and inputYh 660, the target distance
        // used by every scroll below; bottomInputH is 45 dp converted to pixels.
        val screenH = DisplayUtils.getScreenHeight()
        val screenShowH  = screenH/2
        val headXy = IntArray(2)
        headView.getLocationInWindow(headXy)
        val bottomInputH  = DensityUtils.dp2px(this, 45f)
        val topStatusBarH  = DisplayUtils.getStatusBarHeight()
        val inputYh = screenShowH - 300
        val headViewHeight  = headView.height - if(isEmpty)dataHeight else 0 //减去初始层

        Logger.debug("dydeactivityth","headXy[1]"+headXy[1])
        // The header top minus the input bar and status bar being under 1 px means the header has
        // scrolled off. At exactly 0 the list selects the row and scrolls back up by inputYh;
        // otherwise it scrolls by the header's remaining height minus inputYh.
        if((headXy[1] - bottomInputH - topStatusBarH) < 1){
            //已经消失
            if(!isEmpty ){
                if(Math.abs(headXy[1]) == 0){
                    listView.refreshableView.setSelection(firstHotIndex + 2)
                    listView.refreshableView.smoothScrollBy(-inputYh,0)
                }else{
                    val processH  = (headViewHeight - Math.abs(if(headXy[1]>0) (headXy[1] - bottomInputH - topStatusBarH) else headXy[1]))
                    listView.refreshableView.smoothScrollBy(processH - inputYh,0)
                }
            }
        }else{//有显示
           if(!isAllScreen){//滑动到最低端
               // Example: a 1200 px header with inputYh 660 scrolls down 540 px; a header of 660
               // px or less does not scroll. This runs only when the list does not already fit on
               // screen.
               val smothHeight = headViewHeight - inputYh
               if(smothHeight > 0){
                   listView.refreshableView.smoothScrollBy(smothHeight,0)
               }
           }
        }
        updataTotal()
        RuntimeState.userName = ""
    }
    //2级评论展开
    fun setFragmentCommentData(commData: DynamicCommList){
        //刷新当前view
        allDatafragment?.showData(commData)
    }
    /**
     * Forwards the error to the overlay only while it is shown.
     */
    fun setFragmentException(){
        if(allDFragmentShow){
            allDatafragment?.setException()
        }
    }
    /**
     * With the overlay present, the result goes to it. Otherwise, on success, the like chosen by
     * preLikeFlag is flipped locally, with no reload: is_like 0 with total 4 becomes 1 and 5, and
     * is_like 1 with total 5 becomes 0 and 4. A false flag changes nothing.
     */
    fun setOperData(flag:Boolean){
       if( allDatafragment != null){
           allDatafragment?.setOperData(flag)
       }else{//主页面操作
          if(flag){
              if(preLikeFlag == 0){//动态主体点赞
                  curDynamicInfo?.let {
                      if(it.like.is_like == 0){
                          it.like.is_like = 1
                          it.like.total += 1
                      }else{
                          it.like.is_like = 0
                          it.like.total -= 1
                      }
                      updataLikeData(it)
                  }
              }else if(preLikeFlag == 1){//点赞回复
                  val list  = curListInfoData
                  for (item in list) {
                      if(item.id == dynamicViewModel.getCurId()){
                          if(item.like.is_like == 0){
                              item.like.is_like = 1
                              item.like.total += 1
                          }else{
                              item.like.is_like = 0
                              item.like.total -= 1
                          }

                          break
                      }
                  }

                  adapter.setData(list)
                  adapter.notifyDataSetChanged()
              }
          }
       }
    }
    fun setListNum(num:Int) {
       this.listNum = num
    }

    fun getListNum():Int {
        return this.listNum
    }

    fun getAllDatafragment(): DynamicAllDataFragment? {
       return allDatafragment
    }
    fun getAllDFragmentShow():Boolean {
        return allDFragmentShow
    }
    fun setAllDatafragment(fragment:DynamicAllDataFragment?){
        this.allDatafragment = fragment
    }
    fun setAllDFragmentShow(flag:Boolean){
        allDFragmentShow = flag
    }

    /**
     * An empty session key opens LoginActivity and returns false; every caller in this class
     * simply stops on false.
     */
    fun islogIn() :Boolean{
        return if(TextUtils.isEmpty(UserManager.getSessionKey())){
            this.startActivity(Intent(this, LoginActivity::class.java))
         false
        }else{
            true
        }

    }
    /**
     * For this message the retry spinner restarts and a full reload runs, with requestFlag set so
     * header info is fetched too; netView exists because initView created it.
     */
    override fun processMessage(msg: Message?) {
        super.processMessage(msg)
        when(msg?.what){
            139777->{//无网络页面点击重试
                val netView = this@DynamicDetailsActivity.netView!!
                NotNetViewHelper.setImageView(netView.findViewById(R.id.not_net_imageView))
                NotNetViewHelper.startRotateAnimation(this)

                requestFlag = true
                getDynamicDetail(true)
            }
        }
    }
    /**
     * Back closes the overlay first and leaves the activity only when no overlay is shown.
     */
    override fun onBackPressed() {
        if(allDFragmentShow){
            closeFragment()
        }else{
            super.onBackPressed()
        }
    }
    /**
     * The fade and slide out start at once; the fragment removal and background hiding run 300 ms
     * later, and allDFragmentShow stays true until then.
     */
    fun closeFragment(){
        roomAnimUtils.fadeOut(dynamic_dynamic_bg)
        roomAnimUtils.slideOut(dynamic_dynamic_frameLayout_root)
        basicHandler.postDelayed({
            closeAllDataFragment()
            dynamic_dynamic_bg.visibility = View.GONE
        },300)
    }

}
