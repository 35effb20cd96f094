package com.dalravik.tingting.ui.fragment

import android.app.Activity
import android.graphics.Color
import android.support.v4.app.Fragment
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.text.AdaptableTextView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.common.log.Logger
import com.tt.player.video.IjkVideoView
import com.tt.player.video.PlayStatusListener

class OfflineChatRoomFragment : Fragment(), PlayStatusListener {

    private var activity: Activity? = null

    private lateinit var flOfflineChatRoomBaseTopLayout: FrameLayout
    private lateinit var ijkvvOfflineChatRoomVideoView: IjkVideoView

    private lateinit var ibOfflineChatRoomClose: ImageButton
    private lateinit var ibOfflineChatRoomShare: ImageButton
    private lateinit var rlOfflineTopTitleAndShareLayout: RelativeLayout
    private lateinit var tvOfflineChatRoomTitle: AdaptableTextView
    private lateinit var tvOfflineLiveOverContentTop: TextView
    private lateinit var tvOfflineLiveOverContentBotton: TextView
    private lateinit var tvOfflineChatRoomLiveintBottonTitle: TextView
    private lateinit var ibOfflineChatRoomLoadingBaseClose: ImageButton
    private lateinit var ibOfflineChatRoomControllerL: ImageButton

    private lateinit var rlOfflineChatroomViewBaseLayout: RelativeLayout

    private lateinit var ibOfflineLandScape: ImageButton
    private lateinit var ibOfflineChatRoomController: ImageButton
    private lateinit var viewSeekbarSpace: View

    //横屏元素
    private lateinit var ibOfflineLandScapeL: ImageButton

    private lateinit var tvOfflineChatRoomTitleL: TextView

    private lateinit var tvOfflineChatRoomLiveintBottonTitleL: TextView

    /**
     * Any non-zero value hides the share button in every orientation and status.
     */
    var isOfflineEntrance=0
    var isVideoPlayer = false

