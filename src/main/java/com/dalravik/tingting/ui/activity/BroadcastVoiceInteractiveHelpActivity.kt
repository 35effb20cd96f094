/*
 * Shows a static help page from its layout, setting the center title and showing the secondary
 * left view. Custom clicks are ignored.
 */
package com.dalravik.tingting.ui.activity

import android.view.LayoutInflater
import android.view.View
import com.dalravik.tingting.R
import com.tt.base.ui.activity.BaseOtherActivity

/**
 * 帮助
 */
class BroadcastVoiceInteractiveHelpActivity : BaseOtherActivity() {

    override fun onCustomClick(v: View?) {

    }

    override fun initContentView(): View {
        return LayoutInflater.from(this).inflate(R.layout.activity_broadcast_voice_interactive_help,null)
    }

    override fun handleCreate() {

            // Only the title bar is set up here; the page content comes entirely from the inflated
            // layout.
            initListTitle()
    }


    private fun initListTitle() {
        setCenterViewContent(R.string.broadcast_voice_interaction_help)
        setLeftView2Visibility(View.VISIBLE)
    }

}
