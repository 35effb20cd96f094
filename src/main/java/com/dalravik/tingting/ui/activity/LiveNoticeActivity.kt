/*
 * Lets an anchor either start a live broadcast or schedule, view and cancel a live notice, chosen
 * by the "isLiveing" intent extra (1 means start). handleCreate binds the views, builds the date
 * picker and subscribes to LiveViewModel, whose integer state codes drive the UI; for example,
 * GET_DATA_OVER fills the form from the LiveInfoByAnchor that infoData delivered earlier. A cover
 * image goes from MenuWindow (album or camera) through a crop step to FileUploadViewModel, and the
 * upload result sets imgPath. The main button either requests permissions, enters the chat room
 * and calls goLive, whose StartLiveBean leads to startPush, or submits or abandons a notice; a
 * later noticeData value closes the screen.
 */
package com.dalravik.tingting.ui.activity

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.arch.lifecycle.Observer
import android.content.Intent
import android.net.Uri
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.app.config.AppConfig
import com.dalravik.tingting.app.config.TokenHelper
import com.tt.common.bean.FileUploadEnum
import com.tt.base.bean.FileUploadResInfo
import com.dalravik.tingting.bean.ForenoticeInfo
import com.dalravik.tingting.bean.LiveInfoByAnchor
import com.dalravik.tingting.bean.StartLiveBean
import com.dalravik.tingting.bean.StopLiveBean
import com.tt.common.bean.UserBean
import com.dalravik.tingting.chatroom.ChatRoomManager
import com.tt.common.user.UserSession
import com.dalravik.tingting.common.ImageLoader
import com.dalravik.tingting.chatroom.utils.LiveRoomUtils
import com.tt.common.net.manager.NetworkManager2
import com.dalravik.tingting.common.utils.PermissionUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.ui.activity.BaseOtherActivity
import com.dalravik.tingting.ui.view.CustomDatePicker
import com.dalravik.tingting.ui.view.MenuWindow
import com.tt.base.ui.view.dialog.refactoring.CommonDialog
import com.dalravik.tingting.ui.view.dialog.refactoring.RecallCallback
import com.dalravik.tingting.viewmodel.FileUploadViewModel
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.kevin.crop.UCrop
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo

import java.io.File

/**
 * Implements MenuWindow.MenuWindowCallback so the image menu can call back into tvPhotoAlbum,
 * tvPhotograph and onHasPermission.
 */
class LiveNoticeActivity : BaseOtherActivity(), MenuWindow.MenuWindowCallback {

    /**
     * Cover upload result, set either by a successful upload or by setliveInfo from existing live
     * info; setImgV reads its path, so it must be assigned before setImgV runs.
     */
    private lateinit var fileUploadResInfo : FileUploadResInfo

    private lateinit var menuWindow : MenuWindow

    private lateinit var liveTitle: EditText

    private lateinit var liveTitleTv: TextView

    private lateinit var liveTime: TextView

    private lateinit var liveBtn: TextView

    /**
     * True for video and false for the other type; it is sent to the server and to startPush as 1
     * or 2, and the imgOpen icon mirrors it.
     */
    private var isVideo : Boolean = true
    private lateinit var fileUploadviewModel: FileUploadViewModel

    /**
     * True while a new notice can be edited; set to false when loaded info has live_status 2,
     * which turns the button into a cancel action, and set back to true after a cancel succeeds.
     */
    private var isNotEdit : Boolean = true

    private lateinit var noticeRoot: RelativeLayout

    private lateinit var liveImgV : ImageView

    /**
     * Seconds from now to the chosen start time, computed when the picker returns and sent with
     * setLiveNotice.
     */
    private var  liveTimeTemp : Int = 0

    /**
     * Server path of the cover; while it is empty, setBtnBackGround reports the form as
     * incomplete.
     */
    private var imgPath = ""

    private var curUserInfo: UserBean? = null

    /**
     * Debounce flag: onCustomClick ignores clicks until basicHandler clears it 500 ms later.
     */
    private var isClick: Boolean = false

