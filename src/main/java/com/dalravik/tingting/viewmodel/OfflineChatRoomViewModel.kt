/*
 * Connects the offline chat room screen to the video player, the local subscription store and the
 * live-info service, turning their results into EventBus messages or LiveData values. It holds its
 * fragment only through a weak reference set by bindFragment, and the methods that read the
 * fragment's OfflineLiveInfoBean go through that reference, so bindFragment must run first. Player
 * callbacks become LogoutEvent messages keyed by an integer what code, while live-info updates
 * arrive through liveInfoObserver, are copied into the fragment and are reported as LoginEvent
 * messages. Two single-thread schedulers drive periodic elapsed-time and position listeners, and
 * inserting or deleting a subscription also sets or cancels an appointment alarm.
 */
package com.dalravik.tingting.viewmodel

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import com.dalravik.tingting.bean.LiveInfo
import com.dalravik.tingting.bean.Urls
import com.dalravik.tingting.event.LoginEvent
import com.dalravik.tingting.event.LogoutEvent
import com.dalravik.tingting.common.manager.ApptAlarmManager
import com.dalravik.tingting.repository.ChatRoomRepository
import com.dalravik.tingting.repository.OfflineLiveSubscribeRepository
import com.dalravik.tingting.ui.fragment.OfflineChatRoomFragment
import com.dalravik.tingting.ui.fragment.OfflineLiveInfoBean
import com.tt.base.utils.statistics.StatisticsUtil
import com.tt.common.bean.OfflineLiveSubscribeBean
import com.tt.common.bean.StatisticsEventBean
import com.tt.common.eventbus.ReflectEventFactory
import com.tt.common.log.Logger
import com.tt.common.net.exception.ApiException2
import com.tt.common.user.UserSession
import com.tt.player.video.VideoPlayerCallback
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * 功能：关联视频播放，
 * 视频状态，及用户交互event的消息处理
 */
