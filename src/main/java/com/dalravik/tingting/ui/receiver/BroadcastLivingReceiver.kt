/*
 * Turns scheduled-program broadcasts into notifications and handles taps on those notifications.
 * onReceive dispatches on the intent action. Three "start" actions post a notification whose
 * PendingIntent is a broadcast back to this same receiver carrying a follow-up action. The three
 * follow-up actions first call checkForegroundReady, then either enter a live room through
 * LiveRoomEnterManager or load radio programs through CommonAudioRequest, whose callbacks open
 * RadioPlayerActivity. The notification id from the first broadcast is used as both the
 * notification id and the PendingIntent request code.
 */
package com.dalravik.tingting.ui.receiver

import android.app.Activity
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Handler
import android.support.v4.app.NotificationCompat
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.LiveRoomEnterManager
import com.dalravik.tingting.common.utils.StartPageUtil
import com.dalravik.tingting.ui.activity.RadioPlayerActivity
import com.tt.base.ui.activity.ActivityLifecycleTracker
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.net.exception.ApiException2
import com.tt.player.audio.CommonAudioRequest

class BroadcastLivingReceiver: BroadcastReceiver() {

    private val handler = Handler()

    /**
     * 应用没有已启动的页面时，将栈顶页面重新拉到前台
     */
    private fun checkForegroundReady(context: Context): Boolean{
        val activityStack = ActivityStack.getInstance()
        // With no tracked top activity the method returns true at once, so the tap proceeds
        // without relaunching anything or consulting StartPageUtil.
        val topActivity = activityStack.topActivity ?: return true
        // A started count of zero means no activity is visible, so the top activity's class is
        // relaunched to bring the app forward before the tap is handled.
        if(ActivityLifecycleTracker.startedActivityCount == 0){
            val currentActivityName = activityStack.topActivityNew
            // A top activity whose name starts with this prefix is not relaunched, but the
            // start-page check below still runs.
            if(!currentActivityName.startsWith("__UNI__ttfm")){
                val intent = Intent(context, topActivity.javaClass)
                // NEW_TASK is needed because the receiver's context is not an activity; SINGLE_TOP
                // reuses the instance already on top instead of stacking a copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                context.startActivity(intent)
            }

        }
        // The result depends only on StartPageUtil, whether or not a relaunch happened; false
        // makes onReceive drop the tap.
        return checkStartPage(topActivity)
    }

    private fun checkStartPage(topActivity: Activity): Boolean{
       return StartPageUtil.isStartPageAllowed(topActivity)
    }

