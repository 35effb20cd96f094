/*
 * Performs one share requested through intent extras, then closes itself. onCreate makes the
 * window translucent and reads a string id, an int share type matched against ShareTypeEnum, and a
 * platform name, closing at once if any of them is missing. Otherwise it passes them to ShareUtils
 * with the UNIAPP terminal type. The activity closes when ShareUtils calls back, when an activity
 * result arrives, 300 ms after any later resume, or on a touch after the first resume.
 */
package com.dalravik.tingting.ui.activity.unimp

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.view.MotionEvent

import com.tt.base.utils.TranslucentUtils
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.bean.TerminalTypeEnum
import com.tt.common.prefs.RuntimeState
import com.umeng.socialize.UMShareAPI

class UnimpShareActivity : FragmentActivity() {

    private lateinit var shareUtil: ShareUtils

    /**
     * Missing extras are stored as empty strings, so the null checks in shareTo only satisfy the
     * nullable field types.
     */
    private var share_id: String? = null
    private var share_platform: String? = null
    /**
     * Stays UNKNOWN unless some enum constant's value equals the KEY_SHARE_TYPE extra, which
     * defaults to 0.
     */
    private var share_type: ShareTypeEnum = ShareTypeEnum.UNKNOWN
    private var isFirst = true
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Extra names callers must set: a string id, a string platform and an int type.
     */
    companion object {
        const val KEY_SHARE_ID = "KEY_SHARE_ID"
        const val KEY_SHARE_PLATFORM = "KEY_SHARE_PLATFORM"
        const val KEY_SHARE_TYPE = "KEY_SHARE_TYPE"
    }

    fun finishWithNoTransition() {
        finish()
        overridePendingTransition(0, 0)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // isMuted becomes true when no data came back. The result is then forwarded to the
        // UMShareAPI share SDK, and this path closes with the default transition.
        RuntimeState.isMuted = (data == null)
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        isFirst = true

        TranslucentUtils.makeActivityTranslucent(this)

        share_id = intent.getStringExtra(KEY_SHARE_ID) ?: ""
        intent.getIntExtra(KEY_SHARE_TYPE, 0).also {
            ShareTypeEnum.values().apply {
                forEach { type ->
                    if (type.value == it) {
                        share_type = type
                        // Leaves the apply block at the first match, so if two constants share a
                        // value, the earlier one wins; for example, an extra of 2 selects the
                        // first constant whose value is 2.
                        return@apply
                    }
                }
            }
        }
        share_platform = intent.getStringExtra(KEY_SHARE_PLATFORM) ?: ""

        // shareUtil stays uninitialized on this path; none of this class's lifecycle or touch
        // methods read it.
        if (share_id.isNullOrEmpty() || share_type == ShareTypeEnum.UNKNOWN || share_platform.isNullOrEmpty()) {
            finishWithNoTransition()
            return
        }

        shareUtil = ShareUtils(this)
        shareTo()
    }

    override fun onResume() {
        super.onResume()

        // The first resume only clears isFirst; any later resume closes the activity after 300 ms.
        if (!isFirst) {
            handler.postDelayed({
                finishWithNoTransition()
            }, 300)
        }
        isFirst = false
    }

    /**
     * Any touch after the first resume closes the activity; the event still reaches super.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (!isFirst) {
            finishWithNoTransition()
        }
        return super.onTouchEvent(event)
    }

    fun shareTo() {
        share_id?.let { shareId ->
            share_platform?.let { sharePlatform ->
                shareUtil.shareWithTerminal(share_type, shareId, sharePlatform, TerminalTypeEnum.UNIAPP_TERMINAL, {
                    finishWithNoTransition()
                })
            }
        }
    }

}
