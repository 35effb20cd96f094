package com.dalravik.tingting.ui.activity

import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.PlayerRoomLiveBean
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.ui.view.InputDialog
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.TimeUtils
import com.tt.common.log.Logger

class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {
    private var isOrientationLandscape: Boolean = false
    private var bottonY: Int = 0
    private var videoOpenBtn = false //视频主动打开的
    private lateinit var roomAnimUtils: RoomAnimUtils
    private var startValue: Int = 0
    private var startTime: String = ""
    private var endTime: String = ""
    private var progCountDownTime: ProgramCountDownTimer? = null
    private var audioV_rul = ""
    private lateinit var broadvideoCover: SimpleDraweeView
    private lateinit var broadvideoLiveRoot: LinearLayout
    private lateinit var broadvideoProgName: TextView
    private lateinit var broadvideoSubscribe: TextView
    private lateinit var broadvideoTime: TextView
    private lateinit var broadvideoTitle: TextView
    private lateinit var downImgv: LottieAnimationView
    private lateinit var inputLayout: LinearLayout
    private lateinit var inputRightLayout: RelativeLayout
    private var isBackPressed: Boolean = false
    private var isSetNaviga: Boolean = false
    private lateinit var layoutPlayerRoomBottomNavigation: View
    private var liveInfo: PlayerRoomLiveBean? = null
    private lateinit var loadingImg: ImageView
    private lateinit var loadingLayout: LinearLayout
    private var navigationChange: Boolean = false
    private var navigationChangeB: Boolean = false
    private var navigationShow: Boolean = false
    private lateinit var playerAudioRoot: LinearLayout
    private lateinit var playerRoomRoot: RelativeLayout
    private lateinit var playerRoot: LinearLayout
    private lateinit var playerRootLayout: RelativeLayout
    private var playerYPos: Int = 0
    private lateinit var roomTimeTv: TextView
    private var roomType: Int = 0
    private var runProgCDTimerFinish: Boolean = false
    private lateinit var titileContent: TextView
    private lateinit var titleBack: ImageView
    private lateinit var titleShare: ImageView

    companion object {
        /**
         * Companion flags are shared by every instance of this activity.
         */
        var activityIsShow: Boolean = false
        var playerIsFinish: Boolean = false
    }

    // Counts down to one minute after today's program end time.
    private fun setRadioCountDown() {
        if (!runProgCDTimerFinish) {
            val todayDataTime = TimeUtils.dateToMillis(TimeUtils.getTodayDate() + " $endTime:00")
            // End time as epoch seconds plus 60, e.g. endTime "14:30" gives today 14:30:00, so the
            // timer runs until 14:31:00.
            val endDateTime = todayDataTime / 1000 + 60
            val nowDateTime = System.currentTimeMillis() / 1000
            cancelProgCountDownTime()
            // A timer is only created when the field is null after the cancel call above.
            if (progCountDownTime == null) {
                // Duration is the seconds left until that moment, converted back to milliseconds
                // and ticking every second. It is not clamped, so it goes negative once that
                // moment has passed.
                progCountDownTime = ProgramCountDownTimer(this, (endDateTime - nowDateTime) * 1000, 1000)
                progCountDownTime!!.start2()
            }
        }
    }

    private fun setTiemTv() {
        // Both times are needed for the range text. If either is empty, the label is blanked.
        if (TextUtils.isEmpty(endTime) || TextUtils.isEmpty(startTime)) {
            roomTimeTv.text = ""
        } else {
            roomTimeTv.text = getString(R.string.player_room_times, startTime, endTime)
        }
    }

    private fun setTimeStr() {
        // Keeps the text before the first colon, e.g. "14:30" becomes "14". With no colon, indexOf
        // returns -1 and subSequence throws. The throw is swallowed, so an end time without a
        // colon leaves both values unchanged. A start time without one leaves only the start
        // unchanged.
        try {
            val endIndexOf = endTime.indexOf(":")
            val startIndexOf = startTime.indexOf(":")
            endTime = endTime.subSequence(0, endIndexOf).toString()
            startTime = startTime.subSequence(0, startIndexOf).toString()
        } catch (e: Exception) {
        }
    }


