/*
 * Displays one list row that represents either a live interaction entry (InteractioningListInfo)
 * or a replay entry (InteractionBackInfo). bindItem stores the object, sets sourceType, sends
 * exposure statistics and calls bindData. Each private getter switches on sourceType to read the
 * matching field of the matching object, with a default when the object is missing. bindData fills
 * the row from those getters, loads the icon, and installs the click handler. The click handler
 * reads the same getters when tapped.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.InteractionBackInfo
import com.dalravik.tingting.bean.InteractioningListInfo
import com.dalravik.tingting.ui.fragment.InteractionChatRoomFragment
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.facebook.drawee.view.SimpleDraweeView
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.TimeUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.prefs.RuntimeState
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class InteractioningView : InteractioningBaseView {

    /**
     * Root RelativeLayout inflated from interactioning_view; every other view field is looked up
     * inside it.
     */
    private lateinit var recyclerView: RelativeLayout
    /**
     * Only the object selected by sourceType is read; binding the other kind does not clear this
     * one, so it can keep a stale earlier item.
     */
    private var listInfo: InteractioningListInfo? = null
    private var backInfo: InteractionBackInfo? = null
    private var position: Int = 0

    /**
     * Defaults to 0, which equals TYPE_LIST, so before any bind the getters read listInfo (still
     * null) and return their defaults.
     */
    private var sourceType: Int = 0

    /**
     * timeFormat already exists here because Kotlin runs property initializers before a secondary
     * constructor body, even though the field is declared further down.
     */
    constructor(context: Context) : super(context) {
        timeFormat.timeZone = TimeZone.getTimeZone("GMT+8")
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        timeFormat.timeZone = TimeZone.getTimeZone("GMT+8")
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        timeFormat.timeZone = TimeZone.getTimeZone("GMT+8")
        initViews()
    }

    private lateinit var icon: SimpleDraweeView
    private lateinit var iconBg: ImageView
    private lateinit var title: TextView
    private lateinit var hot: TextView
    private lateinit var topicA: TextView
    private lateinit var topicB: TextView
    private lateinit var topicC: TextView
    private lateinit var userPic: InteractioningUserPicView
    private lateinit var recycleView: InteractioningRecView
    private lateinit var chatListClickView: TextView
    private lateinit var actingFlag: LinearLayout
    private lateinit var actingImg: LottieAnimationView
    private lateinit var actingTxt: TextView
    private lateinit var time: TextView
    private val timeFormat: SimpleDateFormat = SimpleDateFormat("HH:mm", Locale.CHINA)


    private fun initViews() {
        // Inflated with attachToRoot false and then added, so the XML root's layout params are
        // built for this parent; views must be bound before any bindItem call.
        recyclerView = LayoutInflater.from(context).inflate(R.layout.interactioning_view, this, false) as RelativeLayout
        bindViews(recyclerView)
        addView(recyclerView)
    }

    private fun bindViews(layout: RelativeLayout) {
        this.icon = layout.findViewById(R.id.interactioning_view_icon)
        this.iconBg = layout.findViewById(R.id.interactioning_view_icon_bg)
        this.title = layout.findViewById(R.id.interactioning_view_title)
        this.hot = layout.findViewById(R.id.interactioning_view_hot)
        this.topicA = layout.findViewById(R.id.interactioning_view_topica)
        this.topicB = layout.findViewById(R.id.interactioning_view_topicb)
        this.topicC = layout.findViewById(R.id.interactioning_view_topicc)
        this.userPic = layout.findViewById(R.id.interactioning_view_user_pic)
        this.recycleView = layout.findViewById(R.id.interactioning_view_recycleView)
        this.chatListClickView = layout.findViewById(R.id.interaction_chat_list_click_View)
        this.actingFlag = layout.findViewById(R.id.interactioning_view_acting_flag)
        this.actingImg = layout.findViewById(R.id.interactioning_view_acting_img)
        this.actingTxt = layout.findViewById(R.id.interactioning_view_acting_txt)
        this.time = layout.findViewById(R.id.interactioning_view_time)
    }

    /**
     * Limits the icon-background reload to one retry per bind; the flag lives on the view so the
     * retry's own listener sees it too, and bindData clears it before each new load.
     */
    private var retryPosted = false

    /**
     * Glide listener for the circular icon background that keeps the path and target view so a
     * failed load can be re-issued.
     */
    inner class IconLoadListener(pathStr: String, imgView: ImageView) : RequestListener<Drawable> {

        val path: String = pathStr

        val imageView: ImageView = imgView

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide deliver the drawable to its target as usual.
            return false
        }

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // Retry loading the icon once after a short delay
            if (!this@InteractioningView.retryPosted) {
                // Set before posting, so a second failure, including a failure of the retry
                // itself, posts nothing more.
                this@InteractioningView.retryPosted = true
                // Reloads the same path into the same view after 50 ms, if that path is still bound.
                imageView.postDelayed(Runnable {
                    // The view may have been rebound to another item during the 50 ms delay; the
                    // reload only runs if the current face URL still equals the failed path.
                    if (this@InteractioningView.getFaceUrl() == this.path) {
                        ImageShowUtils.loadCircle(this.imageView, this.path, IconLoadListener(this.path, this.imageView))
                    }
                }, 50)
            }
            // Returning false leaves the normal failure handling to Glide.
            return false
        }
    }

    /**
     * Only replays carry an audio id; list items and an unbound view give "".
     */
    private fun getAudioId(): String {
        return when (sourceType) {
            TYPE_BACK -> {
                return backInfo?.audio_id ?: ""
            }
            else -> ""
        }
    }

    /**
     * Each getter returns from inside its when branch, so a null object falls back to the value
     * after the elvis operator.
     */
    private fun getContent(): String {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.content ?: ""
            }
            TYPE_BACK -> {
                return backInfo?.content ?: ""
            }
            else -> ""
        }
    }

    private fun getFaceUrl(): String? {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.img
            }
            TYPE_BACK -> {
                return backInfo?.img
            }
            else -> null
        }
    }

    private fun getHot(): Int? {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.hot
            }
            TYPE_BACK -> {
                return backInfo?.hot
            }
            else -> null
        }
    }

    private fun getImgs(): ArrayList<String>? {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.face_list
            }
            TYPE_BACK -> {
                return backInfo?.face_list
            }
            else -> null
        }
    }

    private fun getMsgs(): ArrayList<String>? {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.msg_list
            }
            TYPE_BACK -> {
                return backInfo?.msg_list
            }
            else -> null
        }
    }

    /**
     * For type 6 the first anchor is used as the title, and "" if the anchor list is empty; every
     * other type uses program_name.
     */
    private fun getPrgName(): String {
        when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.run {
                    if (type == 6) {
                        if (anchor.isNotEmpty()) {
                            anchor[0]
                        } else {
                            ""
                        }
                    } else {
                        program_name
                    }
                } ?: ""
            }
            TYPE_BACK -> {
                return backInfo?.run {
                    if (type == 6) {
                        if (anchor.isNotEmpty()) {
                            anchor[0]
                        } else {
                            ""
                        }
                    } else {
                        program_name
                    }
                } ?: ""
            }
            else -> return ""
        }
    }

    /**
     * A missing object gives status 0; getTopicType defaults to 1 and getType to 0 in the same
     * way.
     */
    private fun getStatus(): Int {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.status ?: 0
            }
            TYPE_BACK -> {
                return backInfo?.status ?: 0
            }
            else -> 0
        }
    }

    /**
     * List items show a clock range built from st and et, which are scaled by 1000 before
     * formatting; replays show audio_duration formatted as a duration, or null if backInfo is
     * null.
     */
    private fun getTime(): String? {
        when (sourceType) {
            TYPE_LIST -> {
                val staStr = TimeUtils.formatHourMinute((listInfo?.st ?: 0) * 1000L)
                var endStr = TimeUtils.formatHourMinute((listInfo?.et ?: 0) * 1000L)
                // A slot ending at midnight would read e.g. "22:00-00:00"; rewriting the end gives
                // "22:00-24:00".
                if (endStr == "00:00") {
                    endStr = "24:00"
                }
                return staStr + "-" + endStr
            }
            TYPE_BACK -> {
                return backInfo?.run { TimeUtils.formatDuration(audio_duration * 1000L) }
            }
            else -> return null
        }
    }

    private fun getTopic1(): String? {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.topic1
            }
            TYPE_BACK -> {
                return backInfo?.topic1
            }
            else -> null
        }
    }

    private fun getTopic2(): String? {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.topic2
            }
            TYPE_BACK -> {
                return backInfo?.topic2
            }
            else -> null
        }
    }

    /**
     * Topic type 1 selects the two-topic layout in bindData; any other value selects the single
     * topicC line.
     */
    private fun getTopicType(): Int {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.topic_type ?: 1
            }
            TYPE_BACK -> {
                return backInfo?.topic_type ?: 1
            }
            else -> 1
        }
    }

    private fun getType(): Int {
        return when (sourceType) {
            TYPE_LIST -> {
                return listInfo?.type ?: 0
            }
            TYPE_BACK -> {
                return backInfo?.type ?: 0
            }
            else -> 0
        }
    }

    /**
     * Width, background and the visibility of the animation are reset on every bind, because a
     * recycled row can switch between list and replay styling.
     */
    private fun refreshActingFlag() {
        when (sourceType) {
            TYPE_LIST -> {
                actingFlag.layoutParams.width = DensityUtils.dp2px(actingFlag.context, 55.6f)
                actingImg.visibility = View.VISIBLE
                actingFlag.setBackgroundResource(R.drawable.interaction_living_img_status_bg)
                // List rows show the badge only when is_acting is 1; otherwise it is hidden
                // completely.
                if (listInfo?.is_acting == 1) {
                    actingFlag.visibility = View.VISIBLE
                    actingTxt.setText(R.string.radio_player_interacting_text)
                } else {
                    actingFlag.visibility = View.GONE
                }
            }
            TYPE_BACK -> {
                actingFlag.layoutParams.width = DensityUtils.dp2px(actingFlag.context, 43.6f)
                actingFlag.setBackgroundResource(R.drawable.interaction_living_img_status_bg_b)
                actingFlag.visibility = View.VISIBLE
                actingImg.visibility = View.GONE
                val type = backInfo?.type ?: 0
                val subType = backInfo?.sub_type ?: 0
                // Replay rows always show the badge with the animation hidden; type 6 with
                // sub_type 1 gets the live_back_play text, and any other replay gets the generic
                // replay text.
                if (type == 6 && subType == 1) {
                    actingTxt.setText(R.string.live_back_play)
                } else {
                    actingTxt.setText(R.string.radio_player_replay_text)
                }
            }
        }
    }

    /**
     * Replaces the listener on each bind; the lambda calls the getters at tap time, so it reports
     * whatever item is bound when the user taps.
     */
    private fun bindChatListClick() {
        chatListClickView.setOnClickListener {
            mCallBack?.playClick(getType(), getContent(), getStatus(), getAudioId())

            when (sourceType) {
                TYPE_LIST -> {
                    clickEventStatistics(EventTypeEnum.SY_interactioning_click, position)
                }
                TYPE_BACK -> {
                    // Replay clicks also report the position minus RuntimeState's totalCount as a
                    // second index.
                    clickEventStatistics(EventTypeEnum.SY_interaction_back_click, position
                        , position - RuntimeState.instance.totalCount)
                }
            }
        }
    }


    /**
     * 设置数据
     */
    private fun bindData() {
        // Placeholders are set first so a recycled row does not show the previous item's images
        // while loading, and they stay when the URL is empty.
        icon.setActualImageResource(R.drawable.tt_img_def_bg)
        iconBg.setImageResource(R.drawable.interaction_item_gray_bg)
        if (!TextUtils.isEmpty(getFaceUrl())) {
            val imagePath = getFaceUrl()
            // The null check is repeated because getFaceUrl is a function call, so the earlier
            // isEmpty test cannot smart-cast its result.
            if (imagePath != null) {
                ImageShowUtils.loadFrescoWhenLaidOut(imagePath, icon)
                // Cleared before the new load so this item gets its own single retry.
                retryPosted = false
                ImageShowUtils.loadCircle(iconBg, imagePath, IconLoadListener(imagePath, iconBg))
            }
        }
        if (TextUtils.isEmpty(getPrgName())) {
            title.text = ""
        } else {
            title.text = getPrgName()
        }
        if (TextUtils.isEmpty(getTime())) {
            time.text = ""
        } else {
            time.text = getTime()
        }
        // A missing heat value shows "0"; otherwise formatHot is used.
        if (getHot() != null) {
            getHot()?.let { hot.text = formatHot(it) }
        } else {
            hot.text = "0"
        }
        if (getTopicType() == 1) {
            topicA.visibility = View.VISIBLE
            topicB.visibility = View.VISIBLE
            topicC.visibility = View.GONE
            if (TextUtils.isEmpty(getTopic1())) {
                topicA.text = ""
            } else {
                topicA.text = getTopic1()
            }
            if (TextUtils.isEmpty(getTopic2())) {
                topicB.text = ""
            } else {
                topicB.text = getTopic2()
            }
        } else {
            // INVISIBLE, not GONE, keeps the space of the two topic views while topicC shows
            // topic1 alone.
            topicA.visibility = View.INVISIBLE
            topicB.visibility = View.INVISIBLE
            topicC.visibility = View.VISIBLE
            if (TextUtils.isEmpty(getTopic1())) {
                topicC.text = ""
            } else {
                topicC.text = getTopic1()
            }
        }
        // Faces and messages are only pushed to their child views when the list exists.
        if (getImgs() != null) {
            userPic.setFaces(getImgs()!!)
        }
        refreshActingFlag()
        if (getMsgs() != null) {
            recycleView.setDataShow(getMsgs()!!)
        }
        bindChatListClick()
    }


    /**
     * Stores position for click statistics and sends an exposure event on every bind. List items
     * offset the position by InteractionChatRoomFragment.getPosOffset(), and replays offset it by
     * totalCount. An object of any other type leaves sourceType unchanged but still rebinds.
     */
    fun bindItem(obj: Any, position: Int) {
        this.position = position
        when (obj) {
            is InteractioningListInfo -> {
                listInfo = obj
                sourceType = TYPE_LIST
                exposureEventStatistics(EventTypeEnum.SY_interactioning_exposure, position, position - InteractionChatRoomFragment.getPosOffset(), buildBlockParams(getBlockName(2)))
            }
            is InteractionBackInfo -> {
                backInfo = obj
                sourceType = TYPE_BACK
                exposureEventStatistics(EventTypeEnum.SY_interaction_back_exposure, position, position - RuntimeState.instance.totalCount, buildBlockParams(getBlockName(4)))
            }
        }
        bindData()
    }


    /**
     * 热度
     */
    fun formatHot(heatVal: Int): String {
        // Zero and negative values print "0"; positive values get grouping separators, e.g.
        // 1234567 becomes "1,234,567" in a locale that uses commas.
        return if (heatVal > 0) {
            val format = DecimalFormat("###,###,###")
            format.format(heatVal)
        } else {
            "0"
        }
    }

    /**
     * The callback is read only when the row is tapped, so it can be set before or after bindItem.
     */
    fun setViewClickListener(callBack: InteractionEventListener) {
        mCallBack = callBack
    }

    companion object {
        /**
         * Values of sourceType that choose which of listInfo or backInfo the getters read.
         */
        private const val TYPE_LIST: Int = 0
        private const val TYPE_BACK: Int = 1
    }
}
