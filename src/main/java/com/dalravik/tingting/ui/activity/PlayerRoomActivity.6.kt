package com.dalravik.tingting.ui.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Intent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.PlayerChatUtils
import com.dalravik.tingting.chatroom.utils.RoomAnimUtils
import com.dalravik.tingting.ui.adapter.PlayerRoomAdapter
import com.dalravik.tingting.ui.view.dialog.TimeDialog
import com.dalravik.tingting.ui.view.interpolator.CubicBezierInterpolator
import com.dalravik.tingting.viewmodel.LiveViewModel
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils

public class PlayerRoomActivity : BaseOtherActivity(), TimeDialog.TimeDialogListener, LiveViewModel.ViewClickListener {

    internal lateinit var programId: String
    internal var roomId: String = ""
    //播放界面
    private lateinit var flPlayerRoomFragmentLayout: FrameLayout

    //播放器背景
    private lateinit var backImg: ImageView

    //聊天相关变量

    private lateinit var chatUtils: PlayerChatUtils

    private lateinit var chatListAdapter: PlayerRoomAdapter

    //按钮右下角布局
    private lateinit var layoutPlayerRoomBottomNavigation: View

    //单个房间播放界面
    private lateinit var playerRoomProgramLayout: View

    //房间列表的最外层布局
    private lateinit var roomListRoot: RelativeLayout

    //节目动画效果帮助类
    private lateinit var roomAnimUtils: RoomAnimUtils

    internal lateinit var liveViewModel: LiveViewModel

    //底部y轴的距离
    private var bottonY: Int = 0

    //打开界面动画的 上面透明动画区域
    private lateinit var rlOfflineSpace001: RelativeLayout

    //打开界面动画的 下面实体界面
    private lateinit var rlOfflineSpace002: RelativeLayout
    private lateinit var rlPlayerRoomBaseLayout: RelativeLayout

    ///////////////////////////////////////////////////////////////////////////
    //打开界面动画
    ///////////////////////////////////////////////////////////////////////////


    private fun gotoOfflineAnimation() {
        // Both overlays are made visible again on each call, because the fade's end listener sets
        // them to GONE.
        rlOfflineSpace001.visibility = View.VISIBLE
        rlOfflineSpace002.visibility = View.VISIBLE
        //房间层向上移动动画
        val tllRoomLayout = ObjectAnimator.ofInt(rlPlayerRoomBaseLayout, "translationY", DisplayUtils.getScreenHeight(), 0)
        tllRoomLayout.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        tllRoomLayout.duration = 400
        tllRoomLayout.addUpdateListener { valueAnimator ->
            rlPlayerRoomBaseLayout.translationY = (valueAnimator.animatedValue as Int).toFloat()
            rlPlayerRoomBaseLayout.invalidate()
        }

        //底部导航向下移动动画
        val tllRoomNaviLayout = ObjectAnimator.ofFloat(layoutPlayerRoomBottomNavigation, "translationY", 0f, bottonY.toFloat())
        tllRoomNaviLayout.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        tllRoomNaviLayout.duration = 300
        tllRoomNaviLayout.addUpdateListener { valueAnimator -> layoutPlayerRoomBottomNavigation.translationY = valueAnimator.animatedValue as Float }
        tllRoomNaviLayout.startDelay = 50

        //缩放动画
        val scaleLayout = ObjectAnimator.ofFloat(0.5f, 1.0f)
        scaleLayout.interpolator = DecelerateInterpolator()
        scaleLayout.duration = 450
        scaleLayout.addUpdateListener { valueAnimator ->
            rlOfflineSpace002.pivotX = 0f
            rlOfflineSpace002.pivotY = 0.5f
            rlOfflineSpace002.scaleX = 1.0f
            rlOfflineSpace002.scaleY = valueAnimator.animatedValue as Float
            flPlayerRoomFragmentLayout.pivotX = 0f
            flPlayerRoomFragmentLayout.pivotY = 0.5f
            flPlayerRoomFragmentLayout.scaleX = 1.0f
            flPlayerRoomFragmentLayout.scaleY = valueAnimator.animatedValue as Float
        }
        scaleLayout.startDelay = 300

        //房间布局大小缩放回去
        val backScaleLayout = ObjectAnimator.ofFloat(1.0f, 0.5f)
        backScaleLayout.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        backScaleLayout.duration = 17
        backScaleLayout.addUpdateListener { valueAnimator ->
            rlOfflineSpace002.pivotX = 0f
            rlOfflineSpace002.pivotY = 0.5f
            rlOfflineSpace002.scaleX = 1.0f
            rlOfflineSpace002.scaleY = valueAnimator.animatedValue as Float
            flPlayerRoomFragmentLayout.pivotX = 0f
            flPlayerRoomFragmentLayout.pivotY = 0.5f
            flPlayerRoomFragmentLayout.scaleX = 1.0f
            flPlayerRoomFragmentLayout.scaleY = valueAnimator.animatedValue as Float
        }

        //透明度消失
        val dismissAlpha = ObjectAnimator.ofFloat(1.0f, 0.0f)
        dismissAlpha.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        dismissAlpha.duration = 100
        dismissAlpha.addUpdateListener { valueAnimator ->
            rlOfflineSpace001.alpha = valueAnimator.animatedValue as Float
            rlOfflineSpace002.alpha = valueAnimator.animatedValue as Float
        }
        dismissAlpha.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {}

            // GONE takes the faded overlays out of layout and drawing, where alpha 0 alone would
            // keep them there.
            override fun onAnimationEnd(animator: Animator?) {
                rlOfflineSpace001.visibility = View.GONE
                rlOfflineSpace002.visibility = View.GONE
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })

        //节目开始动画
        val infoDropDown = ObjectAnimator.ofInt(playerRoomProgramLayout, "translationY", -DensityUtils.dip2px(this, 56.7f), 0)
        infoDropDown.interpolator = CubicBezierInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        infoDropDown.duration = 300
        infoDropDown.addUpdateListener { valueAnimator ->
            playerRoomProgramLayout.translationY = (valueAnimator.animatedValue as Int).toFloat()
            playerRoomProgramLayout.invalidate()
        }
        infoDropDown.addListener(object : Animator.AnimatorListener {
            // The layout is shown here, not before start, so it stays hidden through the 200 ms
            // start delay.
            override fun onAnimationStart(animator: Animator?) {
                playerRoomProgramLayout.visibility = View.VISIBLE
                roomAnimUtils.addRoomView(roomListRoot, chatListView.refreshableView)
            }

            override fun onAnimationEnd(animator: Animator?) {}

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })
        infoDropDown.startDelay = 200

        val animationSet = AnimatorSet()
        // The 17 ms shrink to half height runs before everything else, so the later scale-up
        // always starts from 0.5 rather than from the current scale.
        animationSet.play(backScaleLayout).before(tllRoomLayout)
        // The navigation slide joins the set only for a positive bottonY, because with 0 it would
        // animate from 0 to 0.
        if (bottonY > 0) {
            animationSet.play(tllRoomLayout).with(tllRoomNaviLayout)
            animationSet.play(tllRoomLayout).with(scaleLayout)
        } else {
            animationSet.play(tllRoomLayout).with(scaleLayout)
        }

        // The timing works out as follows: the slide starts at 17 ms and the scale at 317 ms, and
        // the scale ends at 767 ms. The overlays then fade from 767 to 867 ms.
        animationSet.play(dismissAlpha).after(scaleLayout)

        animationSet.isShowProgramInfoAnimation(infoDropDown, dismissAlpha)

        animationSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator?) {}

            override fun onAnimationEnd(animator: Animator?) {
                backImg.visibility = View.VISIBLE
                // -0x1000000 is 0xFF000000 as an ARGB int, which is opaque black.
                backImg.setBackgroundColor(-0x1000000)
            }

            override fun onAnimationCancel(animator: Animator?) {}

            override fun onAnimationRepeat(animator: Animator?) {}
        })

        animationSet.start()
    }

    ///////////////////////////////////////////////////////////////////////////
    //跳转到相片库
    ///////////////////////////////////////////////////////////////////////////

    private fun gotoPhotoAlbum() {
        // The result comes back through onActivityResult with this same request code.
        startActivityForResult(Intent(this, PhotoAlbumActivity::class.java), 32769)
        overridePendingTransition(R.anim.slide_in_top_300, R.anim.holder_anim_top_bottom)
    }

    private fun initChatUtils() {
        // Requires roomId, chatListAdapter, programId and liveViewModel to be set first. An unset
        // lateinit programId throws UninitializedPropertyAccessException.
        chatUtils = PlayerChatUtils(roomId, chatListAdapter, chatUtilsCallback)
        chatUtils.initClipboard()
        chatUtils.setHostProgramId(programId)
        liveViewModel.setChatUtils(chatUtils)
        // The enter time is in seconds with a fraction, so 1500 ms becomes 1.5.
        chatUtils.setEnterTime(System.currentTimeMillis() / 1000.0)
    }

    /**
     * These flags belong to the class, not to an instance, so every PlayerRoomActivity in the
     * process shares them.
     */
    companion object {
        var activityIsShow = false
        var playerIsFinish = false
    }

}