    /**
     * 展示动画
     */
    private fun showAnim() {

        roomAnimUtils.prepareInputAnim(inputLayout, inputRightLayout)
        basicHandler.postDelayed( {
            roomAnimUtils.playInputAnim(inputLayout, inputRightLayout)
            if (roomType == 0) {
                setBackGHeight(true)
            }
        }, 300)

        if (roomType == 0) {
            // Moves the player up 56dp and hides the title row in 10 ms, so the delayed steps
            // below slide and fade it back in.
            playerRootLayout.animate().translationY(-DensityUtils.dip2px(this, 56F).toFloat()).setDuration(10).start()
            playerRoot.animate().alpha(0F).setDuration(10).start()
            titileContent.animate().alpha(0F).setDuration(10).start()
            titleBack.animate().alpha(0F).setDuration(10).start()
            titleShare.animate().alpha(0F).setDuration(10).start()

            basicHandler.postDelayed( {
                val itemAmin = AnimationUtils.loadAnimation(this, R.anim.act_top_in)
                itemAmin.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
                titileContent.startAnimation(itemAmin)
                titleBack.startAnimation(itemAmin)
                titleShare.startAnimation(itemAmin)
                playerRootLayout.animate().translationY(0F).setInterpolator(CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)).setDuration(300).start()
                titileContent.isSelected = true
            }, 300)

            //透明度  屏幕视频出现
            basicHandler.postDelayed( {
                titileContent.animate().alpha(1F).setDuration(200).start()
                titleBack.animate().alpha(1F).setDuration(200).start()
                titleShare.animate().alpha(1F).setDuration(200).start()
                playerRoot.animate().alpha(1F).setDuration(200).start()
            }, 400)

            //视频简介展示
            basicHandler.postDelayed( {
                introViewShow()
                val location1 = IntArray(2)
                playerRootLayout.getLocationInWindow(location1)
                playerYPos = location1[1]
            }, 600)
        } else {
            Logger.error(getTag(), "RootType===$roomType")
            // A positive bottonY is treated as having room for the bottom navigation.
            if (bottonY > 0) {
                layoutPlayerRoomBottomNavigation.visibility = View.VISIBLE
            } else {
                layoutPlayerRoomBottomNavigation.visibility = View.GONE
            }
            //节目情况展示
            liveInfo?.let {
                setProgramInfo(it.face_url, it.nickname, it.notice_title, it.live_status)
            }
            gotoOfflineAnimation()
        }
    }


    private fun showInputDialog(it1: InputDialog) {
        // The dialog is shown after 200 ms. The gift panel follows later, after the
        // getAnimTime(520) delay.
        basicHandler.postDelayed( {
            it1.show()
            it1.setImeShowing()
        }, 200)

        basicHandler.postDelayed( {
            it1.setGiftShow()
        }, getAnimTime(520))

    }

    private fun showCloseInfo() {
        // Delayed 1050 ms before the input dialog is dismissed.
        basicHandler.postDelayed( {
            inputDialogDismiss()
        }, 1050)
    }

    private fun setVideoLiveData() {
        liveInfo?.let {
            broadvideoProgName.text = it.program_name
            broadvideoTitle.text = it.notice_title
            // notice_st and notice_en are in seconds and are scaled to milliseconds for
            // formatting.
            val time1 = TimeUtils.formatTime(it.notice_st * 1000L)
            val time2 = TimeUtils.formatTime(it.notice_en * 1000L)
            broadvideoTime.text = getString(R.string.player_room_times2, time1, time2)
            // A server time later than the notice start means the program has begun. Otherwise the
            // countdown shows the seconds remaining.
            if (it.server_time > it.notice_st) {          //显示 现在就去
                broadvideoSubscribe.text = getString(R.string.chat_room_count_goto)
            } else {                                      //显示 下节目预约倒计时
                val lastTimeStr = TimeUtils.formatCountDown(it.notice_st - it.server_time)
                broadvideoSubscribe.text = getString(R.string.chat_room_count_down, lastTimeStr)
            }
            if (TextUtils.isEmpty(it.cover)) {
                broadvideoCover.setImageResource(R.mipmap.interaction_radio_icon)
            } else {
                broadvideoCover.setImageURI(it.cover)
            }
            startCountDownTimer()
            // The audio view animates out first, and the video live view is revealed 300 ms later.
            roomAnimUtils.animateOut(playerAudioRoot, false)
            basicHandler.postDelayed( {
                broadvideoLiveRoot.visibility = View.VISIBLE
                roomAnimUtils.animateIn(broadvideoLiveRoot)
            }, 300)
            // A zero end time is not saved.
            if (it.notice_en != 0) {
                offlineChatroomSaveEndDatetime(it.notice_en)
            }
        }

    }

    private fun setVideoOpenBtn(time: Long) {
        // After the delay the flag is cleared, and a back press recorded in the meantime is
        // handled then.
        basicHandler.postDelayed( {
            videoOpenBtn = false
            if (isBackPressed) {
                backPressed()
            }
        }, time)
    }

    private fun setVideoView() {
        if (TextUtils.isEmpty(audioV_rul)) {
            downImgv.visibility = View.GONE
        } else {
            downImgv.visibility = View.VISIBLE
            downImgv.playAnimation()
        }
    }

    private fun setViewGone() {
        // The animation is cleared only when one is attached.
        if (loadingImg.animation != null) {
            loadingImg.clearAnimation()
        }
        loadingLayout.visibility = View.GONE
    }

    private fun setViewRoot() {
        playerRoomRoot.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            // Remembers the last root height, so repeated layout passes with an unchanged height
            // do nothing.
            var heightPrevious: Int = 0

            override fun onGlobalLayout() {
                // Only portrait layouts are measured.
                if (!isOrientationLandscape()) {
                    val heightCurrent = playerRoomRoot.height

                    if (heightPrevious != heightCurrent) {
                        heightPrevious = heightCurrent

                        val xy = IntArray(2)
                        inputLayout.getLocationOnScreen(xy)
                        val inputHeiht = inputLayout.height
                        val displayHeight = DisplayUtils.getScreenHeight()
                        // Input bar ending at the screen bottom means no navigation bar is shown
                        if (xy[1] + inputHeiht == displayHeight) {
                            // The first measured pass only records whether the navigation bar is
                            // shown. Later height changes resize the list instead.
                            if (!isSetNaviga) {
                                navigationShow = false
                                isSetNaviga = true
                                navigationChangeB = false
                            } else {
                                // No navigation bar now, so the list grows.
                                setListViewHieght(xy, true)
                                Logger.error("viewTreeobserver", "list 加高 ")
                            }
                            navigationChange = false
                        } else {
                            if (!isSetNaviga) {
                                navigationShow = true
                                isSetNaviga = true
                                navigationChangeB = true
                            } else {
                                // A navigation bar takes space, so the list shrinks.
                                setListViewHieght(xy, false)
                                Logger.error("viewTreeobserver", "list 减高")
                            }
                            navigationChange = true
                        }
                        startValue = 0
                    }

                }
            }

        })

    }

}
