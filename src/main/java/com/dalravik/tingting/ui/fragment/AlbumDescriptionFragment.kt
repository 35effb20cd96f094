/*
 * Builds an album's rich intro as a vertical list of views. IntroParser turns the intro text into
 * items, each item creates its own view, and image items are sized to the screen width before
 * being added to the container. The text arrives through the newInstance argument read in
 * onCreate, or from an AlbumDetails observer. Parsing runs when the fragment first becomes
 * visible, after initViews has found the container.
 */
package com.dalravik.tingting.ui.fragment

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import com.dalravik.tingting.R
import com.dalravik.tingting.bean.AlbumDetails
import com.dalravik.tingting.common.utils.IntroParser
import com.dalravik.tingting.viewmodel.BaseDetailsViewModel
import com.squareup.picasso.Picasso
import com.tt.base.utils.DensityUtils
import com.tt.base.utils.DisplayUtils

class AlbumDescriptionFragment : LazyBaseFragment() {

    companion object {
        @JvmStatic
        fun newInstance(xml: String) = AlbumDescriptionFragment().apply {
            arguments = Bundle().apply {
                putString("DESCRIPTION_XML_TEXT", xml)
            }
        }
    }

    private var mViewModel: BaseDetailsViewModel? = null
    private var mXmlText: String? = null

    private lateinit var mllContainer: LinearLayout

    /**
     * Ignores a null value. Otherwise it replaces the stored text with the album's rich_intro and
     * adds the parsed views to the container without removing earlier ones.
     */
    private val mAlbumDetailObserver = Observer<AlbumDetails> { albumModel ->
        if (albumModel == null) return@Observer

        mXmlText = albumModel.rich_intro
        parseIntroData(mXmlText!!)
    }


    private fun parseIntroData(xmlText: String) {
        val introParse = IntroParser()
        val introItemList = introParse.parseIntro(attachedActivity!!, xmlText)
        // 16dp in pixels. It serves both as each side margin of an image and as the gap above an
        // image that does not follow another image.
        val rightMargin = DensityUtils.dp2px(attachedActivity?.applicationContext, 16F)
        if (introItemList != null && introItemList.isNotEmpty()) {
            val count = introItemList.size
            if (count > 0) {
                var index = 0
                // The loop starts at index 0 and increments before each check, so it visits each
                // item exactly once.
                do {
                    val introItem = introItemList[index]
                    val introView = introItem.createView()
                    if (introItem is IntroParser.ImageItem) {
                        // Height-to-width ratio of the source image, computed as a float so the
                        // scaled height keeps the image's proportion.
                        val heightRate = introItem.height * 1F / introItem.width
                        var isFollowingImg = false
                        val bgLinearLayout = (introView as FrameLayout).getChildAt(0) as ImageView
                        Picasso.get().load(introItem.src).into(bgLinearLayout)

                        if (index > 0) {
                            isFollowingImg = introItemList[index - 1] is IntroParser.ImageItem
                        }
                        //图片的规则：1.图片左右边距为16dp。2.两张图片连续排列的情况下，第二张的topMargin为0
                        val screenWidth = DisplayUtils.getScreenWidth()
                        // On a 1080px-wide screen at 3x density the margin is 48px, so an 800x400
                        // image gets an ImageView 984px wide and 492px tall. If it does not follow
                        // another image, its frame is 540px tall.
                        val layoutWidth = screenWidth - rightMargin * 2
                        var layoutHeight = (layoutWidth * heightRate).toInt()
                        val rlp = bgLinearLayout.layoutParams as FrameLayout.LayoutParams
                        // Bottom gravity pins the image to the bottom of its frame, so any extra
                        // frame height shows as space above the image.
                        rlp.gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
                        rlp.width = layoutWidth
                        rlp.height = layoutHeight
                        bgLinearLayout.layoutParams = rlp
                        // An image that follows another image loses the frame's top and bottom
                        // padding and gets a frame exactly as tall as the image, so it sits
                        // directly under the previous one.
                        if (isFollowingImg) {
                            //图片自动向上偏移间隔距离
                            introView.setPadding(introView.paddingLeft, 0, introView.paddingRight, 0)
                        } else {
                            layoutHeight +=  rightMargin
                        }
                        // The frame spans the full screen width, while the centered image inside
                        // it is narrower by the two margins.
                        mllContainer.addView(introView,screenWidth,layoutHeight)
                    }else{
                        // Non-image items are added with their own or default layout params.
                        mllContainer.addView(introView)
                    }

                } while (count > ++index)
            }
            mllContainer.invalidate()
        }
    }


    override fun initViews(rootView: View) {
        mllContainer = rootView.findViewById(R.id.album_desc_container)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_album_descptrion
    }

    override fun onFragmentFistVisible() {
        // The text must already be non-null here, set from the arguments or the observer; a null
        // value throws.
        parseIntroData(mXmlText!!)
    }

    override fun onVisibleStateChanged(isVisibleToUser: Boolean) {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the key written by newInstance; without that argument the text stays null.
        mXmlText = arguments?.getString("DESCRIPTION_XML_TEXT")
    }

}
