/*
 * Builds a paged comment screen with a bottom input bar, for one target given by the intent's id
 * and type. The AllMessageViewModel supplies comment pages, the comment count, newly added
 * comments, deleted ids and errors through LiveData, and the observers in initViewMode turn these
 * into list, count and empty-state updates. Typing drafts are kept separately for a top-level
 * comment and for each replied-to comment, so switching reply targets restores earlier text.
 * handleCreate must run its setup in order, and EventBus events from list items and dialogs are
 * routed to the delete, reply, report and login handlers while the activity is started.
 */
package com.dalravik.tingting.ui.activity.base

import android.arch.lifecycle.Observer
import android.content.DialogInterface
import android.content.Intent
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.AbsListView
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MessageInfoBean
import com.dalravik.tingting.common.utils.openReportPage
import com.dalravik.tingting.ui.activity.LoginActivity
import com.dalravik.tingting.ui.adapter.AllMessageAdapter
import com.dalravik.tingting.ui.view.FocusTextView
import com.dalravik.tingting.ui.view.dialog.DeleteMessageDialog
import com.dalravik.tingting.ui.view.dialog.ReplyMessageDialog
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshBase
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.dalravik.tingting.viewmodel.AllMessageViewModel
import com.tt.base.ui.activity.NetworkBaseActivity
import com.tt.base.ui.view.dialog.refactoring.CommonDialogHelper
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ToastUtils
import com.tt.common.eventbus.BaseEvent
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiExceptionInfo
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.user.UserSession

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**基础消息页面类
 */
abstract class BaseMessageActivity : NetworkBaseActivity (){

   /**
    * Pull-up list holding the header, the comments and the "no more" footer. Pull-up loads the
    * next page from the cursor in apt.
    */
   protected lateinit var lvData: PullToRefreshListView
    protected lateinit var allMessageViewModel: AllMessageViewModel
   /**
    * No-data view inside the header; it is assigned only in getHeanderView.
    */
   protected lateinit var rlNoDataLayout:RelativeLayout
    private lateinit var   adapter:AllMessageAdapter
    /**
     * A third of the real screen height, set at the end of handleCreate.
     */
    private var keyHeight = 0
    /**
     * One-shot flags that the next onScroll call consumes to decide whether pull-up stays enabled
     * after the first load, an add or a delete.
     */
    private var isAddAction = false
    private var isDeleteAction = false
    private var isScroll = false
    /**
     * Keeps onResume from adding a second layout-change listener on each resume.
     */
    private var isLayoutListenerAdded = false

    //layout

    private lateinit var flMessageContentLayout:FrameLayout
    private lateinit var titleMessageLeftLayout:LinearLayout
    private lateinit var  btnSendMessage:ImageButton
    private lateinit var etMessageContent:EditText
    private lateinit var flMessageLayout:FrameLayout
    private lateinit var rlMessageLayout:RelativeLayout
    private lateinit var tvMessageBackText:TextView
    private lateinit var titleMessageContent:FocusTextView
    private lateinit var tvTitleMessageRight3:TextView
    private lateinit var ivTitleMessageRight3:ImageView
   private lateinit var viewBotton:TextView

   private lateinit  var flHeadNoDataLayout: FrameLayout

    /**
     * Taken from the intent by getIntentData and passed with every page request. targetType also
     * picks the report type in onReport.
     */
    protected  var  targetType=0
    protected  var  targetId=""
    protected  var  entrance="other"
    /**
     * Paging cursor: the comment_id of the last item in data, updated after each load, add and
     * delete.
     */
    protected  var  apt=""
    /**
     * The list the adapter shows. New pages go at the end and newly posted comments at index 0.
     */
    private var data: ArrayList<MessageInfoBean> = arrayListOf()
    private  var totalMessage=0
    private var isFirstLoad = true
    /**
     * Reply drafts keyed by the replied-to comment_id, so each target keeps its own unsent text.
     */
    private val cacheData: HashMap<String, CacheBean> = HashMap ()
    /**
     * Current reply target; null means the input writes a top-level comment.
     */
    private var cacheBean: CacheBean?=null
    /**
     * Draft of the top-level comment, capped at 200 characters. It is restored when the keyboard
     * closes or a reply is sent.
     */
    private  var cacheSolfContent=""



