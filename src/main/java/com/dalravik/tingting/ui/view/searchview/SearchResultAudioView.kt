/*
 * Renders one audio search result row: a bordered cover image, a title, a sub_title, a joined
 * anchor list, and a play, pause or loading indicator. The constructors inflate the layout and
 * bind every child view, so setSearchAudioData must come after construction and before a click or
 * media-state refresh can act. The indicator comes from a preference string parsed into a map from
 * content to an integer state. When the media state changes, the whole bind reruns on the stored
 * bean, and setAudioCompereContentValue later writes its layout choice back into that bean's
 * showType.
 */
package com.dalravik.tingting.ui.view.searchview

import android.annotation.SuppressLint
import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.Color
import android.text.Layout
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.SearchAudioBean
import com.dalravik.tingting.common.utils.isActivityDestroyed
import com.dalravik.tingting.ui.view.homeview.BaseMediaStateView
import com.bumptech.glide.Glide
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ListJoinUtils
import com.tt.base.utils.image.glide.transform.BorderTransformation
import com.tt.common.prefs.PreferenceStore
import com.tt.player.mediastate.MediaStateHub

import java.util.HashMap

class SearchResultAudioView : BaseMediaStateView {

    /**
     * Holds the inflated row layout, and every other view field is looked up inside it.
     */
    private lateinit var rootView: RelativeLayout
    private lateinit var ivAudioImage: ImageView
    private lateinit var ivControlerPlay: ImageView
    private lateinit var ivControlerLoading: ImageView
    private lateinit var flMaskingLayout: FrameLayout
    private lateinit var tvAudioTitle: TextView
    private lateinit var llAudioContentLayout: LinearLayout
    private lateinit var rlAudioAnchorContent: RelativeLayout
    private lateinit var tvAudioCompereContent: TextView
    private lateinit var rlAudioNumberContent: RelativeLayout
    private lateinit var tvAudioPeriodsNumber: TextView
    private lateinit var rlAudioSingleNumberContent: RelativeLayout
    private lateinit var tvAudioSinglePeriodsNumber: TextView
    private lateinit var viewAudioLine: View
    private lateinit var ivAudioPeriodsLogo: ImageView
    private lateinit var ivAudioSinglePeriodsLogo: ImageView

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        initView()
    }

    /**
     * 测量文字的宽度
     */
    private fun measureTextWidth(context: Context, content: String) : Float {
        val textView = TextView(context)
        textView.text = content
        val textPaint = textView.paint
        textPaint.textSize = DensityUtils.dp2px(context, 13f).toFloat()
        return Layout.getDesiredWidth(textView.text.toString(), textPaint)
    }

    private fun initView() {
        // Inflated with attachToRoot false and then added explicitly, so inflate returns the
        // layout's own RelativeLayout root and the cast holds.
        rootView =
            LayoutInflater.from(context).inflate(R.layout.item_search_result_audio_layout, this, false) as RelativeLayout
        addView(rootView)
        // Called directly so that every constructor binds the view fields right away and the
        // lateinit fields are set before any data arrives.
        onFinishInflate()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        ivAudioImage = rootView.findViewById(R.id.iv_search_audio_image)
        flMaskingLayout = rootView.findViewById(R.id.fl_search_audio_masking_layout)
        ivControlerPlay = rootView.findViewById(R.id.iv_search_audio_controler_play)
        ivControlerLoading = rootView.findViewById(R.id.iv_search_audio_controler_loading)
        tvAudioTitle = rootView.findViewById(R.id.tv_search_audio_title_content)
        llAudioContentLayout = rootView.findViewById(R.id.ll_search_audio_content_layout)
        rlAudioAnchorContent = rootView.findViewById(R.id.rl_search_audio_anchor_content)
        tvAudioCompereContent = rootView.findViewById(R.id.tv_search_audio_compere_content)
        rlAudioNumberContent = rootView.findViewById(R.id.rl_search_audio_number_content)
        tvAudioPeriodsNumber = rootView.findViewById(R.id.tv_search_audio_periods_number)
        rlAudioSingleNumberContent = rootView.findViewById(R.id.rl_search_audio_single_number_content)
        tvAudioSinglePeriodsNumber = rootView.findViewById(R.id.tv_search_audio_single_periods_number)
        ivAudioSinglePeriodsLogo = rootView.findViewById(R.id.iv_search_audio_single_periods_logo)
        viewAudioLine = rootView.findViewById(R.id.view_search_audio_line)
        ivAudioPeriodsLogo = rootView.findViewById(R.id.iv_search_audio_periods_logo)
        // A click is forwarded only when a listener is set and a bean has been bound, so clicks
        // before the first setSearchAudioData are dropped.
        rootView.setOnClickListener {
            onClickListener?.let {
                if (::audioBean.isInitialized) {
                    it.invoke(audioBean)
                }
            }
        }
    }

    /**
     * Replaced on each setSearchAudioData call; its showType is also overwritten by
     * setAudioCompereContentValue after layout.
     */
    private lateinit var audioBean : SearchAudioBean
    private var onClickListener: ((SearchAudioBean)-> Unit)? = null
    fun setOnClickSearchAudioView(method : (SearchAudioBean) -> Unit) {
        this.onClickListener = method
    }
    @SuppressLint("CheckResult")
    fun setSearchAudioData(bean: SearchAudioBean) {
        this.audioBean = bean
        // The stored value is split on the separator, and only the first two parts are used:
        // "abc#TT#3" gives a map of {"abc": 3}. An empty string leaves the map empty, and a
        // non-numeric second part makes toInt throw.
        val sate = PreferenceStore.getString("Mode_Meida_State_Key")
        var  mode = HashMap<String,Int>()
        if (sate.isNotEmpty()) {
            var arr = sate.split("#TT#")
            if (arr.isNotEmpty() && arr.size >= 2) {
                mode[arr[0]] = arr[1].toInt()
            }
        }
        // Glide is only started when the top activity is not destroyed; otherwise the image keeps
        // its previous content, but the text fields below still update.
        val isDestroyed = isActivityDestroyed(ActivityStack.getInstance().topActivity())
        if (!isDestroyed) {
            if (!TextUtils.isEmpty(audioBean.img)) {
                Glide.with(ActivityStack.getInstance().topActivity())
                    .load(audioBean.img)
                    .placeholder(R.mipmap.hot_program_default)
                    .transform(
                        BorderTransformation(
                            DensityUtils.dp2px(context, 0.3f),
                            Color.parseColor("#b4b4b4"),
                            DensityUtils.dp2px(context, 3f)
                        )
                    )
                    .into(ivAudioImage)
            } else {
                // With no image URL, the placeholder resource itself gets the same border, so both
                // paths look alike.
                Glide.with(ActivityStack.getInstance().topActivity())
                    .load(R.mipmap.hot_program_default)
                    .transform(
                        BorderTransformation(
                            DensityUtils.dp2px(context, 0.3f),
                            Color.parseColor("#b4b4b4"),
                            DensityUtils.dp2px(context, 3f)
                        )
                    )
                    .into(ivAudioImage)
            }
        }
        tvAudioTitle.text = audioBean.title
        // Both sub_title views are filled every time, and only the visibility logic below decides
        // which container is shown.
        ivAudioPeriodsLogo.visibility = View.VISIBLE
        tvAudioPeriodsNumber.text = audioBean.sub_title
        ivAudioSinglePeriodsLogo.visibility = View.VISIBLE
        tvAudioSinglePeriodsNumber.text = audioBean.sub_title

        // An empty anchor string always forces the single-number row. showType 1 also picks it.
        // Any other showType shows the anchor layout and starts the width check, which may still
        // switch back.
        val anchorString = ListJoinUtils.join(audioBean.anchor)
        if (TextUtils.isEmpty(anchorString)) {
            llAudioContentLayout.visibility = View.GONE
            rlAudioSingleNumberContent.visibility = View.VISIBLE
        } else {
            if (audioBean.showType == 1) {
                rlAudioSingleNumberContent.visibility = View.VISIBLE
                llAudioContentLayout.visibility = View.GONE
            } else if (audioBean.showType == 2) {
                rlAudioSingleNumberContent.visibility = View.GONE
                llAudioContentLayout.visibility = View.VISIBLE
                setAudioCompereContentValue(anchorString)
            } else {
                rlAudioSingleNumberContent.visibility = View.GONE
                llAudioContentLayout.visibility = View.VISIBLE
                setAudioCompereContentValue(anchorString)
            }
        }
        // The map holds at most the one stored content key, so only the row whose content matches
        // gets a stored state; every other row falls to the play icon.
        val value = mode[audioBean.content]
        if (value != null) {
            when (value) {
                // Codes 3 and 8 show the pause icon. Codes 6, 12 and 13 hide the button and spin
                // the loader. Any other code, or a missing entry, shows the play icon.
                3, 8 -> {
                    hideView(ivControlerLoading)
                    ivControlerPlay.visibility = View.VISIBLE
                    ivControlerPlay.setImageResource(R.drawable.ic_model_pause_logo)
                }
                6, 12, 13 -> {
                    ivControlerPlay.visibility = View.GONE
                    startRotateAnimation(ivControlerLoading)
                }
                else -> {
                    hideView(ivControlerLoading)
                    ivControlerPlay.visibility = View.VISIBLE
                    ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
                }
            }
        } else {
            hideView(ivControlerLoading)
            ivControlerPlay.visibility = View.VISIBLE
            ivControlerPlay.setImageResource(R.drawable.ic_model_play_logo)
        }
        flMaskingLayout.visibility = View.VISIBLE
        applyVisibility(viewAudioLine)
    }

    /**
     * 设置音频主持内容
     */
    private fun setAudioCompereContentValue(anchorString: String) {
        tvAudioCompereContent.text = anchorString
        // Runs after the next layout pass, so the measuredWidth values read below are the laid-out
        // sizes rather than zero.
        tvAudioCompereContent.post {
            val parent = tvAudioCompereContent.parent as RelativeLayout
            // The anchor width is the parent width minus 17dp, capped at the text's own measured
            // width. For example, a 300px parent with 17dp = 51px gives 249, and a text measuring
            // 180 brings it down to 180.
            var anchorWidth = parent.measuredWidth- DensityUtils.dp2px(context,17f)
            if (anchorWidth >= tvAudioCompereContent.measuredWidth) {
                anchorWidth = tvAudioCompereContent.measuredWidth
            }
            // The space left beside the row is the screen width minus 110dp, the parent width and
            // 17dp. For example, 1080 − 330 − 300 − 51 gives 399, and a 396px periods number
            // leaves a 3px gap, so result becomes false.
            var spareWidth = DisplayUtils.getScreenWidth()-DensityUtils.dp2px(context,110f) - parent.measuredWidth- DensityUtils.dp2px(context,17f)
            var result = spareWidth > tvAudioPeriodsNumber.measuredWidth
            //当剩余的宽度与集数的宽度相差不足5个像素时视为放不下
            if (result && spareWidth - tvAudioPeriodsNumber.measuredWidth < 5) {
                result = false
            }

            // When the number does not fit and the anchor text is no wider than the placeholder
            // string at 13dp, the row switches to the single-number layout and records showType 1.
            // Otherwise it falls through to the anchor layout with showType 2.
            if (!result) {
                //求出当前设置的文字宽度是否大于占位内容宽度
                val placeholder = context.getString(R.string.placeholder)
                if (anchorWidth <= measureTextWidth(context, placeholder) ) {
                    rlAudioSingleNumberContent.visibility = View.VISIBLE
                    llAudioContentLayout.visibility = View.GONE
                    // Writing showType back means later rebinds of this bean take the
                    // single-number branch directly without measuring again.
                    audioBean.showType = 1
                    return@post
                }
            }
            rlAudioSingleNumberContent.visibility = View.GONE
            llAudioContentLayout.visibility = View.VISIBLE
            audioBean.showType = 2

        }
    }

    /**
     * Removes from MediaStateHub the listener returned by getUpdateMediaState, which is the
     * counterpart of registerMediaState.
     */
    override fun unregisterMediaState() {
        MediaStateHub.removeListener(getUpdateMediaState())
    }

    override fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        MediaStateHub.observe(lifecycleOwner)
    }

    override fun registerMediaState() {
        MediaStateHub.addListener(getUpdateMediaState())
    }

    /**
     * Rebinds the whole row, re-reading the stored state string so the indicator follows the
     * latest value; it does nothing before the first bind.
     */
    override fun onMediaStateChanged() {
        if (::audioBean.isInitialized) {
            setSearchAudioData(audioBean)
        }
    }
}
