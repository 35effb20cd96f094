/*
 * Adapts HomeInformationView to block type 24, adding a divider line whose visibility is reapplied
 * on each data update. Exposures and the more-click are reported under that type, and item clicks
 * are not tracked.
 */
package com.dalravik.tingting.ui.view.homeview

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.EventTypeEnum

class CustomConsultationView : HomeInformationView {

    private lateinit var viewLine: View

    constructor(context: Context) : super(context) {

    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {

    }

    override fun initView() {
        super.initView()

        viewLine = findViewById(R.id.collection_tag_view_line)
    }

    override fun onDataUpdated() {
        applyVisibility(viewLine)
    }

    /**
     * Passes block id "24" with the more-info type, content and title (empty when null); nothing
     * happens unless both a listener and more-info are present.
     */
    override fun notifyViewClick() {
        clickModelMore?.let { method ->
            getModelMoreInfo()?.let {
                val type = it.type
                val content = it.content

                val title = getTitle() ?: ""

                method("24", type, content, title)
            }

        }
    }

    /**
     * Tags exposures with the tab name and block type 24.
     */
    override fun trackExposure(pageID: Int, tabName: String) {
        exposureEventStatistics(
            EventTypeEnum.SY_DIY_information_exposure,
            pageID,
            extras = buildBlockInfo(
                tabName,
                24
            )
        )
    }

    /**
     * Item clicks are not recorded for this block.
     */
    override fun trackItemClick(position: Int) {
    }
}