class OfflineChatRoomViewModel(application: Application) : AndroidViewModel(application),
    VideoPlayerCallback {

    val tag: String by lazy { Logger.makeLogTag(OfflineChatRoomViewModel::class.java) }
    /**
     * Returns null before bindFragment or once the fragment is no longer reachable; the callers
     * that apply !! to it throw in those cases.
     */
    fun getFragment(): OfflineChatRoomFragment?{
        return fragmentRef?.get()
    }
    /**
     * Both accessors return the repository's own LiveData properties, so observers see whatever
     * ChatRoomRepository posts to them.
     */
    fun getNetworkErrorLiveData(): MutableLiveData<ApiException2> = liveRepository.errorData
    fun getLiveInfoLiveData(): MutableLiveData<LiveInfo> = liveRepository.liveInfoData

    /**
     * A WeakReference does not keep the fragment reachable, so this view model can outlive it.
     */
    private var fragmentRef:WeakReference<OfflineChatRoomFragment>? = null
    /**
     * Null until the matching start method creates them and reset to null by the matching stop
     * method, so the next start can build a fresh executor, since a shut-down executor rejects new
     * tasks.
     */
    private var timerExecutor: ScheduledExecutorService? = null
    private var positionExecutor: ScheduledExecutorService? = null
    private var timerTask: ElapsedTimeRunnable? = null
    private var positionTask: ListenerNotifyRunnable? = null
    /**
     * Set by callers. While it is true, the next live-info update skips the subscription refresh
     * unless live_status is 3, and every non-null update clears it.
     */
    var autoPlayPending=false

    private val chatRoomRepository = OfflineLiveSubscribeRepository(application.applicationContext)
    private val liveRepository = ChatRoomRepository()

    /**
     * Results of the local subscription query, insert and delete; the DataOffline codes are 1 for
     * query, 2 for insert and 3 for delete.
     */
    val subscribeLiveData = MutableLiveData<OfflineLiveSubscribeBean>()
    val errorLiveData = MutableLiveData<DataOfflineError>()
    val successLiveData = MutableLiveData<DataOfflineSuccess>()
    val positionLiveData=MutableLiveData<Long>()

    /**
     * Each post helper creates a new event through ReflectEventFactory and posts it on the default
     * EventBus; subscribers tell the messages apart by the what code.
     */
    private fun postMessageEvent(what: Int, arg1: Int, arg2: Int) {
        val logoutEvent = ReflectEventFactory().createEvent(LogoutEvent::class.java) as LogoutEvent
        logoutEvent.run {
            this.what = what
            this.arg1 = arg1
            this.arg2 = arg2
        }
        EventBus.getDefault().post(logoutEvent)
    }

    /**
     * Puts the Long position in obj, because the other helpers pass only Int arguments.
     */
    private fun postMessageEventWithPosition(what: Int, arg1: Int, position:Long) {
        val logoutEvent = ReflectEventFactory().createEvent(LogoutEvent::class.java) as LogoutEvent
        logoutEvent.run {
            this.what = what
            this.arg1 = arg1
            this.obj=position
        }
        EventBus.getDefault().post(logoutEvent)
    }

        private fun postMessageEventWithBundle(what: Int,data: Bundle?) {
        val logoutEvent = ReflectEventFactory().createEvent(LogoutEvent::class.java) as LogoutEvent
        logoutEvent.run {
            this.what = what
            this.data = data
        }
        EventBus.getDefault().post(logoutEvent)
    }

    /**
     * Same fields as postMessageEvent, but posts a LoginEvent, so only LoginEvent subscribers
     * receive it.
     */
    private fun postNoticeEvent(what: Int, arg1: Int, arg2: Int) {
        val noticeEvent = ReflectEventFactory().createEvent(LoginEvent::class.java) as LoginEvent
        noticeEvent.run {
            this.what = what
            this.arg1 = arg1
            this.arg2 = arg2
        }
        EventBus.getDefault().post(noticeEvent)
    }

    private fun postNoticeEventWithBundle(what: Int,data: Bundle?) {
        val noticeEvent = ReflectEventFactory().createEvent(LoginEvent::class.java) as LoginEvent
        noticeEvent.run {
            this.what = what
            this.data = data
        }
        EventBus.getDefault().post(noticeEvent)
    }

    // 按进入方式上报预约点击统计
    private fun trackNoticeClick(){
        // enterType 2 selects a separate statistics event; any other value, including 0, records
        // the default one.
        if(getFragment()!!.getOfflineLiveInfoBean().enterType==2){
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_livenotice_click_FRlivewindow)
        }else {
            StatisticsUtil.recordUmengEvent(StatisticsEventBean.TTStatisticsUmengEvent.ZB024_livenotice_click)
        }
    }
    //insert or delete 会使用到
    private fun buildSubscribeBean():OfflineLiveSubscribeBean {
        // Snapshot of the fragment's current live info plus the logged-in user id, or an empty
        // string when no user is loaded; insert and delete both use it.
        return OfflineLiveSubscribeBean(
            h_live_id = getFragment()!!.getOfflineLiveInfoBean().liveId,
            h_program_id = getFragment()!!.getOfflineLiveInfoBean().programId,
            userId = UserSession.loadUser()?.h_user_id ?: "",
            st = getFragment()!!.getOfflineLiveInfoBean().startTime,
            et = getFragment()!!.getOfflineLiveInfoBean().endTime,
            programeName = getFragment()!!.getOfflineLiveInfoBean().programName,
            topic = getFragment()!!.getOfflineLiveInfoBean().topic
        )
    }

    /**
     * Joins the HLS url and ak as url + "?auth_key=" + ak, so url U with ak K gives U?auth_key=K;
     * a null Urls or a missing hls entry yields an empty string.
     */
    private fun buildPullUrl(urls: Urls?): String {
        return if (urls != null) {
            if (urls.hls != null) {
                urls.hls!!.url + "?auth_key=" + urls.hls!!.ak
            } else {
                ""
            }
        } else {
            ""
        }
    }
    /**
     * Register this on getLiveInfoLiveData(); it forwards every emitted value, including null, to
     * onLiveInfoChanged.
     */
    val liveInfoObserver =
        Observer<LiveInfo> {
            this@OfflineChatRoomViewModel.onLiveInfoChanged(it)
        }


    /**
     * Null values are ignored. Otherwise the fragment's bean is replaced with one built from
     * LiveInfo, and only enterType is carried over from the previous bean.
     */
    private fun onLiveInfoChanged(it: LiveInfo?) {
        if(it!=null){
            getFragment()!!.setOfflineLiveInfoBean(
                OfflineLiveInfoBean(
                it.h_live_id,
                liveStatus = it.live_status,
                cover = it.cover,
                programId = it.h_program_id,
                serviceTime = it.server_time,
                startTime = it.notice_info.notice_st,
                endTime = it.notice_info.notice_et,
                programName = it.program_name,
                url = buildPullUrl(it.pull_url),
                topic = it.notice_info.title,
                backrecordUrl=it.backrecord_url,

                subType=it.sub_type,
                audioImg=it.audio_img,

                enterType=getFragment()!!.getOfflineLiveInfoBean().enterType
            ))
            // 不在等待自动播放或直播状态为3时，更新预约状态并刷新界面
            if(!autoPlayPending||it.live_status==3){
                // Cleared in both branches, so a pending flag holds for exactly one non-null
                // update.
                autoPlayPending=false
                //更新预约状态
                var bundle=Bundle()
                // The keys repeat the LiveInfo field names behind a "liveInfo." prefix, and any
                // receiver of code 8209 must read them back with these exact strings.
                bundle.putInt("liveInfo.is_interact",it.is_interact)
                bundle.putString("liveInfo.h_live_id",it.h_live_id)
                bundle.putInt("liveInfo.live_status",it.live_status)
                bundle.putString("liveInfo.h_p_id",it.h_p_id)
                bundle.putString("liveInfo.h_program_id",it.h_program_id)
                bundle.putInt("liveInfo.notice_et",it.notice_info.notice_et)
                bundle.putString("liveInfo.chatroom_id",it.chatroom_id)
                postNoticeEventWithBundle(8209,bundle)
                if(it.live_status==2){ //预约了但未开播
                    if(it.notice_info.notice_st<=it.server_time){//已到开始时间，隔1秒刷新看看是否开播
                        // Re-fetches after one second; if liveInfoObserver is registered, the
                        // result returns to this method, so polling repeats while status stays 2
                        // and notice_st is not after server_time (e.g. notice_st 1000, server_time
                        // 1000). The early return skips onRefresh until then.
                        getFragment()?.getHandler()?.postDelayed({refreshLiveStatus()},1000L)
                        return
                    }
                    else {// 未到开始时间，发送服务器时间和开始时间
                        // For example, server_time 900 and notice_st 1000 post code 8211 with arg1
                        // 900 and arg2 1000.
                        postNoticeEvent(8211,it.server_time,it.notice_info.notice_st)
                    }
                }
                // Reached for any live_status other than 2 and for status 2 before its start time.
                getFragment()!!.getLiveCallback.onRefresh()//更新界面内容
            }else {
                autoPlayPending = false
            }
        }
    }

    private fun postMessageEventWhat(what: Int) {
        val logoutEvent = ReflectEventFactory().createEvent(LogoutEvent::class.java) as LogoutEvent
        logoutEvent.run {
            this.what = what
        }
        EventBus.getDefault().post(logoutEvent)
    }

    private fun postMessageEventArg(what: Int, arg1: Int) {
        val logoutEvent = ReflectEventFactory().createEvent(LogoutEvent::class.java) as LogoutEvent
        logoutEvent.run {
            this.what = what
            this.arg1 = arg1
        }
        EventBus.getDefault().post(logoutEvent)
    }

    /**
     * Replaces any fragment bound earlier; the scheduled tasks keep the listeners they captured
     * until they are stopped.
     */
    fun bindFragment(fragment: OfflineChatRoomFragment){
        this.fragmentRef= WeakReference(fragment)
    }
    // 更新播放时长
    fun startTimer() {
        // The executor and the runnable are created lazily, and the runnable captures the
        // fragment's timer listener at that moment; stopTimer resets both so a later start picks
        // up the current fragment.
        if (this.timerExecutor == null) {
            this.timerExecutor=Executors.newSingleThreadScheduledExecutor()
        }
        if (this.timerTask == null) {
            this.timerTask = ElapsedTimeRunnable(getFragment()!!.offlineChatRoomTimerListener)
        }
        // First run after 6 seconds, then every second, on the executor's own thread rather than
        // the main thread.
        this.timerExecutor!!.scheduleAtFixedRate(this.timerTask!!, 6L, 1, TimeUnit.SECONDS)
    }

    //更新播放位置
    fun startPositionUpdates() {
        if (this.positionExecutor == null) {
            this.positionExecutor=Executors.newSingleThreadScheduledExecutor()
        }
        if (this.positionTask == null) {
            this.positionTask = ListenerNotifyRunnable(getFragment()!!.offlineChatRoomUpdateCurrentPositionListener)
        }
        // First run after 10 ms, then every 500 ms, on the position executor's thread.
        this.positionExecutor!!.scheduleAtFixedRate(this.positionTask!!, 10L, 500, TimeUnit.MILLISECONDS)
    }

    //停止更新播放时长
    fun stopTimer() {
        if (this.timerExecutor != null) {
            // shutdownNow interrupts a running tick and drops any pending ones.
            this.timerExecutor!!.shutdownNow()
            this.timerExecutor=null
            this.timerTask = null
        }
    }

    //停止更新播放位置
    fun stopPositionUpdates() {
        if (this.positionExecutor != null) {
            this.positionExecutor!!.shutdownNow()
            this.positionExecutor=null
            this.positionTask = null
        }
    }


    override fun onPlayCompleted() {
        // Reports completion with the current liveStatus as arg1.
        Logger.info("jdoe","OFFLINE_CHATROOM_VIDEO_PLAY_COMPLETION_CODE111111111")
        postMessageEventArg(8201,getFragment()!!.getOfflineLiveInfoBean().liveStatus)
    }

    override fun onPlayStateChanged(state: Int) {
        // Forwards the player's state code unchanged as arg1.
        postMessageEventArg(8212,state)
    }

    override fun onPlayPositionChanged(position: Long) {
        // LiveData.setValue requires the main thread, so the player must deliver this callback
        // there.
        positionLiveData.setValue(position)
        postMessageEventWithPosition(8208,getFragment()!!.getOfflineLiveInfoBean().liveStatus,position)
    }

    override fun onPlayStarted() {
        postMessageEventArg(8200,getFragment()!!.getOfflineLiveInfoBean().liveStatus)
    }

    fun deleteOfflineChatRoom(){
        val data=buildSubscribeBean()
        // The success callback cancels the alarm with the fields of the bean passed back to it.
        chatRoomRepository.deleteOfflineSubscribe(data,{
            successLiveData.value=DataOfflineSuccess(3,"delete data is success")
            //取消闹钟
            ApptAlarmManager.getOrCreate(getApplication<Application>()).cancelOfflineAppointment(it.h_program_id,it.h_live_id,it.programeName,it.topic,it.st)
        },{
            errorLiveData.value= DataOfflineError(3,"delete data is error")
        })
        //取消预约统计
        chatRoomRepository.updateChatRoomSubscribe(getFragment()!!.getOfflineLiveInfoBean().programId, getFragment()!!.getOfflineLiveInfoBean().liveId,2,getFragment()!!.getOfflineLiveInfoBean().enterType,
            6, data!!.st,
            {

            },
            {_,_->

            }
        )
    }

    override fun onError(frameworkErr: Int) {
        // Passes the current liveStatus together with the framework error code to the fragment's
        // error listener.
        getFragment()!!.videoErrorCallbackListener.onVideoError(
            getFragment()!!.getOfflineLiveInfoBean().liveStatus, frameworkErr)
    }

    fun refreshLiveStatus(){
        // The result arrives later through getLiveInfoLiveData and, if liveInfoObserver is
        // registered, reaches onLiveInfoChanged.
        liveRepository.fetchLiveInfoCallbacks(getFragment()!!.getOfflineLiveInfoBean().liveId)   //获取当前直播信息
    }

    fun insertOfflineChatRoom(){
        val data: OfflineLiveSubscribeBean =buildSubscribeBean()
        //预约
        chatRoomRepository.insertOfflineSubscribe(data,getFragment()!!.getOfflineLiveInfoBean().serviceTime,
            {
                successLiveData.value=DataOfflineSuccess(2,"insert data is success")
                // Stores the inserted bean on the fragment only if it is still reachable; the
                // alarm call then passes st as both of its last two arguments.
                getFragment()?.offlineLiveSubscribeBean=data
                //增加闹钟
                ApptAlarmManager.getOrCreate(getApplication<Application>()).makeOfflineAppointment(data.h_program_id,data.h_live_id,data.programeName,data.topic,data.st,data.st)
            },
            {
                errorLiveData.value=DataOfflineError(2,"insert data is error")
            }
        )
        //预约统计
        chatRoomRepository.updateChatRoomSubscribe(getFragment()!!.getOfflineLiveInfoBean().programId, getFragment()!!.getOfflineLiveInfoBean().liveId,1,getFragment()!!.getOfflineLiveInfoBean().enterType,
            6, data!!.st,
            {

            },
            {_,_->

            }
        )
        // Records the click statistic right away, whether or not the insert succeeds.
        trackNoticeClick()
    }

    fun querySingleOfflinChatRoom(){
        // Looks up by liveId and the current user id, or an empty string when logged out; a found
        // record goes to subscribeLiveData and an error message goes to errorLiveData with code 1.
        chatRoomRepository.queryOfflineSubscribe(getFragment()!!.getOfflineLiveInfoBean().liveId, UserSession.loadUser()?.h_user_id ?: "",
            {
                subscribeLiveData.setValue(it)
            },{
                errorLiveData.setValue(DataOfflineError(1,it))
            }
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Only the repositories' pending work is disposed here; the scheduled executors stop only
        // through stopTimer and stopPositionUpdates.
        chatRoomRepository.clearDisposables()
        liveRepository.clearDisposables()
    }

}
