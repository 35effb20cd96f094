/*
 * Drives a feed screen with a header and a two-tab list inside a pull-to-refresh list. The header
 * holds a banner carousel, a strip of hosts and a hot timeline; tab 1 is backed by
 * curDynamicListInfos and tab 2 by curConcernListInfos. Loads go through startLoadData or loadData
 * into AnchorCircleViewModel, which calls back into showAnchorCircleData and
 * showAnchorCircleListData to fill the header and the adapter. The shared flags pullDataFlag,
 * reqListData, requestType and sucRequestType decide whether a response replaces or appends and
 * which tab it belongs to. Dialog actions, activity results and EventBus events change the cached
 * items in place and then notify the adapter.
 */
package com.dalravik.tingting.ui.fragment

import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnchorCircleCarousel
import com.dalravik.tingting.bean.AnchorCircleData
import com.dalravik.tingting.bean.AnchorCircleHost
import com.dalravik.tingting.bean.AnchorCircleHotTLine
import com.dalravik.tingting.bean.AnchorCircleHotTLineComments
import com.dalravik.tingting.bean.AnchorCircleHotTLineCommentsNew
import com.dalravik.tingting.bean.AnchorCircleListBean
import com.dalravik.tingting.bean.AnchorCircleListInfo
import com.dalravik.tingting.bean.BannerInfo
import com.dalravik.tingting.bean.DynamicContentAudioInfo
import com.dalravik.tingting.bean.DynamicContentInfo
import com.dalravik.tingting.bean.DynamicContentProgramInfo
import com.dalravik.tingting.bean.DynamicLikeInfo
import com.dalravik.tingting.bean.DynamicUserInfo
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.bean.SendCommentData
import com.dalravik.tingting.event.CommentDraft
import com.dalravik.tingting.event.ContentPage
import com.dalravik.tingting.common.utils.AnalyticsTracker
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.gotoPhotoView
import com.dalravik.tingting.common.utils.openDynamicDetails
import com.dalravik.tingting.common.utils.openLogin
import com.dalravik.tingting.common.utils.openUserHomePage
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.common.utils.setSafeClickListener
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.activity.DynamicInputActivity
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.activity.WriteAndEditDynamic
import com.dalravik.tingting.ui.adapter.AnchorComListAdapter
import com.dalravik.tingting.ui.adapter.TimelineTypes
import com.dalravik.tingting.ui.adapter.UserHomeDynamicAdapter
import com.dalravik.tingting.ui.view.TingTingAnchorView
import com.dalravik.tingting.ui.view.TingTinghotDynamicView
import com.dalravik.tingting.ui.view.dialog.ComplaintDialog
import com.dalravik.tingting.ui.view.dialog.OperationDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.ui.view.NotNetViewHelper
import com.dalravik.tingting.viewmodel.AnchorCircleViewModel
import com.dalravik.tingting.viewmodel.WriteEditDynamicViewModel
import com.tt.base.bean.CarouselBean
import com.tt.base.ui.view.dialog.TTAlertDialog
import com.tt.base.ui.view.guidegallery.GalleryClickListener
import com.tt.base.ui.view.guidegallery.GalleryCustomView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.bean.UserBean
import com.tt.common.eventbus.AccountStateEvent
import com.tt.common.log.Logger
import com.tt.common.prefs.RuntimeState
import com.tt.common.user.UserSession
import com.umeng.socialize.UMShareAPI
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Both view models register this fragment as their listener, so list responses, like toggles,
 * deletes, follow results and errors all come back through the override methods below.
 */
class InteractionTtHaoFragment : NetWorkOrBlankBaseFragment(),AnchorCircleViewModel.AnchorCircleListener {

    /**
     * Assigned only inside initViewModel's activity?.let, so any use before initViews ran, or when
     * no activity was attached, throws UninitializedPropertyAccessException.
     */
    private lateinit var anchorViewModel: AnchorCircleViewModel
    lateinit var dynamicViewModel:WriteEditDynamicViewModel
    private var mShareUtil: ShareUtils? = null
    /**
     * True between onResume and onPause; the navigation branches of the ContentPage handler only
     * act while it is set.
     */
    private var pageShow = false

    /**
     * Created once by addNoNetView and added to anchor_chircle_root; loadData later toggles its
     * visibility.
     */
    private var netView:View?=null//无网布局
    /**
     * Tab of the request in flight, recorded by loadData; showAnchorCircleListData copies it into
     * sucRequestType once a response arrives.
     */
    private var requestType = 1
    /**
     * Tab whose data is currently shown (1 = all, anything else = followed); getListData,
     * getDataApt, updataBtn and the pull callbacks all read it.
     */
    private var sucRequestType = 1

    private var adapter: AnchorComListAdapter ?= null
    /**
     * Per-tab caches; the adapter receives these same list objects, so in-place edits show up
     * after notifyDataSetChanged.
     */
    private var curDynamicListInfos = ArrayList<AnchorCircleListInfo>()
    private var curConcernListInfos = ArrayList<AnchorCircleListInfo>()
    private var headView: LinearLayout ?= null

    /**
     * True means the next list response replaces both caches (see clearListData); false means it
     * appends to, or switches to, the shown tab. It is also passed on to the host and hot views.
     */
    private var pullDataFlag = true
    private var curCircleData:AnchorCircleData?=null
    private var footerView: TextView? = null
    private var listView: PullToRefreshListView? = null
    private var anchor_chircle_getData_root: RelativeLayout ?= null
    private var anchor_circle_galleryView:GalleryCustomView?= null
    private var anchor_circle_anchorView:TingTingAnchorView?= null
    private var anchor_circle_hotDynamicView:TingTinghotDynamicView?= null

    private var anchor_circle_btn_root: RelativeLayout ?= null   //另一个导航
    private var anchor_chircle_getData_all: TextView ?= null     //全部
    private var anchor_chircle_getData_my: TextView ?= null      //关注

    private var anchor_circle_all_btn: TextView ?= null     //全部
    private var anchor_circle_my_btn: TextView ?= null      //关注

    private var anchor_chircle_root: RelativeLayout ?= null
    private var anchor_chircle_not_data_root:LinearLayout ?= null  //没有数据根布局
    /**
     * When true, the next loadData fetches only the list and skips loadCircleData; loadData sets
     * it back to false after each request.
     */
    private var reqListData = false
    /**
     * Banner beans last handed to the gallery; kept so isRefreshBanner can skip resetting the
     * carousel when nothing changed.
     */
    private var curCrouseBean: ArrayList<CarouselBean> ?= null
    private var operationDialog: OperationDialog? = null
    /**
     * Screen Y threshold set by setSearchPos; the scroll listener shows the floating tab bar once
     * the header's tab bar rises above it.
     */
    private var sPos: Int = 0  //搜索位置
    /**
     * Becomes true 50 ms after initViews; getMoreData does nothing until then.
     */
    private var isOpen = false
    /**
     * Asks the next list response to jump to item 2 and nudge back by 46 dp; a cache hit in
     * isGetListData clears it instead.
     */
    private var setLivePos = false
    private var rlAnchorChircleSendNewDynamicLayout: RelativeLayout?= null

