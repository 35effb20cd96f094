/*
 * Binds each row of a room highlights list: a header with the avatar, the nickname and either a
 * user-type icon or a grade badge, then a body chosen by the message's objectName string (plain
 * text, or one of several image or image-and-text formats parsed from JSON with Gson). Image
 * loading state is kept on the RoomMsgObj, not on the views. imgStatus 1 means loading, 2 loaded
 * and 3 failed, and imgIsShow is true once a picture is on screen. Because recycled rows read
 * these fields, a row bound again shows the right overlay. ImageLoadListener writes those fields
 * from Glide callbacks. bindImageClick reads them to either post an ImageEntry on EventBus or
 * retry by binding again. Topic text flows from buildTopicArgs through setLinkText into
 * TopicClickSpan, which calls the listener given to the constructor.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.ImageInfoKit
import com.dalravik.tingting.bean.MessageExtra
import com.dalravik.tingting.bean.RoomMsgData
import com.dalravik.tingting.bean.RoomMsgObj
import com.dalravik.tingting.bean.RoomTextContentInfo
import com.dalravik.tingting.event.ImageEntry
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomNewImage
import com.dalravik.tingting.chatroom.message.ChatroomNewImgTxt
import com.dalravik.tingting.chatroom.utils.RoomImgUtils
import com.dalravik.tingting.common.utils.EmojiUtils
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.gson.Gson
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils

import io.rong.message.TextMessage

import org.greenrobot.eventbus.EventBus

/**
 *房间精选Adapter
 */
class RoomChoiceAdapter(context: Context, layoutId: Int, val listener: ProgrammeClickListener  ) : CommonAdapter<RoomMsgData>(context, layoutId) {


