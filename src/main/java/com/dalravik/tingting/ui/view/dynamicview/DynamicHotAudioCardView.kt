/*
 * Displays a hot-audio card and starts playback of it when tapped. Each constructor inflates the
 * card layout as a separate child, adds it, and then calls onFinishInflate itself to look up the
 * child views and attach the click handler. setData stores the audio info and fills the cover,
 * title, owner name and duration. A tap asks CommonAudioRequest to play the audio by id. A
 * progress dialog stays up during the request, then either PlayerActivity opens with a slide-in
 * transition or an error toast is shown.
 */
package com.dalravik.tingting.ui.view.dynamicview

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicContentAudioInfo
import com.dalravik.tingting.common.utils.onClick
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.common.utils.slideInCurrentActivity
import com.dalravik.tingting.ui.activity.PlayerActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.net.exception.ApiException2
import com.tt.player.audio.CommonAudioRequest

class DynamicHotAudioCardView : FrameLayout {
    private lateinit var cardCoverView: SimpleDraweeView
    private lateinit var titleView: TextView
    private lateinit var belongNameView: TextView
    private lateinit var durationView: TextView
    private lateinit var durationLabelView: TextView
    private lateinit var baseLayout: RelativeLayout

    /**
     * Null until setData, and both fillData and the click handler do nothing while it is null.
     */
    private var audioInfo: DynamicContentAudioInfo? = null

    constructor(context: Context) : super(context) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initLayout()
    }

    private fun clickItemAudio() {
        audioInfo?.let {
            // Only the audio id is sent. The listener below owns the progress dialog from the
            // moment the request starts until it succeeds or fails.
            CommonAudioRequest.playAlbumOrProgramsWithListener(
                it.h_audio_id,
                listener = object : CommonAudioRequest.AudioRequestListener {
                    override fun onBeforeRequest() {
                        showProgressDialogOnTop()
                    }

                    // The dialog is dismissed before the toast so it cannot remain on screen after
                    // a failure.
                    override fun onError(ce: ApiException2) {
                        dismissProgressDialogOnTop()
                        ToastUtils.showMessageWithNetCheckGlobal(ce.errorInfo().message())
                    }

                    override fun onSuccess() {
                        dismissProgressDialogOnTop()
                        // The activity is started from this view's own context, and the slide-in
                        // is applied right after the start call.
                        this@DynamicHotAudioCardView.context.startActivity(
                            Intent(
                                this@DynamicHotAudioCardView.context,
                                PlayerActivity::class.java
                            )
                        )
                        slideInCurrentActivity()
                    }
                }
            )
        }
    }

    private fun initLayout() {
        // attachToRoot is false so the inflated view is returned rather than this frame. The cast
        // requires the layout's root to be a RelativeLayout.
        baseLayout = LayoutInflater.from(context).inflate(R.layout.item_dynamic_hot_audio_card, this, false) as RelativeLayout
        addView(baseLayout)
        // The child is added in code rather than parsed from XML, so onFinishInflate is called
        // directly here. baseLayout must already be assigned because that method attaches the
        // click handler to it.
        onFinishInflate()
    }

    private fun fillData() {
        audioInfo?.let {
            // An empty cover skips the load and leaves whatever image the view already shows.
            if (!TextUtils.isEmpty(it.cover)) {
                ImageShowUtils.loadFrescoWhenLaidOut(it.cover, cardCoverView)
            }
            titleView.text = it.title
            belongNameView.text = it.belong_name
            // A zero or negative duration hides both the label and the value with INVISIBLE, which
            // keeps the card's layout spacing unchanged.
            if (it.duration > 0) {
                durationView.text = TimeUtils.formatDuration(it.duration)
                durationLabelView.visibility = View.VISIBLE
                durationView.visibility = View.VISIBLE
            } else {
                durationLabelView.visibility = View.INVISIBLE
                durationView.visibility = View.INVISIBLE
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        cardCoverView = findViewById(R.id.sdv_dynamic_hot_audio_card)
        titleView = findViewById(R.id.tv_dynamic_hot_audio_card_title)
        belongNameView = findViewById(R.id.tv_dynamic_hot_audio_card_belong_name)
        durationView = findViewById(R.id.tv_dynamic_hot_audio_card_audio_duration)
        durationLabelView = findViewById(R.id.tv_dynamic_hot_audio_card_audio_duration_label)
        baseLayout.onClick {
            clickItemAudio()
        }
    }

    fun setData(info: DynamicContentAudioInfo) {
        this.audioInfo = info
        fillData()
    }
}