    /**
     * Adds 100 ms before that nudge; it is set only together with setLivePos by result 2001 and
     * reset after use.
     */
    private var isWhetherTheDelay:Boolean = false //是否需要激活跳转界面的延时处理，
    private var clickModelViewListener: HomeClickCallback ?= null
    private var ComplaintDialog: ComplaintDialog? = null

    /**
     * EventBus registration here is paired with the unregister call in onDestroy.
     */
    override fun initViews(rootView: View) {
        initViewModel()
        initView(rootView)
        EventBus.getDefault().register(this)
        reqListData = false
        handler.postDelayed(Runnable { isOpen = true },50)
    }

    override fun getLayoutResId(): Int {
        return R.layout.anchor_chircle_actitiy
    }
    /**
     * Both view models get the activity for observeData and this fragment as listener; mShareUtil
     * is bound to the same activity.
     */
    private fun  initViewModel(){
        activity?.let {
            mShareUtil = ShareUtils(it)
            anchorViewModel = obtainViewModel(AnchorCircleViewModel::class.java)
            anchorViewModel.observeData(it)
            anchorViewModel.setListener(this)
            dynamicViewModel = obtainViewModel(WriteEditDynamicViewModel::class.java)
            dynamicViewModel.observeData(it)
            dynamicViewModel.setListener(this)
        }
    }

    /**
     * Views must be looked up before the listeners below, since those listeners dereference the
     * fields with !!.
     */
    private fun initView(rootView: View) {
        listView = rootView.findViewById(R.id.anchor_chircle_listView)
        anchor_chircle_getData_root = rootView.findViewById(R.id.anchor_chircle_getData_root)
        anchor_chircle_getData_all = rootView.findViewById(R.id.anchor_chircle_getData_all)
        anchor_chircle_getData_my = rootView.findViewById(R.id.anchor_chircle_getData_my)
        anchor_chircle_root = rootView.findViewById(R.id.anchor_chircle_root)
        addHeadView()
        anchor_circle_galleryView = rootView.findViewById(R.id.anchor_circle_galleryView)
        galleryViewSetListener()
        anchor_circle_anchorView = rootView.findViewById(R.id.anchor_circle_anchorView)
        anchor_circle_hotDynamicView = rootView.findViewById(R.id.anchor_circle_hotDynamicView)
        rlAnchorChircleSendNewDynamicLayout = rootView.findViewById(R.id.rl_anchor_chircle_send_new_dynamic_layout)
        updateSendNewDynamicVisibilty()
        // BOTH turns on pull-down refresh and pull-up paging; showMoreFun later narrows it to
        // PULL_FROM_START once a tab has no more pages.
        listView!!.mode = PullToRefreshBase.Mode.BOTH
        pullDataFlag = true
        setListView()
        addNoNetView()
        setListViewScrollListener()
    }

    /**
     * Inflates the list header, creates the adapter and wires the header's tab buttons; the header
     * stays GONE until showAnchorCircleData reveals it.
     */
    private fun addHeadView() {
        activity?.let{
            val mInflater = LayoutInflater.from(it)
            headView=mInflater.inflate(R.layout.anchor_circle_listview_head, null) as LinearLayout
            adapter=AnchorComListAdapter(it, R.layout.anchor_circle_list_item)
            // Reports each item id at most once for the fragment's lifetime. mListInformation
            // outlives reloads because new item objects arrive with isUploadStatistics false;
            // updateUploadFlagData sets the flag again on them.
            adapter?.setStaticsListener { info: AnchorCircleListInfo ->
                if (!info.isUploadStatistics){
                    if (!mListInformation.contains(info.id)){
                        mListInformation.add(info.id)
                        StatisticsUtil.uploadTimeLineShowInHostList(info.id, 2)
                    }
                    info.isUploadStatistics = true
                }
            }
            adapterSetListener()
            listView!!.setAdapter(adapter!!)
            (listView!!.refreshableView as ListView).addHeaderView(headView!!)
            anchor_circle_all_btn =headView!!.findViewById(R.id.anchor_circle_all_btn)
            anchor_circle_my_btn =headView!!.findViewById(R.id.anchor_circle_my_btn)
            anchor_chircle_not_data_root = headView!!.findViewById(R.id.anchor_chircle_not_data_root)
            anchor_circle_btn_root = headView!!.findViewById(R.id.anchor_circle_btn_root)
            setSafeClickListener(anchor_circle_all_btn!!) { allDataFun() }
            setSafeClickListener(anchor_circle_my_btn!!) { myDataFun() }
            headView!!.visibility =View.GONE
        }
    }

