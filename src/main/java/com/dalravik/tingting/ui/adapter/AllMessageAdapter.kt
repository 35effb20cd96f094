/*
 * Binds one row of a message list: the sender name, a send time formatted from a seconds
 * timestamp, the message text, the avatar and, when present, the text of the comment it replies
 * to. Taps on the row, the more button and the reply text check the stored session and user to see
 * whose comment it is. Each tap then posts a BaseEvent to the default EventBus, with a code in
 * what and either the comment id in obj or the comment fields in its data bundle. The two codes
 * exposed through getters let receivers tell reply events from reply-target events.
 * formatReplyText builds the coloured "name：content" line for the reply text.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MessageInfoBean
import com.facebook.drawee.view.SimpleDraweeView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.user.UserSession
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

class AllMessageAdapter(context: Context, layoutId: Int) : CommonAdapter<MessageInfoBean>(context, layoutId) {

    /**
     * These are the what codes posted for a reply to the row's own comment and for a reply to the
     * comment it targets. Receivers read them through the getters below.
     */
    private val mCodeOfCommentReply = 0x400009  //评论回复
    private val mCodeOfReplyTarget = 0x400008   //回复目标

    fun getCodeOfCommentReply() = mCodeOfCommentReply
    fun getCodeOfReplyTarget() = mCodeOfReplyTarget


    override fun convert(holder: CommonViewHolder?, bean: MessageInfoBean?) {
        // The views are fetched even when bean is null. In that case nothing is filled in and the
        // listeners only record the tap.
        if (holder == null) return

        val mUserNickname = holder.getViewById(R.id.tv_user_nickname) as TextView
        val mTimeNickname = holder.getViewById(R.id.tv_message_time) as TextView
        val mMessageContent = holder.getViewById(R.id.tv_message_content) as TextView
        val mUserFace = holder.getViewById(R.id.sdv_single_message_icon) as SimpleDraweeView
        val mReplyTv = holder.getViewById(R.id.tv_reply_content) as TextView
        val mRlMessageInfoLayout = holder.getViewById(R.id.rl_single_message_base_layout) as RelativeLayout
        val mImgMore = holder.getViewById(R.id.ib_my_clips_more) as ImageButton

        bean?.let {
            mUserNickname.text = it.name
            // send_time is in seconds, so it is multiplied by 1000L for Date. The Long literal
            // makes the product a Long, so it cannot overflow Int.
            val date = SimpleDateFormat("MM-dd  HH:mm", Locale.CHINA).format(Date(it.send_time * 1000L))
            mTimeNickname.text = date
            mMessageContent.text = it.text_content
            ImageShowUtils.loadFrescoWhenLaidOut(it.face_url, mUserFace)

            it.reply_target.text_content.let { text ->
                if (TextUtils.isEmpty(text)) {
                    // The reply view is hidden when the target has no text, so a recycled row does
                    // not show an older reply.
                    if (mReplyTv.visibility == View.VISIBLE) {
                        mReplyTv.visibility = View.GONE
                    }
                } else {
                    if (mReplyTv.visibility != View.VISIBLE) {
                        mReplyTv.visibility = View.VISIBLE
                    }
                    // plain text is escaped before it is put into the HTML markup
                    val content = TextUtils.htmlEncode(text).replace("\n", "<br>")
                    // content is already HTML-encoded here, so formatReplyText only wraps it and
                    // does not encode it again.
                    mReplyTv.text = formatReplyText(it, content)
                }
            }

        }

        mRlMessageInfoLayout.setOnClickListener { view ->
            bean?.apply {
                // There are three outcomes. With no session key, 4135 is posted with no data. With
                // a session and the user's own comment, 4132 is posted with the comment id in obj.
                // With a session and someone else's comment, 4134 is posted with the comment
                // fields in the bundle. A session key whose user fails to load posts nothing.
                val session = UserSession.getSessionKey()
                if (session.isNotEmpty()) {
                    val user = UserSession.loadUser()
                    if (user != null) {
                        if (bean.send_user_id == user.h_user_id) {
                            // createEvent may return null, and then no event is posted.
                            val sub = ReflectEventFactory().createEvent(BaseEvent::class.java)
                            if (null != sub) {
                                sub.what = 4132
                                sub.obj = comment_id
                                EventBus.getDefault().post(sub)
                            }
                        } else {
                            val sub = ReflectEventFactory().createEvent(BaseEvent::class.java)
                            if (null != sub) {
                                sub.what = 4134
                                sub.data.putString("COMMENT_ID", comment_id)
                                sub.data.putString("SEND_USER_ID", bean.send_user_id)
                                sub.data.putString("FACE_URL", bean.face_url)
                                sub.data.putString("NAME", bean.name)
                                sub.data.putInt("SEND_TIME", bean.send_time)
                                sub.data.putString("TEXT_CONTENT", bean.text_content)
                                EventBus.getDefault().post(sub)
                            }
                        }
                    }
                } else {
                    val sub = ReflectEventFactory().createEvent(BaseEvent::class.java)
                    if (null != sub) {
                        sub.what = 4135
                        EventBus.getDefault().post(sub)
                    }
                }
            }

            // Tracking runs for every tap, whether or not an event was posted.
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mImgMore.setOnClickListener { view ->
            bean?.apply {
                // Unlike the row tap, this checks only for a loaded user, not the session key, and
                // with no user nothing is posted.
                val user = UserSession.loadUser()
                if (user != null) {
                    if (this.send_user_id == user.h_user_id) {
                        //删除评论
                        val sub = ReflectEventFactory().createEvent(BaseEvent::class.java)
                        if (null != sub) {
                            sub.what = 4132
                            sub.obj = comment_id
                            EventBus.getDefault().post(sub)
                        }
                    } else {
                        val sub = ReflectEventFactory().createEvent(BaseEvent::class.java)
                        if (null != sub) {
                            // The bundle uses the same keys as the 4134 row event but is tagged
                            // with the comment-reply code.
                            sub.what = getCodeOfCommentReply()
                            sub.data.putString("COMMENT_ID", comment_id)
                            sub.data.putString("SEND_USER_ID", bean.send_user_id)
                            sub.data.putString("FACE_URL", bean.face_url)
                            sub.data.putString("NAME", bean.name)
                            sub.data.putInt("SEND_TIME", bean.send_time)
                            sub.data.putString("TEXT_CONTENT", bean.text_content)
                            EventBus.getDefault().post(sub)
                        }
                    }
                }

            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }

        mReplyTv.setOnClickListener { view ->
            bean?.apply {
                if (UserSession.getSessionKey().isNotEmpty()) {
                    val user = UserSession.loadUser()
                    if (user != null) {
                        // Tapping a reply whose target is the user's own comment posts nothing.
                        // For other targets, the bundle holds the target's fields rather than the
                        // row's.
                        if (bean.reply_target.send_user_id != user.h_user_id) {
                            var sub = ReflectEventFactory().createEvent(BaseEvent::class.java)
                            if (null != sub) {
                                sub.what = getCodeOfReplyTarget()
                                sub.data.putString("COMMENT_ID", bean.reply_target.comment_id)
                                sub.data.putString("SEND_USER_ID", bean.reply_target.send_user_id)
                                sub.data.putString("FACE_URL", bean.reply_target.face_url)
                                sub.data.putString("NAME", bean.reply_target.name)
                                sub.data.putInt("SEND_TIME", bean.reply_target.send_time)
                                sub.data.putString("TEXT_CONTENT", bean.reply_target.text_content)
                                EventBus.getDefault().post(sub)
                            }
                        }
                    }
                } else {
                    // Without a session key, the same 4135 event as the row tap is posted.
                    val sub = ReflectEventFactory().createEvent(BaseEvent::class.java)
                    if (null != sub) {
                        sub.what = 4135
                        EventBus.getDefault().post(sub)
                    }
                }
            }

            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
    }

    private fun formatReplyText(bean: MessageInfoBean, content: String): Spanned {
        val result: Spanned
        // Both branches build the same markup. API 24 and later pass FROM_HTML_MODE_LEGACY, and
        // older versions use the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The target's name is HTML-encoded here and shown in #333333, followed by a
            // full-width colon, with the content in #777777. A name "ab" and content "hi" give
            // "ab：hi".
            result = Html.fromHtml("<font color='#333333'>"
                    + TextUtils.htmlEncode(bean.reply_target.name.toString()) + "："
                    + "</font>"
                    + "<font color='#777777'>"
                    + content + "</font>", Html.FROM_HTML_MODE_LEGACY)
        } else {
            result = Html.fromHtml("<font color='#333333'>"
                    + TextUtils.htmlEncode(bean.reply_target.name.toString()) + "："
                    + "</font>"
                    + "<font color='#777777'>"
                    + content + "</font>")
        }
        return result
    }
}