    /**
     * Binds one row. A null holder returns at once. A null data skips all binding, so the row
     * keeps whatever the recycled views last showed.
     */
    override fun convert(holder: CommonViewHolder?, data: RoomMsgData?) {
        holder?: return
        var roomChoiceIcon = holder.getViewById<ImageView>(R.id.iv_room_choice_icon)
        var grade_layout = holder.getViewById<RelativeLayout>(R.id.ll_rchoice_grade_layout)
        var iv_grade_num = holder.getViewById<ImageView>(R.id.iv_rchoice_grade_number)
        var tv_grade_desc = holder.getViewById<TextView>(R.id.tv_rchoice_grade_name)
        var tv_rchoice_nick = holder.getViewById<TextView>(R.id.tv_room_choice_nickname)
        var iv_rchoice_type_icon = holder.getViewById<ImageView>(R.id.iv_rchoice_user_type)
        var RoomChoiceIntro = holder.getViewById<TextView>(R.id.RoomChoiceIntro)
        var RoomChoiceImaView = holder.getViewById<ImageView>(R.id.RoomChoiceImaView)
        var RoomChoiceImaViewB = holder.getViewById<ImageView>(R.id.RoomChoiceImaViewB)
        var image_view_item_up = holder.getViewById<ImageView>(R.id.image_view_item_up)
        var fl_again_and_loading_layout = holder.getViewById<FrameLayout>(R.id.fl_again_and_loading_layout)
        var tv_item_again = holder.getViewById<TextView>(R.id.rchoice_item_again)
        var rchoice_item_three_dots_loading = holder.getViewById<LottieAnimationView>(R.id.rchoice_item_three_dots_loading)
        var rl_item_chat_room_select_lv_pk_layout = holder.getViewById<RelativeLayout>(R.id.rl_item_chat_room_select_lv_pk_layout)  //PK模式
        var tv_item_chat_room_select_lv_pk_content = holder.getViewById<TextView>(R.id.tv_item_chat_room_select_lv_pk_content) //PK 标题
        var view_rchoice_item_line = holder.getViewById<View>(R.id.view_rchoice_item_line)
        if (data != null) {
            // Hides the divider only on the row whose data equals the list's last element. ==
            // compares with equals, so the check is on content rather than identity.
            view_rchoice_item_line.setVisibility(if(this@RoomChoiceAdapter.data.last()==data ) View.INVISIBLE  else View.VISIBLE )
        }

        // Fraction of the screen width that the nickname may take. With a 1080 px screen,
        // 0.5444444 gives a max width of 587 px when a badge or type icon sits beside the name,
        // and 0.8083333 gives 872 px when no grade is shown.
        var scale: Float
        if (data != null) {
            // user_type 1 and 2 each show their own type icon and hide the grade. Every other
            // value falls through to the grade badge.
            when (data.user_type) {
                1 -> {
                    grade_layout.setVisibility(View.GONE)
                    iv_rchoice_type_icon.setVisibility(View.VISIBLE)
                    iv_rchoice_type_icon.setImageResource(R.mipmap.brod_chatroom_zb)
                    scale =  0.5444444f
                }

                2 -> {
                    grade_layout.setVisibility(View.GONE)
                    iv_rchoice_type_icon.setVisibility(View.VISIBLE)
                    iv_rchoice_type_icon.setImageResource(R.mipmap.brod_chatroom_ck)
                    scale =  0.5444444f
                }

                else -> {
                    iv_rchoice_type_icon.setVisibility(View.INVISIBLE)
                    // A grade of zero or less uses INVISIBLE rather than GONE, so the badge keeps
                    // its space, and the nickname gets the wider limit.
                    if (data.grade <= 0) {
                        grade_layout.setVisibility(View.INVISIBLE)
                        scale =  0.8083333f
                    } else {
                        scale =  0.5444444f
                        grade_layout.setVisibility(View.VISIBLE)
                        tv_grade_desc.setText(data.grade_name)
                        iv_grade_num.setImageResource(RoomImgUtils.getGradeLevelImageRes(data.grade))
                        // Grades map to colour bands: 1–3, 4–6 and 7–12 each have their own text
                        // colour and background, and any grade above 12 uses the last style. Every
                        // branch sets both colour and background, so a recycled view never keeps
                        // another row's style.
                        when (data.grade) {
                            1, 2, 3 -> {
                                tv_grade_desc.setTextColor(Color.parseColor("#E59717"))
                                tv_grade_desc.setBackgroundResource(R.drawable.bg_f7eed5_shape)
                            }
                            4, 5, 6 -> {
                                tv_grade_desc.setTextColor(Color.parseColor("#D08915"))
                                tv_grade_desc.setBackgroundResource(R.drawable.bg_f6ece7_shape)
                            }
                            7, 8, 9, 10, 11, 12 -> {
                                tv_grade_desc.setTextColor(Color.parseColor("#EA4528"))
                                tv_grade_desc.setBackgroundResource(R.drawable.bg_f8efde_shape)
                            }
                            else -> {
                                tv_grade_desc.setTextColor(Color.parseColor("#1796ff"))
                                tv_grade_desc.setBackgroundResource(R.drawable.chat_grade_1315_background)
                            }
                        }
                    }
                }
            }

            // An empty face_url sets the default header image explicitly, so a recycled avatar
            // from another row is not left behind.
            if (!TextUtils.isEmpty(data.face_url)) {
                ImageShowUtils.loadAvatar(data.face_url, roomChoiceIcon)
            } else {
                roomChoiceIcon.setImageResource(R.mipmap.default_header_large)
            }
            // The max width is applied before the text so that long nicknames are limited by the
            // width scale chosen above.
            tv_rchoice_nick.setMaxWidth((DisplayUtils.getScreenWidth() * scale).toInt())
            tv_rchoice_nick.setText(data.nickname)


            // The message body is bound separately, because its layout depends on the message
            // type, not on the sender.
            var roomMsgObj = data.message
            bindMessage(roomMsgObj, RoomChoiceIntro, RoomChoiceImaView, RoomChoiceImaViewB, image_view_item_up, fl_again_and_loading_layout, tv_item_again, rchoice_item_three_dots_loading,
                        rl_item_chat_room_select_lv_pk_layout, tv_item_chat_room_select_lv_pk_content)

        }

    }