    /**
     * Routes adapter item callbacks either to the view models or to new screens; the actions that
     * need an account open LoginActivity when no user is logged in.
     */
    private fun adapterSetListener(){
        adapter!!.setListener(object : UserHomeDynamicAdapter.AdapterListener {
            // Sends the action with target type 1 for this id. The id also goes into
            // currentHotDynamicLikeId, so infoLikeFun flips it in both caches and in the hot view.
            override fun onCommentClick(id: String, action: Int) {
                if (UserSession.isLoggedIn()) {
                    this@InteractionTtHaoFragment.dynamicViewModel.setPositionAndCurId(0,id)
                    this@InteractionTtHaoFragment.currentHotDynamicLikeId = id;
                    requestTargetAction(1,action, id)
                } else {
                    activity?.let{
                        startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }

            // Opens DynamicInputActivity with flag 0 and this dynamic id as commId; the posted
            // comment comes back as result 594192 in onActivityResult.
            override fun onDynamicShare(id: String, userId: String, userName: String) {
                if (UserSession.isLoggedIn()) {
                    openDialog(0, userId, userName, id, "")
                } else {
                    activity?.let{
                        startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
            }

            // Hands the id to ShareUtils.shareUser with USER_TIMELINE_DETAIL.
            override fun onDynamicDelete(id: String) {
                mShareUtil?.shareUser(ShareTypeEnum.USER_TIMELINE_DETAIL,id,true)
            }

            override fun onItemClick(dynamicId: String) {
                activity?.let{
                        val intentdet = Intent(it, DynamicDetailsActivity::class.java)
                        intentdet.putExtra("dynamicId", dynamicId)
                        // The back label is read through headView's context, so headView must
                        // already be inflated.
                        intentdet.putExtra("backTxt",headView!!.context.resources.getString(R.string.bottom_navigation_interaction))
                        startActivity(intentdet)
                }
            }

            override fun onSortChanged(sort: Int) {
            }

            // Records position 4 and the id in dynamicViewModel before opening the operation menu.
            // refreshVisibility runs after show with the item author's id.
            override fun onLikeClick(id: String, userId: String) {
                activity?.let{
                    dynamicViewModel.setPositionAndCurId(4, id)
                    operationDialog = OperationDialog(it)
                    operationDialog!!.setViewModel(dynamicViewModel)
                    operationDialog!!.show()
                    operationDialog!!.refreshVisibility(userId)
                    setDialogListener(id)
                }
            }

        })

    }

    /**
     * dynamicId is captured only for sharing; edit and delete use the id stored earlier in
     * dynamicViewModel.getCurId().
     */
    private fun setDialogListener(dynamicId: String) {
        operationDialog?.setListener(object : OperationDialog.OperationListener {
            override fun onEdit() {
                operationDialog?.dismiss()
                // Only the all-tab cache is searched; when the id is not found there, edit does
                // nothing beyond closing the menu.
                var  editedDynamic: AnchorCircleListInfo?=null
                for ( anc in this@InteractionTtHaoFragment.curDynamicListInfos){
                    if (anc.id== this@InteractionTtHaoFragment.dynamicViewModel.getCurId()){
                        editedDynamic = anc
                        break
                    }
                }
                if (editedDynamic!=null){
                    activity?.let{
                        val intent = Intent(it, WriteAndEditDynamic::class.java)
                        intent.putExtra("dynamicId",this@InteractionTtHaoFragment.dynamicViewModel.getCurId())
                        intent.putExtra("timeline_type", editedDynamic.timeline_type)
                        intent.putExtra("conTxt", editedDynamic.content.text)
                        if (editedDynamic.timeline_type == TimelineTypes.audioType) {
                            intent.putExtra("audio", editedDynamic.content.audio)
                        } else if (editedDynamic.timeline_type == TimelineTypes.programType) {
                            intent.putExtra("program", editedDynamic.content.program)
                        }
                        intent.putExtra("imgsNum", editedDynamic.content.imgs.size)
                        intent.putParcelableArrayListExtra("dynImgs", editedDynamic.content.imgs)
                        // Request code 0; the edit screen's result 2002 carries the changed fields
                        // that onActivityResult writes back into both caches.
                        startActivityForResult(intent, 0)
                        it.overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_anim)
                    }
                }
            }

            override fun onComplain() {
                if (UserSession.isLoggedIn()){
                    activity?.let{
                        // The complaint dialog is built 200 ms later, after
                        // operationDialog.dismiss at the end of this method has already run.
                        handler.postDelayed(Runnable {
                            ComplaintDialog = ComplaintDialog(it)
                            ComplaintDialog?.bindViewModel(dynamicViewModel)
                            ComplaintDialog?.show()
                        },200)
                    };
                }else{
                    activity?.let{
                        startActivity(Intent(it, LoginActivity::class.java))
                    }
                }
                operationDialog?.dismiss()
            }

            override fun onDelete() {
                operationDialog?.dismiss()
                // The message depends on the stored position: 1 or 2 gives the reply text, 3 gives
                // the single-item text, and any other value keeps the default. From onLikeClick
                // the position is 4, so the default is used.
                var  message = getString(R.string.dynamic_dialog_delete_all_txt)
                if (this@InteractionTtHaoFragment.dynamicViewModel.getDynamicPosition()== 1||
                        this@InteractionTtHaoFragment.dynamicViewModel.getDynamicPosition()== 2){
                    message = getString(R.string.dynamic_dialog_delete_reply_txt)
                }else if(this@InteractionTtHaoFragment.dynamicViewModel.getDynamicPosition()== 3){
                    message = getString(R.string.dynamic_dialog_delete_txt)
                }
                activity?.let{
                    val builder = TTAlertDialog.Builder(it)
                    builder.setPositiveButton(getString(R.string.dynamic_dialog_delete_ok), null)
                    builder.setMessage(message)
                    builder.setShowTitle(true)
                    builder.setShowDivider(false)
                    builder.setNegativeButton(getString(R.string.cancel),null)
                    // The positive and negative buttons pass a null listener; only the neutral
                    // button has a handler, SendTypeClickListener built with this fragment.
                    builder.setNeutralButton(getString(R.string.ok),SendTypeClickListener(this@InteractionTtHaoFragment))
                    val alertDialog = builder.create()
                    alertDialog.show()
                }

            }

            override fun onShare() {
                operationDialog?.dismiss()
                // The share starts 200 ms after the menu is dismissed.
                handler.postDelayed(Runnable { mShareUtil?.shareUser(ShareTypeEnum.USER_TIMELINE_DETAIL,dynamicId,true) },200)
            }

            override fun tvCancle() {
            }
        })
    }

    /**
     * Turns a carousel tap into a BannerInfo with empty strings for the unused fields; when no
     * listener was set, the tap is ignored.
     */
    private fun galleryViewSetListener() {
        anchor_circle_galleryView!!.setOnGalleryClickCallBackListener(object : GalleryClickListener {
            override fun onGalleryClick(carouse: CarouselBean) {
                clickModelViewListener?.clickBannerView(BannerInfo(carouse.content_type_id, carouse.content, "", "", "", carouse.mp_path, ""))
            }
        })
    }

    /**
     * On the first call it creates the offline view hidden, passing in this fragment's handler.
     * Later calls show it and stop its rotation animation after one second.
     */
    private fun addNoNetView() {
        activity?.let{
            if (netView == null) {
                netView = NotNetViewHelper.createView(it,handler)
                anchor_chircle_root!!.addView(netView,LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT)
                netView?.visibility = View.GONE

            } else {
                netView!!.visibility = View.VISIBLE
                handler.postDelayed(Runnable { NotNetViewHelper.stopRotateAnimation() }, 1000)
            }
        }
    }

    /**
     * Runs when the message code is 139777 and the network is up. It restarts a full load of tab 1
     * with a progress dialog. Returning false lets Handler.handleMessage run as well, which does
     * nothing for a plain Handler.
     */
    private val handler = Handler(Handler.Callback {
        if (it.what == 139777 && isNetConnected) {
            NotNetViewHelper.setImageView(netView?.findViewById<ImageView>(R.id.not_net_imageView))
            this@InteractionTtHaoFragment.pullDataFlag=true
            showProgressDialogOnTop()
            startLoadData(true, 1)
        }
        false
    })

    /**
     * Passes flg and the list to saveScrollPosition before any tab swap, then checks whether that
     * tab's cache can be shown without a request.
     */
    private fun isHaveData(flg:Int):Boolean{
        anchorViewModel.saveScrollPosition(flg,listView!!)
        if (flg==1){
            return isGetListData(curDynamicListInfos,flg)
        }else{
            return isGetListData(curConcernListInfos,flg)
        }
    }

    /**
     * A single item with id "-1" is the empty-tab placeholder from showAnchorCircleListData. It
     * counts as no data and is cleared so the caller fetches again. Any real cache is shown at
     * once. For example, 15 cached follow items are shown with no network call.
     */
    private fun isGetListData(listData:ArrayList<AnchorCircleListInfo>, flg:Int):Boolean{
        if (listData.isNotEmpty()){
            if(listData.size == 1&&listData[0].id=="-1"){
                listData.clear()
                return false
            }else{
                anchor_chircle_not_data_root!!.visibility = View.GONE
                setLivePos = false;
                showCurData(flg)
                return true
            }
        }else{
            return false
        }
    }

    /**
     * Commits flg as the shown tab and rebinds the adapter. A tab marked loaded gets the footer
     * and loses pull-up; otherwise pull-up is enabled again after 100 ms and the footer is
     * removed.
     */
    private fun showCurData(flg: Int){
        sucRequestType = flg;
        updataBtn()
        adapter!!.setData(getListData())
        adapter!!.notifyDataSetChanged()
        if (anchorViewModel.isLoaded(sucRequestType)){
            showMoreFun()
        }else{
            handler.postDelayed(Runnable { listView!!.mode = PullToRefreshBase.Mode.BOTH },100)
            removeFootView()
        }
        // Scroll restore runs only while the floating tab bar is visible and this is not a pull
        // refresh. Tab 1 restores from the Second getters and the other tab from the First
        // getters.
        if(anchor_chircle_getData_root!!.visibility==View.VISIBLE&&!pullDataFlag){
            if (sucRequestType==1){
                (listView!!.refreshableView as ListView).setSelectionFromTop(anchorViewModel.getSecondFirstVisible(),anchorViewModel.getSecondTopOffset())
            }else{
                (listView!!.refreshableView as ListView).setSelectionFromTop(anchorViewModel.getFirstFirstVisible(),anchorViewModel.getFirstTopOffset())
            }
            Logger.debug("interTtHaoFragmentLog","setSelectionFromTop")
        }
    }

    /**
     * Header "all" button. pullDataFlag false makes a fetched page land in the cache without
     * wiping the other tab.
     */
    internal fun allDataFun() {
        //全部
        reqListData=true
        pullDataFlag = false
        setBtnColor(1)
    }
    /**
     * Floating-bar variant; it also sets setLivePos, so a fetched list is scrolled down past the
     * header.
     */
    internal fun allDatFun() {
        //全部
        setLivePos = true;
        reqListData=true
        pullDataFlag=false
        setBtnColor(1)
    }
    /**
     * Without a session key only the login screen opens and the tab stays unchanged.
     */
    internal fun myDataFun() {
        reqListData = true
        //关注
        if (!TextUtils.isEmpty(UserSession.getSessionKey())) {
            pullDataFlag=false
            setBtnColor(2)
        } else {
            activity?.let {
                startActivity(Intent(it, LoginActivity::class.java));
            }
        }
    }

    /**
     * Floating-bar "follow" variant; same login check, plus setLivePos for the post-fetch scroll.
     */
    internal fun myDatFun() {
        //关注
        setLivePos = true;
        reqListData =true;
        if (!TextUtils.isEmpty(UserSession.getSessionKey())) {
            pullDataFlag=false
            setBtnColor(2)
        } else {
            activity?.let{
                startActivity(Intent(it, LoginActivity::class.java));
            }
        }
    }

    /**
     * Cancels any list fetch in flight first, so only the newly chosen tab's request remains. It
     * shows the cache if there is one; otherwise it shows a progress dialog and fetches that tab.
     */
    private fun setBtnColor(flg:Int){
        cancelDynData()
        val isHave = isHaveData(flg)
        if (!isHave){
            showProgressDialogOnTop()
            startLoadData(false,flg)
        }
    }

    /**
     * Returns the live cache object, not a copy, so add and clear on the result change the cache
     * itself.
     */
    private fun getListData():ArrayList<AnchorCircleListInfo>{
        return if (sucRequestType==1){
            curDynamicListInfos
        }else{
            curConcernListInfos
        }
    }

    /**
     * Paging cursor is the apt of the last item in the shown tab; an empty tab gives an empty
     * string.
     */
    private fun getDataApt():String{
        return if (sucRequestType==1){
            curDynamicListInfos.lastOrNull()?.apt ?: ""
        }else{
            curConcernListInfos.lastOrNull()?.apt ?: ""
        }
    }

    private fun setListViewScrollListener(){
        listView!!.setOnScrollListener(object: AbsListView.OnScrollListener{
            override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
            }

            // Compares the header tab bar's on-screen Y with sPos. For example, with sPos 300 and
            // the bar at y 250 the floating bar is shown; at y 320 it is hidden.
            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                anchor_circle_btn_root!!.getLocationOnScreen(inputXy)
                if (inputXy[1]<sPos){
                    anchor_chircle_getData_root!!.visibility = View.VISIBLE;
                }else{
                    anchor_chircle_getData_root!!.visibility = View.GONE;
                }
            }
        })
        // The floating bar's buttons use the setLivePos variants, unlike the header buttons wired
        // in addHeadView.
        setSafeClickListener(anchor_chircle_getData_all!!) { allDatFun() }
        setSafeClickListener(anchor_chircle_getData_my!!) { myDatFun() }
        setSafeClickListener(rlAnchorChircleSendNewDynamicLayout!!) { openSendDynamicActivity() }
    }

    /**
     * Reused [x, y] buffer for getLocationOnScreen, so the frequent onScroll callback does not
     * allocate.
     */
    var inputXy = IntArray(2)


    /**
     * Request code 0; a successful post returns result 2001, which reloads tab 1 and scrolls to
     * the new item.
     */
    internal fun openSendDynamicActivity() {
        activity?.let{
            startActivityForResult(Intent(it, WriteAndEditDynamic::class.java), 0)
            it.overridePendingTransition(R.anim.dialog_slide_up, R.anim.no_anim)
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZBQ_postmoments_click)
        }
    }

