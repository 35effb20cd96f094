/*
 * Binds one row of the user's message list: the commenter's avatar, name, reply text and send
 * time, the user's own earlier text, and the cover and title of the item that was commented on.
 * Each row reads msg_content (a MessageInfoBean) and comment_target (a CommentTarget) from the
 * MyMessageBean. Private helpers turn these into coloured Spanned text or a title string. Tapping
 * a row opens the target: a type 2 target opens a web page, and any other type is announced
 * through an EventBus event.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.content.Intent
import android.os.Build
import android.text.Html
import android.text.Spanned
import android.text.TextUtils
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CommentTarget
import com.dalravik.tingting.bean.MessageInfoBean
import com.dalravik.tingting.bean.MyMessageBean
import com.dalravik.tingting.bean.ReplyTargetBean
import com.dalravik.tingting.ui.activity.webview.WebActivity
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.common.eventbus.BaseEvent
import com.tt.common.eventbus.ReflectEventFactory

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.EventBus

/**
 * 我的消息的列表控制类
 */
class MyMessageAdapter(context: Context, res_id: Int) : CommonAdapter<MyMessageBean>(context, res_id) {

    override fun convert(holder: CommonViewHolder, data: MyMessageBean?) {
        val iv_face_url = holder.getView(R.id.sdv_my_message_icon)   as SimpleDraweeView    //评论者的头像
        val iv_album_cover = holder.getView(R.id.sdv_my_message_reply_icon) as SimpleDraweeView    //评论对象的封面
        val tv_name = holder.getView(R.id.tv_my_message_user_nickname)  as TextView  //评论者的昵称
        val tv_time = holder.getView(R.id.tv_my_message_time)  as TextView   //评论的时间
        val tv_text_content = holder.getView(R.id.tv_my_message_content)    as TextView     //评论的内容
        val tv_album_title = holder.getView(R.id.tv_my_message_reply_title)  as TextView  //评论对象的标题
        val tv_my_reply_content = holder.getView(R.id.tv_my_message_reply_content)  as TextView  //被回复的我的内容
        val rl_my_message_base_layout = holder.getView(R.id.rl_my_message_base_layout) as RelativeLayout //我的消息
        // When data is null nothing below runs, so the row's views keep whatever they showed
        // before.
        data?.apply {
            val message = data.msg_content
            iv_face_url.setImageURI(message.face_url)
            tv_name.text = data.msg_content.name
            tv_text_content.text = buildCommentReplyHtml(data.msg_content)
            // The pattern has no year and two spaces between date and time, so it prints for
            // example "03-07  14:05".
            val dataFormat = SimpleDateFormat("MM-dd  HH:mm", Locale.CHINA)
            // send_time is taken as seconds and multiplied into milliseconds for Date. The 1000L
            // makes the product a Long, so a value like 1,700,000,000 seconds does not overflow
            // Int (Int max is 2,147,483,647).
            tv_time.text = dataFormat.format(Date(data.msg_content.send_time * 1000L))
            tv_my_reply_content.text = buildMyReplyHtml(data.msg_content.reply_target)

            val comment_target = data.comment_target
            iv_album_cover.setImageURI(comment_target.cover)
            tv_album_title.text = getTargetTitle(comment_target)

            // The listener is set again on each bind, replacing the old one, so a recycled row
            // opens the target of the data it shows now.
            rl_my_message_base_layout.setOnClickListener {
                openCommentTarget(comment_target, it)
            }
        }
    }

    /** 打开评论对象：类型为2时打开网页，否则通过事件通知打开 */
    private fun openCommentTarget(comment_target: CommentTarget, view: View) {
        // Type 2 opens WebActivity and passes the target's url under the "netUrl" extra.
        if (comment_target.target_type == 2){
            view.context.startActivity(Intent(view.context, WebActivity::class.java).putExtra("netUrl", comment_target.url));
        } else {
            // The factory's result is used through ?., so when it returns null no event is posted.
            val event = ReflectEventFactory().createEvent(BaseEvent::class.java)  //动态创建对象
            event?.apply {
                // what carries a fixed code, obj the target id and arg1 the target type, which a
                // subscriber reads to open the target.
                this.what = 4136
                this.obj = comment_target.target_id
                this.arg1 = comment_target.target_type
                EventBus.getDefault().post(event)
            }
        }
    }

    /** 动态生成评论内容的样式 */
    private fun buildCommentReplyHtml(msgContent: MessageInfoBean): Spanned {
        // API 24 and up use the overload with FROM_HTML_MODE_LEGACY, and older devices use the
        // one-argument form. The newlines are replaced with <br> because HTML treats a raw newline
        // as a space. For example, "a\nb" shows on two lines in #777777 after a "回复：" prefix in
        // #333333.
        return if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            Html.fromHtml("<font color='#333333'>回复：</font><font color='#777777'>${msgContent.text_content.replace("\n", "<br>")}</font>", Html.FROM_HTML_MODE_LEGACY)
        } else{
            Html.fromHtml("<font color='#333333'>回复：</font><font color='#777777'>${msgContent.text_content.replace("\n", "<br>")}</font>")
        }
    }

    /** 获取评论对象的标题（专辑时包括子标题） */
    private fun getTargetTitle(comment_target: CommentTarget): String? {
        // Every type starts from the plain title, which may be null and is returned as is for
        // types other than 1.
        var title: String? = comment_target.title
        if (comment_target.target_type == 1){  //表示专辑
            // For an album with title "T" and sub_title "S", the result is "T(专辑：S)". A null or
            // empty sub_title leaves just "T".
            title = if (TextUtils.isEmpty(comment_target.sub_title)){
                title
            } else{
                comment_target.title + "(专辑：" + comment_target.sub_title + ")"
            }
        }
        return title
    }

    /** 生成回复的内容的文本格式 */
    private fun buildMyReplyHtml(replyTarget: ReplyTargetBean): Spanned {
        // This follows the same API split and newline handling as buildCommentReplyHtml, but uses
        // the "我：" prefix and the reply target's text.
        return if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.N){
            Html.fromHtml("<font color='#333333'>我：</font><font color='#777777'>${replyTarget.text_content.replace("\n", "<br>")}</font>", Html.FROM_HTML_MODE_LEGACY)
        } else{
            Html.fromHtml("<font color='#333333'>我：</font><font color='#777777'>${replyTarget.text_content.replace("\n", "<br>")}</font>")
        }
    }
}