    /* 是否添加头布局*/
    abstract fun isAddHeaderLayout(): Boolean

    /**
     * Wires the input bar. The login overlay opens LoginActivity, and the text watcher enforces
     * the length limit and saves the text to the right draft.
     */
    private fun addListener() {
        titleMessageLeftLayout.setOnClickListener {  onLeftView2Click() }
        btnSendMessage.setOnClickListener { sendMessageContent() }
        flMessageContentLayout.setOnClickListener{ startActivity(Intent(this,LoginActivity::class.java))}
        etMessageContent.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
               if (s!=null){
                   // A non-empty input enables the send icon. Text is saved to cacheSolfContent
                   // when no reply target is set, otherwise to the target's CacheBean.
                   if (s.isNotEmpty()) {
                       // Over 200 characters, the text is cut to the first 200 and the caret moves
                       // to the end; setText fires this watcher again with the cut text. For
                       // example, pasting 250 characters leaves 200 and shows the content_more
                       // toast.
                       if (s.length>200){
                           etMessageContent.setText(s.take(200))
                           etMessageContent.setSelection(etMessageContent.text.length)

                           ToastUtils.showMessageWithNetCheck(this@BaseMessageActivity,getString(R.string.content_more))
                       }

                       updateSendViewImage(true)
                       cacheBean?:let{
                           cacheSolfContent=s.toString().run {
                                   if (this.length>200){
                                       this.substring(0,200)
                                   }else{
                                       this
                                   }
                           }
                       }



                       cacheBean?.let {
                          it.content= s.toString()
                           cacheData[it.comment_id] = it
                       }

                       return
                   }
                   // Empty input: restore the disabled send icon and clear whichever draft is
                   // active.
                   updateSendViewImage()
                   cacheBean?:let{
                       cacheSolfContent=""
                   }
                   cacheBean?.let {
                       it.content= ""
                       cacheData[it.comment_id] = it
                   }

               }

            }