    /**
     * The host supplies the receiver for banner clicks; nothing is forwarded until it is set.
     */
    fun setOnClickModelViewListener(listener: HomeClickCallback) {
        clickModelViewListener = listener
    }

    fun setSearchPos(pos: Int) {
        sPos = pos
    }

    /**
     * Header callback. pullDataFlag is passed as the scrollTo argument of showAnchorView, so host
     * tracking fires only on full refreshes.
     */
    override fun showAnchorCircleData(circleData: AnchorCircleData) {
        headView!!.visibility =View.VISIBLE
        dismissProgressDialogOnTop()
        listViewefreshComplete()
        curCircleData=circleData
        showGalleryViewData(circleData.carousel)
        showAnchorView(circleData.host,pullDataFlag)
        showHotDynamicView(circleData.hot_timeline)
    }

    /**
     * List callback. The response is first bound to requestType's tab, and a full refresh clears
     * both caches. An empty response on an empty tab inserts the "-1" placeholder and disables
     * pull-up. An empty response on a non-empty tab marks that tab loaded; for example, a pull-up
     * on 20 cached items that returns 0 adds the footer.
     */
    override fun showAnchorCircleListData(listBen: AnchorCircleListBean) {
        dismissProgressDialogOnTop()
        listViewefreshComplete()
        sucRequestType = requestType;
        updataBtn()
        clearListData()
        val size = getListData().size
        if (size==0&&listBen.list.size==0){//当没有传过来值时加空数据，进行设置分隔号
            anchor_chircle_not_data_root!!.visibility =View.VISIBLE;
            // Only the "-1" id is read by this class (in isGetListData); the other fields just
            // satisfy the constructor.
            var  anchorCircleListInfo= AnchorCircleListInfo(0, "-1",
                123213, 0,
                DynamicUserInfo("", "",
                        "", 0, 0),
                0,
                DynamicContentInfo("", ArrayList(),
                        DynamicContentAudioInfo("", "",
                                "", 0, 0, ""),
                        DynamicContentProgramInfo("", "",
                                "", 0, 0, "")),
                AnchorCircleHotTLineComments(0, ArrayList()),
                DynamicLikeInfo(0, 0),
                "", 234234)
            getListData().add(anchorCircleListInfo)
            adapter!!.setData(getListData())
            adapter!!.notifyDataSetChanged()
            listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START
        }else{
            anchor_chircle_not_data_root!!.visibility = View.GONE;
            if (listBen.list.size>0){
                getListData().addAll(listBen.list);
            }else if(listBen.list.size==0){
                showMoreFun();
                anchorViewModel.markLoaded(sucRequestType)
            }
            // New item objects get isUploadStatistics set again for ids already reported, so the
            // statistics listener does not send them twice.
            adapter!!.setData(updateUploadFlagData(getListData()))
            adapter!!.notifyDataSetChanged()
            if (setLivePos){
                (listView!!.refreshableView as ListView).setSelection(2);
                var delayMillis = 0L
                if (isWhetherTheDelay){
                    delayMillis = 100L
                }
                activity?.let{
                    handler.postDelayed(Runnable { listView!!.refreshableView.smoothScrollBy( -DensityUtils.dpToPx(it,46.0f),1); },delayMillis)
                }
                setLivePos=false
                isWhetherTheDelay=false
                Logger.debug("interTtHaoFragmentLog","setLivePos")
            }
        }
    }

