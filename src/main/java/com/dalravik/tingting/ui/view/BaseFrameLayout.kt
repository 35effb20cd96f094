/*
 * Base view for content blocks. It holds callbacks supplied by its owner: an analytics event sink
 * and a "more" click handler. It also gives subclasses helpers to report click and exposure
 * events, build block-info maps, switch visibility, spin or hide a loading view, and apply a grey
 * or full-colour filter. Both event helpers pass through reportEvent into the callback set by
 * setEventMethod, and events are dropped while none is set. setViewGreyModel reads
 * DisplayUtils.isGrayMode when it is called, and observeGreyModel routes LoginStateNotifier
 * notifications to onGreyModelChanged so subclasses can reapply the filter.
 */
package com.dalravik.tingting.ui.view

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.LoginStateNotifier
import com.dalravik.tingting.core.TTApplication
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.ViewUtils

/**
 * 样式基类FrameLayout
 */
open class BaseFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * 样式12的位置
     */
    var style12Position: Int = 0

    /**
     * The analytics sink; while null, reportEvent does nothing.
     */
    private var eventMethod: ((eventType: ActionEventEnum, eventId: EventTypeEnum, position: Int, subPosition: Int,
                               innerParams: HashMap<String, Any>?, params: Any?, type: Int) -> Unit)? = null

    protected fun startRotateAnimation(view: View) {
        // Returns early while an animation is attached, so repeated calls don't restart the spin;
        // hideView clears it so the view can spin again.
        if (view.animation != null) return
        ViewUtils.setVisibility(view, View.VISIBLE)
        val rotateAnimation = AnimationUtils.loadAnimation(TTApplication.getAppContext(), R.anim.rotate)
        with(rotateAnimation) {
            // Sets the duration to 1000 ms whatever the resource says; fillAfter keeps the last
            // frame, and the linear interpolator keeps the speed constant.
            setDuration(1000)
            fillAfter = true
            interpolator = LinearInterpolator()
        }
        view.startAnimation(rotateAnimation)
    }

    /**
     * Defaults to true; applyVisibility maps false to GONE, not INVISIBLE, so the hidden view
     * takes no space.
     */
    private var visibilityEnabled: Boolean = true

    fun setVisibilityEnabled(visibilityEnabled: Boolean) {
        this.visibilityEnabled = visibilityEnabled
    }

    protected fun applyVisibility(view: View) {
        if (visibilityEnabled) {
            view.visibility = View.VISIBLE
        } else {
            view.visibility = View.GONE
        }
    }

    /**
     * Stored privately; subclasses read it through clickModelMore and may find it null if the
     * owner never set it.
     */
    private var clickModelMoreMethod: ((block_name: String, block_type: Int, layout_name: String, layout_id: String) -> Unit)? = null

    protected val clickModelMore: ((block_name: String, block_type: Int, layout_name: String, layout_id: String) -> Unit)?
        get() = clickModelMoreMethod

    // '更多'按钮的监听
    fun setOnClickModelMoreMethod(onClickModelMoreMethod: (block_name: String, block_type: Int, layout_name: String, layout_id: String) -> Unit) {
        this.clickModelMoreMethod = onClickModelMoreMethod
    }

    /**
     * This is only stored here. Subclasses read it as allowGreyModel.
     */
    protected var allowGreyModel = true
        /**
         * Subclasses can only read this; changing it goes through setAllowGreyModel.
         */
        private set

    fun setAllowGreyModel(allowGreyModel: Boolean) {
        this.allowGreyModel = allowGreyModel
    }

    protected fun clickEventStatistics(eventType: EventTypeEnum, position: Int = -1, subPosition: Int = -1,
                                       extras: HashMap<String, Any>? = null, value: Any? = null, type: Int = 0) {
        // Click and exposure reports differ only in the action type; the other arguments are
        // passed through unchanged.
        reportEvent(ActionEventEnum.ACTION_EVENT_CLICK, eventType, position, subPosition, extras, value, type)
    }

    protected fun exposureEventStatistics(eventType: EventTypeEnum, position: Int = -1, subPosition: Int = -1,
                                          extras: HashMap<String, Any>? = null, value: Any? = null, type: Int = 0) {
        reportEvent(ActionEventEnum.ACTION_EVENT_EXPOSURE, eventType, position, subPosition, extras, value, type)
    }

    protected fun reportEvent(actionEventEnum: ActionEventEnum, eventType: EventTypeEnum, position: Int, subPosition: Int,
                              extras: HashMap<String, Any>?, value: Any?, type: Int) {
        // The safe call drops the event when no sink is set.
        eventMethod?.invoke(actionEventEnum, eventType, position, subPosition, extras, value, type)
    }

    fun setEventMethod(eventMethod: (eventType: ActionEventEnum, eventId: EventTypeEnum
                                     , position: Int, subPosition: Int, innerParams: HashMap<String, Any>?
                                     , params: Any?, type: Int) -> Unit) {
        this.eventMethod = eventMethod
    }

    protected fun hideView(view: View) {
        // Clearing the animation first ends the fillAfter rotation, so the view really disappears
        // and animation becomes null again.
        view.clearAnimation()
        ViewUtils.setVisibility(view, View.GONE)
    }

    /**
     * 构建包含模块信息的Map
     */
    protected fun buildBlockInfo(blackName: String, blockType: Int): HashMap<String, Any> {
        // block_type holds the readable name from getBlockName, not the number, e.g. blockType 1
        // stores "banner".
        val hashMap: HashMap<String, Any> = HashMap()
        hashMap["block_name"] = blackName
        hashMap["block_type"] = getBlockName(blockType)
        return hashMap
    }

    /**
     * 获取模块名称
     */
    protected fun getBlockName(blockType: Int): String {
        // Type 1 is a fixed literal, 2 to 24 are localized strings, and any other value gives an
        // empty string.
        return when (blockType) {
            1 -> "banner"
            2 -> TTApplication.getAppResources().getString(R.string.style_block_name_2)
            3 -> TTApplication.getAppResources().getString(R.string.style_block_name_3)
            4 -> TTApplication.getAppResources().getString(R.string.style_block_name_4)
            5 -> TTApplication.getAppResources().getString(R.string.style_block_name_5)
            6 -> TTApplication.getAppResources().getString(R.string.style_block_name_6)
            7 -> TTApplication.getAppResources().getString(R.string.style_block_name_7)
            8 -> TTApplication.getAppResources().getString(R.string.style_block_name_8)
            9 -> TTApplication.getAppResources().getString(R.string.style_block_name_9)
            10 -> TTApplication.getAppResources().getString(R.string.style_block_name_10)
            11 -> TTApplication.getAppResources().getString(R.string.style_block_name_11)
            12 -> TTApplication.getAppResources().getString(R.string.style_block_name_12)
            13 -> TTApplication.getAppResources().getString(R.string.style_block_name_13)
            14 -> TTApplication.getAppResources().getString(R.string.interaction_page_tthao)
            15 -> TTApplication.getAppResources().getString(R.string.home_broadcast_new_history)
            16 -> TTApplication.getAppResources().getString(R.string.style_block_name_16)
            17 -> TTApplication.getAppResources().getString(R.string.style_block_name_17)
            18 -> TTApplication.getAppResources().getString(R.string.style_block_name_18)
            19 -> TTApplication.getAppResources().getString(R.string.style_block_name_19)
            20 -> TTApplication.getAppResources().getString(R.string.style_block_name_20)
            21 -> TTApplication.getAppResources().getString(R.string.style_block_name_21)
            22 -> TTApplication.getAppResources().getString(R.string.style_block_name_22)
            23 -> TTApplication.getAppResources().getString(R.string.style_block_name_23)
            24 -> TTApplication.getAppResources().getString(R.string.style_block_name_24)
            else -> ""
        }
    }

    protected fun invokeMapSupplier(method: () -> HashMap<String, Any>): HashMap<String, Any> {
        // Calls the supplier and returns its map as is.
        return method()

    }

    protected fun setViewGreyModel(view: View) {
        val cm = ColorMatrix()
        // Saturation 0 renders greyscale and 1 leaves colours unchanged; the paint on a hardware
        // layer filters the whole view subtree.
        cm.setSaturation(if (DisplayUtils.isGrayMode()) 0f else 1f)
        val colorMatrixColorFilter = ColorMatrixColorFilter(cm)
        val paint = Paint()
        paint.colorFilter = colorMatrixColorFilter
        view.setLayerType(LAYER_TYPE_HARDWARE, paint)
    }

    protected fun setViewModelColor(view: View) {
        val cm = ColorMatrix()
        // Always full saturation, which undoes an earlier grey filter on the same view.
        cm.setSaturation(1f)
        val colorMatrixColorFilter = ColorMatrixColorFilter(cm)
        val paint = Paint()
        paint.colorFilter = colorMatrixColorFilter
        view.setLayerType(LAYER_TYPE_HARDWARE, paint)
    }

    /**
     * 灰度模式变化时回调，供子类重写
     */
    protected open fun onGreyModelChanged() {

    }

    /**
     * 灰度模式切换监听
     */
    fun observeGreyModel(lifecycleOwner: LifecycleOwner) {
        // Adds the listener, then ties the notifier to the owner's lifecycle.
        LoginStateNotifier.addListener { onGreyModelChanged() }
        LoginStateNotifier.observe(lifecycleOwner)
    }
}