    /**
     * 初始化不同的消息
     */
    private fun bindMessage(roomMsgObj: RoomMsgObj, introView: TextView, choiceImgView: ImageView, choiceImgViewB: ImageView, choiceImgViewC: ImageView,
                            flLayout: FrameLayout, tvAgain: TextView, pbloading: LottieAnimationView, rl_pk_layout: RelativeLayout, tv_pk_content: TextView) {

        // Picks the body layout from objectName. Every handled branch parses its own payload
        // class, binds the team header from the extra and sets the visibility of the text and
        // image views. An unknown type falls into the empty else, which leaves all body views in
        // their previous state.
        when (roomMsgObj.objectName) {
            "RC:TxtMsg" -> {
                // The plain text payload is read as the messaging library's TextMessage. Its extra
                // string is parsed a second time into MessageExtra for the topic and vote data.
                var gmsgObj = Gson().fromJson(roomMsgObj.msgOriContent, TextMessage::class.java)
                var extra: MessageExtra? = Gson().fromJson(gmsgObj.extra, MessageExtra::class.java)
                bindTeamStyle(extra, rl_pk_layout, tv_pk_content)    //红蓝队的标题

                introView.setVisibility(View.VISIBLE)         //文本内容
                var sendContent = EmojiUtils.replaceEmp(gmsgObj.content)
                // The topic arguments are passed as a lambda and evaluated inside setLinkText.
                // This decides whether the start of the text becomes a clickable topic.
                setLinkText(introView, sendContent) { buildTopicArgs(extra) }

                // Text messages hide every image view and the overlay, so a recycled image row
                // does not show a stale picture.
                choiceImgView.setVisibility(View.GONE)       //图片模式
                choiceImgViewB.setVisibility(View.GONE)
                choiceImgViewC.setVisibility(View.GONE)
                flLayout.setVisibility(View.GONE)

            }
            "TT:NewImgMsg" -> {         //新获取图片类型的消息
                // In this format the thumbnail and full image URIs sit directly on the parsed
                // object. In the other image formats they sit on a nested img field.
                var img = Gson().fromJson(roomMsgObj.msgOriContent, ChatroomNewImage::class.java)         //获取图片消息模式
                var extra: MessageExtra? = Gson().fromJson(img.extra, MessageExtra::class.java)

                bindTeamStyle(extra, rl_pk_layout, tv_pk_content)

                introView.setVisibility(View.GONE)
                choiceImgView.setVisibility(View.VISIBLE)        // 图片模式
                choiceImgViewB.setVisibility(View.VISIBLE)
                choiceImgViewC.setVisibility(View.VISIBLE)

                // The row's image state is shared through roomMsgObj. Status 3 restores the retry
                // overlay without loading. Status 2 reloads without an overlay. Any other status
                // starts a load with the spinner. Each path that loads hands the same
                // ImageLoadListener, which sets the final status.
                if (!TextUtils.isEmpty(img.getmThumUri())) {
                    // A failed image stays failed across rebinds. The placeholder and retry text
                    // come back until the user taps the image, which resets the status in
                    // bindImageClick.
                    if (roomMsgObj.imgStatus == 3) { //有一个是加载失败
                        flLayout.visibility = View.VISIBLE  //再次显示加载失败UI
                        tvAgain.visibility = View.VISIBLE
                        pbloading.visibility = View.GONE
                        roomMsgObj.imgIsShow = false
                        roomMsgObj.imgStatus = 3
                        choiceImgView.setImageResource(R.drawable.chat_choice_img_bg)

                    } else if (roomMsgObj.imgStatus == 2) {//两个都加载出来了

                        // The image was already loaded once, so the overlay is hidden up front.
                        // The request is still made because the recycled ImageView may hold
                        // another row's picture.
                        flLayout.setVisibility(View.GONE)                        //隐藏
                        tvAgain.setVisibility(View.GONE)
                        pbloading.setVisibility(View.GONE)
                        var imgurl = img.getmThumUri()
                        ImageShowUtils.loadChatImage(choiceImgView, imgurl, ImageLoadListener(roomMsgObj, flLayout, tvAgain, pbloading)) //加载图片

                    } else {                                           // 加载中

                        // Covers the first bind (status not yet 1, 2 or 3) and a retry after a
                        // failure. The animation is started only if it is not already running, so
                        // a rebind does not restart it from the beginning.
                        flLayout.setVisibility(View.VISIBLE)
                        tvAgain.setVisibility(View.GONE)
                        pbloading.setVisibility(View.VISIBLE)
                        if (!pbloading.isAnimating()) {
                            pbloading.playAnimation()
                        }

                        // Marks the message as loading before the request. The listener later
                        // moves it to 2 on success or 3 on failure.
                        roomMsgObj.imgStatus = 1
                        var imgurl = img.getmThumUri()
                        ImageShowUtils.loadChatImage(choiceImgView, imgurl, ImageLoadListener(roomMsgObj, flLayout, tvAgain, pbloading)) //加载图片

                    }
                } else {
                    // A missing thumbnail URI is treated exactly like a failed load: it sets
                    // status 3 and shows the retry overlay over the placeholder.
                    flLayout.setVisibility(View.VISIBLE)
                    tvAgain.setVisibility(View.VISIBLE)
                    pbloading.setVisibility(View.GONE)
                    roomMsgObj.imgIsShow = false
                    roomMsgObj.imgStatus = 3
                    choiceImgView.setImageResource(R.drawable.chat_choice_img_bg)

                }

                // The lambda returns the full image URI first and the thumbnail second.
                // bindImageClick uses index 0 as the entry name and index 1 as the entry URL.
                bindImageClick(roomMsgObj, introView, choiceImgView, choiceImgViewB, choiceImgViewC, flLayout, tvAgain, pbloading, rl_pk_layout, tv_pk_content) {
                    arrayOf(img.imageUri, img.getmThumUri())
                }
            }
            "TT:NewImgTxtMsg" -> {
                // Image-with-text format. The text is optional, and the image lives in the nested
                // img object.
                var img = Gson().fromJson(roomMsgObj.msgOriContent, ChatroomNewImgTxt::class.java)
                var extra: MessageExtra? = Gson().fromJson(img.extra, MessageExtra::class.java)

                bindTeamStyle(extra, rl_pk_layout, tv_pk_content)

                // Empty text hides the text view, so only the image part of the row is shown.
                if (!TextUtils.isEmpty(img.txt)) {                                     //文字加载出来
                    introView.setVisibility(View.VISIBLE)
                    var sendContent = EmojiUtils.replaceEmp(img.txt)
                    setLinkText(introView, sendContent) { buildTopicArgs(extra) }

                } else {
                    introView.setVisibility(View.GONE)

                }

                choiceImgView.setVisibility(View.VISIBLE)            // 图片模式
                choiceImgViewB.setVisibility(View.VISIBLE)
                choiceImgViewC.setVisibility(View.VISIBLE)

                // Both a null nested image and an empty thumbnail URI lead to the failed state in
                // the else branch.
                if (null != img.img && !TextUtils.isEmpty(img.img.getmThumUri())) {
                    if (roomMsgObj.imgStatus == 3) { //有一个是加载失败
                        flLayout.visibility = View.VISIBLE  //再次显示加载失败UI
                        tvAgain.visibility = View.VISIBLE
                        pbloading.visibility = View.GONE

                        roomMsgObj.imgIsShow = false
                        roomMsgObj.imgStatus = 3
                        choiceImgView.setImageResource(R.drawable.chat_choice_img_bg)

                    } else if (roomMsgObj.imgStatus == 2) {//两个都加载出来了

                        flLayout.setVisibility(View.GONE)                        //隐藏
                        tvAgain.setVisibility(View.GONE)
                        pbloading.setVisibility(View.GONE)
                        var imgurl = img.img.getmThumUri()
                        ImageShowUtils.loadChatImage(choiceImgView, imgurl, ImageLoadListener(roomMsgObj, flLayout, tvAgain, pbloading)) //加载图片

                    } else {                                           // 加载中
                        flLayout.setVisibility(View.VISIBLE)
                        tvAgain.setVisibility(View.GONE)
                        pbloading.setVisibility(View.VISIBLE)
                        if (!pbloading.isAnimating()) {
                            pbloading.playAnimation()
                        }

                        roomMsgObj.imgStatus = 1
                        var imgurl = img.img.getmThumUri()
                        ImageShowUtils.loadChatImage(choiceImgView, imgurl, ImageLoadListener(roomMsgObj, flLayout, tvAgain, pbloading)) //加载图片

                    }
                } else {
                    flLayout.setVisibility(View.VISIBLE)
                    tvAgain.setVisibility(View.VISIBLE)
                    pbloading.setVisibility(View.GONE)
                    roomMsgObj.imgIsShow = false
                    roomMsgObj.imgStatus = 3
                    choiceImgView.setImageResource(R.drawable.chat_choice_img_bg)

                }

                // The lambda reads img.img only when the image is clicked. By then the image must
                // already be shown, which only happens when the nested image and its thumbnail
                // were present.
                bindImageClick(roomMsgObj, introView, choiceImgView, choiceImgViewB, choiceImgViewC, flLayout, tvAgain, pbloading, rl_pk_layout, tv_pk_content) {
                    arrayOf(img.img.imageUri, img.img.getmThumUri())
                }

            }
            "TT:ImgTxtMsg" -> {
                // Same handling as the new image-and-text format, but parsed into ChatroomImgTxt.
                var img = Gson().fromJson(roomMsgObj.msgOriContent, ChatroomImgTxt::class.java) //获取图片和文字模式
                var extra: MessageExtra? = Gson().fromJson(img.extra, MessageExtra::class.java)


                bindTeamStyle(extra, rl_pk_layout, tv_pk_content)

                if (!TextUtils.isEmpty(img.txt)) {                                     //文字加载出来
                    introView.setVisibility(View.VISIBLE)
                    var sendContent = EmojiUtils.replaceEmp(img.txt)
                    setLinkText(introView, sendContent) { buildTopicArgs(extra) }

                } else {
                    introView.setVisibility(View.GONE)

                }

                choiceImgView.setVisibility(View.VISIBLE)            // 图片模式
                choiceImgViewB.setVisibility(View.VISIBLE)
                choiceImgViewC.setVisibility(View.VISIBLE)

                if (null != img.img && !TextUtils.isEmpty(img.img.getmThumUri())) {
                    if (roomMsgObj.imgStatus == 3) { //有一个是加载失败
                        flLayout.visibility = View.VISIBLE  //再次显示加载失败UI
                        tvAgain.visibility = View.VISIBLE
                        pbloading.visibility = View.GONE

                        roomMsgObj.imgIsShow = false
                        roomMsgObj.imgStatus = 3
                        choiceImgView.setImageResource(R.drawable.chat_choice_img_bg)

                    } else if (roomMsgObj.imgStatus == 2) {//两个都加载出来了

                        flLayout.setVisibility(View.GONE)                        //隐藏
                        tvAgain.setVisibility(View.GONE)
                        pbloading.setVisibility(View.GONE)
                        var imgurl = img.img.getmThumUri()
                        ImageShowUtils.loadChatImage(choiceImgView, imgurl, ImageLoadListener(roomMsgObj, flLayout, tvAgain, pbloading)) //加载图片

                    } else {                                           // 加载中
                        flLayout.setVisibility(View.VISIBLE)
                        tvAgain.setVisibility(View.GONE)
                        pbloading.setVisibility(View.VISIBLE)
                        if (!pbloading.isAnimating()) {
                            pbloading.playAnimation()
                        }

                        roomMsgObj.imgStatus = 1
                        var imgurl = img.img.getmThumUri()
                        ImageShowUtils.loadChatImage(choiceImgView, imgurl, ImageLoadListener(roomMsgObj, flLayout, tvAgain, pbloading)) //加载图片

                    }
                } else {
                    flLayout.setVisibility(View.VISIBLE)
                    tvAgain.setVisibility(View.VISIBLE)
                    pbloading.setVisibility(View.GONE)
                    roomMsgObj.imgIsShow = false
                    roomMsgObj.imgStatus = 3
                    choiceImgView.setImageResource(R.drawable.chat_choice_img_bg)

                }

                bindImageClick(roomMsgObj, introView, choiceImgView, choiceImgViewB, choiceImgViewC, flLayout, tvAgain, pbloading, rl_pk_layout, tv_pk_content) {
                    arrayOf(img.img.imageUri, img.img.getmThumUri())
                }


            }
            "TT:ImgMsg" -> {
                // Two-step parse: the outer JSON gives RoomTextContentInfo, whose content field is
                // itself a JSON string describing the image. The extra field is parsed a third
                // time for topic data.
                var imgfill = Gson().fromJson(roomMsgObj.msgOriContent, RoomTextContentInfo::class.java) //获取json的数据
                var imgContentObj = Gson().fromJson(imgfill.content, ImageInfoKit::class.java) //获取图片
                var extra: MessageExtra? = Gson().fromJson(imgfill.extra, MessageExtra::class.java)
                bindTeamStyle(extra, rl_pk_layout, tv_pk_content)
                introView.setVisibility(View.GONE)


                choiceImgView.setVisibility(View.VISIBLE)                    //图片模式
                choiceImgViewB.setVisibility(View.VISIBLE)
                choiceImgViewC.setVisibility(View.VISIBLE)

                // This format names its URLs thumbnail_url and url instead of the thumbnail and
                // image URIs used by the other formats.
                if (!TextUtils.isEmpty(imgContentObj.thumbnail_url)) {
                    if (roomMsgObj.imgStatus == 3) { //有一个是加载失败
                        flLayout.visibility = View.VISIBLE  //再次显示加载失败UI
                        tvAgain.visibility = View.VISIBLE
                        pbloading.visibility = View.GONE
                        roomMsgObj.imgIsShow = false
                        roomMsgObj.imgStatus = 3
                        choiceImgView.setImageResource(R.drawable.chat_choice_img_bg)

                    } else if (roomMsgObj.imgStatus == 2) {//两个都加载出来了

                        flLayout.setVisibility(View.GONE)                        //隐藏
                        tvAgain.setVisibility(View.GONE)
                        pbloading.setVisibility(View.GONE)
                        var imgurl = imgContentObj.thumbnail_url
                        ImageShowUtils.loadChatImage(choiceImgView, imgurl, ImageLoadListener(roomMsgObj, flLayout, tvAgain, pbloading)) //加载图片

                    } else {                                           // 加载中
                        flLayout.setVisibility(View.VISIBLE)
                        tvAgain.setVisibility(View.GONE)
                        pbloading.setVisibility(View.VISIBLE)
                        if (!pbloading.isAnimating()) {
                            pbloading.playAnimation()
                        }

                        roomMsgObj.imgStatus = 1
                        var imgurl = imgContentObj.thumbnail_url
                        ImageShowUtils.loadChatImage(choiceImgView, imgurl, ImageLoadListener(roomMsgObj, flLayout, tvAgain, pbloading)) //加载图片

                    }
                } else {
                    flLayout.setVisibility(View.VISIBLE)
                    tvAgain.setVisibility(View.VISIBLE)
                    pbloading.setVisibility(View.GONE)
                    roomMsgObj.imgIsShow = false
                    roomMsgObj.imgStatus = 3
                    choiceImgView.setImageResource(R.drawable.chat_choice_img_bg)

                }

                bindImageClick(roomMsgObj, introView, choiceImgView, choiceImgViewB, choiceImgViewC, flLayout, tvAgain, pbloading, rl_pk_layout, tv_pk_content) {
                    // Index 0 is the full image URL and index 1 the thumbnail, matching the order
                    // the other branches pass.
                    arrayOf(imgContentObj.url, imgContentObj.thumbnail_url)
                }

            }
            else -> {
            }
        }
    }