    /**
     * Keeps the header tab bar and the floating tab bar in the same state: the shown tab's text is
     * dark and the other is grey.
     */
    fun updataBtn(){
        if (sucRequestType== 1){
            anchor_chircle_getData_all!!.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),R.color.color_333333))
            anchor_circle_all_btn!!.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),R.color.color_333333))
            anchor_circle_my_btn!!.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),R.color.color_b4b4b4))
            anchor_chircle_getData_my!!.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),R.color.color_b4b4b4))
        }else{
            anchor_chircle_getData_all!!.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),R.color.color_b4b4b4))
            anchor_circle_all_btn!!.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),R.color.color_b4b4b4))
            anchor_circle_my_btn!!.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),R.color.color_333333))
            anchor_chircle_getData_my!!.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(),R.color.color_333333))
        }
    }

    /**
     * A null list leaves the gallery untouched and an empty list hides it. Otherwise the carousel
     * is rebuilt only when isRefreshBanner reports a change, and a block-show event is tracked
     * each time.
     */
    private fun showGalleryViewData(netDatas:ArrayList<AnchorCircleCarousel>?){
        netDatas?.let{ it ->
            val it_size = it!!.size
            if (it_size==0){
                anchor_circle_galleryView!!.visibility=View.GONE
            }else{
                anchor_circle_galleryView!!.visibility=View.VISIBLE
                curCrouseBean?.let {
                    if (isRefreshBanner(it,netDatas)){
                         it.clear()
                        showCrouseData(netDatas,it)
                    }
                }?:let {
                    curCrouseBean =ArrayList()
                    showCrouseData(netDatas, curCrouseBean!!)
                }
                anchor_circle_galleryView?.let {
                    AnalyticsTracker.track("InteractBlockShow", getBannerData(it.context.getString(R.string.interaction_tth_block_name_1),0))
                }
            }
        }
    }

    /**
     * Fewer than three entries hides the block; for example, two entries give GONE and three or
     * more are shown. Tracking reads its string through the gallery's context and is skipped when
     * the gallery view is missing.
     */
    private fun showHotDynamicView(hotTimeline:ArrayList<AnchorCircleHotTLine>?){
        hotTimeline?.let { it ->
            val it_size = it.size
            if (it_size < 3) {
                anchor_circle_hotDynamicView!!.visibility = View.GONE
            } else {
                anchor_circle_hotDynamicView!!.visibility = View.VISIBLE
                anchor_circle_hotDynamicView!!.setHotTimeline(hotTimeline, pullDataFlag)
                anchor_circle_galleryView?.let {
                    AnalyticsTracker.track("InteractBlockShow", getBannerData(it.context.getString(R.string.dynamic_details_hot_title_txt),0))
                }
            }
        }
    }


    /**
     * Tracking fires only when scrollTo is true; setFollowStatu redraws with false, so a follow
     * update adds no event.
     */
    private fun showAnchorView(host: ArrayList<AnchorCircleHost>?,scrollTo:Boolean) {
        host?.let { it ->
            val it_size = it.size
            if (it_size==0){
                anchor_circle_anchorView!!.visibility=View.GONE
            }else{
                anchor_circle_anchorView!!.visibility=View.VISIBLE
                anchor_circle_anchorView!!.setHosts(it,scrollTo);
                if (scrollTo){
                    anchor_circle_galleryView?.let {
                        AnalyticsTracker.track("InteractBlockShow", getBannerData(it.context.getString(R.string.host_anchor_02),0))
                    }
                }
            }
        }
    }

    /**
     * Builds the analytics payload with block_name, the channel name from resources and
     * location_number fixed at "0".
     */
    protected fun getBannerData(blackName: String, pos: Int): HashMap<String, Any> {
        var map = HashMap<String, Any>()
        map["block_name"] = blackName
        map["channel_name"] = anchor_circle_galleryView!!.context.getString(R.string.interaction_page_tthao)
        map["location_number"] = "0"
        return map
    }

    /**
     * Copies each carousel item into a CarouselBean in the target list, then hands that list to
     * the gallery.
     */
    private fun showCrouseData(ndSIt:ArrayList<AnchorCircleCarousel>,it:ArrayList<CarouselBean>){
         for (r in ndSIt){
              it.add(CarouselBean(r.content_type_id,r.content,r.file_url,r.mp_id,r.mp_path))
         }
        anchor_circle_galleryView!!.setGrudeGalleryData(it)
    }

    /**
     * Returns true when the cached list is empty, the sizes differ, or any index differs. For
     * example, with three items each and a different mp_path at index 1, it returns true at i = 1.
     */
    private fun isRefreshBanner(carousel:ArrayList<CarouselBean>,netDatas:ArrayList<AnchorCircleCarousel>):Boolean{
        if (carousel.isEmpty()||carousel.size!=netDatas.size){
            return true
        }else{
            for (i in carousel.indices){//indices属性获取索引区间，和forEachIndexed函数的索引是一致的
                if (!compareData(carousel.get(i),netDatas.get(i))){//只要发现一个不一样就跳出循环
                    return true
                 }
            }
        }
        return false
    }

    /**
     * Field-by-field equality over the five fields that showCrouseData copies.
     */
    private fun compareData(bean:CarouselBean,ancBean:AnchorCircleCarousel):Boolean{
        //判断两个对象是否相等
        return  bean.content_type_id == ancBean.content_type_id&&bean.content==ancBean.content&& bean.file_url ==ancBean.file_url&& bean.mp_id ==ancBean.mp_id && bean.mp_path ==ancBean.mp_path
    }

    override fun repeatedRequestApi() {
    }

    /**
     * Stops the pull indicator and the progress dialog; loadData also posts this 100 ms after an
     * offline attempt.
     */
    override fun getDataException() {
        dismissProgressDialogOnTop()
        listViewefreshComplete()
    }

    /**
     * Reorders the arguments into the view model's (type, id, action, 0) form.
     */
    private fun requestTargetAction(target_type:Int,action: Int, targetId:String) {
        dynamicViewModel.requestTargetAction(target_type,targetId,action,0)
    }

    /**
     * Like succeeded: the same dynamic may be cached in both tabs, so both are toggled, and the
     * hot view toggles the id stored in currentHotDynamicLikeId.
     */
    override fun infoLikeFun() {
        likeToList(curDynamicListInfos)
        likeToList(curConcernListInfos)
        updataAdapter()
        anchor_circle_hotDynamicView!!.toggleLike(this.currentHotDynamicLikeId)

    }

    /**
     * Toggles only the first item matching getCurId. For example, is_like 0 with total 5 becomes 1
     * and 6; any other is_like becomes 0 and the total drops by one.
     */
    private fun likeToList(listData: ArrayList<AnchorCircleListInfo>){
        for (info in listData){//有一点点收获 这里的 listData =  curDynamicListInfos  ,那么它就是会修改了curDynamicListInfos这是真的有点直接修改值的意思
            if (info.id==dynamicViewModel.getCurId()) {
                if (info?.like?.is_like==0){
                    info?.let {
                        it?.like!!.is_like = 1
                        it.like!!.total++
                    }
                }else{
                    info?.let {
                        it?.like!!.is_like = 0
                        it.like!!.total--
                    }
                }
                break
            }
        }
    }

    /**
     * Flag 0 marks the followed host in curCircleData and redraws the host strip without tracking.
     * Any other flag marks every all-tab item by that user; the follow cache is left unchanged.
     */
    override fun setFollowStatu(flag:Int) {
        dismissProgressDialogOnTop()
        ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.tt_toast_message_001))
        if (flag==0){
            curCircleData?.let{
                if (it.host.size>0){
                    for (host in it.host){
                        if (host.user_id==this@InteractionTtHaoFragment.curFollowUserId){
                            host.is_follow = 1
                            break
                        }
                    }
                }
                showAnchorView(it?.host,false)
            }
        }else{
            if (curDynamicListInfos.size>0) {
                for (i in  0..(curDynamicListInfos.size-1)) {
                    if (curDynamicListInfos[i].user.user_id == this@InteractionTtHaoFragment.curFollowUserId) {
                        curDynamicListInfos[i].user.is_follow = 1
                    }
                }
                adapter!!.setData(curDynamicListInfos)
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Opens the login screen as a side effect when it returns false.
     */
    private fun islogIn():Boolean{
        if (!TextUtils.isEmpty(UserSession.getSessionKey())){
            return true
        }
        activity?.let{
            startActivity(Intent(it, LoginActivity::class.java));
        }
        return false
    }

    /**
     * Set by the ContentPage follow event just before followUser, so setFollowStatu knows whom to
     * mark.
     */
    private var curFollowUserId = "" //点击为谁关注

    /**
     * A fresh load may have more pages, so pull-up is enabled again and the no-more footer removed
     * before loading.
     */
    private fun startLoadData( isShowNetToast:Boolean, reqType:Int){
        listView!!.mode = PullToRefreshBase.Mode.BOTH
        removeFootView()
        loadData(isShowNetToast,reqType)
    }

    /**
     * requestType is recorded even when offline; the later response uses it to pick the target
     * cache.
     */
    private fun loadData( isShowNetToast:Boolean, reqType:Int, isSetApt:Boolean=false){
        requestType = reqType
        var netConnected: Boolean = isNetConnected(isShowNetToast)
        if(netConnected){
            if(netView?.visibility == View.VISIBLE){
                netView!!.visibility = View.GONE
            }
            // A fresh load (reqListData false) also reloads the author circle. Tab switches and
            // pull-up set reqListData to true so only the list is fetched. The flag is reset after
            // every request.
            if (!this.reqListData){
                anchorViewModel.loadCircleData()
            }
            reqListData=false
            // With isSetApt, the last item's apt of the shown tab is sent as the paging cursor.
            // getDataApt sends an empty cursor when the shown list is empty.
            anchorViewModel.fetchData(if (isSetApt) getDataApt() else "",requestType)
        }else{
            //当没有数据或者有数据但是没有网络的时候 如果没有数据就显示网络异常视图：netView，要是有数据提示 ToastUtils.showNetExceptionToast()
            if (curDynamicListInfos?.size==0&&curCircleData==null){
                netView!!.visibility = View.VISIBLE
            }else{
                ToastUtils.showNetExceptionToast()
            }
            // Posted through the list view so the refresh indicator ends after 100 ms, even though
            // no request was made.
            listView!!.postDelayed(Runnable {  getDataException() }, 100)
        }
    }

    private fun listViewefreshComplete(){
        listView!!.onRefreshComplete()
    }

    /**
     * Cancels the view model's fetch and ends every loading indicator before a tab switch.
     */
    private fun cancelDynData(){
        anchorViewModel.cancelFetch()
        listView!!.onRefreshComplete()
        dismissProgressDialogOnTop()
    }

    /**
     * Only full refreshes wipe both caches and reset the view model's loaded flags and saved
     * positions, so the other tab is fetched fresh on its next switch.
     */
    private fun clearListData(){
        if (pullDataFlag){
            curDynamicListInfos.clear()
            curConcernListInfos.clear()
            anchorViewModel.resetFlags()
            anchorViewModel.resetPositions()
        }
    }

    /**
     * Removes the first item matching getCurId; the break right after remove ends the loop before
     * the iterator is used again.
     */
    private fun deleteListData(listData:ArrayList<AnchorCircleListInfo>){
        for (info in listData){//有一点点收获 这里的 listData =  curDynamicListInfos  ,那么它就是会修改了curDynamicListInfos这是真的有点直接修改值的意思
            if (info.id==dynamicViewModel.getCurId()) {
                listData!!.remove(info)
                break
            }
        }
    }

    /**
     * Delete confirmed by the view model: the item is dropped from both caches, then the list is
     * redrawn.
     */
    override fun deleteData() {
        dismissProgressDialogOnTop()
        deleteListData(curDynamicListInfos)
        deleteListData(curConcernListInfos)
        updataAdapter()
    }

    /**
     * Clears every open indicator, including the complaint dialog and its progress, when the view
     * model asks.
     */
    override fun dismissDlgFun() {
        listView?.onRefreshComplete()
        dismissProgressDialogOnTop();
        ComplaintDialog?.let{
            it.dismissProgress()
            it.dismiss()
        }
    }

    /**
     * Only notifies, because the adapter already holds the cache lists that were changed in place.
     */
    private fun updataAdapter() {
        adapter!!.notifyDataSetChanged()
    }

    /**
     * Prepends the new comment to the first matching item's comments.new, with
     * RuntimeState.userName as the third field; onActivityResult clears that name after both
     * calls.
     */
    private fun commitToList(commId:String, commit: SendCommentData, listData:ArrayList<AnchorCircleListInfo>){
        for (info in listData!!){//有一点点收获 这里的 listData =  curDynamicListInfos  ,那么它就是会修改了curDynamicListInfos这是真的有点直接修改值的意思
            if (info.id==commId) {
                //将刚刚评论的内容放进ListView列表
                val mLike =   info.comments
                val user =  DynamicUserInfo(commit.user_id,commit.name,commit.avatar,commit.is_tingtingid,0)
                val anchorCircleHotTLineCommentsNew = AnchorCircleHotTLineCommentsNew(commit.comment_id,user,RuntimeState.userName)
                mLike!!.new.add(0,anchorCircleHotTLineCommentsNew)
                break
            }
        }
    }

    /**
     * 添加底部footview
     */
    fun addFootView() {
        // The null check ensures at most one footer is ever attached to the list.
        if (footerView == null&&activity!=null) {
            footerView=LayoutInflater.from(activity).inflate(R.layout.tt_common_no_data_text, null) as TextView
            (listView!!.refreshableView as ListView).addFooterView(footerView!!)
        }
    }

    /**
     * Clearing the field lets addFootView inflate and attach a fresh footer next time.
     */
    fun removeFootView() {
        if (footerView != null){
            (listView!!.refreshableView as ListView).removeFooterView(footerView)
        }
        footerView = null;
    }

    /**
     * 没有更多数据请求
     */
    private fun showMoreFun() {
        // Pull-up is turned off 100 ms later, leaving only pull-down refresh while the footer
        // shows no more data.
        handler.postDelayed(Runnable { listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START},100)
        addFootView()
    }

    /**
     * Pull-down reloads the shown tab with circle data and replaces the caches. Pull-up skips
     * circle data and sends the last item's apt as cursor, so the next page is appended to the
     * shown tab.
     */
    private fun setListView() {
        listView!!.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView>{
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                this@InteractionTtHaoFragment.pullDataFlag=true
                startLoadData(false,sucRequestType)
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                this@InteractionTtHaoFragment.pullDataFlag=false
                this@InteractionTtHaoFragment.reqListData=true
                loadData(false,sucRequestType,true)
            }
        })
    }

    /**
     * Id that infoLikeFun passes to the hot view's toggleLike; set by item like clicks and by
     * ContentPage type 9.
     */
    private var currentHotDynamicLikeId:String= ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Set to true whenever the result carries no Intent and to false otherwise.
        RuntimeState.isMuted = data == null
        activity?.let{
            // Forwarded so the share SDK can finish its callbacks after any share screen returns
            // here.
            UMShareAPI.get(it).onActivityResult(requestCode, resultCode, data)
        }
        when(resultCode){
            2002 -> {
                // Result 2002: the edited fields are written into the matching item in both
                // caches.
                if(data!=null) {
                    val dynamicId = data.getStringExtra("dynamicId") ?: ""
                    val conTxt = data.getStringExtra("conTxt")?:""
                    val conAudio = data.getParcelableExtra<DynamicContentAudioInfo>("conAudio")
                    val conProgram = data.getParcelableExtra<DynamicContentProgramInfo>("conProgram")
                    val conTimeline_type = data.getIntExtra("conTimeline_type", 1)
                    val imgsNum = data.getIntExtra("imgsNum", 0)
                    dynamicUpdatatoList(dynamicId,conTxt,conAudio,conProgram,conTimeline_type,imgsNum,data,curDynamicListInfos)
                    dynamicUpdatatoList(dynamicId,conTxt,conAudio,conProgram,conTimeline_type,imgsNum,data,curConcernListInfos)
                    updataAdapter()
                }
            }
            // Result 2004192 is not used; result 594192 confirms a posted comment and prepends it
            // to the matching item in both caches.
            594192 -> {
                dismissProgressDialogOnTop()
                ToastUtils.showMessageWithNetCheckGlobal(getString(R.string.tts_audio_text_12))
                if(data!=null){
                   val commData =  data.getParcelableExtra<SendCommentData>("commentData")
                    val commId = data.getStringExtra("commId") ?: ""
                    commitToList(commId,commData!!,curDynamicListInfos)
                    commitToList(commId,commData!!,curConcernListInfos)
                    RuntimeState.userName = ""
                    updataAdapter()
                }
            }
            // Result 2001: full reload of tab 1, then the delayed scroll to item 2 once the list
            // arrives.
            2001 -> {
                setLivePos = true;
                isWhetherTheDelay=true
                resetAuchorCircleData()
            }
        }
    }

    /**
     * Scrolls to the top and reloads tab 1 as a full refresh, which replaces both caches.
     */
    private fun resetAuchorCircleData(){
        pullDataFlag = true
        (listView!!.refreshableView as ListView).setSelection(0)
        showProgressDialogOnTop()
        loadData(false,1)
    }
    /**
     * Shown only to a logged-in user whose identity is 1, and each time it is shown an exposure
     * event is recorded; anyone else gets GONE.
     */
    private fun updateSendNewDynamicVisibilty() {
        if (UserSession.isLoggedIn()) {
            var user: UserBean? = UserSession.loadUser();
            if (user != null && user!!.identity == 1) {
                rlAnchorChircleSendNewDynamicLayout!!.visibility = View.VISIBLE
                StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZBQ_postmoments_exposure);
                return;
            }
        }
        rlAnchorChircleSendNewDynamicLayout!!.visibility = View.GONE;
    }
    /**
     * Marks every item whose id is already in mListInformation and returns the same list; with no
     * reported ids it returns at once.
     */
    private fun updateUploadFlagData(infos: ArrayList<AnchorCircleListInfo>) :ArrayList<AnchorCircleListInfo>{
        if (mListInformation.size<=0){
            return infos
        }
        for (s in mListInformation) {
            for (info in infos){
                if (info.id==s) {
                    info.isUploadStatistics = true
                    break
                }
            }
        }
        return infos
    }
    /**
     * Ids already reported by the adapter's statistics listener, kept for the life of this
     * fragment.
     */
    private var mListInformation:ArrayList<String> = ArrayList()

    /**
     * Overwrites text and type, replaces audio or program only when non-null, clears the images
     * and refills them from "dynImgs" when imgsNum is positive, and flags the item as edited.
     */
    private fun dynamicUpdatatoList(dynaId:String, conTxt:String, conAudio: DynamicContentAudioInfo?, conProgram: DynamicContentProgramInfo?, conTimeline_type:Int, imgsNum:Int,data: Intent,listData:ArrayList<AnchorCircleListInfo>){
        for (info in listData){//有一点点收获 这里的 listData =  curDynamicListInfos  ,那么它就是会修改了curDynamicListInfos这是真的有点直接修改值的意思
            if (info.id==dynaId) {
                info.content.text = conTxt
                info.timeline_type = conTimeline_type
                conAudio?.let {
                    info.content.audio = conAudio
                }
                conProgram?.let {
                    info.content.program = conProgram
                }
                info.content.imgs.clear()
                info.is_edited = 1
                if (imgsNum>0) {
                    info.content.imgs.addAll(data.getParcelableArrayListExtra("dynImgs"))
                }
                break
            }
        }
    }

    /**
     * Opens the comment input screen under request code 3; the empty defaults leave the unused
     * extras blank.
     */
    private fun openDialog(flag:Int, userId:String="", userName:String="", commId:String="", replyId:String="") {
        activity?.let{
            val intent = Intent(it, DynamicInputActivity::class.java)
            intent.putExtra("commId", commId)
            intent.putExtra("userId", userId)
            intent.putExtra("userName", userName)
            intent.putExtra("replyId", replyId)
            intent.putExtra("viewFlag", flag)
            startActivityForResult(intent,3)
            it.overridePendingTransition(R.anim.alpha_in_200,R.anim.no_anim)
        }
    }

    /**
     * Pulls the list back to the top and starts a refresh from code. isClick blocks repeat calls
     * for 500 ms, after which pull-up is enabled again.
     */
    fun getMoreData() {
        if (!isClick&&isOpen){
            isClick=true
            listViewefreshComplete()
            listView!!.mode = PullToRefreshBase.Mode.PULL_FROM_START
            listView!!.refreshableView.smoothScrollToPosition(0)
            listView!!.setRefreshing();
            handler.postDelayed(Runnable { listView!!.mode = PullToRefreshBase.Mode.BOTH; this@InteractionTtHaoFragment.isClick = false  
            },500)
        }
    }

    /**
     * Guard for getMoreData; cleared by the delayed runnable it posts.
     */
    private var isClick=false

    /**
     * Stops the carousel timer and removes this fragment from EventBus.
     */
    override fun onDestroy() {
        super.onDestroy()
        anchor_circle_galleryView?.stopAutoScroll()
        EventBus.getDefault().unregister(this)
    }

    private var isFirst = true

    /**
     * The first resume skips startAutoScroll; later resumes restart the carousel that onPause
     * released.
     */
    override fun onResume() {
        super.onResume()
        if (!isFirst) {
            anchor_circle_galleryView?.startAutoScroll()
        }
        isFirst = false
        pageShow = true
    }

    override fun onPause() {
        super.onPause()
        pageShow = false
        anchor_circle_galleryView?.releaseGallery()
    }

    /**
     * States 1 and 2 trigger a full reload and re-check whether the post-new-dynamic button is
     * shown.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onAccountStateChangedEvent(event: AccountStateEvent) {
        val state = event.getStateValue()
        if (state == 1 || state == 2) {
            resetAuchorCircleData()
            updateSendNewDynamicVisibilty()
        }
    }

    /**
     * Runs on the poster's thread and touches only the all-tab cache. Type 1 removes the dynamic
     * whose id is in content; type 2 prepends a new comment to it; type 3 removes the comment
     * whose id equals audioId.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: CommentDraft) {
        var isDelete = false
        when (event.commentType) {
            1 ->{
                var  dynaList = curDynamicListInfos
                val dynaId = event.content
                if(dynaList.size > 0) {
                    for (i in 0..(dynaList!!.size - 1)) {
                        if (dynaList!![i].id == dynaId) {
                            dynaList!!.removeAt(i)
                            isDelete = true
                            break
                        }
                    }
                    if(isDelete) {
                        adapter?.setData(curDynamicListInfos)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            2 ->{//评论 回复
                 var  dynaList = curDynamicListInfos
                val dynaId = event.content
                val audioId = event.audioId
                val commData = event.commentData
                if(dynaList.size > 0){
                    for (i in 0..(dynaList.size-1)) {
                        if (dynaList!![i].id == dynaId) {
                            val user =  DynamicUserInfo(commData.user_id,commData.name,commData.avatar,commData.is_tingtingid,0)
                            val anchorCircleHotTLineCommentsNew = AnchorCircleHotTLineCommentsNew(commData.comment_id,user,audioId)
                            if(dynaList!![i]!!.comments!=null){
                                if (dynaList!![i]!!.comments!!.new!=null){
                                    dynaList!![i]!!.comments!!.new.add(0,anchorCircleHotTLineCommentsNew)
                                }else{
                                    dynaList!![i]!!.comments!!.new = ArrayList<AnchorCircleHotTLineCommentsNew>()
                                    dynaList!![i]!!.comments!!.new.add(anchorCircleHotTLineCommentsNew)
                                }
                            }else{
                                // An item with no comments container gets a new one with count 1
                                // that holds just this comment.
                                val comm =  AnchorCircleHotTLineComments(1, ArrayList<AnchorCircleHotTLineCommentsNew>())
                                comm!!.new.add(anchorCircleHotTLineCommentsNew)
                                dynaList!![i]!!.comments = comm
                            }
                            isDelete = true
                            break
                        }
                    }
                    if(isDelete) {
                        adapter?.setData(curDynamicListInfos)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
            3 ->{
                var  dynaList = curDynamicListInfos
                val dynaId = event.content
                val audioId = event.audioId
                if(dynaList.size > 0){
                    for (i in 0..(dynaList.size-1)) {
                        if (dynaList!![i].id == dynaId) {
                            for (j in 0..(dynaList!![i]!!.comments!!.new.size-1)) {
                                if(dynaList!![i]!!.comments!!.new[j].id== audioId){
                                    dynaList!!.get(i)!!.comments!!.new.removeAt(j)
                                    isDelete = true
                                    break
                                }
                            }
                        }
                    }

                    if(isDelete) {
                        adapter?.setData(curDynamicListInfos)
                        adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Dispatches by pageType. Following works even while the page is hidden; the navigation and
     * like branches act only while pageShow is true.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(event: ContentPage) {
        when(event.pageType){
            1 ->{//关注
                if(islogIn()){
                    curFollowUserId = event.title
                    showProgressDialogOnTop()
                    anchorViewModel.followUser(curFollowUserId,1)
                }
            }
            3 ->{//跳转用户主页
                 if(pageShow){
                     activity?.let{
                         openUserHomePage(it,event.title)
                     }
                 }
            }
            4 ->{//跳转动态详情
                if(pageShow){
                    activity?.let{
                        val intent = Intent(it, DynamicDetailsActivity::class.java)
                        intent.putExtra("dynamicId", event.title)
                        intent.putExtra("backTxt",headView!!.context.resources.getString(R.string.bottom_navigation_interaction))
                        startActivity(intent)
                    }
                }
            }
            5 ->{//跳转查看图片
                  if(pageShow){
                      val pos = event.pageCount
                      val imgUrls = event.items as ArrayList<ImageView>
                      val imgBeans = event.extraItems as ArrayList<ReplyImageContent>
                      if (imgUrls.size > 0) {
                          activity?.let{
                              gotoPhotoView(it, imgUrls, imgBeans, pos)
                          }
                      }
                  }
            }
            8 ->{//评论
                if(pageShow){
                    activity?.let{
                        if(UserSession.isLoggedIn()) {
                            openDynamicDetails(it, event.title, headView!!.context.resources.getString(R.string.bottom_navigation_interaction))
                        } else {
                            openLogin(it)
                        }
                    }
                }
            }
            9 ->{//动态喜欢
                if(pageShow){
                    if (UserSession.isLoggedIn()) {
                        // pageCount 1 sends action 8, any other value sends 7. Position 5 is
                        // recorded, and a successful reply reaches infoLikeFun, which flips the
                        // cached counts.
                        val isLike = event.pageCount == 1
                        currentHotDynamicLikeId = event.title;
                        dynamicViewModel.setPositionAndCurId(5, currentHotDynamicLikeId);
                        dynamicViewModel.requestTargetAction(1, currentHotDynamicLikeId, if (isLike) 8 else 7, 0)
                    } else {
                        activity?.let{
                            openLogin(it)
                        }
                    }
                }
            }
        }
    }
}
