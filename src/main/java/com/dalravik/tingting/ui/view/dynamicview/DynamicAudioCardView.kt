/*
 * Renders an audio item in a dynamic feed as a card with cover, title, owning program name and
 * duration, and starts playback when tapped. Every constructor inflates the card layout into
 * itself and then runs onFinishInflate directly. That call looks up the child views and wires the
 * click, so the lateinit fields are ready before setData is called. setData stores the info and
 * binds it. clickItemAudio reads the stored info at tap time, shows a progress dialog while the
 * request runs, and opens PlayerActivity on success.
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
import com.dalravik.tingting.common.utils.dismissProgressDialogOnTop
import com.dalravik.tingting.common.utils.setOnSingleClick
import com.dalravik.tingting.common.utils.showProgressDialogOnTop
import com.dalravik.tingting.common.utils.slideInCurrentActivity
import com.dalravik.tingting.ui.activity.PlayerActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.ToastUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.net.exception.ApiException2
import com.tt.player.audio.CommonAudioRequest

/**
 * 文件描述：动态中声音卡片
 */
class DynamicAudioCardView : FrameLayout {
    private lateinit var baseLayout : RelativeLayout
    private lateinit var sdvCardCover : SimpleDraweeView//卡片封面
    private lateinit var tvTitle : TextView//标题
    private lateinit var tvBelongName : TextView//声音所在节目名称
    private lateinit var tvAudioDuration : TextView//声音时长
    private lateinit var tvAudioDurationLabel : TextView//声音时长icon
    /**
     * Null until setData is called; while it is null, both binding and the tap handler do nothing.
     */
    private var audioInfo : DynamicContentAudioInfo? = null

    constructor(context: Context) : super(context){
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr){
        inflateLayout()
    }

    private fun inflateLayout(){
        baseLayout = LayoutInflater.from(context).inflate(R.layout.item_dynamic_audio_card,this,false) as RelativeLayout
        this.addView(baseLayout)
        // The framework calls onFinishInflate only after this view is inflated from XML. Calling
        // it here means a card created in code also gets its lateinit views assigned before
        // setData binds them.
        onFinishInflate()
    }

    private fun bindAudioInfo(){
        audioInfo?.let {
            if (!TextUtils.isEmpty(it.cover)){
                ImageShowUtils.instance.loadFrescoWhenLaidOut(it.cover, sdvCardCover)
            }
            tvTitle.text = it.title
            tvBelongName.text = it.belong_name
            // A zero or negative duration hides both the value and its label with INVISIBLE, which
            // keeps the row's spacing unchanged.
            if (it.duration > 0){
                tvAudioDuration.text = TimeUtils.formatDuration(it.duration)
                tvAudioDurationLabel.visibility = View.VISIBLE
                tvAudioDuration.visibility = View.VISIBLE
            } else {
                tvAudioDurationLabel.visibility = View.INVISIBLE
                tvAudioDuration.visibility = View.INVISIBLE
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        sdvCardCover = findViewById(R.id.sdv_dynamic_audio_card)
        tvTitle = findViewById(R.id.tv_dynamic_audio_card_title)
        tvBelongName = findViewById(R.id.tv_dynamic_audio_card_belong_name)
        tvAudioDuration = findViewById(R.id.tv_dynamic_audio_card_audio_duration)
        tvAudioDurationLabel = findViewById(R.id.tv_dynamic_audio_card_audio_duration_label)
        baseLayout.setOnSingleClick { clickItemAudio() }
    }

    fun setData(info : DynamicContentAudioInfo){
        audioInfo = info
        bindAudioInfo()
    }

    /**
     * 请求、播放音频。
     */
    private fun clickItemAudio(){
        audioInfo?.let {
            // Both the error and success callbacks dismiss the dialog shown in onBeforeRequest.
            // The player screen opens only on success, and on error the message from the server is
            // shown.
            CommonAudioRequest.playAlbumOrProgramsWithListener(it.h_audio_id, listener = object : CommonAudioRequest.AudioRequestListener{
                override fun onBeforeRequest() {
                    showProgressDialogOnTop()
                }
    
                override fun onError(ce: ApiException2) {
                    dismissProgressDialogOnTop()
                    ToastUtils.showMessageWithNetCheckGlobal(ce.errorBean.message)
                }
    
                override fun onSuccess() {
                    dismissProgressDialogOnTop()
                    context.startActivity(Intent(context,PlayerActivity::class.java))
                    slideInCurrentActivity()
                }
            })
        }
    }
}
