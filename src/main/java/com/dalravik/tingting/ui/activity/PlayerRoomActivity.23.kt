package com.dalravik.tingting.ui.activity

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.event.IndexHolder
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.ui.fragment.OfflineChatRoomFragment
import com.dalravik.tingting.ui.view.PlayerChatRoomBackView
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.share.ShareInfo2
import com.tt.common.log.Logger
import com.tt.common.net.manager.NetworkManager2
import com.tt.common.user.UserSession
import com.tt.common.utils.timer.CountdownTimer
import com.tt.common.utils.weakReference.Weak
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener,
    LiveViewModel.ViewClickListener {

    /**
     * These flags live on the class, not the instance, so every PlayerRoomActivity shares and
     * overwrites them.
     */
    companion object StateAccessor {
        var activityIsShow : Boolean = false
        var playerIsFinish : Boolean  = false
    }

    private  val radioCountDwonFlag=0x02000

    private  val countDwonCloseChat=0x02001

    private var countDownIsFinish: Boolean =  false

    private var runProgCDTimerFinish: Boolean = false

    private  lateinit var programId:String

    private  var progName :String = ""

    private lateinit var netChatRoomBackView: PlayerChatRoomBackView

    private lateinit var chatUtils: PlayerChatUtils

    private var  roomType: Int = 1


    private var pageShow:Boolean = false


    private var fragment: OfflineChatRoomFragment? = null

    private lateinit var broadvideoLiveRoot : LinearLayout

    private lateinit var broadvideoSubscribe : TextView






    private val shareFlag = 5

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(image: ShareInfo2) {
        // The award request is skipped when logged out or offline. The chat-room report below
        // still runs.
        if (UserSession.isLoggedIn() && NetworkManager2.isNetworkAvailable()){
            getAwardTimes(shareFlag,"")
        }

        if (netChatRoomBackView.visibility==View.GONE){
            chatUtils.reportEvent("ChatroomShareSuccess",roomType,programId, progName,image.content)
        }
    }



    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onMessageEvent(updataTextEvent: IndexHolder){
        // Events that arrive while the page is not shown are dropped, not queued.
        if (pageShow){ //不在当前页面就不处理了
            updataInputText(updataTextEvent.index)
            // After 330 ms, the input takes focus and the cursor moves to the end of the updated
            // text.
            basicHandler.postDelayed({
                inputView.requestFocus()
                inputView.setSelection(inputView.text.toString().length)
            },330)
        }
    }



    @SuppressLint("CheckResult")
    private fun dataTest(){
    }

    private fun getChoiceData(){
    }


    private class InternalCountDownTimer(context: PlayerRoomActivity, millisInFuture: Long, countDownInterval: Long) : CountdownTimer(millisInFuture, countDownInterval){
        /**
         * The timer holds the activity only weakly, so a running countdown does not keep a
         * finished activity alive. Every callback must handle the activity being gone.
         */
        val weakContext:PlayerRoomActivity? by Weak { context }

        override fun onFinish() {
            // If the activity has been collected, the finish is dropped and no flag or text
            // changes.
            val theActivity = weakContext ?: return
            theActivity.countDownIsFinish = true
            theActivity.fragment?.getmUpdateLiveCountDown()?.onCancel()
            if (theActivity.broadvideoLiveRoot.visibility == View.VISIBLE) {
                theActivity.broadvideoSubscribe.text = theActivity.getString(R.string.chat_room_count_goto)
            }
        }

        override fun onTick(l: Long) {
            val theActivity = weakContext
            if (theActivity != null) {
                // Each tick clears the finished flag again, so a restarted countdown is not
                // treated as already over.
                theActivity.countDownIsFinish = false
                theActivity.fragment?.getmUpdateLiveCountDown()?.onIdSelected(l)
                if (theActivity.broadvideoLiveRoot.visibility == View.VISIBLE) {
                    if (l > 0) {
                        // Remaining time is in milliseconds and is shown in whole seconds. For
                        // example, l = 999 gives 0 seconds, so the final partial second may format
                        // as "00:00" and already show the go-to text.
                        val time = TimeUtils.formatSeconds(l / 1000)
                        if (time == "00:00") {
                            theActivity.broadvideoSubscribe.text = theActivity.getString(R.string.chat_room_count_goto)
                        } else {
                            theActivity.broadvideoSubscribe.text = theActivity.getString(R.string.chat_room_count_down, time)
                        }
                    } else {
                        theActivity.broadvideoSubscribe.text = theActivity.getString(R.string.chat_room_count_goto)
                    }
                }
            }
            Logger.error("jdoe", "Tick:$l")
        }
    }


    private class ProgramCountDownTimer(context: PlayerRoomActivity, millisInFuture: Long, countDownInterval: Long) : CountdownTimer(millisInFuture, countDownInterval){

        val weakContext:PlayerRoomActivity? by Weak{context}

        /**
         * The finish is handed to basicHandler as a message rather than acted on here.
         * radioCountDwonFlag and countDwonCloseChat must stay distinct so the handler can tell the
         * two timers apart.
         */
        override fun onFinish() {
            val theActivity = weakContext ?: return
            theActivity.runProgCDTimerFinish = true
            //开课倒计时结束
            theActivity.basicHandler.sendEmptyMessage(theActivity.radioCountDwonFlag)
        }

        override fun onTick(l: Long) {

        }

    }


    private class SaveChatTimer(context: PlayerRoomActivity, millisInFuture: Long, countDownInterval: Long) : CountdownTimer(millisInFuture, countDownInterval){

        val weakContext:PlayerRoomActivity? by Weak { context }

        override fun onFinish() {
            val theActivity = weakContext ?: return
            theActivity.basicHandler.sendEmptyMessage(theActivity.countDwonCloseChat)
        }

        override fun onTick(l: Long) {

        }

    }




    /**
     * Picasso keeps Target objects only weakly, so callers must hold this instance until loading
     * ends.
     */
    class ImageTarget(private val imageView: ImageView): Target{
        private var listener: ImageLoadListener? = null
        fun setListener(listener: ImageLoadListener){
            this.listener = listener
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            listener?.onLoadFailed()
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {

        }

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            // A null bitmap changes nothing and fires no listener callback.
            bitmap?.apply {
                imageView.setImageBitmap(bitmap)
                imageView.visibility = View.VISIBLE
                listener?.onLoadSucceeded()
            }

        }

    }

    interface ImageLoadListener{
        fun onLoadSucceeded()
        fun onLoadFailed()
    }



}