    /**
     * 已点击消息体
     *
     * @param roomMsgObj
     * @param introView
     * @param choiceImgView
     * @param flLayout
     * @param tvAgain
     * @param pbloading
     */
    private fun bindImageClick(roomMsgObj: RoomMsgObj, introView: TextView, choiceImgView: ImageView, choiceImgViewB: ImageView, choiceImgViewC: ImageView,
                               flLayout: FrameLayout, tvAgain: TextView, pbloading: LottieAnimationView, rlTeamLayout: RelativeLayout, tvTeam: TextView, picObj: () -> Array<String>) {
        // The listener is replaced on every bind, so it always holds the message and views of the
        // row that is currently bound.
        choiceImgView.setOnClickListener {
            // A shown image posts an ImageEntry for whoever subscribes on the default EventBus.
            // The entry carries choiceImgViewB as its view, not the clicked view.
            if (roomMsgObj.imgIsShow) {
                var imageEntry = ImageEntry()
                // picObj is called once for each field, so the lambda runs twice and builds its
                // array each time.
                imageEntry.name = picObj()[0]
                imageEntry.url = picObj()[1]
                imageEntry.imageView = choiceImgViewB
                EventBus.getDefault().post(imageEntry)

            } else if (roomMsgObj.imgStatus == 3) {
                // Retry: status 1 makes the rebind take the loading branch, which shows the
                // spinner and requests the image again. A click while the image is loading matches
                // neither branch and does nothing.
                roomMsgObj.imgStatus = 1
                bindMessage(roomMsgObj, introView, choiceImgView, choiceImgViewB, choiceImgViewC, flLayout, tvAgain, pbloading, rlTeamLayout, tvTeam)

            }
        }

    }


