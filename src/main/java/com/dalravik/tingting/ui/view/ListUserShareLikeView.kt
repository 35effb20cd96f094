/*
 * Renders a row of share, like and like-count controls for one dynamic item and sends each click
 * to an adapter listener. bindData sets the count and the like icon from the like info and
 * installs click handlers that use the commId and user info passed in. Each handler calls the
 * listener with a null check, so clicks do nothing until setListern supplies one.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicLikeInfo
import com.dalravik.tingting.bean.DynamicUserInfo
import com.dalravik.tingting.ui.adapter.UserHomeDynamicAdapter
import com.tt.base.utils.TextDisplayUtils
import com.tt.common.user.UserSession

/**
 * 转发评论点赞
 */
class ListUserShareLikeView : LinearLayout {
	private lateinit var txt: TextView
	private lateinit var shareButton: ImageView
	private lateinit var likeButton: ImageView
	private lateinit var numText: TextView
	
	private var commId: String = ""
	
	constructor(context: Context?) : super(context)
	
	/**
	 * XML inflation goes through this constructor, so the child views are looked up here.
	 */
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		initViews()
	}
	
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context, attrs, defStyleAttr
	)
	
	private fun initViews() {
		LayoutInflater.from(context).inflate(R.layout.list_user_share_like_item, this)
		txt = findViewById(R.id.user_share_like_item_txt)
		shareButton = findViewById(R.id.user_share_like_item_share)
		likeButton = findViewById(R.id.user_share_like_item_like)
		numText = findViewById(R.id.user_share_like_item_num)
	}
	
	private fun isLoggedIn(): Boolean {
		return !TextUtils.isEmpty(UserSession.getSessionKey())
	}
	
	@Suppress("LocalVariableName")
	fun bindData(userInfo: DynamicUserInfo, commId: String, like: DynamicLikeInfo) {
		this.commId = commId
		// A zero total hides the count with INVISIBLE, which keeps its space so the row does not
		// shift.
		if (like.total == 0) {
			numText.visibility = INVISIBLE
		} else {
			numText.visibility = VISIBLE
			numText.text = TextDisplayUtils.formatCount(like.total)
		}
		shareButton.setOnClickListener {
			listener?.onDynamicDelete(commId)
		}
		val is_like = like.is_like == 1
		if (is_like) {
			likeButton.setImageResource(R.drawable.ic_dynamic_info_liked_a)
		} else {
			likeButton.setImageResource(R.drawable.ic_write_dyn_pic_like_a)
		}
		likeButton.setOnClickListener {
			// is_like is read at click time from the object passed to bindData: a value of 1 sends
			// 8, and any other value sends 7.
			listener?.onCommentClick(commId, if (like.is_like == 1) 8 else 7)
		}
		txt.setOnClickListener {
			listener?.onDynamicShare(
				commId, userInfo.user_id,
				userInfo.name
			)
		}
	}
	
	/**
	 * The click handlers read this field only when they fire, so a listener set after bindData is
	 * still used.
	 */
	private var listener: UserHomeDynamicAdapter.AdapterListener? = null
	
	fun setListern(listener: UserHomeDynamicAdapter.AdapterListener?) {
		this.listener = listener
	}
}