    /**
     * 构建离线聊天室
     */
    private fun buildOfflineChatroomIntent(context: Context, notificationId: Int, liveId: String, programId: String): PendingIntent {
        // The explicit class name sends the tap only to this receiver, and the action selects the
        // onReceive branch that handles it.
        val clickIntent = Intent()
        clickIntent.action = "TTFM:Action_Start_offline_chatroom_Living"
        clickIntent.putExtra("TTFM:offline_live_Id", liveId)
        clickIntent.putExtra("TTFM:offline_PROGRAM_Id", programId)
        clickIntent.setClassName(context, "com.dalravik.tingting.ui.receiver.BroadcastLivingReceiver")

        // PendingIntent identity ignores extras, so two offline-chatroom notifications with the
        // same id share one PendingIntent; FLAG_UPDATE_CURRENT then gives both the latest liveId.
        return PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Same pattern as above; the tap leads to the branch that opens the radio player.
     */
    private fun buildRadioProgramIntent(context: Context, notificationId: Int, radioId: String, programId: String): PendingIntent{
        val clickIntent = Intent()
        clickIntent.action = "TTFM:Action_Start_Radio_Program_Foreground"
        clickIntent.setClassName(context, "com.dalravik.tingting.ui.receiver.BroadcastLivingReceiver")
        clickIntent.putExtra("TTFM:Radio_Id", radioId)
        clickIntent.putExtra("TTFM:Program_Id", programId)

       return PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * The tap leads to the branch that loads the radio's programs and opens the player with the
     * program id attached.
     */
    private fun buildForegroundLivingIntent(context: Context, notificationId: Int, radioId: String, programId: String): PendingIntent{
        val clickIntent = Intent()
        clickIntent.action = "TTFM:Action_Start_Foreground_Living"
        clickIntent.putExtra("TTFM:Radio_Id", radioId)
        clickIntent.setClassName(context, "com.dalravik.tingting.ui.receiver.BroadcastLivingReceiver")
        clickIntent.putExtra("TTFM:Program_Id", programId)


       return PendingIntent.getBroadcast(context, notificationId, clickIntent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    private fun showNotification(context: Context, notificationId: Int, intent: PendingIntent, title: String, text: String){
        // The title and text become the notification content. Auto-cancel removes the notification
        // when it is tapped, and the tap fires the given broadcast.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val iconInt = R.mipmap.icon
        val builder = NotificationCompat.Builder(context, "TTFM:Notification_channel_appt")
            .setContentTitle(title)
            .setContentText(text)
            .setSmallIcon(iconInt)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, iconInt))
            .setAutoCancel(true)
            .setContentIntent(intent)

        // Posting again with an existing id replaces that notification. For example, two
        // broadcasts with no id extra both use 1, so the second overwrites the first.
        notificationManager.notify(notificationId, builder.build())
    }
    /**
     * 离线聊天室开播通知
     */
    private fun notifyOfflineChatroomStart(context: Context, notificationId: Int, liveId: String, programId: String, programName: String, topic: String){
        showNotification(context, notificationId, buildOfflineChatroomIntent(context,notificationId, liveId, programId),"您预约的《$programName》互动直播已开始", "本期话题：$topic，前往观看>>")
    }

    /**
     * 广播台预约开播通知
     */
    private fun notifyRadioProgramStart(context: Context, notificationId: Int, radioId: String, programId: String,programName: String){
        showNotification(context, notificationId, buildRadioProgramIntent(context, notificationId, radioId, programId),"您预约的《$programName》节目正在直播","《$programName》节目正在直播，前往收听>>")
    }
    /**
     * 直播间预约开播、直播通知
     */
    private fun notifyProgramStart(context: Context, notificationId: Int, radioId: String, programId: String,programName: String){
        showNotification(context,notificationId, buildForegroundLivingIntent(context, notificationId, radioId, programId),"您预约的《$programName》节目正在互动","边听边聊，围绕话题发表观点，精彩留言有机会被主持人选用口播，前往互动>>")
    }

    /**
     * Each action is matched by exact string; any other action is ignored.
     */
    override fun onReceive(context: Context, intent: Intent) {
        //节目预约
        if (intent.action == "TTFM:Action_Program_Start"){
            // A missing id falls back to 1, and missing string extras become empty strings, so the
            // notification text may contain an empty program name.
            val notificationId = intent.getIntExtra("TTFM:Notification_Id",1)
            val programId = intent.getStringExtra("TTFM:Program_Id").orEmpty()
            val radioId = intent.getStringExtra("TTFM:Radio_Id").orEmpty()
            val programName = intent.getStringExtra("TTFM:Program_Name").orEmpty()
            notifyProgramStart(context, notificationId, radioId, programId, programName)
        }
        // 离线聊天室预约
        else if (intent.action == "TTFM:Action_offline_chatroom_Program_Start"){
            val notificationId = intent.getIntExtra("TTFM:Notification_Id", 1)
            val liveId = intent.getStringExtra("TTFM:offline_live_Id").orEmpty()
            val programName = intent.getStringExtra("TTFM:Program_Name").orEmpty()
            val topic = intent.getStringExtra("TTFM:OFFLINE_CHATROOM_Program_TOPIC").orEmpty()
            notifyOfflineChatroomStart(context, notificationId, liveId, liveId, programName, topic)
        }
        // 离线聊天室 开播
        else if(intent.action == "TTFM:Action_Start_offline_chatroom_Living"){
            // The live room is entered only when checkForegroundReady returns true.
            if(checkForegroundReady(context)){
                val liveId = intent.getStringExtra("TTFM:offline_live_Id").orEmpty()
                // The callback's methods do nothing, so the result of the enter request is not
                // surfaced here.
                LiveRoomEnterManager.getInstance(OfflineChatroomRequestCallback()).enterLive(liveId)
            }
        }
        //电台预约
        else if (intent.action == "TTFM:Action_Radio_Program_Start"){
            val notificationId = intent.getIntExtra("TTFM:Notification_Id",1)
            val programId = intent.getStringExtra("TTFM:Program_Id").orEmpty()
            val radioId = intent.getStringExtra("TTFM:Radio_Id").orEmpty()
            val programName = intent.getStringExtra("TTFM:Program_Name").orEmpty()
            notifyRadioProgramStart(context, notificationId, radioId, programId, programName)
        }// 直播间开播或者直播 通知
        else if (intent.action == "TTFM:Action_Start_Foreground_Living"){
            if(checkForegroundReady(context)){
                // Unlike the other extras, programId stays nullable and is passed through to
                // RadioChatroomEnterCallback as is.
                val programId = intent.getStringExtra("TTFM:Program_Id")
                val radioId = intent.getStringExtra("TTFM:Radio_Id").orEmpty()
                // On success the callback opens the player with this program id; on failure it
                // shows an error toast.
                CommonAudioRequest.loadRadioPrograms(radioId, true, RadioChatroomEnterCallback(context, programId))
            }
        }
        //广播台 开播
        else if(intent.action == "TTFM:Action_Start_Radio_Program_Foreground"){
            if(checkForegroundReady(context)){
                val radioId = intent.getStringExtra("TTFM:Radio_Id").orEmpty()
                // Same load as the branch above, but the callback opens the player without a
                // program id.
                CommonAudioRequest.loadRadioPrograms(radioId, true, RadioPlayerOpenCallback(context))
            }
        }
    }

    class OfflineChatroomRequestCallback: LiveRoomEnterManager.NetStateCallback{
        override fun requestStart() {
        }

        override fun requestSuc() {
        }

        override fun requestExep() {
        }
    }

    /**
     * Receives the outcome of loadRadioPrograms for a foreground-living tap. It holds the
     * receiver's context so it can start the player after the request completes.
     */
    class RadioChatroomEnterCallback(private val context: Context, private val programId: String?): CommonAudioRequest.AudioRequestListener{

        override fun onBeforeRequest() {
        }

        override fun onError(ce: ApiException2) {
            // The server's message and code are shown in a toast, and no activity is opened.
            ToastUtils.showErrorCodeToast(ce.errorInfo.msg, ce.errorInfo.code)
        }

        override fun onSuccess() {
            // A null programId is put as a null extra under this key.
            val intent = Intent(context, RadioPlayerActivity::class.java).putExtra("TTFM:Auto_Radio_ChatRoom_Programe_Id", programId)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            // The slide-in-from-top animation is applied to whatever ActivityStack reports as top
            // at this moment; if there is none, nothing is applied.
            ActivityStack.getInstance().topActivity?.overridePendingTransition(R.anim.slide_in_top, 0)
        }

    }

    /**
     * Outcome handler for a radio-program tap; it behaves like RadioChatroomEnterCallback but
     * opens the player without a program extra.
     */
    class RadioPlayerOpenCallback(private val context: Context): CommonAudioRequest.AudioRequestListener{
        override fun onBeforeRequest() {}

        override fun onError(ce: ApiException2) {
            ToastUtils.showErrorCodeToast(ce.errorInfo.msg, ce.errorInfo.code)
        }

        override fun onSuccess() {
            val intent = Intent(context, RadioPlayerActivity::class.java)
            // NEW_TASK is required because the context comes from the broadcast, not from an
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            ActivityStack.getInstance().topActivity?.overridePendingTransition(R.anim.slide_in_top, 0)
        }

    }
}