    /**
     * Returns true only when ".gif?" or ".GIF?" appears, that is, the extension followed by a
     * query string. "a.gif" without a query returns false, and so does the mixed case ".Gif?".
     */
    private fun isGifUrl(turl: String): Boolean {
        if (TextUtils.isEmpty(turl)) {
            return false
        }
        return if (turl.contains(".gif?") || turl.contains(".GIF?")) {
            true
        } else {
            false
        }
    }


    /**
     * Glide listener that records the outcome on the message object and flips the overlay views.
     * It holds the views that were passed at bind time.
     */
    class ImageLoadListener(val msgobj: RoomMsgObj, val flLayout: FrameLayout, val tvAgain: TextView, val loading: LottieAnimationView) : RequestListener<Drawable> {

        /**
         * A failure sets status 3 and shows the retry text. Returning false lets Glide carry on
         * with its usual failure handling on the target.
         */
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {

            msgobj.imgIsShow = false
            msgobj.imgStatus = 3
            flLayout.setVisibility(View.VISIBLE)
            tvAgain.setVisibility(View.VISIBLE)
            loading.setVisibility(View.GONE)

            return false
        }

        /**
         * 图片加载成功时，标记为已显示并隐藏加载状态
         *
         * @param resource
         * @param model
         * @param target
         * @param dataSource
         * @param isFirstResource
         * @return
         */
        override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {

            // Success marks the image as shown, so the next click opens it instead of retrying,
            // and status 2 makes later rebinds skip the spinner.
            msgobj.imgIsShow = true
            msgobj.imgStatus = 2

            flLayout.setVisibility(View.GONE)                        //隐藏
            tvAgain.setVisibility(View.GONE)
            loading.setVisibility(View.GONE)
            // Returning false lets Glide place the drawable into the target as usual.
            return false
        }
    }


