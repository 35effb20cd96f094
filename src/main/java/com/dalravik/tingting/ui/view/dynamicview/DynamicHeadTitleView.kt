/*
 * Shows the header row of a dynamic post: avatar, author name with an optional badge, a relative
 * time, an edited marker and a "more" button. The two-argument constructor, which XML inflation
 * uses, is the only one that inflates the layout and looks up the child views. bindData fills the
 * children and stores the user id, and setOpeInfo stores the operation type and id that the click
 * handlers read later. Tapping the avatar or name posts a ContentPage event on the default
 * EventBus. Tapping "more" goes to whichever listener is set.
 */
package com.dalravik.tingting.ui.view.dynamicview

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicUserInfo
import com.dalravik.tingting.event.ContentPage
import com.dalravik.tingting.common.utils.formatTimeAgo
import com.dalravik.tingting.common.utils.onClick
import com.dalravik.tingting.ui.activity.DynamicDetailsActivity
import com.dalravik.tingting.ui.adapter.UserHomeDynamicAdapter
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.image.ImageShowUtils
import org.greenrobot.eventbus.EventBus

class DynamicHeadTitleView : LinearLayout {

    private lateinit var nameView: TextView
    private lateinit var avatarView: ImageView
    private lateinit var timeView: TextView
    private lateinit var editFlagView: TextView
    private lateinit var moreView: ImageView
    /**
     * Stays empty until bindData runs, so clicks made before binding send an empty user id.
     */
    private var userId : String = ""

    private var clickViewListener: DynamicDetailsActivity.CommentActionListener? = null
    private var adapterListener: UserHomeDynamicAdapter.AdapterListener? = null

    /**
     * Defaults to 0, which makes enterUserPage take the user-page branch until setOpeInfo supplies
     * another type.
     */
    private var curOpeType = 0
    //open current view operation id
    private var curOpeId =""


    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * The event's title carries the target id. For example, after setOpeInfo(5, "abc") a tap posts
     * ContentPage(4) titled "abc", while any other type posts ContentPage(3) titled with the bound
     * user id.
     */
    private fun enterUserPage() {
        // operation type 5 opens the theme page, any other type opens the user page
        if (curOpeType != 5){
            val contentPage = ContentPage(3)
            contentPage.title = userId
            EventBus.getDefault().post(contentPage)
        }else{
            val contentPage = ContentPage(4)
            contentPage.title = curOpeId
            EventBus.getDefault().post(contentPage)
        }
    }

    /**
     * The adapter listener takes precedence and gets the operation id and user id. Otherwise the
     * comment-action listener gets the type, user id and operation id. If neither listener is set,
     * the tap does nothing.
     */
    private fun openMore() {
        if (adapterListener!=null){
            adapterListener!!.onLikeClick(curOpeId, userId)
        }else clickViewListener?.onMoreClick(curOpeType, userId, curOpeId)
    }

    private fun initView() {
        // Inflating with this as the root attaches the layout directly, so the findViewById calls
        // below resolve against it.
        LayoutInflater.from(context).inflate(R.layout.dynamic_listview_head_title, this)
        avatarView = findViewById(R.id.dynamic_head_top_img)
        nameView = findViewById(R.id.dynamic_head_top_name)
        timeView = findViewById(R.id.dynamic_head_top_time)
        editFlagView = findViewById(R.id.dynamic_head_is_edit)
        moreView = findViewById(R.id.dynamic_head_top_more)

        moreView.onClick {
            openMore()
        }

        avatarView.onClick {
            enterUserPage() 
        }

        nameView.onClick { 
            enterUserPage()
        }
    }

    fun setlistener(listener: UserHomeDynamicAdapter.AdapterListener?) {
        this.adapterListener=listener
    }

    fun bindData(
        userInfo: DynamicUserInfo,
        createTime: Int,
        nowTime: Int,
        editFlag: Int,
        showMore: Boolean
    ) {
        userId = userInfo.user_id

        //load picture

        val managerImgPath = userInfo.avatar
        // A null or empty avatar path falls back to the bundled default header image.
        if (TextUtils.isEmpty(managerImgPath)) {
            avatarView.setImageResource(R.mipmap.default_header_large)
        } else {
            // The image is requested at 34dp in both dimensions, converted to pixels for the
            // current screen density.
            ImageShowUtils.loadAvatarResized(
                managerImgPath, avatarView, DensityUtils.dp2px(
                    context, 34f
                ), DensityUtils.dp2px(context, 34f)
            )
        }

        // The current time is passed first and the creation time second.
        timeView.text = formatTimeAgo(nowTime, createTime)

        // The text is set explicitly in both branches, so a reused view never keeps the previous
        // author's name.
        if (!TextUtils.isEmpty(userInfo.name)) {
            nameView.text = userInfo.name
        } else {
            nameView.text = ""
        }

        if (userInfo.is_tingtingid == 1) {//display Tingtingid logo
            // setCompoundDrawables draws using the drawable's own bounds, so the bounds are set to
            // its minimum size first; without them the badge would have no area to draw in.
            val drawable: Drawable =
                resources.getDrawable(R.drawable.ic_write_dyn_pic_tingtingh)
            //left top right bottom
            drawable.setBounds(
                0, 0, drawable.minimumWidth,
                drawable.minimumHeight
            )
            nameView.compoundDrawablePadding = DensityUtils.dp2px(context, 5f)
            nameView.setCompoundDrawables(null, null, drawable, null)
        } else {
            // Clearing the drawables removes a badge left over from an earlier binding.
            nameView.setCompoundDrawables(null, null, null, null)
        }

        // Only the value 1 shows the edited marker; GONE removes its space from the row.
        if (editFlag == 1){ editFlagView.visibility = View.VISIBLE} else { editFlagView.visibility = View.GONE}

        if (showMore){ moreView.visibility = View.VISIBLE} else { moreView.visibility = View.GONE}
    }

    /**
     * set operation type and id
     */
    fun setOpeInfo(opeType: Int, curOpeId: String) {
        // These values persist across bindData calls, so they must be set for each item that needs
        // a different type or id.
        this.curOpeType = opeType
        this.curOpeId = curOpeId
    }

    fun setClickViewListener(lstner: DynamicDetailsActivity.CommentActionListener) {
        this.clickViewListener = lstner
    }
}
