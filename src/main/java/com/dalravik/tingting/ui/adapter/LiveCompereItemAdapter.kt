/*
 * Lists anchors, each row with an avatar, a name and a live-state marker, and passes a tapped
 * row's h_live_id to the registered ClickListener. setData only swaps the list reference and sends
 * no change notification, so the caller has to trigger a refresh for new data to appear. Each
 * holder looks up its child views once when it is created and reuses them on every bind.
 */
package com.dalravik.tingting.ui.adapter

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.LiveAnchorIn
import com.dalravik.tingting.ui.activity.LiveCompereActivity
import com.facebook.drawee.view.SimpleDraweeView

class LiveCompereItemAdapter(activity: LiveCompereActivity):RecyclerView.Adapter<LiveCompereItemAdapter.ViewHolder>(){

    private var activity: Activity
    private var datas: List<LiveAnchorIn>? = ArrayList()

    init {
        this.activity=activity
    }

    fun setClickListener(listener:ClickListener){
        mListener=listener
    }
    interface ClickListener{
        fun onClick(text:String)
    }

    private var mListener:ClickListener?=null


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_anchor, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list and an empty list both give a count of 0.
     */
    override fun getItemCount(): Int {
        if (datas != null && datas!!.size > 0) return datas!!.size
        else return 0
    }


    fun setData(datas:List<LiveAnchorIn>){
        this.datas=datas
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var anchor=datas!!.get(position)
        anchor?.let {
            // An empty or null face_url falls back to the bundled default avatar instead of
            // loading a URI.
            if (TextUtils.isEmpty(it.face_url)){
                holder.anchorIcon.setImageResource(R.mipmap.default_header_large)
            }else{
                holder.anchorIcon.setImageURI(it.face_url)
            }
            holder.anchorName.setText(it.name)
            // Only live_status 1 shows the state layout. Both branches set visibility, because a
            // recycled holder keeps the last row's value.
            if (it.live_status==1)
                holder.anchorStateLayout.visibility= View.VISIBLE
            else
                holder.anchorStateLayout.visibility= View.GONE

            // The listener is read when the click happens, so setClickListener still works after
            // rows are bound. The inner it is the listener, and the live id comes from anchor.
            holder.anchorLayout.setOnClickListener {
                mListener?.let {
                    it.onClick(anchor.h_live_id)
                }
            }
        }
    }


    /**
     * The casts run once, when the holder is created, so an item_list_anchor layout without these
     * ids or with other view types fails there rather than during binding.
     */
    inner class ViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

        var anchorStateLayout=itemView.findViewById(R.id.liveAnchor_state_layout)as LinearLayout
        var anchorLayout=itemView.findViewById(R.id.liveCompere_itemLayout) as LinearLayout
        var anchorIcon=itemView.findViewById(R.id.liveAnchor_icon) as SimpleDraweeView
        var anchorName=itemView.findViewById(R.id.liveAnchor_name) as TextView
        var anchorState=itemView.findViewById(R.id.liveAnchor_state) as TextView
    }
}
