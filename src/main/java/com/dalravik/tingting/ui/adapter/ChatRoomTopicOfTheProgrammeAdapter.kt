/*
 * Binds each ReplyInfo row of a chat-room topic list: a user header in two variants, optional
 * text, either one large image or a grid of up to nine, up to three nested comments, and a footer
 * with a topic name and a team tag. convert fetches every view from the holder and hands groups of
 * them to the bind helpers. The nine-cell and three-row view lists are index-aligned with the id
 * lists declared as fields. Image cells share a per-image img_status on ReplyImageContent, written
 * by the bind helpers, by ImageLoadListener when a load ends and by the click listeners, so a row
 * that is bound again restores its loading, failed or loaded look.
 */
package com.dalravik.tingting.ui.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.FlowInfo
import com.dalravik.tingting.bean.ReplyContentInfo
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.bean.ReplyInfo
import com.dalravik.tingting.bean.ReplyUserInfo
import com.dalravik.tingting.common.utils.formatTimeAgo
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.log.Logger

/**
 * listener receives taps on loaded images, together with the ImageViews, the image data list and
 * the index of the tapped image.
 */
class ChatRoomTopicOfTheProgrammeAdapter(
    context: Context,
    layoutId: Int,
    val listener: ImageShowListener
) : CommonAdapter<ReplyInfo>(context, layoutId) {
    /**
     * Read on every convert call to choose which of the two header variants is visible. It starts
     * as true, so the header with the time shows until setSelectMode(false) is called.
     */
    private var selectMode = true

    /**
     * The three rows of the image grid; bindImageGrid shows one, two or three of them depending on
     * the image count.
     */
    private val lineLayoutIds = listOf(
        R.id.ll_item_chat_room_lv_123_layout,
        R.id.ll_item_chat_room_lv_456_layout,
        R.id.ll_item_chat_room_lv_789_layout
    )
    /**
     * The nine grid cells in row order. Position i here matches position i in imageBaseLayoutIds,
     * flAgainLoadingIds, againTextIds and loadingIds, and cell i shows imgUrls[i].
     */
    private val imageViewIds = listOf(
        R.id.iv_item_chat_room_lv_img_01,
        R.id.iv_item_chat_room_lv_img_02,
        R.id.iv_item_chat_room_lv_img_03,
        R.id.iv_item_chat_room_lv_img_04,
        R.id.iv_item_chat_room_lv_img_05,
        R.id.iv_item_chat_room_lv_img_06,
        R.id.iv_item_chat_room_lv_img_07,
        R.id.iv_item_chat_room_lv_img_08,
        R.id.iv_item_chat_room_lv_img_09
    )
    /**
     * Container of each grid cell, hidden for cells beyond the image count.
     */
    private val imageBaseLayoutIds = listOf(
        R.id.rl_item_chat_room_lv_image_base_layout_01,
        R.id.rl_item_chat_room_lv_image_base_layout_02,
        R.id.rl_item_chat_room_lv_image_base_layout_03,
        R.id.rl_item_chat_room_lv_image_base_layout_04,
        R.id.rl_item_chat_room_lv_image_base_layout_05,
        R.id.rl_item_chat_room_lv_image_base_layout_06,
        R.id.rl_item_chat_room_lv_image_base_layout_07,
        R.id.rl_item_chat_room_lv_image_base_layout_08,
        R.id.rl_item_chat_room_lv_image_base_layout_09
    )
    /**
     * Overlay of each cell that holds either the retry text or the loading animation.
     */
    private val flAgainLoadingIds = listOf(
        R.id.fl_again_and_loading_layout_01,
        R.id.fl_again_and_loading_layout_02,
        R.id.fl_again_and_loading_layout_03,
        R.id.fl_again_and_loading_layout_04,
        R.id.fl_again_and_loading_layout_05,
        R.id.fl_again_and_loading_layout_06,
        R.id.fl_again_and_loading_layout_07,
        R.id.fl_again_and_loading_layout_08,
        R.id.fl_again_and_loading_layout_09
    )
    private val againTextIds = listOf(
        R.id.rchoice_item_again_01,
        R.id.rchoice_item_again_02,
        R.id.rchoice_item_again_03,
        R.id.rchoice_item_again_04,
        R.id.rchoice_item_again_05,
        R.id.rchoice_item_again_06,
        R.id.rchoice_item_again_07,
        R.id.rchoice_item_again_08,
        R.id.rchoice_item_again_09
    )
    private val loadingIds = listOf(
        R.id.rchoice_item_three_dots_loading_01,
        R.id.rchoice_item_three_dots_loading_02,
        R.id.rchoice_item_three_dots_loading_03,
        R.id.rchoice_item_three_dots_loading_04,
        R.id.rchoice_item_three_dots_loading_05,
        R.id.rchoice_item_three_dots_loading_06,
        R.id.rchoice_item_three_dots_loading_07,
        R.id.rchoice_item_three_dots_loading_08,
        R.id.rchoice_item_three_dots_loading_09
    )
    /**
     * Three nested comment rows; flowNameIds and flowContentIds line up with them by index, so at
     * most three comments are shown.
     */
    private val flowLayoutIds = listOf(
        R.id.ll_item_chat_room_lv_1_flow_layout,
        R.id.ll_item_chat_room_lv_2_flow_layout,
        R.id.ll_item_chat_room_lv_3_flow_layout
    )
    private val flowNameIds = listOf(
        R.id.tv_item_chat_room_lv_flow_user_name_01,
        R.id.tv_item_chat_room_lv_flow_user_name_02,
        R.id.tv_item_chat_room_lv_flow_user_name_03
    )
    private val flowContentIds = listOf(
        R.id.tv_item_chat_room_lv_flow_content_01,
        R.id.tv_item_chat_room_lv_flow_content_02,
        R.id.tv_item_chat_room_lv_flow_content_03
    )
    /**
     * Grade badge drawables, read in bindUserInfo at index current_grade - 1.
     */
    private val gradeLevelImages = context.resources.obtainTypedArray(R.array.small_grade_level_img_array)

    /**
     * Every view is fetched and its visibility set on each call, because a recycled row keeps
     * whatever the previous item left visible.
     */
    override fun convert(holder: CommonViewHolder, replyInfo: ReplyInfo) {
        // Compares ids rather than positions, so any item that shares the last item's id also gets
        // the white background.
        val isLastOne = data[data.lastIndex].id == replyInfo.id

        val baseLayout = holder.getView(R.id.ll_item_chat_room_lv_all_base_layout) as LinearLayout

        if (isLastOne) {
            baseLayout.setBackgroundColor(Color.WHITE)
        } else {
            baseLayout.setBackgroundColor(Color.parseColor("#f2f5f7"))
        }

        val userInformationAndTimeLayout = holder.getView(R.id.ll_item_chat_room_user_information_and_time_layout) as LinearLayout

        val userInformationLayout = holder.getView(R.id.rl_item_chat_room_user_information_layout) as RelativeLayout

        val userIcon = holder.getView(R.id.iv_item_chat_room_lv_user_icon) as ImageView

        val nickname = holder.getView(R.id.tv_item_chat_room_lv_nickname) as TextView
        val nickname01 = holder.getView(R.id.tv_item_chat_room_lv_nickname_01) as TextView

        val gradeLayout = holder.getView(R.id.ll_item_chat_room_lv_grade_layout) as RelativeLayout
        val gradeLayout01 = holder.getView(R.id.ll_item_chat_room_lv_grade_layout_01) as RelativeLayout

        val gradeName = holder.getView(R.id.tv_item_chat_room_lv_grade_name) as TextView
        val gradeName01 = holder.getView(R.id.tv_item_chat_room_lv_grade_name_01) as TextView

        val gradeNumber = holder.getView(R.id.iv_item_chat_room_lv_grade_number) as ImageView
        val gradeNumber01 = holder.getView(R.id.iv_item_chat_room_lv_grade_number_01) as ImageView

        val userType = holder.getView(R.id.iv_item_chat_room_lv_user_type) as ImageView
        val userType01 = holder.getView(R.id.iv_item_chat_room_lv_user_type_01) as ImageView

        val time = holder.getView(R.id.tv_item_chat_room_lv_time) as TextView

        val userInfoLayout = holder.getView(R.id.rl_item_chat_room_lv_user_info_layout) as RelativeLayout

        val selectLayout = holder.getView(R.id.ll_item_chat_room_lv_select_layout) as LinearLayout

        // The top padding equals the user info block's measured height, so the select area starts
        // below it. Before the first layout pass measuredHeight is 0, and 54dp is used instead.
        // The bottom padding is fixed at 7dp.
        selectLayout.setPadding(
            0,
            if (userInfoLayout.measuredHeight > 0) {
                userInfoLayout.measuredHeight
            } else {
                DensityUtils.dp2px(selectLayout.context, 54f)
            },
            0,
            DensityUtils.dp2px(selectLayout.context, 7f)
        )

        val textContent = holder.getView(R.id.tv_item_chat_room_lv_content_text) as TextView

        val contentData = holder.getView(R.id.fl_item_chat_room_content_base_layout) as FrameLayout

        val singleImg = holder.getView(R.id.iv_item_chat_room_lv_single_img) as ImageView

        // The single image is square and sized from the screen width: on a 1080 px screen, 1080 ×
        // 0.5972222 = 644.99, which truncates to 644 px for both sides.
        singleImg.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.5972222).toInt()
        singleImg.layoutParams.height = singleImg.layoutParams.width

        val rlSingleImgLayout = holder.getView(R.id.rl_item_chat_room_lv_image_base_layout_single_img) as RelativeLayout

        val flSingleImgLayout = holder.getView(R.id.fl_again_and_loading_layout_single_img) as FrameLayout

        val tvSingleAgain = holder.getView(R.id.rchoice_item_again_single_img) as TextView

        val lavSingleLoading = holder.getView(R.id.rchoice_item_three_dots_loading_single_img) as LottieAnimationView

        val nineImgLayout = holder.getView(R.id.ll_item_chat_room_lv_9_image_base_layout) as LinearLayout

        val linearLayouts = ArrayList<LinearLayout>()
        for (lineId in lineLayoutIds) {
            linearLayouts.add(holder.getView(lineId) as LinearLayout)
        }

        val rlBaseLayouts = ArrayList<RelativeLayout>()
        for (biId in imageBaseLayoutIds) {
            rlBaseLayouts.add(holder.getView(biId) as RelativeLayout)
        }

        val imageViews = ArrayList<ImageView>()
        for (iviId in imageViewIds) {
            val imageView = holder.getView(iviId) as ImageView
            // Grid cells are square too: on a 1080 px screen, 1080 × 0.2944444 = 317.99, which
            // truncates to 317 px.
            imageView.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.2944444).toInt()
            imageView.layoutParams.height = imageView.layoutParams.width
            imageViews.add(imageView)
        }

        val flAgainLoadingLayouts = ArrayList<FrameLayout>()
        for (flalId in flAgainLoadingIds) {
            flAgainLoadingLayouts.add(holder.getView(flalId) as FrameLayout)
        }

        val tvAgainImgLayouts = ArrayList<TextView>()
        for (tvlId in againTextIds) {
            tvAgainImgLayouts.add(holder.getView(tvlId) as TextView)
        }

        val loadingLayouts = ArrayList<LottieAnimationView>()
        for (lil in loadingIds) {
            loadingLayouts.add(holder.getView(lil) as LottieAnimationView)
        }


        val flowCommentsLayout = holder.getView(R.id.ll_item_chat_room_lv_base_flow_layout) as LinearLayout

        val linearLayoutList = ArrayList<LinearLayout>()
        for (flowLayout in flowLayoutIds) {
            linearLayoutList.add(holder.getView(flowLayout) as LinearLayout)
        }

        val tvNames = ArrayList<TextView>()

        for (flowName in flowNameIds) {
            tvNames.add(holder.getView(flowName) as TextView)
        }

        val tvContents = ArrayList<TextView>()

        for (flowContent in flowContentIds) {
            tvContents.add(holder.getView(flowContent) as TextView)
        }

        val bottomLayout = holder.getView(R.id.rl_item_chat_room_lv_bottom_layout) as RelativeLayout

        val superProgrammBase = holder.getView(R.id.ll_item_chat_room_lv_super_progamme_base_layout) as LinearLayout

        val superProgrammTitle = holder.getView(R.id.tv_item_chat_room_lv_super_progamme_content) as TextView

        val pkLayout = holder.getView(R.id.rl_item_chat_room_lv_pk_layout) as RelativeLayout


        val pkTitle = holder.getView(R.id.tv_item_chat_room_lv_pk_content) as TextView

        val selectMessage = holder.getView(R.id.iv_item_chat_room_lv_select_message) as ImageView

        // Both header variants are filled from the same user, so switching selectMode needs no
        // further data. They share userIcon, so the avatar is loaded twice. With no user,
        // everything is cleared so a recycled row does not keep the previous poster.
        replyInfo.user?.let {
            bindUserInfo(it, userIcon, nickname, userType, gradeLayout, gradeName, gradeNumber)
            bindUserInfo(it, userIcon, nickname01, userType01, gradeLayout01, gradeName01, gradeNumber01)
        } ?: run {
            userIcon.setImageDrawable(null)
            nickname.text = ""
            nickname01.text = ""
            userType.visibility = View.GONE
            userType01.visibility = View.GONE
            gradeLayout.visibility = View.INVISIBLE
            gradeLayout01.visibility = View.INVISIBLE
        }

        // When selectMode is true, the header with the time is shown and the other variant is
        // removed. When false, the reverse happens, and INVISIBLE keeps the first header's space.
        userInformationAndTimeLayout.visibility = if (selectMode) View.VISIBLE else View.INVISIBLE
        userInformationLayout.visibility = if (selectMode) View.GONE else View.VISIBLE

        // The marker appears only when selected is exactly 1.
        selectMessage.visibility = if (replyInfo.selected == 1) View.VISIBLE else View.GONE

        time.text = formatTimeAgo(replyInfo.s_time, replyInfo.ctime)

        // With no content object, both the text and the image frame are hidden. With content, text
        // and images are decided separately, so an item may show either, both or neither.
        replyInfo.content?.let {
            if (it.text.isNotEmpty()) {
                textContent.visibility = View.VISIBLE
                textContent.text = it.text
            } else {
                textContent.visibility = View.GONE
            }

            bindContentImages(
                it,
                contentData,
                rlSingleImgLayout,
                singleImg,
                flSingleImgLayout,
                tvSingleAgain,
                lavSingleLoading,
                nineImgLayout,
                linearLayouts,
                imageViews,
                flAgainLoadingLayouts,
                tvAgainImgLayouts,
                loadingLayouts,
                rlBaseLayouts
            )
        } ?: run {
            textContent.visibility = View.GONE
            contentData.visibility = View.GONE
        }

        // Called even when comments is empty, so that the container gets hidden.
        bindFlowComments(replyInfo.comments, linearLayoutList, tvNames, tvContents, flowCommentsLayout)

        // A null topic and an empty name both hide the topic line.
        val supTopic = replyInfo.sup_topic
        if (supTopic == null) {
            superProgrammBase.visibility = View.GONE
        } else if (TextUtils.isEmpty(supTopic.name)) {
            superProgrammBase.visibility = View.GONE
        } else {
            superProgrammTitle.text = supTopic.name
            superProgrammBase.visibility = View.VISIBLE
        }

        // The tag is shown only when the vote has exactly two options and a choice. An index of 1
        // picks the red_team style, 2 picks the blue_team style, and any other index hides the
        // tag.
        val pkBean = replyInfo.program_topic?.vote?.takeIf { it.total == 2 && it.select != null }?.select

        if (pkBean != null) {
            if (pkBean.index == 1) {
                pkTitle.text = context.getString(R.string.red_team)
                pkTitle.setTextColor(Color.parseColor("#E94F55"))
                pkLayout.setBackgroundResource(R.drawable.bj_pk_red_rl_shape)
                pkLayout.visibility = View.VISIBLE
            } else if (pkBean.index == 2) {
                pkTitle.text = context.getString(R.string.blue_team)
                pkTitle.setTextColor(Color.parseColor("#4A90E2"))
                pkLayout.setBackgroundResource(R.drawable.bj_pk_blue_rl_shape)
                pkLayout.visibility = View.VISIBLE
            } else {
                pkLayout.visibility = View.GONE
            }
        } else {
            pkLayout.visibility = View.GONE
        }


        // Must run after the topic and team blocks are set above, because it reads their final
        // visibility. The footer shows when at least one of them is visible.
        bottomLayout.visibility = if (superProgrammBase.visibility == View.VISIBLE || pkLayout.visibility == View.VISIBLE) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

    /**
     * Fills up to linearLayoutList.size rows from flowList; tvNames and tvContents must be at
     * least that long. With 5 comments, rows 0–2 show comments 0–2 and the other two are not
     * shown. With 1 comment, row 0 shows and rows 1 and 2 are hidden. On an empty list the rows
     * are left as they were and only the container is hidden.
     */
    private fun bindFlowComments(
        flowList: List<FlowInfo>,
        linearLayoutList: List<LinearLayout>,
        tvNames: List<TextView>,
        tvContents: List<TextView>,
        flowCommentsLayout: LinearLayout
    ) {
        if (flowList.isNotEmpty()) {

            val linearLayoutCount = linearLayoutList.size

            if (linearLayoutCount > 0) {
                for (i in 0 until linearLayoutCount) {

                    val linearLayout = linearLayoutList[i]

                    val textName = tvNames[i]
                    val textContent = tvContents[i]

                    if (i < flowList.size) {

                        val flowInfo = flowList[i]

                        // The name gets a trailing colon so that name and text read as one line.
                        textName.text = "${flowInfo.user.name}:"

                        textContent.text = flowInfo.text

                        linearLayout.visibility = View.VISIBLE
                    } else {
                        linearLayout.visibility = View.GONE
                    }
                }
            }

            flowCommentsLayout.visibility = View.VISIBLE
        } else {
            flowCommentsLayout.visibility = View.GONE
        }
    }

    /**
     * Exactly one image uses the large single view; two or more use the grid. An empty image list
     * hides the whole image frame.
     */
    private fun bindContentImages(
        it: ReplyContentInfo,
        contentData: FrameLayout,
        rlSingleImgLayout: RelativeLayout,
        singleImg: ImageView,
        flSingleImgLayout: FrameLayout,
        tvSingleAgain: TextView,
        lavSingleLoading: LottieAnimationView,
        nineImgLayout: LinearLayout,
        linearLayouts: List<LinearLayout>,
        imageViews: List<ImageView>,
        flAgainLoadingLayouts: List<FrameLayout>,
        tvAgainImgLayouts: List<TextView>,
        loadingLayouts: List<LottieAnimationView>,
        rlBaseLayouts: List<RelativeLayout>
    ) {
        if (it.imags.isNotEmpty()) {
            contentData.visibility = View.VISIBLE
            if (it.imags.size == 1) {
                bindSingleImage(rlSingleImgLayout, singleImg, it.imags, flSingleImgLayout, tvSingleAgain, lavSingleLoading)
                nineImgLayout.visibility = View.GONE
            } else {
                bindImageGrid(rlSingleImgLayout, singleImg, it.imags, linearLayouts, imageViews, flAgainLoadingLayouts, tvAgainImgLayouts, loadingLayouts, rlBaseLayouts)
                nineImgLayout.visibility = View.VISIBLE
            }
        } else {
            contentData.visibility = View.GONE
        }
    }

    /**
     * Fills one header variant. Hosts get the type icon and no grade badge. Other users get a
     * badge when current_grade is positive; otherwise the badge is INVISIBLE and the name may be
     * wider.
     */
    private fun bindUserInfo(
        user: ReplyUserInfo,
        userIcon: ImageView,
        nickname: TextView,
        userType: ImageView,
        gradeLayout: RelativeLayout,
        gradeName: TextView,
        gradeNumber: ImageView
    ) {
        // With an empty avatar no load is started and the ImageView is cleared.
        if (!TextUtils.isEmpty(user.avatar)) {
            ImageShowUtils.loadAvatar(user.avatar, userIcon)
        } else {
            userIcon.setImageDrawable(null)
        }

        // Share of the screen width the nickname may take. On a 1080 px screen, 0.5444444 gives
        // 587 px, and 0.8083333 below gives 872 px when no badge takes room. Hosts keep the
        // narrower value.
        var widthRatio: Float = 0.5444444f

        if (user.is_host == 1) {
            userType.visibility = View.VISIBLE
            gradeLayout.visibility = View.GONE
        } else {
            userType.visibility = View.GONE

            if (user.current_grade > 0) {
                gradeLayout.visibility = View.VISIBLE
                gradeName.text = user.grade_name

                // Grade 1 reads index 0 of the array. small_level_15 is used when the entry holds
                // no resource.
                val imgid = gradeLevelImages.getResourceId(user.current_grade - 1, R.drawable.small_level_15)
                gradeNumber.setImageResource(imgid)

                // Grades 7–12 share one style, and grades above 12 fall through to else.
                when (user.current_grade) {
                    1, 2, 3 -> {
                        gradeName.setTextColor(Color.parseColor("#E59717"))
                        gradeName.setBackgroundResource(R.drawable.bg_f7eed5_shape)
                    }
                    4, 5, 6 -> {
                        gradeName.setTextColor(Color.parseColor("#D08915"))
                        gradeName.setBackgroundResource(R.drawable.bg_f6ece7_shape)
                    }
                    7, 8, 9 -> {
                        gradeName.setTextColor(Color.parseColor("#EA4528"))
                        gradeName.setBackgroundResource(R.drawable.bg_f8efde_shape)
                    }
                    10, 11, 12 -> {
                        gradeName.setTextColor(Color.parseColor("#EA4528"))
                        gradeName.setBackgroundResource(R.drawable.bg_f8efde_shape)
                    }
                    else -> {
                        gradeName.setTextColor(Color.parseColor("#1796FF"))
                        gradeName.setBackgroundResource(R.drawable.bg_e6f5ff_shape)
                    }
                }

            } else {
                gradeLayout.visibility = View.INVISIBLE
                widthRatio = 0.8083333f
            }

        }

        nickname.maxWidth = (DisplayUtils.getScreenWidth() * widthRatio).toInt()
        nickname.text = user.name
    }

    /**
     * Draws the only image according to its img_status. Status 3 shows the placeholder and retry
     * text without loading. Status 2 loads with no overlay. Any other value is set to 1 and the
     * image loads behind the loading animation. ImageLoadListener then moves the status to 2 or 3.
     */
    private fun bindSingleImage(
        singleImageBase: RelativeLayout,
        singleImage: ImageView,
        imgUrls: List<ReplyImageContent>,
        flSingleImg: FrameLayout,
        tvSingleAgain: TextView,
        lavLoading: LottieAnimationView
    ) {
        singleImageBase.visibility = View.VISIBLE
        singleImage.visibility = View.VISIBLE

        if (!TextUtils.isEmpty(imgUrls[0].thumb_url)) {

            if (imgUrls[0].img_status == 3) {
                flSingleImg.visibility = View.VISIBLE
                tvSingleAgain.visibility = View.VISIBLE
                lavLoading.visibility = View.GONE

                singleImage.setImageResource(R.drawable.chat_choice_img_bg)

            } else if (imgUrls[0].img_status == 2) {
                flSingleImg.visibility = View.GONE
                tvSingleAgain.visibility = View.GONE
                lavLoading.visibility = View.GONE

                ImageShowUtils
                    .loadChatImage(
                        singleImage,
                        imgUrls[0].thumb_url,
                        ImageLoadListener(
                            singleImage,
                            imgUrls[0],
                            flSingleImg,
                            tvSingleAgain,
                            lavLoading
                        )
                    )

            } else {
                flSingleImg.visibility = View.VISIBLE
                tvSingleAgain.visibility = View.GONE
                lavLoading.visibility = View.VISIBLE

                // Marking 1 before the load means that a bind during loading starts the load again
                // with the animation, instead of treating the image as loaded.
                imgUrls[0].img_status = 1
                ImageShowUtils
                    .loadChatImage(
                        singleImage,
                        imgUrls[0].thumb_url,
                        ImageLoadListener(
                            singleImage,
                            imgUrls[0],
                            flSingleImg,
                            tvSingleAgain,
                            lavLoading
                        )
                    )

            }
        } else {
            // An empty thumbnail URL is treated as a failure: status 3, placeholder and retry
            // text, with no load attempted.
            flSingleImg.visibility = View.VISIBLE
            tvSingleAgain.visibility = View.VISIBLE
            lavLoading.visibility = View.GONE

            imgUrls[0].img_status = 3
            singleImage.setImageResource(R.drawable.chat_choice_img_bg)
        }

        // Guarded because View.transitionName exists only from API 21 (LOLLIPOP).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            singleImage.transitionName = imgUrls[0].big_url
        }

        // A new listener is set on each bind, so it holds this item's image list and overlay
        // views.
        singleImage.setOnClickListener(
            SingleImageClickListener(
                singleImageBase,
                singleImage,
                imgUrls,
                flSingleImg,
                tvSingleAgain,
                lavLoading
            )
        )
    }

    /**
     * Hides the single-image view and shows grid rows by count: 2–3 images use one row, 4–6 use
     * two, and more use three. Cells past the image count are hidden, and images past nine are
     * never shown because the loop runs over the nine ImageViews. For example, 5 images show rows
     * 0 and 1, bind cells 0–4 and hide cells 5–8, including cell 5 in the second row.
     */
    private fun bindImageGrid(
        baseLayout: RelativeLayout,
        singleImage: ImageView,
        imgUrls: List<ReplyImageContent>,
        linearLayouts: List<LinearLayout>,
        imageViews: List<ImageView>,
        flAgainLoadingLayouts: List<FrameLayout>,
        tvAgainImgLayouts: List<TextView>,
        loadingLayouts: List<LottieAnimationView>,
        rlBaseLayouts: List<RelativeLayout>
    ) {
        baseLayout.visibility = View.GONE
        singleImage.visibility = View.GONE

        when (imgUrls.size) {
            // 1 is listed here, but bindContentImages calls this only with two or more images.
            1, 2, 3 -> {
                linearLayouts[0].visibility = View.VISIBLE
                linearLayouts[1].visibility = View.GONE
                linearLayouts[2].visibility = View.GONE
            }
            4, 5, 6 -> {
                linearLayouts[0].visibility = View.VISIBLE
                linearLayouts[1].visibility = View.VISIBLE
                linearLayouts[2].visibility = View.GONE
            }
            else -> {
                linearLayouts[0].visibility = View.VISIBLE
                linearLayouts[1].visibility = View.VISIBLE
                linearLayouts[2].visibility = View.VISIBLE
            }
        }

        for (i in 0 until imageViews.size) {
            if (i < imgUrls.size) {
                bindImage(
                    imgUrls,
                    imgUrls[i],
                    flAgainLoadingLayouts[i],
                    tvAgainImgLayouts[i],
                    loadingLayouts[i],
                    imageViews[i],
                    imageViews
                )
                rlBaseLayouts[i].visibility = View.VISIBLE
            } else {
                rlBaseLayouts[i].visibility = View.GONE
            }
        }
    }

    /**
     * Applies the same status rules as bindSingleImage to one grid cell. images holds all nine
     * cell views and is passed on for the viewer.
     */
    private fun bindImage(
        imgUrls: List<ReplyImageContent>,
        imgUrl: ReplyImageContent,
        flAgainAndLoadingLayout: FrameLayout,
        tvAgainImage: TextView,
        lavLoadingImage: LottieAnimationView,
        imageView: ImageView,
        images: List<ImageView>
    ) {

        if (!TextUtils.isEmpty(imgUrl.thumb_url)) {
            if (imgUrl.img_status == 3) {
                flAgainAndLoadingLayout.visibility = View.VISIBLE
                tvAgainImage.visibility = View.VISIBLE
                lavLoadingImage.visibility = View.GONE

                imageView.setImageResource(R.drawable.chat_choice_img_bg)
            } else if (imgUrl.img_status == 2) {
                flAgainAndLoadingLayout.visibility = View.GONE
                tvAgainImage.visibility = View.GONE
                lavLoadingImage.visibility = View.GONE

                ImageShowUtils
                    .loadChatImage(
                        imageView,
                        imgUrl.thumb_url,
                        ImageLoadListener(
                            imageView,
                            imgUrl,
                            flAgainAndLoadingLayout,
                            tvAgainImage,
                            lavLoadingImage
                        )
                    )
            } else {
                flAgainAndLoadingLayout.visibility = View.VISIBLE
                tvAgainImage.visibility = View.GONE
                lavLoadingImage.visibility = View.VISIBLE

                imgUrl.img_status = 1
                ImageShowUtils
                    .loadChatImage(
                        imageView,
                        imgUrl.thumb_url,
                        ImageLoadListener(
                            imageView,
                            imgUrl,
                            flAgainAndLoadingLayout,
                            tvAgainImage,
                            lavLoadingImage
                        )
                    )
            }

        } else {
            flAgainAndLoadingLayout.visibility = View.VISIBLE
            tvAgainImage.visibility = View.VISIBLE
            lavLoadingImage.visibility = View.GONE

            imgUrl.img_status = 3
            imageView.setImageResource(R.drawable.chat_choice_img_bg)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            imageView.transitionName = imgUrl.big_url
        }

        // The listener keeps imgUrls and images, so a tap can open the viewer at this image's
        // index.
        imageView.setOnClickListener(MultiImageClickListener(imgUrls, imgUrl, flAgainAndLoadingLayout, tvAgainImage, lavLoadingImage, imageView, images))

    }

    /**
     * Takes effect on the next convert call; this method does not rebind visible rows itself.
     */
    fun setSelectMode(selectMode: Boolean) {
        this.selectMode = selectMode
    }

    /**
     * Declared nested rather than inner, so it holds no adapter reference. It only writes
     * img_status and toggles the overlay views it was built with.
     */
    class ImageLoadListener(
        val imageView: ImageView,
        val msgobj: ReplyImageContent,
        val flLayout: FrameLayout,
        val tvAgain: TextView,
        val loading: LottieAnimationView
    ) : RequestListener<Drawable> {

        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {

            // Status 3 makes the next bind skip loading and show the retry text, and it makes a
            // tap retry instead of opening the viewer.
            msgobj.img_status = 3

            flLayout.visibility = View.VISIBLE
            tvAgain.visibility = View.VISIBLE
            loading.visibility = View.GONE

            Logger.error("devtag", "onLoadFailed:${msgobj.img_status}")

            // Returning false lets Glide go on with its normal failure handling on the target.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {

            // Status 2 lets later binds load with no overlay, and it lets a tap open the viewer.
            msgobj.img_status = 2
            flLayout.visibility = View.GONE
            tvAgain.visibility = View.GONE
            loading.visibility = View.GONE

            Logger.error("devtag", "onLoadFailed:${msgobj.img_status}")

            // Returning false lets Glide set the drawable on the ImageView as usual.
            return false
        }
    }

    /**
     * Declared inner so it can reach listener and bindSingleImage.
     */
    inner class SingleImageClickListener(
        val rlSingleImg: RelativeLayout,
        val ivSingleImg: ImageView,
        val imgUrls: List<ReplyImageContent>,
        val flSingleImg: FrameLayout,
        val tvSingleAgain: TextView,
        val lavLoading: LottieAnimationView
    ) :
        View.OnClickListener {
        override fun onClick(v: View?) {
            // For a failed image, the status is set to 1 and the image is bound again, which
            // reaches the loading branch and reloads. With an empty thumb_url, that bind sets the
            // status back to 3. For a loaded image, the viewer opens with one view at index 0. A
            // tap while the status is 1 does nothing.
            if (imgUrls[0].img_status == 3) {
                imgUrls[0].img_status = 1
                bindSingleImage(
                    rlSingleImg,
                    ivSingleImg,
                    imgUrls,
                    flSingleImg,
                    tvSingleAgain,
                    lavLoading
                )
            } else if (imgUrls[0].img_status == 2) {
                listener.onClickImageShow(listOf(ivSingleImg), imgUrls, 0)
            }
        }
    }

    inner class MultiImageClickListener(
        val imgUrls: List<ReplyImageContent>,
        val imgUrl: ReplyImageContent,
        val flAgainAndLoadingLayout: FrameLayout,
        val tvAgainImage: TextView,
        val lavLoadingImage: LottieAnimationView,
        val imageView: ImageView,
        val images: List<ImageView>
    ) : View.OnClickListener {
        /**
         * Same rules as the single image, per cell. indexOf returns the first entry equal to
         * imgUrl; since bindImageGrid binds cell i from imgUrls[i], this matches the tapped cell's
         * position in images.
         */
        override fun onClick(v: View?) {
            if (imgUrl.img_status == 3) {
                imgUrl.img_status = 1
                bindImage(
                    imgUrls,
                    imgUrl,
                    flAgainAndLoadingLayout,
                    tvAgainImage,
                    lavLoadingImage,
                    imageView,
                    images
                )
            } else if (imgUrl.img_status == 2) {
                listener.onClickImageShow(images, imgUrls, imgUrls.indexOf(imgUrl))
            }
        }
    }
}