    private lateinit var customDatePicker: CustomDatePicker

    /**
     * Absolute epoch milliseconds picked in the date picker; getTimeOk checks it against the
     * current time.
     */
    private var selectTime: Long = 0

    private lateinit var imgOpen: ImageView
    /**
     * Mode read from the intent in handleCreate; 1 selects the start-live flow and any other value
     * selects the notice flow.
     */
    private var isLiveing = 0

    private lateinit var timeLine: View

    private lateinit var mNoticeLive: ForenoticeInfo

    private lateinit var mStartLiveBean : StartLiveBean
    /**
     * 直播 相关VIEWMODE
     */
    private var liveViewMode : LiveViewModel? = null

    /**
     * Filled by the infoData observer; setliveInfo dereferences it with !!, so GET_DATA_OVER has
     * to arrive after it is set.
     */
    private var liveInfos : LiveInfoByAnchor? = null

    private var noticeTitle : String? = null

    override fun onCustomClick(v: View?) {
        if (!isClick) {
            isClick = true
            basicHandler.postDelayed({ isClick = false }, 500)
            when (v?.id) {
                // Opens the picker at the next five-minute mark. Example: at minute 32 the loop
                // stops at i = 35, so the offset is 3 × 60 000 = 180 000 ms; at minute 57 the
                // first branch gives (60 − 57) minutes. Clicks are ignored while a loaded notice
                // is read-only.
                R.id.live_notice_time -> if (isNotEdit) {
                    val curDate = System.currentTimeMillis()
                    val currentTime = TimeUtils.formatTime(curDate)
                    val firstColon = currentTime.indexOf(":")
                    val lastColon = currentTime.lastIndexOf(":")
                    if (firstColon != -1 && lastColon != -1) {
                        // Takes the text between the first and the last colon of the formatted
                        // time as the current minute.
                        val curMinute = currentTime.substring(firstColon + 1, lastColon).toInt()

                        var goOffsetMillis = 0
                        goOffsetMillis = if (curMinute >= 55) {
                            (60 - curMinute) * 60 * 1000
                        } else {
                            var tempM = 0
                            // Visits 0, 5, …, 55 and stops at the first mark strictly after the
                            // current minute, so minutes 50 to 54 all round up to 55.
                            for (i in 0..56 step(5)) {
                                if (i > curMinute) {
                                    tempM = (i - curMinute) * 60 * 1000
                                    break
                                }
                            }
                            tempM
                        }

                        val goTime = TimeUtils.formatTime(curDate + goOffsetMillis)
                        customDatePicker.setSelectedDate(goTime)
                    }
                }
                R.id.live_notice_imgv -> {
                    if (isNotEdit) {
                        hideSoftInput(liveTitle)
                        // 开启图片选择菜单
                        menuWindow = MenuWindow(this, this)
                        menuWindow.show()
                    }
                }
                R.id.live_notice_btn -> {
                    noticeTitle = liveTitle.text.toString()
                    // setBtnBackGround decides whether the form is complete; if it is not, the
                    // click does nothing even though the button is shown.
                    if (setBtnBackGround()){

                        if (isLiveing == 1) { //开始直播
                            // Request code 4 matches the index handled in onHasPermission, so a
                            // grant that arrives through either path leads to gotoLiveing.
                            PermissionUtils.PermissionRequester.requestPermission(this, arrayOf(CAMERA, RECORD_AUDIO,
                                    WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE),4, object : PermissionUtils.PermissionCallback() {
                                override fun onHasPermission(index: Int, vararg permissions: String?) {
                                    gotoLiveing()
                                }
                            })
                        } else {
                            // A loaded notice that cannot be edited means the button cancels it;
                            // the user confirms in a dialog and then abandonNotice is called.
                            if (!isNotEdit){


                                CommonDialog.show(this, getString(R.string.close_notice), object :
                                    RecallCallback {
                                    override fun onCancel() {

                                    }

                                    override fun onConfirm() {
                                        if (isNetConnected()) {
                                            showProgressDlg()
                                            liveViewMode!!.abandonNotice()
                                        }
                                    }

                                }, null,  getString(R.string.live_notice_close))

                            }else{
                                // The notice is sent only if the chosen time lies within the next
                                // seven days; liveTimeTemp supplies the relative seconds.
                                if ( getTimeOk(System.currentTimeMillis(),selectTime)){
                                if (isNetConnected()) {
                                    showProgressDlg()
                                    liveViewMode!!.setLiveNotice(noticeTitle!!, imgPath, liveTimeTemp.toLong(), if (isVideo) 1 else 2)
                                }
                                }

                            }

                        }


                    }

                }
                // The video or other-type toggle follows different rules per mode: in start mode
                // it works when no info has loaded or live_status is 3; in notice mode it needs
                // editable state, loaded info and a live_status other than 2.
                R.id.live_notice_imgOpen ->
                    if (isLiveing == 1) {
                        if (liveInfos != null){
                            if ( liveInfos!!.live_status == 3){
                                isVideo = !isVideo
                                setImgBackgroun(isVideo)
                            }

                        }else{
                            isVideo = !isVideo
                            setImgBackgroun(isVideo)
                        }
                    } else {
                        if (isNotEdit) {
                            if (liveInfos != null) {
                                if (liveInfos!!.live_status != 2) {
                                    isVideo = !isVideo
                                    setImgBackgroun(isVideo)
                                }
                            }
                        }
                    }
            }
        }
    }

