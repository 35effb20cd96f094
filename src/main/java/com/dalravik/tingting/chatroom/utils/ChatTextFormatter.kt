/*
 * Builds the styled text for chat-room message rows: plain admin lines with an optional topic link
 * or vote badge, user lines led by a tappable coloured sender name with an optional badge image,
 * and reply lines where each replied-to name is drawn as a rendered bitmap. The bind methods parse
 * JSON extras with Gson and assemble a SpannableString or SpannableStringBuilder. They attach
 * spans and then set LinkMovementMethod so the ClickableSpans get taps. Taps on topic or user
 * spans post events on the default EventBus. The nested ImageSpan subclasses shift where the name
 * bitmaps are drawn on the line.
 */
package com.dalravik.tingting.chatroom.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.support.v4.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.BroadCahtReplyBean
import com.dalravik.tingting.bean.MessageEvent
import com.dalravik.tingting.bean.MessageExtra
import com.dalravik.tingting.bean.MessageTopicExtra
import com.dalravik.tingting.bean.RoomUserInfo
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.event.AudioItem
import com.dalravik.tingting.ui.view.CenteredImageSpan
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.tt.base.utils.ThrottleUtils
import com.tt.common.user.UserSession

import io.rong.imlib.model.UserInfo

import org.greenrobot.eventbus.EventBus

/**
 * Used only through the shared instance.
 */
class ChatTextFormatter private constructor() {

