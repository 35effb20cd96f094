/*
 * Lists the messages for one target, with a header above the list that shows the target's cover,
 * title and subtitle. The header layout comes from initHeaderListViewLayout, and its views are
 * bound in initHeaderView. Those lateinit fields must be set before header data, clicks or count
 * updates reach them. initViewMode subscribes to the header LiveData, and loadData asks
 * allMessageViewModel for the messages of targetType and targetId. Tapping the header picks an
 * action from the entrance value and, for "my_message", from the target type.
 */
package com.dalravik.tingting.ui.activity

import android.arch.lifecycle.Observer
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MessageHeadInfoBean
import com.dalravik.tingting.common.utils.setOnClickAction
import com.dalravik.tingting.ui.activity.base.BaseMessageActivity
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.net.api.ApiUrls
import com.tt.common.net.exception.ApiError
import com.tt.player.audio.CommonAudioRequest

/**
 * 全部留言
 */
class AllMessagesActivity : BaseMessageActivity() {

    companion object {
        const val EXTRA_TARGET_ID = "com.dalravik.tingting.EXTRA_TARGET_ID"
        const val RESULT_REPLAY_ID: Int = 1001
    }

    /**
     * Stays null until the header LiveData delivers a value, and while it is null a tap on the
     * header does nothing.
     */
    private var messageHeadInfoBean: MessageHeadInfoBean? = null
    //标题部分View
    private lateinit var rlTopLayout: RelativeLayout
    private lateinit var sdrIcon: SimpleDraweeView
    private lateinit var tvMessageTitle: TextView
    private lateinit var tvMessageContent: TextView
    private lateinit var tvSubTitle: TextView
    /**
     * 添加监听
     */
    private fun addListener() {
        rlTopLayout.setOnClickAction {
            this.clickHeadLayout()
        }
    }

    /**
     * 点击跳转
     */
    private fun clickHeadLayout() {
        messageHeadInfoBean?.let {
            // A header with an empty target id ignores taps.
            if (it.target_id == "") return
            // "project" and "headline" both take the same action as onLeftView2Click. Any entrance
            // not listed does nothing.
            when (entrance) {
                "project" -> {
                    onLeftView2Click()
                }
                "headline" -> {
                    onLeftView2Click()
                }
                "my_message" -> {
                    when (it.target_type) {
                        // Target type 1 plays the album, 2 and 4 open WebActivity with the
                        // header's url, and any other type does nothing.
                        1 -> {
                            //专辑
                            CommonAudioRequest.playAlbumOrProgramsWithListener(
                                it.target_id, "", play = true, listener = object : CommonAudioRequest.DefaultAudioRequestListener() {
                                    override fun onBeforeRequest() {
                                        showProgressDlg()
                                    }

                                    override fun onError(ce: ApiError) {
                                        dismissDlg()
                                        super.onError(ce)
                                    }

                                    override fun onSuccess() {
                                        dismissDlg()
                                        // Opens the player with an empty CACHE_AUDIO_ID once the
                                        // play request succeeds.
                                        startActivity(Intent(this@AllMessagesActivity, PlayerActivity::class.java).putExtra("CACHE_AUDIO_ID", ""))
                                        // 底部进入动画
                                        overridePendingTransition(R.anim.slide_in_top, 0)
                                    }
                                })
                        }
                        2 -> {
                            //web
                            startActivity(Intent(this, WebActivity::class.java)
                                    .putExtra("netUrl", it.url))
                        }
                        4 -> {
                            //web
                            startActivity(Intent(this, WebActivity::class.java)
                                    .putExtra("netUrl", it.url))
                        }
                        else -> {
                        }
                    }
                }
                "album_audio" -> {
                    //专辑
                    CommonAudioRequest.playAlbumOrProgramsWithListener(
                            it.target_id, "", play = true, listener = object : CommonAudioRequest.DefaultAudioRequestListener() {
                        override fun onBeforeRequest() {
                            showProgressDlg()
                        }

                        override fun onError(ce: ApiError) {
                            super.onError(ce)
                            dismissDlg()
                        }

                        // From the "album_audio" entrance, a successful play request is followed
                        // by onLeftView2Click instead of opening the player.
                        override fun onSuccess() {
                            dismissDlg()
                            onLeftView2Click()
                        }
                    })
                }
            }
        }
    }

    /**
     * The cover is loaded only when its string is non-empty. The content line is shown only when
     * type is 1, so a target_type of 2 hides sub_title.
     */
    private fun setMessageHeadView(headInfo: MessageHeadInfoBean, type: Int = 1) {
        val length = headInfo.cover.length
        if (length > 0) ImageShowUtils.loadFrescoWhenLaidOut(headInfo.cover, sdrIcon)
        tvMessageTitle.text = headInfo.title
        tvMessageContent.text = headInfo.sub_title
        tvMessageContent.visibility = if (type == 1) View.VISIBLE else View.GONE
    }

    /**
     * Only a failed request to commentListInfoUrl changes the header. It then shows the no-message
     * text and hides the content line.
     */
    override fun defulatViewModeException(exception: ApiError?) {
        exception?.let {
            if (it.requestUrl == ApiUrls.commentListInfoUrl) {
                tvMessageTitle.text = getString(R.string.all_message_not_text)
                tvMessageContent.visibility = View.GONE
            }
        }
    }

    /**
     * The center title is set before the base class's create steps run.
     */
    override fun handleCreate() {
        setCenterViewContent(getString(R.string.all_message_title_content))
        super.handleCreate()
    }

    override fun isAddHeaderLayout(): Boolean = true

    /**
     * 头部view
     */
    override fun initHeaderListViewLayout(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_all_messages, null)
    }

    override fun initHeaderView(view: View) {
        rlTopLayout = view.findViewById(R.id.rl_all_message_top_layout)
        sdrIcon = view.findViewById(R.id.sdv_all_message_item_icon)
        tvMessageTitle = view.findViewById(R.id.tv_all_message_title)
        tvMessageContent = view.findViewById(R.id.tv_all_message_content)
        tvSubTitle = view.findViewById(R.id.tv_all_message_sub_title)
        addListener()
    }

    override fun initViewMode() {
        super.initViewMode()

        // Each delivery hides mTitleLayout and the no-network view and stores the value even when
        // it is null. A null value leaves the header views unchanged.
        allMessageViewModel.loadMessageHeadLiveData().observe(this, Observer {
            this.mTitleLayout.visibility = View.GONE
            hideNoNetworkView()
            this.messageHeadInfoBean = it
            it?.let { messageHeadInfoBean ->
                if (messageHeadInfoBean.target_id != "") {
                    setMessageHeadView(messageHeadInfoBean, messageHeadInfoBean.target_type)
                } else {
                    tvMessageTitle.text = messageHeadInfoBean.title
                    tvMessageContent.visibility = View.GONE
                }

            }
        })
    }

    override fun loadData() {
        super.loadData()
        // Runs after the base class's load, using the targetType and targetId from the base class.
        allMessageViewModel.requestTargetMessages(targetType, targetId)
    }


    /**
     * A count of 0 or less restores the default title and hides the subtitle. For example, a count
     * of 5 gives the title "全部留言(5)" and the subtitle "最新留言(5)". The subtitle text is set even
     * when the subtitle is hidden.
     */
    override fun updateMessageCount(count: Int) {
        setTitleText {
            if (count <= 0) getString(R.string.all_message_title_content) else "全部留言($count)"
        }
        tvSubTitle.visibility = if (count > 0) View.VISIBLE else View.GONE
        tvSubTitle.text = "最新留言($count)"
    }

}
