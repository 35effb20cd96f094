/*
 * Lets the user pick one of three audio quality levels, numbered 1 to 3, and marks the chosen row
 * with its check image. The starting level comes from the intent's quality extra. Each tap on a
 * row stores the new level in PreferenceStore at once and redraws the marks, so nothing waits for
 * the screen to close. Leaving sets RESULT_OK without a data intent.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity
import com.tt.common.prefs.PreferenceStore

class AudioQualityActivity : BaseOtherActivity() {

    /**
     * Level 3 is the default, both here and when the intent carries no quality extra.
     */
    private var qualityTag = 3
    private lateinit var rlAudioQualitySelectionLayout01: RelativeLayout
    private lateinit var rlAudioQualitySelectionLayout02: RelativeLayout
    private lateinit var rlAudioQualitySelectionLayout03: RelativeLayout

    private lateinit var ivRightArrows01: ImageView
    private lateinit var ivRightArrows02: ImageView
    private lateinit var ivRightArrows03: ImageView

    override fun handleCreate() {
        setCenterViewContent(R.string.audio_quality_selection_content)
        setLeftView2Visibility(View.VISIBLE)

        qualityTag = intent.getIntExtra("quality", 3)


        ivRightArrows01 = findViewById(R.id.iv_right_arrows_01)
        ivRightArrows02 = findViewById(R.id.iv_right_arrows_02)
        ivRightArrows03 = findViewById(R.id.iv_right_arrows_03)
        // Must run after the three image views are looked up, since it touches all of them.
        setHookVisibility()

        rlAudioQualitySelectionLayout01 = findViewById(R.id.rl_audio_quality_selection_layout_01)
        rlAudioQualitySelectionLayout02 = findViewById(R.id.rl_audio_quality_selection_layout_02)
        rlAudioQualitySelectionLayout03 = findViewById(R.id.rl_audio_quality_selection_layout_03)

        rlAudioQualitySelectionLayout01.setOnClickListener(this)
        rlAudioQualitySelectionLayout02.setOnClickListener(this)
        rlAudioQualitySelectionLayout03.setOnClickListener(this)
    }

    /**
     * Hides all three marks, then shows one. Any level other than 1 or 2, such as 0 or 5 from the
     * intent, marks the third row.
     */
    private fun setHookVisibility() {
        ivRightArrows01.visibility = View.GONE
        ivRightArrows02.visibility = View.GONE
        ivRightArrows03.visibility = View.GONE
        when (qualityTag) {
            1 -> ivRightArrows01.visibility = View.VISIBLE
            2 -> ivRightArrows02.visibility = View.VISIBLE
            else -> ivRightArrows03.visibility = View.VISIBLE

        }

    }

    override fun initContentView(): View = LayoutInflater.from(this@AudioQualityActivity).inflate(R.layout.activity_audio_quality,null)

    override fun onCustomClick(v: View) {
        // Any clicked view other than the first two rows maps to level 3.
        qualityTag = if (v.id == rlAudioQualitySelectionLayout01.id) {
            1
        } else if (v.id == rlAudioQualitySelectionLayout02.id) {
            2
        } else {
            3
        }
        PreferenceStore.putInt("TTFM:audio_quality_select_key", qualityTag)
        setHookVisibility()

    }



    override fun onBackPressed() {
        onLeftView2Click()
    }

    override fun onLeftView2Click() {
        setResult(Activity.RESULT_OK)
        super.onLeftView2Click()
    }
}