    /**
     * Accepts goTime only when it is not before curTime and less than 7 × 24 × 60 × 60 × 1000 =
     * 604 800 000 ms later; otherwise it shows the matching toast and returns false.
     */
    internal fun getTimeOk(curTime : Long,goTime : Long): Boolean {

        if ( goTime < curTime){
            ToastUtils.show(this,R.string.live_time_future)
            return false
        }
        if ((goTime - curTime) < 7 * 24 * 60 * 60 * 1000){
            return true
        }
        ToastUtils.show(this,R.string.live_time_24)
        return false
    }

    /**
     * Start path: with a stored token it either calls startLive directly when already in the chat
     * room or enters the room first; without a token it calls the view model's login instead.
     */
    internal fun gotoLiveing() {
        if (isNetConnected()) {
            showProgressDlg()
            val LiveToken: String = TokenHelper.getToken(AppConfig.getUserId())
            //直接开播
            if (!TextUtils.isEmpty(LiveToken)){

                if (ChatRoomManager.isInRoom()  ){//如果已经在聊天室里面了
                    startLive()
                }else{
                    // The room callbacks are posted to basicHandler so that startLive and
                    // dismissDlg run on the main thread; a failure only closes the progress
                    // dialog.
                    LiveRoomUtils().enterRoom(LiveToken, object : RequestCallback<LoginInfo> {
                        override fun onSuccess(param: LoginInfo) {
                            basicHandler.post {
                                startLive()
                            }
                        }

                        override fun onFailed(code: Int) {
                            basicHandler.post {
                                dismissDlg()
                            }
                        }

                        override fun onException(exception: Throwable) {
                            basicHandler.post {
                                dismissDlg()
                            }
                        }
                    })
                }

            }else{

                liveViewMode!!.login()

            }
        }
    }



    /**
     * Runs on the crop result: it closes the menu, uploads the cropped file as a COVER and watches
     * both the result and the upload state, which end the progress dialog.
     */
    private fun handleCropResult(data: Intent) {
        if (!NetworkManager2.isConnected()) {
            showToast(R.string.net_exception)
            return
        }


        menuWindow.close()
        // A null value from UCrop.b leads to the permission_not_cut toast instead of an upload.
        val resultUri = UCrop.b(data)
        if (null != resultUri) {
            showProgressDlg()
            val uploadHandler = fileUploadviewModel.uploadFile(FileUploadEnum.COVER, resultUri.path.toString())
            uploadHandler.observe(this, LeftCoverUploadObserver())

            fileUploadviewModel.uploadState().observe(this, LeftUploadState())

        } else {
            showToast(R.string.permission_not_cut)
        }
    }