            override fun afterTextChanged(s: Editable?) {}
        })

        // Tapping the overlay shown while the keyboard is open hides the keyboard. The layout
        // listener in onResume then hides the overlay.
        flMessageLayout.setOnClickListener {
            hideSoftInput(etMessageContent)

        }

    }




    /**
     * Hook run at the end of every onScroll call, for subclasses.
     */
    protected open fun listViewOnScroll() {

    }

    /**
     * Receives errors whose URL is not one of the three handled in the error observer.
     */
    abstract fun defulatViewModeException(exceptionInfo: ApiExceptionInfo?)



    /**
     * Inflates the header and puts the subclass's view into its container. Called through a
     * function reference only when isAddHeaderLayout() is true.
     */
    fun getHeanderView(): View {
        var headView = LayoutInflater.from(this).inflate(R.layout.activity_base_message_head, null)
        flHeadNoDataLayout=headView.findViewById(R.id.fl_message_heand_layout)
        rlNoDataLayout=headView.findViewById(R.id.rl_not_data_layout)
        var  view=initHeaderListViewLayout()
        initHeaderView(view)
        flHeadNoDataLayout.addView(view)

        return headView
    }

    abstract fun initHeaderListViewLayout():View

    abstract fun initHeaderView(view:View)


     /**
      * Reads target id, type and entrance from the intent. Missing strings become "" and a missing
      * type becomes 0, then setAdvanceData lets subclasses read more extras.
      */
     private fun getIntentData(){
         targetId=intent.getStringExtra("TTFM:Messsages_Target_Id")?:""
         targetType=intent.getIntExtra("TTFM:Messsages_Target_Type",0)
         entrance=intent.getStringExtra("TTFM:Messsages_Entrance")?:""
         setAdvanceData()


     }

    protected open fun setAdvanceData(){


    }


    /**
     * The header factory is a lambda, so the header is inflated only if the subclass wants one.
     * The footer is always added. The list starts in pull-up-only mode, and each pull-up requests
     * the page after the apt cursor.
     */
    private fun initListView(headView2: () -> View ) {
        lvData = findViewById<View>(R.id.lv_all_message) as PullToRefreshListView
        adapter = AllMessageAdapter(this,R.layout.item_single_message)
        lvData.adapter = adapter
        if (isAddHeaderLayout()) {
            lvData.refreshableView.addHeaderView(headView2())
        }
        lvData.refreshableView.addFooterView(initFootListViewLayout())
        lvData.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
        lvData.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                allMessageViewModel.requestMessagePage(targetType,targetId,apt)
            }
        })


        lvData.setOnScrollListener(scrollListener)
    }

    /**
     * Footer holding the "no more" text. It starts hidden and is shown when a page comes back
     * empty while data already has items.
     */
    protected open fun initFootListViewLayout():View{
        val inflater = LayoutInflater.from(this)
        var convertView = inflater.inflate(R.layout.tt_common_botton_text, null)
        viewBotton= convertView.findViewById<TextView>(R.id.tv_not_more)
        viewBotton.setVisibility(View.GONE)
        return convertView
    }




    /**
     * Decides after a load, add or delete whether the list can still page. It acts only while the
     * input overlay is hidden, and each flag is cleared on first use.
     */
    private  val scrollListener=object :AbsListView.OnScrollListener{
        override fun onScrollStateChanged(view: AbsListView?, scrollState: Int) {
        }

        override fun onScroll(
            view: AbsListView?,
            firstVisibleItem: Int,
            visibleItemCount: Int,
            totalItemCount: Int
        ) {


            if (flMessageLayout.visibility==View.GONE) {
                if (isScroll) {
                    isScroll = false
                    // All rows, header and footer included, fit on screen, so paging is turned off
                    // and the footer hidden. Example: firstVisibleItem 0, visibleItemCount 6,
                    // totalItemCount 6 → DISABLED.
                    if (firstVisibleItem == 0 && visibleItemCount == totalItemCount) {
                        lvData.setMode(PullToRefreshBase.Mode.DISABLED)
                        viewBotton.setVisibility(View.GONE)
                    }
                } else if (isAddAction) {
                    isAddAction = false
                    if (firstVisibleItem == 0 && visibleItemCount == totalItemCount) {
                        lvData.setMode(PullToRefreshBase.Mode.DISABLED)
                        viewBotton.setVisibility(View.GONE)
                    } else {
                        // A visible footer means the server already returned an empty page, so
                        // pull-up stays off.
                        if (viewBotton.visibility== View.VISIBLE){
                            lvData.setMode(PullToRefreshBase.Mode.DISABLED)
                        }else{
                            lvData.setMode(PullToRefreshBase.Mode.PULL_FROM_END)
                        }

                    }
                } else if (isDeleteAction) {
                    isDeleteAction = false
                    if (firstVisibleItem == 0 && visibleItemCount == totalItemCount) {
                        lvData.setMode(PullToRefreshBase.Mode.DISABLED)
                        viewBotton.setVisibility(View.GONE)
                    } else {
                        if (viewBotton.visibility== View.VISIBLE){
                            lvData.setMode(PullToRefreshBase.Mode.DISABLED)
                        }else{
                            // After a delete, pull-up is re-enabled only when the list is not in
                            // its empty state.
                            lvData.setMode(if (rlNoDataLayout.visibility==View.VISIBLE) PullToRefreshBase.Mode.DISABLED else PullToRefreshBase.Mode.PULL_FROM_END)

                        }
                    }
                }
            }


            listViewOnScroll()


        }
    }



    /**
     * Order matters: the intent data is read before the list and first request use targetId, the
     * views are bound before the listeners reference them, and the ViewModel is created in
     * initViewMode before loadData uses it. With no network the title bar and no-network view are
     * shown instead of a request.
     */
    override fun handleCreate() {
        super.handleCreate()
        getIntentData()
        mTitleLayout.setVisibility(View.GONE)
        setLeftView2Visibility(View.VISIBLE)
        initRootView()
        initListView(::getHeanderView)
        initViewMode()
        updateMessageCount(totalMessage)
        if (NetworkManager2.isNetworkAvailable()){
            showProgressDlg()
            loadData()

        }
        else
        {
            mTitleLayout.setVisibility(View.VISIBLE)

            addNotNetworkView()
        }
        addListener()
        keyHeight = DisplayUtils.getRealScreenHeight() / 3


    }



    private fun initRootView() {


        flMessageContentLayout=findViewById(R.id.fl_message_content_layout)
        titleMessageLeftLayout=findViewById(R.id.title_message_left_layout)
        btnSendMessage=findViewById(R.id.btn_send_message)
        etMessageContent=findViewById(R.id.et_message_content)
        flMessageLayout=findViewById(R.id.fl_message_layout)
        rlMessageLayout=findViewById(R.id.rl_message_layout)
        tvMessageBackText=findViewById(R.id.tv_message_back_text)
        titleMessageContent=findViewById(R.id.title_message_content)
        tvTitleMessageRight3=findViewById(R.id.tv_title_message_right3)
        ivTitleMessageRight3=findViewById(R.id.iv_title_message_right3)
    }

    override fun onCustomClick(v: View?) {

    }

    /**
     * The login overlay covers the input bar only while there is no session key.
     */
    private fun isShowFrameLayout(){

        if (UserSession.getSessionKey().isNotEmpty()){
            flMessageContentLayout.setVisibility(View.GONE)
        }else{
            flMessageContentLayout.setVisibility(View.VISIBLE)
        }
    }




    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_base_message,null)
    }


    /**
     * Sends only if the raw text is non-empty, but posts the trimmed text. With no reply target it
     * posts a top-level comment; otherwise it also passes the target's id, author, avatar, time
     * and text. Clicking flMessageLayout afterwards hides the keyboard.
     */
    private fun sendMessageContent() {
        var  text=etMessageContent.getText()
        if (text.isNotEmpty()) {
            showProgressDlg()

            var content= etMessageContent.getText().toString().trim()

          cacheBean?:let{
              allMessageViewModel.addMessage(content,targetType, targetId)
            }

            cacheBean?.let {
                allMessageViewModel.addMessage(content,targetType, targetId,it.comment_id,it.send_user_id,it.face_url,it.name,it.sendTime,it.text_content)

            }

            flMessageLayout.callOnClick()


        }

    }

    /**
     * Registers every observer before loadData runs. Each observer hides the no-network state and
     * progress dialog.
     */
    protected open fun initViewMode() {
        allMessageViewModel=obtainViewModel(AllMessageViewModel::class.java)
        allMessageViewModel.loadCommentCountData().observe(this, Observer<Int>{
            mTitleLayout.setVisibility(View.GONE)
            hideNoNetworkView()
            // A null count is treated as 0.
            var value=it?:0
            totalMessage=value
            updateMessageCount(value)
            dismissDlg()
        })
        allMessageViewModel.loadCommentListData().observe(this, Observer {
            mTitleLayout.setVisibility(View.GONE)
            hideNoNetworkView()
            lvData.onRefreshComplete()
            it?.let {
                if (it.isNotEmpty()){
                    // A non-empty page moves the cursor to its last comment_id and is appended.
                    // isScroll is set only for the first page, so the scroll listener can disable
                    // paging when that page fits on screen.
                    apt=it[it.lastIndex].comment_id
                    if (data.isNotEmpty()){
                        data.addAll(data.size, it)
                    }else{
                        data.addAll(it)
                    }
                    lvData.setVisibility(View.VISIBLE)
                    adapter.setData(data)
                    adapter.notifyDataSetChanged()
                    if (isFirstLoad){
                        isScroll=true
                    }
                }else{
                  // An empty page means paging is done: empty list shows the no-data view,
                  // otherwise the footer, and pull-up is disabled.
                  if (data.size<=0){
                      rlNoDataLayout.setVisibility(View.VISIBLE)
                  }else{
                      viewBotton.setVisibility(View.VISIBLE)
                  }
                    lvData.setMode(PullToRefreshBase.Mode.DISABLED)

                }

            }
            isFirstLoad=false
            dismissDlg()
        })
        // A posted comment goes to the top of the list and the count goes up by one. Its draft is
        // cleared using reply_target.comment_id, which is empty for a top-level comment.
        allMessageViewModel.loadMessageInfo().observe(this, Observer {
            it?.let {
                isAddAction = true
                data.add(0, it)
                adapter.setData(data)
                adapter.notifyDataSetChanged()
                if (data.isNotEmpty()) {
                    rlNoDataLayout.setVisibility(View.GONE)
                    apt = data[data.lastIndex].comment_id
                }
                clearCacheMessage(it.reply_target.comment_id)
                addMessageCount()

                dismissDlg()
                ToastUtils.showMessageWithNetCheck(this, getString(R.string.tts_audio_text_12))
            }
        })

        // Removes the first item whose comment_id matches the deleted id, then refreshes the empty
        // state, cursor and count. The do-while visits indices 0 through size-1; for a one-item
        // list it checks only index 0.
        allMessageViewModel.loadDeleteCommentId().observe(this, Observer<String>{
            it?.let {
                isDeleteAction=true
                var end = data.size-1
                if (end>=0){
                    var start=0;
                    do {
                        var item=data[start]
                        if (item.comment_id ==it){
                            data.remove(item)
                            break
                        }


                    }while (start++!=end)

                }

                if (data.isEmpty()){
                    rlNoDataLayout.setVisibility(View.VISIBLE)
                }
                adapter.setData(data)
                adapter.notifyDataSetChanged()

                if (data.isNotEmpty()){
                    apt=data[data.lastIndex].comment_id
                }

                deleteMessageCount()
                dismissDlg()

            }

        })

        // Routes failures by request URL. Add-comment code 50000 shows a confirm dialog with the
        // server message; code 117001 drops the draft for the comment id in extra before the error
        // toast.
        allMessageViewModel.repository.errorLiveData.observe(this, Observer {
            var  exception=it!!.exception
            when(it.url){
                ApiUrls.commentListV35Url -> ToastUtils.showErrorCodeToast(exception.message,exception.code)
                ApiUrls.addCommentUrl->{

                    if (exception.code ==50000){
                            CommonDialogHelper.showConfirmDialog(this,getString(R.string.showInfo),exception.message?:"",getString(R.string.ok),
                                DialogInterface.OnClickListener { i, j  ->  } )

                    }else{
                        if (exception.code ==117001){
                            clearCacheMessage(it.extra)
                        }
                        ToastUtils.showErrorCodeToast(exception.message,exception.code)
                    }
            }
                ApiUrls.deleteCommentUrl->ToastUtils.showErrorCodeToast(exception.message,exception.code)
                else-> defulatViewModeException(it)
            }

            dismissDlg()
        })

    }
    /**
     * First page: empty cursor and the extra true flag. It is also used to retry from the
     * no-network view.
     */
    protected open fun loadData(){
        allMessageViewModel.requestMessagePage(targetType,targetId,"",true)

    }

    /**
     * Local count changes after add and delete, so the count is not re-fetched.
     */
    protected open fun addMessageCount(){
        totalMessage += 1
        updateMessageCount(totalMessage)
    }

    protected open fun deleteMessageCount(){
        totalMessage -= 1
        updateMessageCount(totalMessage)
    }

    private fun updateSendViewImage(isSend:Boolean=false){
        var resId = if (isSend) R.mipmap.message_send  else R.mipmap.message_not_send
        btnSendMessage.setImageResource(resId)
    }

    /**
     * Clicks the login overlay, which opens LoginActivity.
     */
    protected open fun notLoggingInApp(){
        flMessageContentLayout.callOnClick()

    }

    /**
     * Delivered only between onStart and onStop. The fixed codes and the two codes read from the
     * adapter route to the handlers below; an unmatched code does nothing.
     */
    @Subscribe
    fun onEventMainThread(event: BaseEvent) {
        when(event.what){
            4132 ->showDeleteMessageDialog(event)
            4134 ->setMessageContentFun(event)
            4133 ->deleteMessageDialogFun(event)
            4135 ->notLoggingInApp()
            adapter.getCodeOfCommentReply() -> showReportReplyMessageDialog(event,true)
            adapter.getCodeOfReplyTarget() -> showReportReplyMessageDialog(event,false)

        }

    }

    protected open  fun showDeleteMessageDialog(event: BaseEvent){
        DeleteMessageDialog(this,event.obj.toString()).show()

    }

    /**
     * Confirmation before deletion. Only the positive button shows progress and asks the ViewModel
     * to delete the comment id carried in event.obj.
     */
    protected open  fun deleteMessageDialogFun(event: BaseEvent){
        var massage=getString(R.string.are_you_sure_to_delete_the_message)
        CommonDialogHelper.createNoTitleDialog(this, massage,
            DialogInterface.OnClickListener { i, j ->
                showProgressDlg()
                var comment_id=event.obj.toString()
                allMessageViewModel.loadComment(comment_id)

            },
            DialogInterface.OnClickListener { i, j  ->


            })
    }

    /**
     * Reply and report both need a session key and open the login page otherwise. Reply switches
     * the input to that comment 400 ms later through a Handler on the current thread's looper.
     * Report sends type "3" when targetType is 1, else "2".
     */
    protected open fun showReportReplyMessageDialog(baseEvent:BaseEvent,showReplyItem:Boolean){
        ReplyMessageDialog(this,baseEvent,object : ReplyMessageDialog.ReplyListener{
            override fun onReply(event: BaseEvent?) {
                if (UserSession.getSessionKey().isNotEmpty()){
                    event?.let {
                        var handler=Handler()
                        handler.postDelayed({
                            setMessageContentFun(event)
                        },400)

                    }
                }else{
                    notLoggingInApp()
                }


            }

            override fun onReport(event: BaseEvent?) {
                if (UserSession.getSessionKey().isNotEmpty()){
                    var content=event?.data?.getString("TEXT_CONTENT","")
                    var extra=event?.data?.getString("COMMENT_ID","")
                    openReportPage(this@BaseMessageActivity,content?:"","",if (targetType==1) "3" else "2","1",extra?:"")
                }else{
                    notLoggingInApp()
                }

            }





        },showReplyItem).show()
    }

    /**
     * Makes the event's comment the reply target. A known id restores its saved draft; a new id
     * builds a CacheBean from the event bundle, stores it and starts empty. In both cases the hint
     * names the author and the keyboard opens.
     */
    protected open fun setMessageContentFun(event: BaseEvent){


        var  comment_id=event.data.getString("COMMENT_ID")?:""

        if (cacheData.containsKey(comment_id)){
            cacheBean=cacheData[comment_id]
            cacheBean?.let {
                etMessageContent.setHint("回复 ${it.name}：")
                if (it.content.isNotEmpty()){
                    etMessageContent.setText(it.content)
                    etMessageContent.setSelection(etMessageContent.text.length)
                }else{
                    etMessageContent.getText().clear()
                }
            }

        }else{

            cacheBean= CacheBean(comment_id, event.data.getString("SEND_USER_ID")?:"",event.data.getString("FACE_URL")?:"",
                event.data.getString("NAME")?:"",event.data.getInt("SEND_TIME"),event.data.getString("TEXT_CONTENT")?:"" )
            cacheBean?.let {
                cacheData[it.comment_id]=it
                etMessageContent.setHint("回复 ${it.name}：")
                etMessageContent.getText().clear()
            }
        }
        showSoftInput(etMessageContent)
    }

    /**
     * An empty id means a top-level comment was sent, so its draft and the input are cleared.
     * Otherwise that reply's draft is dropped, and any top-level draft goes back into the input
     * with the default hint.
     */
    private  fun  clearCacheMessage ( comment_id:String){
        if (comment_id.isEmpty()){
            cacheSolfContent=""
            etMessageContent.setHint(getString(R.string.identify_command_01))
            etMessageContent.getText().clear()
        }else{
            if (cacheData.containsKey(comment_id)){
                cacheData.remove(comment_id)
            }
            if (cacheSolfContent.isNotEmpty()){
                etMessageContent.setHint(getString(R.string.identify_command_01))
                etMessageContent.setText(cacheSolfContent)
                etMessageContent.setSelection(etMessageContent.text.length)
            }
        }

    }

    /**
     * Refreshes the login overlay each resume, because login may happen in another activity.
     */
    protected override fun onResume() {
        super.onResume()
        // 查看是否登陆，来显示隐藏登陆布局
        isShowFrameLayout()
        // Keyboard detection: a change counts if the bottom grew or shrank by more than 15% of
        // screen height. Example with height 2000: a bottom of 1200 gives ratio 0.6 < 0.8, so it
        // is treated as open and the overlay is shown. A bottom back at 2000 gives ratio 1.0, so
        // it is treated as closed.
        var screenHeight=DisplayUtils.getScreenHeight()
        // 根据布局高度变化判断软键盘是否弹出
        if (!isLayoutListenerAdded) rlMessageLayout.addOnLayoutChangeListener {  v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (oldBottom!=0)
            {
                 if (bottom!= oldBottom){

                    if (oldBottom<bottom||oldBottom-bottom>screenHeight*0.15){
                        var heightRatio=bottom.toDouble()/screenHeight
                        if(heightRatio<0.8){
                            flMessageLayout.setVisibility(View.VISIBLE)

                        }else
                        {

                            // On keyboard close the reply target is dropped and the input returns
                            // to the top-level draft, so the next send is a top-level comment.
                            cacheBean=null
                            etMessageContent.setHint(getString(R.string.identify_command_01))

                            etMessageContent.setText(cacheSolfContent)
                            etMessageContent.setSelection(etMessageContent.text.length)

                            flMessageLayout.setVisibility(View.GONE)
                        }
                    }
                }

            }

        }
        isLayoutListenerAdded = true


    }

    /**
     * The isRegistered checks keep repeated start/stop from registering twice or unregistering
     * when not registered.
     */
    protected override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    abstract  fun updateMessageCount(count:Int)

   override fun reloadNetView(){
        loadData()

    }


    /**
     * The lambda may be called twice: once for the empty check and again for the value.
     */
    protected open fun setTitleText(text:()->String) {

        titleMessageContent.text = if (TextUtils.isEmpty(text()))"" else text()
    }

    /**
     * Empty or null text falls back to the back string.
     */
    protected open fun setLeftBackText(text:()->String) {

        tvMessageBackText.text = if (TextUtils.isEmpty(text()))getString(R.string.back) else text()
    }

    /**
     * Shows the right image in place of the right text, only when the image is currently gone;
     * setRightTextVisibility does the reverse.
     */
    protected open fun setRigthImageVisibility() {
        if (ivTitleMessageRight3.getVisibility() == View.GONE) {
            tvTitleMessageRight3.setVisibility(View.GONE)
            ivTitleMessageRight3.setVisibility(View.VISIBLE)
        }

    }

    protected open fun setRightTextVisibility() {
        if (tvTitleMessageRight3.getVisibility() == View.GONE) {
            tvTitleMessageRight3.setVisibility(View.VISIBLE)
            ivTitleMessageRight3.setVisibility(View.GONE)
        }

    }

    /**
     * A reply target, with fields taken from the reply event bundle, plus content, its unsent
     * draft text.
     */
    open class CacheBean constructor(
        val comment_id: String,
        val send_user_id: String,
        val face_url: String,
        val name: String,
        val sendTime:Int,
        val text_content: String,
        var content: String=""
        )
}