    /**
     * The team header appears only when the extra carries a topic whose vote has exactly two
     * options. A select index of 1 is the red team, and any other index, including 0, is blue.
     */
    private fun bindTeamStyle(extra: MessageExtra?, rlLayout: RelativeLayout, tvText: TextView) {
        if (null != extra && null != extra.topic && extra.topic.vote != null && extra.topic.vote.total == 2) {
            val select = extra.topic.vote.select
            if (select.index == 1) { //红队
                tvText.setText(context.getString(R.string.red_team))
                tvText.setTextColor(Color.parseColor("#E94F55"))
                rlLayout.setBackgroundResource(R.drawable.bj_pk_red_rl_shape)
            } else {
                tvText.setText(context.getString(R.string.blue_team))
                tvText.setTextColor(Color.parseColor("#4A90E2"))
                rlLayout.setBackgroundResource(R.drawable.bj_pk_blue_rl_shape)
            }
            rlLayout.setVisibility(View.VISIBLE)
        } else {
            // Hiding the header in every other case matters for recycled rows, which could
            // otherwise keep a team label from a previous message.
            rlLayout.setVisibility(View.GONE)
        }

    }


    /**
     * Sets the text and makes its leading topic tag clickable. For the topic name "news" the tag
     * is "#news#", so the text "#news# hi" gets a span over characters 0–6. An empty text leaves
     * the builder empty, which clears the view.
     */
    private fun setLinkText(link: TextView, text: String = "", obj: () -> Array<String>) {
        val builder = SpannableStringBuilder()
        val topic = obj()
        if (text.isNotEmpty()) {
            builder.append(text)
            // 以话题名开头时，话题名可点击
            if (topic[1].isNotEmpty() && text.startsWith(topic[1])) {
                // ClickableSpan gets no touch events without LinkMovementMethod. The method is set
                // only when a span is added and is not reset on other rows.
                link.movementMethod = LinkMovementMethod.getInstance()
                builder.setSpan(TopicClickSpan(topic[0]), 0, topic[1].length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        link.text = builder
    }

    /**
     * Returns [topic id, "#name#"], or two empty strings when no topic is present. The empty name
     * makes setLinkText skip the span.
     */
    private fun buildTopicArgs(extra: MessageExtra?): Array<String> {
        var topicId = ""
        var topicName = ""
        if (null != extra && null != extra.topic) {
            val topic = extra.topic

            topicId = topic.id
            topicName = "#" + topic.name + "#"
        }
        return arrayOf(topicId, topicName)
    }


    /**
     * Inner class so that it can reach the adapter's listener. A click passes the topic id
     * captured when the span was built.
     */
    inner class TopicClickSpan(private val topicId: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            listener.onClickProgramme(topicId)
        }

        /**
         * Draws the tag in a fixed blue with no underline, instead of the default link style.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = Color.parseColor("#4A90E2")
            ds.isUnderlineText = false
        }
    }


}