    /**
     * 更新UI变换
     */
    private val mUpdateConfigurationListener = object : IndexChangeCallback {
        // Index 1 is portrait and 2 is landscape. Any other index changes nothing.
        override fun onIndexChanged(index: Int) {
            when (index) {
                1 -> {//竖屏
                    Logger.info("offline_fragment", "竖屏")
                    Logger.info("offline_fragment", "${DisplayUtils.getScreenHeight()}:${DisplayUtils.getScreenWidth()}")
                    //修改直播视频UI

                    flOfflineChatRoomBaseTopLayout.setBackgroundColor(Color.parseColor("#222222"))

                    // Integer maths, multiply before divide so the 16:9 height keeps its
                    // precision. A 1080 px wide screen gives 1080 * 9 / 16 = 607 px, with the
                    // fraction dropped.
                    ijkvvOfflineChatRoomVideoView.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
                    rlOfflineChatroomViewBaseLayout.layoutParams.height = DisplayUtils.getScreenWidth() * 9 / 16
                    ijkvvOfflineChatRoomVideoView.layoutParams.width =
                        DisplayUtils.getScreenWidth()
                    rlOfflineChatroomViewBaseLayout.layoutParams.width =
                        DisplayUtils.getScreenWidth()

                    // The title bar is 57 dp tall in portrait and 96 dp in landscape.
                    rlOfflineTopTitleAndShareLayout.layoutParams.height =
                        DensityUtils.dip2px(context, 57f)
                    //修改标题栏
                    ibOfflineLandScape.setImageResource(R.drawable.ic_landscape)
                    ibOfflineLandScape.visibility = View.VISIBLE
                    ibOfflineLandScapeL.visibility = View.GONE

                    //底部按钮布局
                    if (offlineLiveInfoBean.getLiveStatus() == 1 || offlineLiveInfoBean.getLiveStatus() == 4) {
                        ibOfflineChatRoomShare.visibility =
                            if (offlineLiveInfoBean.getLiveStatus() == 1 || isOfflineEntrance != 0) View.GONE else View.VISIBLE
                        ibOfflineChatRoomClose.visibility =
                                View.VISIBLE
                        ibOfflineChatRoomController.layoutParams.width = DensityUtils.dip2px(context, 42f)
                        ibOfflineChatRoomController.layoutParams.height = DensityUtils.dip2px(context, 42f)
                        ibOfflineChatRoomController.setBackgroundResource(R.drawable.offline_chatroom_controller_bg_shape)
                        updateIBControllerView(isVideoPlayer)

                        ibOfflineChatRoomController.visibility = View.VISIBLE
                        ibOfflineChatRoomControllerL.visibility = View.GONE
                        viewSeekbarSpace.visibility = View.GONE
                    } else if (offlineLiveInfoBean.getLiveStatus() == 3) {
                        ibOfflineChatRoomClose.visibility =
                                View.VISIBLE
                        ibOfflineChatRoomShare.visibility = if (isOfflineEntrance==0)  View.VISIBLE else View.GONE
                        // Status 3 hides the landscape toggle that was just made visible above it.
                        ibOfflineLandScape.visibility = View.GONE
                        ibOfflineLandScape.setImageResource(R.drawable.ic_landscape)

                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dp size is turned into
                        // pixels first. activity!! throws if the fragment is not attached when the
                        // callback fires.
                        tvOfflineLiveOverContentTop.setTextSize(
                            0,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                20F, activity!!.resources.displayMetrics)
                        )
                        tvOfflineLiveOverContentBotton.setTextSize(
                            0,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                14F, activity!!.resources.displayMetrics)
                        )
                    }

                    //底部标题
                    tvOfflineChatRoomTitle.visibility = View.VISIBLE
                    tvOfflineChatRoomTitle.setTextSize(
                        0,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            15F, activity!!.resources.displayMetrics)
                    )
                    tvOfflineChatRoomTitleL.visibility = View.GONE

                    tvOfflineChatRoomLiveintBottonTitle.setTextSize(
                        0,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            15F, activity!!.resources.displayMetrics)
                    )
                    // Only status 1 hides both bottom titles. For other statuses they keep
                    // whatever visibility they had before.
                    if (offlineLiveInfoBean.getLiveStatus() == 1) {
                        tvOfflineChatRoomLiveintBottonTitle.visibility = View.GONE
                        tvOfflineChatRoomLiveintBottonTitleL.visibility = View.GONE
                    }
                    // The layout params were changed in place, and that alone does not trigger a
                    // new layout pass.
                    ijkvvOfflineChatRoomVideoView.requestLayout()
                    rlOfflineChatroomViewBaseLayout.requestLayout()


                }
                2 -> {//横屏
                    Logger.info("offline_fragment", "横屏")

                    Logger.info("offline_fragment", "${DisplayUtils.getScreenHeight()}:${DisplayUtils.getScreenWidth()}")
                    //修改直播视频UI
                    flOfflineChatRoomBaseTopLayout.setBackgroundColor(Color.parseColor("#000000"))
                    // In landscape the screen height fixes the size and the width follows at 16:9.
                    // A height of 1080 px gives 1080 * 16 / 9 = 1920 px. On screens wider than
                    // 16:9 this leaves side bars on the black background.
                    ijkvvOfflineChatRoomVideoView.layoutParams.width =
                        DisplayUtils.getScreenHeight() * 16 / 9
                    rlOfflineChatroomViewBaseLayout.layoutParams.width =
                        DisplayUtils.getScreenHeight() * 16 / 9

                    ijkvvOfflineChatRoomVideoView.layoutParams.height =
                        DisplayUtils.getScreenHeight()
                    rlOfflineChatroomViewBaseLayout.layoutParams.height =
                        DisplayUtils.getScreenHeight()
                    rlOfflineTopTitleAndShareLayout.layoutParams.height =
                        DensityUtils.dip2px(context, 96f)
                    //修改标题栏
                    ibOfflineLandScape.setImageResource(R.drawable.ic_pack_up_landscape)
                    // INVISIBLE keeps the button's space in the layout, unlike GONE. Status 3
                    // overrides this with GONE below.
                    ibOfflineLandScape.visibility = View.INVISIBLE

                    ibOfflineLandScapeL.visibility = View.VISIBLE

                    // Portrait never shows this button again, so once it is hidden here it stays
                    // hidden after rotating back.
                    ibOfflineChatRoomLoadingBaseClose.visibility =
                            View.GONE
                    //底部按钮布局
                    if (offlineLiveInfoBean.getLiveStatus() == 1 || offlineLiveInfoBean.getLiveStatus() == 4) {
                        ibOfflineChatRoomShare.visibility =
                                View.GONE
                        ibOfflineChatRoomClose.visibility =
                                View.GONE

                        // The portrait controller is resized to 63 dp even though it is hidden
                        // here. Portrait sets it back to 42 dp.
                        ibOfflineChatRoomController.layoutParams.width = DensityUtils.dip2px(context, 63f)
                        ibOfflineChatRoomController.layoutParams.height = DensityUtils.dip2px(context, 63f)
                        ibOfflineChatRoomController.setBackgroundResource(R.drawable.offline_chatroom_controller_bg_shape_l)

                        // Landscape swaps in the L controller. Portrait does the reverse, so
                        // exactly one of the pair is visible for statuses 1 and 4.
                        ibOfflineChatRoomController.visibility = View.GONE
                        ibOfflineChatRoomControllerL.visibility = View.VISIBLE
                        ibOfflineChatRoomControllerL.setBackgroundResource(R.drawable.offline_chatroom_controller_bg_shape_l)
                        updateIBControllerView(isVideoPlayer)
                        viewSeekbarSpace.visibility = View.VISIBLE
                    } else if (offlineLiveInfoBean.getLiveStatus() == 3) {
                        ibOfflineChatRoomClose.visibility =
                                View.GONE
                        ibOfflineChatRoomShare.visibility =
                                View.GONE

                        ibOfflineLandScape.visibility = View.GONE
                        ibOfflineLandScape.setImageResource(R.drawable.ic_pack_up_landscape)

                        ibOfflineLandScapeL.visibility = View.VISIBLE

                        tvOfflineLiveOverContentTop.setTextSize(
                            0,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                25F, activity!!.resources.displayMetrics)
                        )
                        tvOfflineLiveOverContentBotton.setTextSize(
                            0,
                            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                                19F, activity!!.resources.displayMetrics)
                        )
                    }

                    // The portrait title is sized even while hidden, and portrait resets it to 15
                    // dp.
                    tvOfflineChatRoomTitle.visibility = View.GONE
                    tvOfflineChatRoomTitle.setTextSize(
                        0,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            19F, activity!!.resources.displayMetrics)
                    )
                    tvOfflineChatRoomTitleL.visibility = View.VISIBLE

                    tvOfflineChatRoomLiveintBottonTitle.setTextSize(
                        0,
                        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                            19F, activity!!.resources.displayMetrics)
                    )
                    if (offlineLiveInfoBean.getLiveStatus() == 1) {
                        tvOfflineChatRoomLiveintBottonTitle.visibility =
                                View.GONE
                        // For status 1 the landscape bottom title replaces the portrait one.
                        // Portrait hides both again.
                        tvOfflineChatRoomLiveintBottonTitleL.visibility = View.VISIBLE
                    }
                    ijkvvOfflineChatRoomVideoView.requestLayout()
                    rlOfflineChatroomViewBaseLayout.requestLayout()
                }

            }
        }
    }


}
