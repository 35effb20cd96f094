/*
 * Binds clip rows with a cover, title, date, formatted duration and a play button whose icon
 * follows the clip's play type. Tapping the play button or the row posts a BaseEvent with what 66,
 * then reports the holder position through OnClipSelectListener. The more button posts what 4128,
 * carrying the clip's id, cover and title. The caller supplies the rotate animation, and every row
 * in the loading state shares it.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.text.TextUtils
import android.view.animation.RotateAnimation
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MyClipsBean
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ConcreteFactory
import org.greenrobot.eventbus.EventBus

class MyClipsAdapter(context: Context, layoutId: Int, val listener: MyClipsAdapter.OnClipSelectListener, private val rotateAnim: RotateAnimation) : CommonAdapter<MyClipsBean>(context, layoutId) {
    /**
     * The caller implements this to learn which position was chosen; it runs after the what 66
     * event is posted.
     */
    interface OnClipSelectListener {
        fun onClipSelected(position: Int)
    }

    override fun convert(viewHolder: CommonViewHolder?, bean: MyClipsBean?) {
        viewHolder?.let { holder ->
            val ivIcon = holder.getView<SimpleDraweeView>(R.id.sdv_my_clips_item_icon)
            val ibPlay = holder.getView<ImageButton>(R.id.ib_my_clips_item_play_or_pause)
            val ibMore = holder.getView<ImageButton>(R.id.ib_my_clips_more)
            val tvTitle = holder.getView<TextView>(R.id.tv_title)
            val tvDate = holder.getView<TextView>(R.id.tv_date)
            val tvDuration = holder.getView<TextView>(R.id.tv_duration)
            val llRoot = holder.getView<RelativeLayout>(R.id.fl_my_clips_content_layout)
            bean?.run {
                // Cover and title are cleared when empty, so a recycled row does not keep its
                // previous values.
                if (!TextUtils.isEmpty(bean.cover)) {
                    ImageShowUtils.loadFrescoWhenLaidOut(bean.cover, ivIcon)
                } else {
                    ivIcon.setController(null)
                }
                if (!TextUtils.isEmpty(bean.title)) {
                    tvTitle.text = bean.title
                } else {
                    tvTitle.text = ""
                }
                tvDate.text = TimeUtils.formatDate(bean.m_date)
                tvDuration.text = context.getString(R.string.my_audio_clips_duration, TimeUtils.formatDuration(bean.duration))

                updatePlayState(ibPlay, bean.getmPlayType())

                ibPlay.setOnClickListener {
                    // a clip that is still loading ignores the click
                    if (bean.getmPlayType() != 2) {
                        EventBus.getDefault().post(ConcreteFactory().create(BaseEvent::class.java).apply { what = 66 })
                        // The position is read from the holder when the click happens, not when
                        // the row is bound.
                        listener.onClipSelected(holder.getPosition())
                    }
                }

                // The whole row delegates to the play button, so the loading check also applies to
                // row taps.
                llRoot.setOnClickListener {
                    ibPlay.callOnClick()
                }

                ibMore.setOnClickListener {
                    // The three values are stored under audio_id, audio_cover and audio_title for
                    // whatever handles what 4128.
                    val event = ConcreteFactory().create(BaseEvent::class.java).apply { what = 4128 }
                    event.getData().putString("audio_id", bean.h_audio_id)
                    event.getData().putString("audio_cover", bean.cover)
                    event.getData().putString("audio_title", bean.title)
                    EventBus.getDefault().post(event)
                }
            }
        }
    }


    /**
     * Types 0 and 1 clear any running spin before setting the play or pause icon, so a row leaving
     * the loading state stops rotating. Type 2 sets the loading icon and starts the shared
     * rotateAnim. Any other value leaves the button unchanged.
     */
    private fun updatePlayState(ibPlay: ImageButton, playType: Int) {
        when (playType) {
            0 -> {
                ibPlay.clearAnimation()
                ibPlay.setImageResource(R.mipmap.my_clips_play)
            }
            1 -> {
                ibPlay.clearAnimation()
                ibPlay.setImageResource(R.mipmap.my_clips_pause)
            }
            2 -> {
                ibPlay.setImageResource(R.mipmap.my_clips_loading)
                ibPlay.startAnimation(rotateAnim)
            }
        }
    }
}