    /**
     * 初始化
     */
    private fun initDatePicker() {

        // The picker range runs from January 1 of the current year to the same month, day and time
        // two years later, made by replacing the year before the first "-" of the current-time
        // text; for a year Y the upper bound starts with Y + 2.
        val now = TimeUtils.currentTime()
        val ofs = now.indexOf("-")
        val curYear = now.substring(0, ofs)
        val nextYear = (curYear.toInt() + 2).toString()
        val datePickerDescStr = now.substring(ofs)

        customDatePicker = CustomDatePicker(this, CustomDatePicker.Callback { time ->
                // 回调接口，获得选中的时间
                selectTime = time

                // Converts the pick into whole seconds from now, truncated; a pick 90 500 ms ahead
                // gives 90 and shows formatDuration(90 000).
                liveTimeTemp  = (((selectTime - System.currentTimeMillis()) /1000).toInt())
                liveTime.text = TimeUtils.formatDuration(liveTimeTemp.toLong() * 1000)

            }, curYear + "-1-1 00:00:00", nextYear + datePickerDescStr)

        customDatePicker.setCanShowTime(true)

        customDatePicker.setCanShowDay(true)

    }

    /**
     * Must run before any code touches liveTitle or liveTitleTv, because it is where both views
     * are looked up; each edit re-evaluates the button style.
     */
    private fun liveTitleTextChanged(){
        liveTitleTv = findViewById(R.id.live_notice_title_hint)
        liveTitle = findViewById(R.id.live_notice_title)
        liveTitle.addTextChangedListener(object: TextWatcher{
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
                setBtnBackG()
            }

        })
    }

    /**
     * Called only from the startData observer after mStartLiveBean is set, passing the type as 1
     * for video and 2 otherwise.
     */
    internal fun pushActivity(){
        val liveRoomUtils = LiveRoomUtils()
        liveRoomUtils.startPush(this@LiveNoticeActivity,mStartLiveBean,if (isVideo)1 else 2)
    }

    /**
     * Uses the same completeness check as the button click: white text and the active background
     * when the form is complete, grey text and the alternate background when it is not.
     */
    internal fun setBtnBackG(){
        if (setBtnBackGround()){
            liveBtn.setTextColor(ContextCompat.getColor(this, R.color.white))
            liveBtn.background =  ContextCompat.getDrawable(this, R.mipmap.live_btn_background)
        }else{
            liveBtn.setTextColor(ContextCompat.getColor(this, R.color.color_616161))
            liveBtn.background =  ContextCompat.getDrawable(this,R.mipmap.live_btn_background1)
        }

    }

    /**
     * The image shown comes from path, but imgPath is copied from fileUploadResInfo.path; a null
     * or empty path clears imgPath, which disables the button.
     */
    internal fun setImgV(path :String?){
        if (! path.isNullOrEmpty()){
            imgPath = fileUploadResInfo.path
            ImageLoader.getInstance().display(path, liveImgV)
        }else{
            imgPath = ""
        }
    }


    /**
     * Start mode hides the time row but keeps its space (INVISIBLE), because that mode needs no
     * scheduled time.
     */
    internal fun setTitleView(isL: Int) {
        if (isL == 1) {
            timeLine.visibility  = View.INVISIBLE
            liveTime.visibility = View.INVISIBLE
            setCenterViewContent(R.string.live_start_live)

        } else {
            setCenterViewContent(R.string.live_notice)

        }
    }

    /**
     * Fills the form from liveInfos once the view model reports GET_DATA_OVER. In start mode,
     * live_status 1 or 2 restores the type and an editable title; in notice mode, live_status 2
     * locks editing, restores the time and type and shows the title as read-only text. It ends by
     * refreshing the button style.
     */
    internal fun setliveInfo(isL : Int){

        val fralyId = liveInfos!!.relative_cover
        val imgPath = liveInfos!!.cover
        // Rebuilds an upload result from the stored cover so that setImgV can read its path
        // without a new upload.
        fileUploadResInfo =  FileUploadResInfo(fralyId,imgPath,"")
        setImgV(liveInfos!!.cover)
        if (isL == 1){
            liveBtn.text = getString(R.string.live_start_live)
            if (liveInfos!!.live_status == 2 || liveInfos!!.live_status == 1){

                isVideo = liveInfos!!.type == 1
                setImgBackgroun(isVideo)

            }

        }else{
            liveBtn.text = getString(R.string.live_notice)
            if (liveInfos!!.live_status == 2){
                isNotEdit = false
                setLiveTime(liveInfos!!.notice_st)

                isVideo = liveInfos!!.type == 1
                setImgBackgroun(isVideo)
            }
            setLiveBtnCancle()

        }
        if (isL == 1){

            if (liveInfos!!.live_status == 2 || liveInfos!!.live_status == 1){
                if (!TextUtils.isEmpty(liveInfos!!.title)){
                    liveTitle.setText(liveInfos!!.title)
                    liveTitleTv.text = liveInfos!!.title
                    liveTitle.visibility = View.VISIBLE
                    liveTitleTv.visibility = View.GONE
                }
            }

        }else{
            if(  liveInfos!!.live_status == 2){
                if (!TextUtils.isEmpty(liveInfos!!.title)){
                    liveTitle.setText(liveInfos!!.title)
                    liveTitleTv.text = liveInfos!!.title
                    liveTitle.visibility = View.GONE
                    liveTitleTv.visibility = View.VISIBLE
                }
            }


        }



        setBtnBackG()
    }

    /**
     * Switches between an editable title with the notice label and read-only title text with the
     * cancel label, based on isNotEdit.
     */
    internal fun setLiveBtnCancle(){
        if (isNotEdit){
            liveTitle.visibility = View.VISIBLE
            liveTitleTv.visibility = View.GONE
            liveBtn.text = getString(R.string.live_notice)
        }else{
            liveTitle.visibility = View.GONE
            liveTitleTv.visibility = View.VISIBLE
            liveBtn.text = getString(R.string.live_cancel_notice)

        }
    }

    /**
     * A time of 0 is ignored, so liveTimeTemp and the displayed duration keep their previous
     * values.
     */
    internal fun setLiveTime(time : Int){
        if (time != 0 ){
            liveTimeTemp = time
            liveTime.text = TimeUtils.formatDuration(time.toLong() * 1000)
        }

    }

    /**
     * Complete means a non-empty title and imgPath; the notice flow also needs a non-empty time
     * label, which only the picker callback or setLiveTime fill in.
     */
    private fun setBtnBackGround():Boolean{

        if (TextUtils.isEmpty(liveTitle.text.toString()) ||TextUtils.isEmpty(imgPath)
        ){
            return false
        }
        if (isLiveing != 1){
            return !TextUtils.isEmpty(liveTime.text.toString())
        }
        return true
    }

    private fun setImgBackgroun(isV :Boolean){
        if (isV){
            imgOpen.setImageResource(R.mipmap.setting_open)
        }else{
            imgOpen.setImageResource(R.mipmap.setting_close)
        }
    }

    /**
     * noticeTitle is set by the button click before this runs; the result comes back through
     * startData.
     */
    internal fun startLive() {
        liveViewMode?.goLive(noticeTitle!!,imgPath,if (isVideo) 1 else 2)
    }

    /**
     * Starts the data load behind a progress dialog and attaches every LiveViewModel observer with
     * this activity as the lifecycle owner, so updates stop after the screen is destroyed.
     */
    private fun viewMode(){

        showProgressDlg()

        liveViewMode?.initData()

        liveViewMode?.stateData()?.observe(this, object : Observer<Int>{
            override fun onChanged(state: Int?) {
                if (state == null) return
                when(state){
                    // Empty branches leave the progress dialog open; only the branches that call
                    // dismissDlg close it.
                    LiveViewModel.LOGIN_SUCCESS -> {

                    }
                    LiveViewModel.LOGIN_FAILED -> {
                        showToast(state)
                    }
                    LiveViewModel.CHATROOM_HAVEIN -> {

                        showToast(state)
                    }

                    LiveViewModel.CHATROOM_LEAVEED -> {

                        showToast(state)
                    }
                    LiveViewModel.CHATROOM_CONNETNING -> {

                        showToast(state)

                    }

                    LiveViewModel.ANCHOR_ENABLE  -> {

                        dismissDlg()
                        CommonDialog.show(this@LiveNoticeActivity, getString(R.string.lives_enables), object :
                            RecallCallback {
                            override fun onCancel() {}

                            override fun onConfirm() {}
                        }, null)}
                    // Shows the no-power dialog, closes the progress dialog and also shows a toast
                    // built from the state code.
                    LiveViewModel.ANCHOR_NO_POWER  -> {

                        CommonDialog.show(this@LiveNoticeActivity, getString(R.string.lives_no_power), object : RecallCallback {
                            override fun onCancel() {}

                            override fun onConfirm() {}
                        }, null)

                        dismissDlg()
                        showToast(state)
                    }
                    LiveViewModel.INVALID_DATA -> {


                    }

                    LiveViewModel.GET_DATA_OVER ->{
                        setliveInfo(isLiveing)

                        dismissDlg()
                    }
                    LiveViewModel.START_NOTICE_SUCCESS ->{
                        setLiveBtnCancle()
                        dismissDlg()
                    }
                    // After a successful cancel the form becomes editable again and the button
                    // returns to the notice label.
                    LiveViewModel.CANCEL_NPTICE_SUCCESS ->{
                        isNotEdit = true
                        setLiveBtnCancle()
                        dismissDlg()

                    }
                    else ->{
                        showToast(state)
                        dismissDlg()
                    }

                }
            }
        })

        liveViewMode?.errorData()?.observe(this, object : Observer<Int>{
            override fun onChanged(error: Int?) {

            }
        })
        liveViewMode?.startData()?.observe(this, object : Observer<StartLiveBean>{
            override fun onChanged(start: StartLiveBean?) {
                start?.let {
                    mStartLiveBean = start
                    pushActivity()
                }
            }
        })
        liveViewMode?.stopData()?.observe(this, object : Observer<StopLiveBean>{
            override fun onChanged(stopLive: StopLiveBean?) {
                stopLive?.let {  dismissDlg()}
            }
        })
        liveViewMode!!.infoData().observe(this, object: Observer<LiveInfoByAnchor> {
            override fun onChanged(t: LiveInfoByAnchor?) {
                t?.let {
                    liveInfos = t
                }

            }

        })
        // A notice value is stored and the activity finishes, which ends the screen after the
        // notice request.
        liveViewMode!!.noticeData().observe(this, object: Observer<ForenoticeInfo> {
            override fun onChanged(t: ForenoticeInfo?) {
                t?.let {
                    mNoticeLive = it
                    finish()
                }
            }
        })
    }

    /**
     * Upload observer: it checks the network first, then treats state 0 as success (store the
     * result, show the image, set imgPath, restyle the button) and any other state as failure with
     * a toast.
     */
    inner class LeftCoverUploadObserver : Observer<FileUploadResInfo> {

        override fun onChanged(fileUploadResInfo: FileUploadResInfo?) {
            if (fileUploadResInfo != null) {
                if (!NetworkManager2.isConnected()) {
                    dismissDlg()
                    showToast(R.string.net_exception)
                }else{
                    if (fileUploadResInfo.state == 0) {
                        this@LiveNoticeActivity.fileUploadResInfo = fileUploadResInfo
                        ImageLoader.getInstance().display(fileUploadResInfo.path, liveImgV)
                        imgPath = fileUploadResInfo.path

                        setBtnBackG()
                                dismissDlg()
                    } else {
                        dismissDlg()
                        showToast(R.string.upload_cover_failed)
                    }
                }

            }
        }
    }

    /**
     * A null upload state means the upload failed, so the progress dialog is closed and the
     * failure toast is shown; non-null values are ignored.
     */
    inner class LeftUploadState : Observer<Boolean>{
        override fun onChanged(t: Boolean?) {
            if (t == null) {
                dismissDlg()
                showToast(R.string.upload_cover_failed)
            }
        }
    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_live_notice, null)
    }

    /**
     * Order matters: view models are obtained before viewMode, liveTitleTextChanged runs before
     * the title views are touched, and initDatePicker runs before a click on the time can reach
     * customDatePicker.
     */
    override fun handleCreate() {
        /**
         * 标题栏初始化
         */
        setLeftView2Visibility(View.VISIBLE)
        setLeftView2Content(getString(R.string.bottom_navigation_my))
        curUserInfo = UserSession.loadUser()
        fileUploadviewModel = obtainViewModel(FileUploadViewModel::class.java)
        liveViewMode = obtainViewModel(LiveViewModel::class.java)
        isLiveing = intent.getIntExtra("isLiveing",0)

        noticeRoot = findViewById(R.id.live_notice_root)
        liveTitleTextChanged()

        timeLine  = findViewById(R.id.live_notice_time_line)
        liveTime =  findViewById(R.id.live_notice_time)
        liveTime.setOnClickListener(this)

        liveImgV =  findViewById(R.id.live_notice_imgv)
        liveImgV.setOnClickListener(this)


        liveBtn =  findViewById(R.id.live_notice_btn)
        liveBtn.setOnClickListener(this)
        imgOpen =  findViewById(R.id.live_notice_imgOpen)
        imgOpen.setOnClickListener(this)

        setImgBackgroun(isVideo)
        setTitleView(isLiveing)

        if (isLiveing == 1) {
            liveBtn.text = getString(R.string.live_start_live)
        } else {
            liveBtn.text = getString(R.string.live_notice)
            liveTitle.visibility = View.GONE
            liveTitleTv.visibility = View.VISIBLE

        }

        initDatePicker()

        viewMode()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Camera and album results go back into menuWindow.handleImage; request code 69 is the
        // crop result that starts the upload, and 96 is passed on to menuWindow.handleResult.
        if (resultCode == Activity.RESULT_OK ) {
            if (requestCode == MenuWindow.REQUEST_CODE_CAMERA) {
                menuWindow.handleImage(Uri.fromFile(File(MenuWindow.PHOTO_PATH)),this,false)

            } else if (requestCode == MenuWindow.REQUEST_CODE_ALBUM) {
                menuWindow.handleImage(data!!.data,this,false)

            } else if (requestCode == 69) {// 裁剪结果
               handleCropResult(data!!)

            }else if (requestCode == 96) {
                menuWindow.handleResult(data!!,this)

            }
        }

    }

    /**
     * Request code 5 matches the album branch in onHasPermission.
     */
    override fun tvPhotoAlbum() {
        PermissionUtils.PermissionRequester.requestPermission(this, arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE),5, object: PermissionUtils.PermissionCallback() {
            override fun onHasPermission(index: Int, vararg permissions: String?) {
                menuWindow.openAlbum(this@LiveNoticeActivity )
            }
        })


    }

    /**
     * Request code 6 matches the camera branch in onHasPermission, and this request also needs
     * CAMERA.
     */
    override fun tvPhotograph() {
        PermissionUtils.PermissionRequester.requestPermission(this, arrayOf(CAMERA, WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE),6, object : PermissionUtils.PermissionCallback() {
            override fun onHasPermission(index: Int, vararg permissions: String?) {
                menuWindow.openCamera(this@LiveNoticeActivity)
            }
        })

    }

    override fun onCancel() {
    }

    /**
     * Sends a grant back by request code: 4 starts the live flow, 5 opens the album and 6 opens
     * the camera, the same codes used by the three requestPermission calls.
     */
    override fun onHasPermission(index: Int) {
        if(index == 4){//权限回掉获取成功
            gotoLiveing()
        }else if(index == 5){
            menuWindow.openAlbum(this@LiveNoticeActivity )

        }else if(index == 6){

            menuWindow.openCamera(this@LiveNoticeActivity)

        }

    }

    override fun onResume() {
        super.onResume()

    }

}
