/*
 * Binds a list of DroductionDetailsInfo programs through FooterHeaderAdapter, which gets its
 * layout ids, holder type and per-item binding from these overrides. Each row shows cover, name,
 * intro and radio name, plus a program count stored separately through setProgramCount. A tap on a
 * row passes that program's h_id to the constructor's callback.
 */
package com.dalravik.tingting.ui.adapter

import android.net.Uri
import android.text.TextUtils
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DroductionDetailsInfo
import com.dalravik.tingting.core.TTApplication
import com.tt.base.utils.image.ImageShowUtils

class BroadcastProgramAdapter(val method: (programId: String?) -> Unit) : FooterHeaderAdapter<DroductionDetailsInfo, BaseViewHolder>() {//<editor-fold desc="parameters">
    //节目数量
    private var mProgramCount = 0
    //</editor-fold>

    //<editor-fold desc="overrides parents">

    override fun getHeaderLayoutId(): Int {
        return 0
    }

    override fun getFooterLayoutId(): Int {
        return R.layout.tt_common_no_data_text
    }

    override fun getItemViewId(): Int {
        return R.layout.item_broadcast_program_lv_content
    }

    override fun getViewHolder(itemView: View): BaseViewHolder {
        return BroadcastProgramViewHolder(itemView)
    }

    override fun bindHolder(holder: BaseViewHolder, position: Int, data: DroductionDetailsInfo) {
        (holder as? BroadcastProgramViewHolder)?.apply {
            // The title block is shown only on the row bound at position 0 and hidden on all
            // others, which resets recycled holders.
            rlProgramTitleBaseLayout.visibility = if (position == 0) View.VISIBLE else View.GONE
            updateAlbumLayout(this, data)
        }
    }

    //</editor-fold>

    //<editor-fold desc="public methods">

    fun setProgramCount(programCount: Int) {
        // Only stores the value; rows already bound keep the old count until they are bound again.
        mProgramCount = programCount
    }

    //</editor-fold>

    //<editor-fold desc="private methods">
    private fun updateAlbumLayout(holder: BroadcastProgramViewHolder, data: DroductionDetailsInfo) {
        // An empty cover issues no image load and clears the previous image.
        if (!TextUtils.isEmpty(data.cover)) {
            ImageShowUtils.loadFrescoWhenLaidOut(data.cover, holder.sdvProgramCover)
        } else {
            holder.sdvProgramCover.setImageURI(null as Uri?)
        }
        // The same count is formatted into album_production_number_text on every row.
        holder.tvProgramCount.text = TTApplication.getAppResources().getString(R.string.album_production_number_text, mProgramCount)
        holder.tvProgramTitle.text = data.name
        holder.tvProgramIntro.text = data.intro
        holder.tvProgramName.text = data.radio_name
        holder.rlBaseLayout.setOnClickListener {
            // h_id may be null and is passed to the callback as is.
            method(data.h_id)
        }
    }
    //</editor-fold>

}