    /**
     * 生成回复人名的图片
     */
    private fun createReplyBitmap(nameText: String, replyUserId: String, userInfo: UserInfo?): Bitmap {
        // The layout is inflated with no parent, so it has to be measured and laid out by hand
        // below before anything can be drawn from it.
        val layout = LayoutInflater.from(TTApplication.getAppContext()).inflate(R.layout.text_reply_view, null)
        val nametv = layout.findViewById<TextView>(R.id.text_reply_view_tv)
        var andtv = layout.findViewById<TextView>(R.id.text_reply_view_and)

        var showName = nameText

        //去掉@前缀
        if (showName.startsWith("@") && showName.length > 1) {
            showName = showName.substring(1)
        }
        nametv.setText(showName)

        // If the logged-in user is the one being replied to, the name gets the highlight
        // background and white text. If they wrote the message (userInfo), it gets text_4a90e2 and
        // no background. Everyone else, and every case when logged out, gets color_333333.
        if (UserSession.isLoggedIn()) {
            if (UserSession.loadUser()?.h_user_id == replyUserId) {
                layout.setBackgroundResource(R.drawable.chat_reply_text_background)
                nametv.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.white))
                andtv.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.white))
            } else if (UserSession.loadUser()?.h_user_id == userInfo?.userId) {
                layout.setBackgroundResource(0)
                nametv.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.text_4a90e2))
                andtv.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.text_4a90e2))
            } else {
                layout.setBackgroundResource(0)
                nametv.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_333333))
                andtv.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_333333))
            }
        } else {
            layout.setBackgroundResource(0)
            nametv.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_333333))
            andtv.setTextColor(ContextCompat.getColor(TTApplication.getAppContext(), R.color.color_333333))
        }

        nametv.setIncludeFontPadding(false)
        // UNSPECIFIED specs let the view take its natural wrap size, and laying it out at the
        // origin with that size gives the drawing cache exact bounds.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        layout.layout(0, 0, layout.getMeasuredWidth(), layout.getMeasuredHeight())
        layout.buildDrawingCache()
        layout.isDrawingCacheEnabled = true
        // The cache is read here, before destroyDrawingCache below releases it.
        val bitmap = Bitmap.createBitmap(layout.drawingCache)
        layout.destroyDrawingCache()
        return bitmap
    }

    /**
     * 创建topic点击跳转span
     */
    private fun createTopicClickSpan(extra: MessageTopicExtra, view: TextView): ClickableSpan {
        return TopicClickSpan(extra, view)

    }

    /**
     * 添加话题前缀
     */
    private fun addTopicPrefix(extra: MessageTopicExtra, text: CharSequence): CharSequence {
        // Two forms of the prefix are built from the topic name. If the text already contains the
        // b form anywhere but does not start with it, that form is prepended. Otherwise the plain
        // form is prepended unless the text already begins with it.
        var hasTopic = TTApplication.getAppContext().getString(R.string.chat_topic_title_flag, extra.name)
        var hasTopicb = TTApplication.getAppContext().getString(R.string.chat_topic_title_flagb, extra.name)
        var showText = text
        if (showText.contains(hasTopicb)) {
            // This subSequence cannot run past the end, because the contains() check above means
            // the text is at least as long as hasTopicb.
            if (text.subSequence(0, hasTopicb.length).toString() != hasTopicb) {
                //没有前缀
                showText = hasTopicb + showText
            }
        } else {
            if (!text.startsWith(hasTopic)) {
                //没有前缀
                showText = hasTopic + showText
            }
        }
        return showText
    }

    /**
     * 消息广播方式
     */
    fun bindAdminMessage(adminMsgText: TextView, txtRB: TextView, extra: MessageTopicExtra?, parse: CharSequence) {
        // The badge is hidden first and made visible only in the vote-select branch, so every
        // other path leaves it gone.
        txtRB.setVisibility(View.GONE)
        if (extra != null && extra.vote != null) {
            try {
                // A zero vote total with a topic name gives the clickable topic line. Any other
                // vote state falls through to the badge or plain-text handling.
                if (extra.vote.total == 0 && !TextUtils.isEmpty(extra.name)) {
                    var text = addTopicPrefix(extra, parse)
                    val sp = SpannableString(text)
                    // The span covers the first name.length + 2 characters, for example 0 to 5 for
                    // a three-character topic name.
                    sp.setSpan(createTopicClickSpan(extra, adminMsgText), 0, extra.name.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    adminMsgText.setText(sp)
                    adminMsgText.setMovementMethod(LinkMovementMethod.getInstance())
                } else {
                    if (extra.vote.select != null) {
                        txtRB.setVisibility(View.VISIBLE)
                        // Index 2 picks option2 with the blue style. Any other index picks option1
                        // with the red style.
                        if (extra.vote.select.index == 2) {
                            txtRB.setText(txtRB.getContext().getText(R.string.room_user_msg_option2))
                            txtRB.setTextColor(txtRB.getContext().getResources().getColor(R.color.color_4a90e2))
                            txtRB.setBackgroundResource(R.drawable.room_text_bule_bg)
                        } else {
                            txtRB.setText(txtRB.getContext().getText(R.string.room_user_msg_option1))
                            txtRB.setTextColor(txtRB.getContext().getResources().getColor(R.color.color_e94f55))
                            txtRB.setBackgroundResource(R.drawable.room_text_red_bg)
                        }
                        // The leading spaces are added only on the path where the badge is shown.
                        adminMsgText.setText("                " + parse)
                    } else {
                        adminMsgText.setText(parse)
                    }
                }
            } catch (e: Exception) {
                // Any failure while styling falls back to the unstyled text.
                adminMsgText.setText(parse)
                e.printStackTrace()
            }
        } else {
            adminMsgText.setText(parse)
        }
    }

    /**
     * 消息广播方式
     */
    fun bindUserMessage(textView: TextView, userInfo: UserInfo, extraStr: String, showStr: CharSequence) {
        // These defaults stand when extraStr fails to parse: sex 0, identity 0, color_ffd88c and
        // no badge.
        var sex = 0
        var identityFlag = 0
        var nameColor = ContextCompat.getColor(textView.getContext(), R.color.color_ffd88c)
        var bitmap: Bitmap? = null
        try {
            val gson = Gson()
            // A parse failure, or a null result from Gson, throws inside the try, and the empty
            // catch keeps the defaults above.
            val messageExtra = gson.fromJson<MessageExtra>(extraStr, MessageExtra::class.java)
            sex = messageExtra.getSex()
            identityFlag = messageExtra.getIdentityType()

            // Room type 1 colours the name by identity and by whether the sender is the logged-in
            // user. Other room types keep the default colour but may add a badge bitmap for
            // identity 2 or 1.
            if (messageExtra.getRoomType() == 1) {
                if (identityFlag == 1) { //主播
                    nameColor = ContextCompat.getColor(textView.getContext(), R.color.color_ff8c795c)
                } else {
                    if (UserSession.isLoggedIn()) {
                        if (userInfo.userId == UserSession.loadUser()!!.h_user_id) {
                            nameColor = ContextCompat.getColor(textView.getContext(), R.color.color_ff7d7f7d)
                        } else {
                            nameColor = ContextCompat.getColor(textView.getContext(), R.color.color_b4b4b4)
                        }
                    } else {
                        nameColor = ContextCompat.getColor(textView.getContext(), R.color.color_b4b4b4)
                    }
                }
            } else {
                if (identityFlag == 2) //助手
                    bitmap = BitmapFactory.decodeResource(TTApplication.getAppContext().getResources(), R.mipmap.live_zk, null)
                else if (identityFlag == 1) //主播
                    bitmap = BitmapFactory.decodeResource(TTApplication.getAppContext().getResources(), R.mipmap.live_anchor, null)
            }
        } catch (e: Exception) {
        }

        // With a badge, the text is "1" + name + "：" + body, and the image span covers the
        // placeholder at index 0. For name "Ann", st = 1 and et = 5, so the name span covers
        // "Ann：". Without a badge, it covers 0 to 4.
        var st = 0
        var et: Int
        val sp: SpannableString
        if (bitmap != null) {
            st = 1
            et = (userInfo.name + "：").length + st
            val imgSpan = CenteredImageSpan(TTApplication.getAppContext(), bitmap)
            sp = SpannableString("1" + userInfo.name + "：" + showStr)
            sp.setSpan(imgSpan, 0, 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        } else {
            et = (userInfo.name + "：").length
            sp = SpannableString(userInfo.name + "：" + showStr)
        }
        // The clickable name span includes the full-width colon.
        sp.setSpan(UserClickSpan(userInfo, sex, identityFlag, nameColor), st, et, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.setText(sp)
        textView.setMovementMethod(LinkMovementMethod.getInstance())
    }

    /**
     * 消息回复方式
     */
    fun bindReplyMessage(extra: MessageTopicExtra?, textView: TextView, showStr: CharSequence, replyS: String, user: UserInfo?, typearr: Int) {
        // The topic prefix uses the same condition as the topic span below, so the span always
        // lands on a prefixed text.
        var textSrc = showStr
        if (extra != null && extra.vote != null && extra.vote.total == 0 && !TextUtils.isEmpty(extra.name)) {
            textSrc = addTopicPrefix(extra, textSrc)
        }
        val gson = Gson()
        // Nothing here catches a failure to parse replyS, so a parse exception propagates to the
        // caller.
        val arr = gson.fromJson<List<BroadCahtReplyBean>>(replyS, object : TypeToken<List<BroadCahtReplyBean>>() {

        }.type)
        val builder = SpannableStringBuilder(textSrc)

        if (extra != null && extra.vote != null && extra.vote.total == 0 && !TextUtils.isEmpty(extra.name)) {
            builder.setSpan(createTopicClickSpan(extra, textView), 0, extra.name.length + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        var i = 0
        val arrlen = arr.size

        // For each replied-to user, the first loop collects the start of every match of user_name,
        // and the second loop covers each match with an image.
        while (i < arrlen) {
            val userName = arr[i].user_name
            var st = 0
            val userNames = ArrayList<Int>()
            while (true) {
                val ed = textSrc.indexOf(userName, st)
                if (ed < 0) {
                    break
                }
                // The search resumes after the end of the previous match, so matches never
                // overlap; "aa" in "aaa" is found only at index 0.
                st = ed + userName.length
                userNames.add(ed)
            }

            var j = 0
            while (j < userNames.size) {
                // A fresh bitmap is rendered for every occurrence, coloured by who is being
                // replied to.
                val bmp = createReplyBitmap(userName, arr[i].user_id, user)
                val  span: ImageSpan;
                // Only typearr 1 uses ReplyImageSpan; every other value uses the vertically
                // centred span.
                if (typearr == 1) {
                    span = ReplyImageSpan(TTApplication.getAppContext(), bmp, ImageSpan.ALIGN_BASELINE, arr)
                } else {
                    span = VerticallyCenteredImageSpan(TTApplication.getAppContext(), bmp)
                }
                // The image only covers the name's characters, which stay in the text, so
                // ReplyImageSpan can still find names by scanning the text.
                builder.setSpan(span, userNames[j], userNames[j] + userName.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                j++
            }
            i++
        }

        textView.setText(builder)
        textView.setMovementMethod(LinkMovementMethod.getInstance())
    }

    //与文字垂直居中的图片span
    class VerticallyCenteredImageSpan(context: Context, bmp: Bitmap) : ImageSpan(context, bmp) {
        /**
         * The glyph box centre is (2y + descent + ascent) / 2, since ascent is negative. Half the
         * drawable height is then subtracted, plus 3 more. With y 40, ascent -30, descent 8 and a
         * drawable bottom of 20, transY = 29 - 10 - 3 = 16.
         */
        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val b = drawable
            val fm = paint.fontMetricsInt
            var transY = (y + y + fm.descent + fm.ascent) / 2 - b.bounds.bottom / 2
            transY = transY - 3

            // Saving and restoring the canvas keeps the translation from affecting later text
            // drawing.
            canvas.save()
            canvas.translate(x, transY.toFloat())
            b.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * The drawable starts 8 below the spot where its bottom meets the line bottom. An upward shift
     * is then picked from three things: how many reply-name occurrences the whole text holds, the
     * line's bottom - y, and whether a reply name follows this span. Shifts apply only under
     * ALIGN_BASELINE.
     */
    class ReplyImageSpan(context: Context, bitmap: Bitmap, verticalAlignment: Int, val replyBeans: List<BroadCahtReplyBean>) : ImageSpan(context, bitmap, verticalAlignment) {

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int,
                          x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            var b = super.getDrawable()
            canvas.save()
            var transY: Float
            transY = (bottom - b.getBounds().bottom).toFloat() + 8f
            // Spans are set exactly over names, so the covered text is this span's user name.
            var userName = text.subSequence(start, end).toString();
            // Splitting by the own name gives occurrences + 1 pieces. Each piece then adds its
            // matches of the other reply names. For "A hi B" with own name "A", the split gives
            // ["", " hi B"], so the count is 1; " hi B" holds one "B", making 2.
            var strArr = text.toString().split(userName);
            var strCount = if (strArr.size > 1) strArr.size - 1 else 1;
            for (str in strArr) {
                for (userBean in replyBeans) {
                    if (userName == userBean.user_name) continue;
                    var cutArr = str.split(userBean.user_name);
                    strCount += if (cutArr.size > 1) cutArr.size - 1 else 0;
                }
            }
            if (strCount > 1) {
                var textH = bottom - y
                if (textH < 24) {
                    // Looks for any reply name, including this span's own, in the text after this
                    // span ends.
                    var noReplyText = text.subSequence(end, text.length).toString();
                    var isReplyAfter = false;
                    for (bean in replyBeans) {
                        if (noReplyText.contains(bean.user_name)) {
                            isReplyAfter = true;
                            break;
                        }
                    }
                    if (isReplyAfter) {
                        //人名在文字中间，人名有可能会在同一行
                        if (textH > 10) {//人名跟文字在同一行
                            if (this.mVerticalAlignment == ALIGN_BASELINE) {
                                // This subtracts descent + 12, while the other case subtracts
                                // descent - 4. With a descent of 6, those are shifts of 18 and 2.
                                transY -= (paint.fontMetricsInt.descent + 12).toFloat()
                            }
                        } else {//图片跟人名在同一行
                            if (this.mVerticalAlignment == ALIGN_BASELINE) {
                                transY -= (paint.fontMetricsInt.descent - 4).toFloat()
                            }
                        }
                    } else {//人名在文字末尾，人名一定是另起一行
                        if (this.mVerticalAlignment == ALIGN_BASELINE) {
                            transY -= (paint.fontMetricsInt.descent - 4).toFloat()
                        }
                    }
                } else {//文字换行
                    if (this.mVerticalAlignment == ALIGN_BASELINE) {
                        transY -= (paint.fontMetricsInt.descent + 12).toFloat()
                    }
                }
            } else {//只有一个人名
                var textH = bottom - y
                if (textH < 24) {//图片跟人名在同一行
                    if (this.mVerticalAlignment == ALIGN_BASELINE) {
                        transY -= (paint.fontMetricsInt.descent - 4).toFloat()
                    }
                } else {//人名另起一行
                    if (this.mVerticalAlignment == ALIGN_BASELINE) {
                        transY -= (paint.fontMetricsInt.descent + 12).toFloat()
                    }
                }
            }
            canvas.translate(x, transY);
            b.draw(canvas)
            canvas.restore()
        }
    }

    /**
     * Nothing is posted unless ThrottleUtils.shouldAllow() returns true at click time.
     */
    class TopicClickSpan(private val extra: MessageTopicExtra, private val view: TextView) : ClickableSpan() {

        override fun onClick(widget: View) {
            if (ThrottleUtils.shouldAllow()) {
                // A topic click, as the topic rows post it: the id in title, the name in fileUrl.
                val event = AudioItem()
                event.setTitle(extra.id)
                event.setFileUrl(extra.name)
                EventBus.getDefault().post(event)
            }
        }

        /**
         * This replaces the default link look with the text_4a90e2 colour and no underline.
         */
        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = ContextCompat.getColor(view.getContext(), R.color.text_4a90e2)
            ds.isUnderlineText = false
        }
    }

    /**
     * Sex, identity and colour are fixed when the span is built in bindUserMessage. A click wraps
     * them with the user in a RoomUserInfo posted as a MessageEvent, and unlike TopicClickSpan
     * this click has no throttle check.
     */
    class UserClickSpan(private val userInfo: UserInfo, private val sex: Int, private val identityFlag: Int, private val nameColor: Int) : ClickableSpan() {

        override fun onClick(widget: View) {

            val mRoomUserInfo = RoomUserInfo()

            mRoomUserInfo.userInfo = userInfo
            mRoomUserInfo.gender = sex
            mRoomUserInfo.identityFlag = identityFlag
            EventBus.getDefault().post(MessageEvent(mRoomUserInfo))
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = nameColor
            ds.isUnderlineText = false
        }
    }

    /**
     * The constructor is private, so this eagerly created object is the only instance.
     */
    companion object {
        /**
         * Exposes instance as a static field to Java callers.
         */
        @JvmField
        val instance = ChatTextFormatter()
    }

}
