/*
 * Header strip for a dynamic that shows its like count and like state and passes like and share
 * taps to a listener. The two-argument constructor inflates the layout into this view and finds
 * the icons. bindLikeInfo then fills in the count and icon and attaches the click handlers. Taps
 * go to the DynamicHeadShareListener set through setListener and are ignored while none is set.
 */
package com.dalravik.tingting.ui.view.dynamicview

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicLikeInfo
import com.tt.base.utils.TextDisplayUtils

class DynamicHeadShareView : LinearLayout{
    private lateinit var  dynamicId:String
    private var likeInfo: DynamicLikeInfo?=null

    private lateinit var likeNumView: TextView
    private lateinit var  likeIcon:ImageView
    private lateinit var  weixinIcon:ImageView
    private lateinit var  weiboIcon:ImageView
    private lateinit var  wbIcon:ImageView
    /**
     * Read at tap time, so setListener may be called before or after bindLikeInfo.
     */
    private var listener:DynamicHeadShareListener?=null
    constructor(context: Context?) : super(context)
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs){
        initViews()
    }
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    private fun initViews(){
        LayoutInflater.from(context).inflate(R.layout.dynamic_listview_head_share,this)
        likeNumView =findViewById(R.id.dynamic_listView_head_like_num)
        likeIcon=findViewById(R.id.dynamic_listView_head_like)
        weixinIcon=findViewById(R.id.dynamic_listView_head_weiw)
        weiboIcon=findViewById(R.id.dynamic_listView_head_weib)
        wbIcon=findViewById(R.id.dynamic_listView_head_wb)
    }

    fun bindLikeInfo(dynamicId : String, like : DynamicLikeInfo){
        this.likeInfo = like
        if (like != null ){
            // A total of zero hides the count with INVISIBLE; any other total is shown through
            // formatCount.
            if (like.total == 0){
                likeNumView.visibility = View.INVISIBLE
            } else {
                likeNumView.visibility = View.VISIBLE
                likeNumView.text = TextDisplayUtils.formatCount(like.total)
            }
        }
        this.dynamicId = dynamicId
        // An is_like of 1 shows the liked icon; any other value shows the unliked one.
        if (likeInfo != null && likeInfo?.is_like == 1){
            //已点喜欢
            likeIcon.setImageResource(R.drawable.ic_dynamic_info_liked_a)
        }else{
            likeIcon.setImageResource(R.drawable.ic_write_dyn_pic_like_a)
        }
        
        likeIcon.setOnClickListener {
            listener?.let {
                it.onLikeClick()
            }


        }
        // The listener tells share targets apart by code: 1 for this icon, 2 for weiboIcon and 3
        // for wbIcon.
        weixinIcon.setOnClickListener {
            listener?.let {
                it.onShareClick(1)
            }

        }

        weiboIcon.setOnClickListener {
            listener?.let {
                it.onShareClick(2)
            }

        }
        wbIcon.setOnClickListener {
            listener?.let {
                it.onShareClick(3)
            }

        }
    }

    fun setListener(lstner: DynamicHeadShareListener) {
        listener = lstner

    }

    interface  DynamicHeadShareListener {
        fun onLikeClick()

        fun onShareClick(shareType: Int)
    }
}
