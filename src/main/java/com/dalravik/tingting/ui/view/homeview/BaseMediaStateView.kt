/*
 * Base for views that react to player media state. A listener added to MediaStateDispatcher
 * compares each reported (mediaId, state) pair with the pair last saved in PreferenceStore as
 * "id#TT#state". When the rules in the listener say the state changed, it saves the new pair and
 * calls the subclass's onMediaStateChanged. The saved pair sits under one preference key, so every
 * instance reads and overwrites the same value. Subclasses attach the listener through
 * registerMediaState or resetLifecycle; observeLifecycle alone only binds the dispatcher to a
 * lifecycle owner.
 */
package com.dalravik.tingting.ui.view.homeview

import android.arch.lifecycle.LifecycleOwner
import android.content.Context
import android.graphics.Bitmap
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import com.dalravik.tingting.ui.view.BaseFrameLayout
import com.tt.common.prefs.PreferenceStore
import com.tt.player.mediastate.MediaStateDispatcher

abstract class BaseMediaStateView : BaseFrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private val updateMediaStateListener: ((String, Int) -> Unit) = { mediaId: String, mediaState: Int ->
        val mediaStateString = PreferenceStore.getString("Mode_Meida_State_Key")
        with(mediaStateString.split("#TT#")) {
            val oldValueMediaId: String
            val oldValueMediaState: Int
            // An empty or single-part stored string falls back to id "" and state -1010, e.g.
            // "abc#TT#2" reads as id "abc" and state 2.
            if (mediaStateString.isNotEmpty() && this.size >= 2) {
                oldValueMediaId = this[0]
                oldValueMediaState = this[1].toInt()
            } else {
                oldValueMediaId = ""
                oldValueMediaState = -1010
            }
            // With no usable saved pair, a report whose id is not empty is saved and notified. An
            // empty id is saved and notified only when its state is 3, because the old state here
            // is always -1010.
            if (oldValueMediaState == -1010) {
                if (mediaId != oldValueMediaId) {
                    PreferenceStore.putString("Mode_Meida_State_Key", (mediaId + "#TT#" + mediaState))
                    onMediaStateChanged()
                } else {
                    if (mediaState == 3) {
                        if (oldValueMediaState != 3) {
                            PreferenceStore.putString("Mode_Meida_State_Key", (mediaId + "#TT#" + mediaState))
                            onMediaStateChanged()
                        }
                    } else {
                        if (oldValueMediaState == 3) {
                            PreferenceStore.putString("Mode_Meida_State_Key", (mediaId + "#TT#" + mediaState))
                            onMediaStateChanged()
                        }
                    }
                }
            } else {
                // Once a pair has been saved, every report is written and notified, even one
                // identical to the saved pair.
                PreferenceStore.putString("Mode_Meida_State_Key", (mediaId + "#TT#" + mediaState))
                onMediaStateChanged()
            }
        }

    }

    abstract fun onMediaStateChanged()

    open fun observeLifecycle(lifecycleOwner: LifecycleOwner) {
        MediaStateDispatcher.observe(lifecycleOwner)
    }

    /**
     * Adds the listener and binds the lifecycle in one call, unlike observeLifecycle, which skips
     * the add.
     */
    fun resetLifecycle(lifecycleOwner: LifecycleOwner) {
        MediaStateDispatcher.addListener(updateMediaStateListener)
        MediaStateDispatcher.observe(lifecycleOwner)
    }

    open fun registerMediaState() {
        MediaStateDispatcher.addListener(updateMediaStateListener)
    }

    open fun unregisterMediaState() {
        MediaStateDispatcher.removeListener(updateMediaStateListener)
    }


    /**
     * Returns the one listener instance, so a subclass can add or remove exactly the same object
     * the dispatcher holds.
     */
    protected fun getUpdateMediaState(): ((String, Int) -> Unit) {
        return updateMediaStateListener
    }

    protected fun buildTitleWithIcon(src: String, drawable: Bitmap): SpannableStringBuilder {
        var builder = SpannableStringBuilder(src)
        // One placeholder character is inserted at index 0, and a CenteredImageSpan built from the
        // bitmap covers range [0,1), so the bitmap sits in front of the title.
        builder.insert(0, "正")
        builder.setSpan(CenteredImageSpan(context, drawable, 0), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        return builder
    }
}
