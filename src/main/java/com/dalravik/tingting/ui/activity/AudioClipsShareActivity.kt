/*
 * Offers five share targets for an audio clip: each tapped row passes the clip id read from the
 * launching intent, a platform string and the AUDIO_CUT type to ShareUtils. Results coming back
 * from other activities are handed to UMShareAPI, and both the back key and the left title button
 * report RESULT_OK before closing.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout

import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.base.utils.share.ShareUtils
import com.tt.common.bean.ShareTypeEnum
import com.tt.common.prefs.RuntimeState
import com.umeng.socialize.UMShareAPI

class AudioClipsShareActivity : BaseOtherActivity() {

    private lateinit var audioId: String
    private lateinit var shareUtils : ShareUtils

    override fun handleCreate() {
        setCenterViewContent(getString(R.string.save_and_share))
        setLeftView2Visibility(View.VISIBLE)

        // A missing extra becomes an empty id, which is still passed on when a row is tapped.
        audioId = intent.getStringExtra("TTFM:Audio_Clips_Audio_Id")?: ""
        shareUtils = ShareUtils(this)
        addListener()

    }

    private fun addListener() {
        findViewById<LinearLayout>(R.id.ll_audio_clips_share_wx_pyq).setOnClickListener {
            openShare("wx_timeline")

        }
        findViewById<LinearLayout>(R.id.ll_audio_clips_share_wx_lxr).setOnClickListener {
            openShare("wx")
        }
        findViewById<LinearLayout>(R.id.ll_audio_clips_share_qq_kj).setOnClickListener {
            openShare("qq_timeline")
        }
        findViewById<LinearLayout>(R.id.ll_audio_clips_share_qq_fx).setOnClickListener {
            openShare("qq")
        }
        findViewById<LinearLayout>(R.id.ll_audio_clips_share_wb_fx).setOnClickListener {
            openShare("wb")
        }
    }

    private fun openShare(platfo: String) {
        shareUtils.shareWithPlatform(ShareTypeEnum.AUDIO_CUT, audioId, platfo)
    }

    override fun initContentView(): View = LayoutInflater.from(this).inflate(R.layout.activity_audio_clips_share, null)

    override fun onCustomClick(v: View?) {

    }

    override fun onBackPressed() {
        // Routed through the left-button handler so that leaving by the back key also sets
        // RESULT_OK.
        onLeftView2Click()
    }

    override fun onLeftView2Click() {
        setResult(Activity.RESULT_OK)
        super.onLeftView2Click()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The flag is set to true whenever the returning activity sent no result intent, and to
        // false otherwise.
        RuntimeState.isMuted = data == null
        // Every result, whatever its request code, is forwarded to UMShareAPI.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data)
    }
}
