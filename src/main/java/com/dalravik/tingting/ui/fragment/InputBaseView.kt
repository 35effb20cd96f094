/*
 * An abstract slide-up panel: the constructor inflates a shared layout, inserts a view supplied by
 * the subclass into its content area, lets the subclass bind its views, and positions the slide
 * layout. The slide layout reports progress back through onSlideProgress, which moves the content
 * and fades the title and close icon. When isSetHeight is set, the content height is first
 * captured after layout in pageHeight. It is then reduced while the panel is collapsed and
 * restored to nearly full height while it is open.
 */
package com.dalravik.tingting.ui.fragment

import android.animation.ObjectAnimator
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.setSafeClick
import com.dalravik.tingting.ui.view.InputSlideContentLayout
import com.tt.base.utils.DensityUtils
import com.tt.common.log.Logger

abstract class InputBaseView(
    context: Context,
    protected var viewHeight: Int
): RelativeLayout(context), InputSlideContentLayout.SlideListener {

    private lateinit var baseLayout: LinearLayout
    private lateinit var roomMenuTopRoot: RelativeLayout
    private lateinit var roomInputTopZc: TextView

    protected lateinit var room_input_contentView: LinearLayout
    private lateinit var slideLayout: InputSlideContentLayout

    /**
     * Assigned in init after initViews(), so it is still unset during construction; it is read
     * only later, from slide callbacks.
     */
    private var slideMargin: Int
    private var pendingOffset = 0f
    private var pageHeight = 0
    private lateinit var roomInputTopicClose: ImageView
    /**
     * Subclasses set this inside bindContentView, which runs during construction and before
     * getContentViewHeight registers its listener.
     */
    protected var isSetHeight = false
    private lateinit var roomInputTitle: TextView
    /**
     * Animates the view's alpha over 200 ms, the same length as the translation animation in
     * onSlideProgress.
     */
    private fun fadeView(from: Float, to: Float, view: View) {
        val fadeAnim1 = ObjectAnimator.ofFloat(view, "alpha", from, to)
        fadeAnim1.duration = 200
        fadeAnim1.start()
    }
    /**
     * Called from initViews before the base layout is attached; a null from createContentView
     * leaves the content area empty.
     */
    fun addContentView() {
        //建立内容View
        val contentView = createContentView()

        //放置View
        if (contentView != null) {
            val slideLayoutParam = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            room_input_contentView.addView(contentView, slideLayoutParam)
        }
    }

    init {
        initViews()
        slideMargin = DensityUtils.dip2px(context,30f)
    }

    private fun getContentViewHeight() {
        // One-shot listener, removed on its first callback, so pageHeight is captured from the
        // first full layout only.
        room_input_contentView.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // The 100 ms delay matches the delayed setSlideTopHeigth call in setupViews,
                    // so the measured height reflects that change.
                    room_input_contentView.postDelayed({
                        if (isSetHeight) {
                            if (pageHeight == 0) {
                                pageHeight = room_input_contentView.height
                                Logger.d("inputBaseViewLog", "2 pageHeight:$pageHeight")
                            }

                            val lp = room_input_contentView.layoutParams
                            // Collapsed height: pageHeight minus the visible part above the slide
                            // layout; e.g. pageHeight 1200, viewHeight 500, 26dp = 78 px gives
                            // 1200 − 422 = 778.
                            lp.height = pageHeight - (viewHeight - DensityUtils.dip2px(room_input_contentView.context, 26f))
                            room_input_contentView.layoutParams = lp
                        }
                    }, 100)

                    room_input_contentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            })

    }
    //建立内容View
    abstract fun createContentView(): View?

    abstract fun bindContentView(rootView: View)
    private fun initViews() {
        baseLayout = LayoutInflater.from(context).inflate(
            R.layout.player_room_input_choice,
            this,
            false
        ) as LinearLayout
        room_input_contentView = baseLayout
            .findViewById(R.id.room_input_contentView)
        slideLayout = baseLayout.findViewById(R.id.room_input_layout)
        roomMenuTopRoot = baseLayout.findViewById(R.id.room_input_top_layout)
        roomInputTopZc = baseLayout.findViewById(R.id.room_input_top_zc)

        roomInputTitle = baseLayout.findViewById(R.id.room_input_title)
        roomInputTopicClose = baseLayout.findViewById(R.id.room_input_topic_close)

        addContentView()
        // The base layout is attached before setupViews, so subclasses can find its views with
        // findViewById on this view.
        addView(baseLayout)
        setupViews()
    }

    fun setupViews() {
        bindContentView(baseLayout)
        slideLayout.setSlideFlag(false)

        slideLayout.setDragView(roomInputTopZc)
        slideLayout.setPageBackListener(this)

        // Places the panel top 26dp above viewHeight; e.g. 500 − 78 = 422 px at density 3.
        setSlideLayoutY(viewHeight.toFloat() - DensityUtils.dip2px(context, 26f))

        roomMenuTopRoot.postDelayed({ setSlideTopHeigth(viewHeight) }, 100)
        setSafeClick(slideLayout){
            slideClick()
        }
        setSafeClick(roomInputTopicClose){
            closeFun()
        }

        getContentViewHeight()
    }
    fun slideClick(){
    }
    override fun onSlideProgress(progress: Float, opening: Boolean, isDragging: Boolean) {
        // Clamped to 0..1 so the translation never exceeds slideMargin and never goes negative.
        var progress = progress
        if (progress > 1) {
            progress = 1f
        } else if (progress < 0) {
            progress = 0f
        }
        if (isDragging) {
            // While dragging, values are set directly with no animation; with slideMargin 90 and
            // progress 0.25 the content sits at 67.5 px.
            room_input_contentView.translationY = slideMargin.toFloat() * (1 - progress)

            // The title and close icon reach zero alpha at progress 0.5, halfway through the
            // slide.
            roomInputTitle.alpha = 1 - 2 * progress
            roomInputTopicClose.alpha= 1 - 2 * progress
            return
        }
        // Start values come from the current progress, so the animation continues from wherever
        // the drag released.
        val start= slideMargin * (1 - progress)
        val alpha1 = 1 - 2 * progress
        val endAlpha: Float
        Logger.d("inputBase",(1 - progress).toString())
        val end: Float
        val animator: ObjectAnimator
        if (opening) {
            end= slideMargin.toFloat()
            endAlpha = 1f
            if (isSetHeight) {
                // The height is expanded immediately when opening, before the translation
                // animation starts.
                resetContentHeight()
            }
        } else {
            if (isSetHeight) {
                // The delay of 210 ms lets the 200 ms animation finish before the content shrinks
                // back to the collapsed height.
                room_input_contentView.postDelayed({adjustContentHeight() }, 210)
            }
            end= 0f
            endAlpha = 0f
        }
        animator =ObjectAnimator.ofFloat(room_input_contentView, "TranslationY", start, end)
        animator.duration= 200
        animator.start()
        Logger.d("inputautoLLog","room_input_contentViewY:"+room_input_contentView.translationY)
        fadeView(alpha1,endAlpha,roomInputTitle)
        fadeView(alpha1,endAlpha,roomInputTopicClose)
    }
    fun closeFun(){
        slideLayout.closeIfOpen()
    }
    private fun adjustContentHeight() {
        val lp = room_input_contentView.layoutParams
        lp.height = pageHeight - (viewHeight - DensityUtils.dip2px(room_input_contentView.context, 26f))
        room_input_contentView.layoutParams = lp
    }
    //修改title
    fun setQuestionTitle(){
        roomInputTitle.text=
            roomInputTitle.context.resources.getString(R.string.chat_room_question_title)
    }

    /**
     * Open height: the captured pageHeight minus 30dp; e.g. 1200 − 90 = 1110 px at density 3.
     */
    protected fun resetContentHeight() {
        val lp = room_input_contentView.layoutParams
        lp.height = pageHeight - DensityUtils.dip2px(room_input_contentView.context, 30f)
        room_input_contentView.layoutParams = lp
    }
    fun closeSlideLayout(): Boolean {
        return slideLayout.closeIfOpen()
    }

    fun setSlideLayoutY(y: Float) {
        slideLayout.y = y
    }

    fun setSlideTopHeigth(viewHeight: Int) {
        slideLayout.setSlideHeight(viewHeight)
    }
}
