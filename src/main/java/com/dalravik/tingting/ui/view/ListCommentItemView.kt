/*
 * Shows up to three comments from a list entry's hot-comment data as rows A, B and C, plus a
 * view-all button. The child views are inflated and looked up once in initViews. setData then
 * picks how many rows to show from the comment count and fills each visible row through
 * bindComment, which writes the user name, the badge and the emoji-formatted text.
 */
package com.dalravik.tingting.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AnchorCircleHotTLineComments
import com.dalravik.tingting.bean.AnchorCircleHotTLineCommentsNew
import com.dalravik.tingting.common.utils.EmojiUtils
import com.dalravik.tingting.core.TTApplication

/**
 * 列表里的评论item
 */
class ListCommentItemView : LinearLayout {
	private lateinit var rootLayout: LinearLayout
	private lateinit var aLayout: LinearLayout
	private lateinit var nameA: TextView
	private lateinit var tingthA: ImageView
	private lateinit var txtA: TextView
	private lateinit var bLayout: LinearLayout
	private lateinit var nameB: TextView
	private lateinit var tingthB: ImageView
	private lateinit var txtB: TextView
	private lateinit var cLayout: LinearLayout
	private lateinit var nameC: TextView
	private lateinit var tingthC: ImageView
	private lateinit var txtC: TextView
	private lateinit var allButton: TextView
	
	constructor(context: Context?) : super(context)
	
	/**
	 * Inflation from layout XML uses this constructor, so the child views are looked up here
	 * before setData can run.
	 */
	constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
		initViews()
	}
	
	constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
		context, attrs, defStyleAttr
	)
	
	private fun initViews() {
		// Passing this view as the root makes the inflated layout its child, so the findViewById
		// calls below search that subtree.
		LayoutInflater.from(context).inflate(R.layout.anchor_list_commen_item, this)
		rootLayout = findViewById(R.id.anchor_list_comment_item_root)
		aLayout = findViewById(R.id.anchor_list_commen_item_a_layout)
		nameA = findViewById(R.id.anchor_list_commen_item_name_a)
		tingthA = findViewById(R.id.anchor_list_commen_item_tingth_a)
		txtA = findViewById(R.id.anchor_list_commen_item_txt_a)
		bLayout = findViewById(R.id.anchor_list_commen_item_b_layout)
		nameB = findViewById(R.id.anchor_list_commen_item_name_b)
		tingthB = findViewById(R.id.anchor_list_commen_item_tingth_b)
		txtB = findViewById(R.id.anchor_list_commen_item_txt_b)
		cLayout = findViewById(R.id.anchor_list_commen_item_c_layout)
		nameC = findViewById(R.id.anchor_list_commen_item_name_c)
		tingthC = findViewById(R.id.anchor_list_commen_item_tingth_c)
		txtC = findViewById(R.id.anchor_list_commen_item_txt_c)
		allButton = findViewById(R.id.anchor_list_commen_item_all_btn)
	}
	
	/**
	 * Fills one row from one comment. When the comment has no user, the name and badge keep
	 * whatever an earlier binding left, but the text is always rewritten through the string
	 * resource with its emoji formatted.
	 */
	private fun bindComment(
		achtlcn: AnchorCircleHotTLineCommentsNew, name: TextView,
		tingth: ImageView, txt: TextView
	) {
		val user = achtlcn.user
		user?.let {
			name.text = user.name
			// Only a value of exactly 1 shows the badge; any other value, including 0, removes it
			// from layout with GONE.
			if (user.is_tingtingid == 1) {
				tingth.visibility = VISIBLE
			} else {
				tingth.visibility = GONE
			}
		}
		txt.text = TTApplication.getAppContext().getString(
			R.string.dynamic_txt_mh_str,
			EmojiUtils.formatText(achtlcn.text)
		)
	}
	
	fun setData(hotTLineComm: AnchorCircleHotTLineComments) {
		val commentSize = hotTLineComm.new.size
		// With no comments the whole block collapses, and no row or button is touched.
		if (commentSize == 0) {
			rootLayout.visibility = View.GONE
		} else {
			// All three rows are made visible first because an earlier call on a reused view may
			// have hidden some; the cases below then hide the rows that are not needed.
			rootLayout.visibility = View.VISIBLE
			aLayout.visibility = View.VISIBLE
			bLayout.visibility = View.VISIBLE
			cLayout.visibility = View.VISIBLE
			when (commentSize) {
				1 -> {
					bLayout.visibility = View.GONE
					cLayout.visibility = View.GONE
					bindComment(hotTLineComm.new[0], nameA, tingthA, txtA)
				}
				2 -> {
					cLayout.visibility = View.GONE
					bindComment(hotTLineComm.new[0], nameA, tingthA, txtA)
					bindComment(hotTLineComm.new[1], nameB, tingthB, txtB)
				}
				3 -> {
					bindComment(hotTLineComm.new[0], nameA, tingthA, txtA)
					bindComment(hotTLineComm.new[1], nameB, tingthB, txtB)
					bindComment(hotTLineComm.new[2], nameC, tingthC, txtC)
				}
				else -> {
					bindComment(hotTLineComm.new[0], nameA, tingthA, txtA)
					bindComment(hotTLineComm.new[1], nameB, tingthB, txtB)
					bindComment(hotTLineComm.new[2], nameC, tingthC, txtC)
				}
			}
			// The button appears at three or more, so exactly three comments also show it, while 2
			// comments hide it.
			if (commentSize >= 3) {
				allButton.visibility = VISIBLE
			} else {
				allButton.visibility = GONE
			}
		}
	}
}
