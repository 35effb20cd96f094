/*
 * Renders a feed item's text plus its images, either as one large square image or as a grid of up
 * to three rows of three cells. setContent picks the layout from the image count, and
 * bindSingleImage or bindMultiImages sets each cell's overlay from the item's imgState (1 loading,
 * 2 loaded, 3 failed) and starts a load through ImageShowUtils. An ImageLoadListener per cell
 * writes the outcome back into imgState and updates the overlay. Click listeners either retry a
 * failed image or post a ContentPage event on the default EventBus.
 */
package com.dalravik.tingting.ui.view.dynamicview

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.DynamicContentImgsInfo
import com.dalravik.tingting.bean.DynamicContentInfo
import com.dalravik.tingting.bean.ReplyImageContent
import com.dalravik.tingting.event.ContentPage
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.tt.base.utils.DisplayUtils
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.log.Logger

import org.greenrobot.eventbus.EventBus

class DynamicHeadTextImgView : LinearLayout {
    private var dynId: String = ""
    private var contentInfo: DynamicContentInfo? = null
    /**
     * The views below are looked up in initViews, which only the (Context, AttributeSet)
     * constructor calls, so setContent depends on that constructor having run.
     */
    private lateinit var dynamic_txt_img_txt: TextView
    private lateinit var flContentLayout: FrameLayout
    private lateinit var rlSingleImg: RelativeLayout
    private lateinit var ivSingleImg: ImageView
    private lateinit var flSingleImg: FrameLayout
    private lateinit var tvSingleAgain:TextView
    private lateinit var lavLoading: LottieAnimationView
    private lateinit var ll9BaseLayout: LinearLayout
    private lateinit var ll123LineImageLayouts: MutableList<LinearLayout>
    /**
     * Row containers for the grid, top to bottom; bindMultiImages shows one, two or all three of
     * them depending on how many images there are.
     */
    private val lineLayoutIds = listOf(R.id.ll_item_chat_room_lv_123_layout,R.id.ll_item_chat_room_lv_456_layout,R.id.ll_item_chat_room_lv_789_layout)
    private lateinit var rlBaseImageLayouts: MutableList<RelativeLayout>
    /**
     * The nine cell containers; index i here matches index i in imageIds, againLayoutIds,
     * againTextIds and loadingIds, so one index names one grid cell across all five lists.
     */
    private val baseLayoutIds = listOf(R.id.rl_item_chat_room_lv_image_base_layout_01,R.id.rl_item_chat_room_lv_image_base_layout_02,R.id.rl_item_chat_room_lv_image_base_layout_03,
    R.id.rl_item_chat_room_lv_image_base_layout_04,R.id.rl_item_chat_room_lv_image_base_layout_05,R.id.rl_item_chat_room_lv_image_base_layout_06,
    R.id.rl_item_chat_room_lv_image_base_layout_07,R.id.rl_item_chat_room_lv_image_base_layout_08,R.id.rl_item_chat_room_lv_image_base_layout_09)
    private lateinit var images: ArrayList<ImageView>
    private val imageIds = listOf(R.id.iv_item_chat_room_lv_img_01,R.id.iv_item_chat_room_lv_img_02,R.id.iv_item_chat_room_lv_img_03,
        R.id.iv_item_chat_room_lv_img_04,R.id.iv_item_chat_room_lv_img_05,R.id.iv_item_chat_room_lv_img_06,R.id.iv_item_chat_room_lv_img_07,
        R.id.iv_item_chat_room_lv_img_08,R.id.iv_item_chat_room_lv_img_09)
    private lateinit var flAgainAndLoadingLayouts: MutableList<FrameLayout>
    private val againLayoutIds = listOf(R.id.fl_again_and_loading_layout_01,R.id.fl_again_and_loading_layout_02,R.id.fl_again_and_loading_layout_03,
        R.id.fl_again_and_loading_layout_04,R.id.fl_again_and_loading_layout_05,R.id.fl_again_and_loading_layout_06,R.id.fl_again_and_loading_layout_07,
        R.id.fl_again_and_loading_layout_08,R.id.fl_again_and_loading_layout_09)
    private lateinit var tvAgainImages: MutableList<TextView>
    private val againTextIds = listOf(R.id.rchoice_item_again_01,R.id.rchoice_item_again_02,R.id.rchoice_item_again_03,
        R.id.rchoice_item_again_04,R.id.rchoice_item_again_05,R.id.rchoice_item_again_06,R.id.rchoice_item_again_07,
        R.id.rchoice_item_again_08,R.id.rchoice_item_again_09)
    private lateinit var lavLoadingImages: MutableList<LottieAnimationView>
    private val loadingIds = listOf(R.id.rchoice_item_three_dots_loading_01,R.id.rchoice_item_three_dots_loading_02,
        R.id.rchoice_item_three_dots_loading_03,R.id.rchoice_item_three_dots_loading_04,R.id.rchoice_item_three_dots_loading_05,
        R.id.rchoice_item_three_dots_loading_06,R.id.rchoice_item_three_dots_loading_07,R.id.rchoice_item_three_dots_loading_08,
        R.id.rchoice_item_three_dots_loading_09)
    /**
     * One listener per grid cell, built once in initViews and reused on every later setContent;
     * setImgInfo repoints it at whichever item the cell currently shows.
     */
    private var imageListeners: MutableList<ImageLoadListener> = ArrayList()
    /**
     * Created lazily by the first setContent with exactly one image, then kept and repointed on
     * later calls.
     */
    private var singleImageListener: ImageLoadListener? = null
    private var isLoaded = false
    private var isFromReply = false

    constructor(context: Context?) : super(context)

    /**
     * Inflating the layout into this view and caching child references happens here and nowhere
     * else.
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private fun initViews() {
        // Passing this as the root attaches the inflated children directly to this LinearLayout,
        // so the findViewById calls below search them.
        LayoutInflater.from(context).inflate(R.layout.dynamic_listview_head_txt_img, this)
        dynamic_txt_img_txt = findViewById(R.id.dynamic_txt_img_txt)
        flContentLayout = findViewById(R.id.fl_item_chat_room_content_base_layout)
        flContentLayout.visibility = View.GONE
        ivSingleImg = findViewById(R.id.iv_item_chat_room_lv_single_img)
        // Truncates to whole pixels, e.g. a 1080 px screen gives 1080 * 0.4361 = 470.99, stored as
        // 470, and the height is set equal to make the image square.
        ivSingleImg.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.4361).toInt()
        ivSingleImg.layoutParams.height = ivSingleImg.layoutParams.width
        rlSingleImg = findViewById(R.id.rl_item_chat_room_lv_image_base_layout_single_img)
        flSingleImg = findViewById(R.id.fl_again_and_loading_layout_single_img)
        tvSingleAgain = findViewById(R.id.rchoice_item_again_single_img)
        lavLoading = findViewById(R.id.rchoice_item_three_dots_loading_single_img)
        ll9BaseLayout = findViewById(R.id.ll_item_chat_room_lv_9_image_base_layout)
        ll123LineImageLayouts = ArrayList()
        rlBaseImageLayouts = ArrayList()
        images = ArrayList()
        flAgainAndLoadingLayouts = ArrayList()
        tvAgainImages = ArrayList()
        lavLoadingImages = ArrayList()
        lineLayoutIds.forEach {
            ll123LineImageLayouts.add(findViewById(it))
        }
        baseLayoutIds.forEach {
            rlBaseImageLayouts.add(findViewById(it))
        }
        imageIds.forEach {
            val image = findViewById<ImageView>(it)
            // Same truncation for grid cells, e.g. 1080 * 0.2944444 = 317.99995 becomes 317 px,
            // applied to both sides.
            image.layoutParams.width = (DisplayUtils.getScreenWidth() * 0.2944444).toInt()
            image.layoutParams.height = image.layoutParams.width
            images.add(image)
        }
        againLayoutIds.forEach {
            flAgainAndLoadingLayouts.add(findViewById(it))
        }
        againTextIds.forEach {
            tvAgainImages.add(findViewById(it))
        }
        loadingIds.forEach {
            lavLoadingImages.add(findViewById(it))
        }
        // Pairs each cell's image, overlay, retry text and loading animation by shared index; this
        // assumes all five id lists have the same length and order.
        imageListeners.clear()
        for (i in 0..images.size-1){
            imageListeners.add(ImageLoadListener(images[i],flAgainAndLoadingLayouts[i],tvAgainImages[i],lavLoadingImages[i]))
        }

    }

    /**
     * Fills the grid: hides the single-image views, shows as many rows as the count needs, binds
     * one cell per item and hides the unused cells.
     */
    private fun bindMultiImages(
        singleImageLayout: RelativeLayout,
        singleImageView: ImageView,
        imgUrls: ArrayList<DynamicContentImgsInfo>,
        lineImageLayouts: MutableList<LinearLayout>,
        images: ArrayList<ImageView>,
        againLayouts: MutableList<FrameLayout>,
        againTexts: MutableList<TextView>,
        loadingViews: MutableList<LottieAnimationView>,
        baseImageLayouts: MutableList<RelativeLayout>,
        imageListeners: MutableList<ImageLoadListener>
    ) {
        singleImageLayout.visibility = View.GONE
        singleImageView.visibility = View.GONE
        // Rows follow the count, e.g. 5 images fall in the 4,5,6 branch and show rows one and two.
        // The else branch shows all three rows for 7 or more; beyond nine, only the first nine are
        // bound because the loop below stops at images.size.
        when(imgUrls.size){
            1,2,3->{
                lineImageLayouts[0].visibility = View.VISIBLE
                lineImageLayouts[1].visibility = View.GONE
                lineImageLayouts[2].visibility = View.GONE
            }
            4,5,6->{
                lineImageLayouts[0].visibility = View.VISIBLE
                lineImageLayouts[1].visibility = View.VISIBLE
                lineImageLayouts[2].visibility = View.GONE
            }
            else ->{
                lineImageLayouts[0].visibility = View.VISIBLE
                lineImageLayouts[1].visibility = View.VISIBLE
                lineImageLayouts[2].visibility = View.VISIBLE
            }
        }
        // With 5 images, cells 0 to 4 are bound and made visible, and cells 5 to 8 are hidden.
        for (i in 0..images.size-1){
            if(i < imgUrls.size){
                val imgInfo = imgUrls[i]
                val againLayout = againLayouts[i]
                val againText = againTexts[i]
                val loadingView = loadingViews[i]
                val image = images[i]
                val imgListener = imageListeners[i]
                // The listener must point at the new item before the load starts, otherwise its
                // callback would write the result into the item this cell showed before.
                imgListener.setImgInfo(imgInfo)
                bindImageItem(imgUrls,imgInfo,againLayout,againText,loadingView,image,images,imgListener)
                baseImageLayouts[i].visibility = View.VISIBLE
            }else{
                baseImageLayouts[i].visibility = View.GONE
            }
        }
    }

    /**
     * Sets one grid cell's overlay and image from the item's imgState. The state is stored on the
     * data object itself, so it survives rebinding and decides what the next bind shows.
     */
    private fun bindImageItem(
        imgUrls: ArrayList<DynamicContentImgsInfo>,
        imgUrl: DynamicContentImgsInfo,
        flAgainAndLoadingLayout: FrameLayout,
        tvAgainImage: TextView,
        lavLoadingImage: LottieAnimationView,
        imageView: ImageView,
        images: ArrayList<ImageView>,
        imgListener: ImageLoadListener
    ) {
        if (!TextUtils.isEmpty(imgUrl.thumb_url)) {
            // For a known failure no load is attempted. Clearing the Glide request first stops an
            // earlier pending load from replacing the placeholder later.
            if (imgUrl.imgState == 3) {
                //加载失败
                flAgainAndLoadingLayout.visibility = View.VISIBLE
                tvAgainImage.visibility = View.VISIBLE
                lavLoadingImage.visibility = View.GONE
                Glide.with(imageView).clear(imageView)
                imageView.setImageResource(R.drawable.chat_choice_img_bg)
            } else if (imgUrl.imgState == 2) {
                //加载成功
                flAgainAndLoadingLayout.visibility = View.GONE
                tvAgainImage.visibility = View.GONE
                lavLoadingImage.visibility = View.GONE
                ImageShowUtils.loadChatImage(
                    imageView,
                    imgUrl.thumb_url,
                    imgListener
                )
            } else {
                //正在加载
                flAgainAndLoadingLayout.visibility = View.VISIBLE
                tvAgainImage.visibility = View.GONE
                lavLoadingImage.visibility = View.VISIBLE
                // Any state other than 2 or 3, including the retry path that sets 1, lands here;
                // it is marked as loading, and the listener later changes it to 2 or 3.
                imgUrl.imgState = 1
                ImageShowUtils.loadChatImage(
                    imageView,
                    imgUrl.thumb_url,
                    imgListener
                )
            }
        } else {
            //加载失败
            flAgainAndLoadingLayout.visibility = View.VISIBLE
            tvAgainImage.visibility = View.VISIBLE
            lavLoadingImage.visibility = View.GONE
            imgUrl.imgState = 3
            Glide.with(imageView).clear(imageView)
            imageView.setImageResource(R.drawable.chat_choice_img_bg)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Uses the full-size URL as the shared-element transition name, an API available only
            // from Lollipop on.
            imageView.transitionName = imgUrl.big_url
        }
        // A fresh listener on each bind captures this cell's current item and views, replacing the
        // one from any earlier bind.
        imageView.setOnClickListener(
            ImageClickListener(
                imgUrls,
                imgUrl,
                flAgainAndLoadingLayout,
                tvAgainImage,
                lavLoadingImage,
                imageView,
                images,
                imgListener
            )
        )
    }

    /**
     * Single-image counterpart of bindImageItem for imgUrls[0], using the same state rules. Its
     * loads go through singleImageListener and are skipped while it is null; setContent creates it
     * before calling here.
     */
    private fun bindSingleImage(
        singleImageLayout: RelativeLayout,
        singleImageView: ImageView,
        imgUrls: ArrayList<DynamicContentImgsInfo>,
        singleAgainLayout: FrameLayout,
        singleAgainText: TextView,
        singleLoading: LottieAnimationView,
    ) {
        singleImageLayout.visibility = View.VISIBLE
        singleImageView.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(imgUrls[0].thumb_url)) {
            if (imgUrls[0].imgState == 3) {//加载失败
                singleAgainLayout.visibility = View.VISIBLE
                singleAgainText.visibility = View.VISIBLE
                singleLoading.visibility = View.GONE
                Glide.with(singleImageView).clear(singleImageView)
                singleImageView.setImageResource(R.drawable.chat_choice_img_bg)
            } else if (imgUrls[0].imgState == 2) {//加载成功
                singleAgainLayout.visibility = View.GONE
                singleAgainText.visibility = View.GONE
                singleLoading.visibility = View.GONE
                singleImageListener?.let {
                    ImageShowUtils.loadChatImage(
                        singleImageView,
                        imgUrls[0].thumb_url,
                        it
                    )
                }
            } else {//正在加载
                singleAgainLayout.visibility = View.VISIBLE
                singleAgainText.visibility = View.GONE
                singleLoading.visibility = View.VISIBLE
                imgUrls[0].imgState = 1
                singleImageListener?.let {
                    ImageShowUtils.loadChatImage(
                        singleImageView,
                        imgUrls[0].thumb_url,
                        it
                    )
                }
            }
        } else {//加载失败
            singleAgainLayout.visibility = View.VISIBLE
            singleAgainText.visibility = View.VISIBLE
            singleLoading.visibility = View.GONE
            imgUrls[0].imgState = 3
            Glide.with(singleImageView).clear(singleImageView)
            singleImageView.setImageResource(R.drawable.chat_choice_img_bg)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            singleImageView.transitionName = imgUrls[0].big_url
        }
        // The click listener gets the same views and list, so a retry can call this method again
        // with identical arguments.
        singleImageView.setOnClickListener(SingleImageClickListener(singleImageLayout,singleImageView,imgUrls,singleAgainLayout,singleAgainText,singleLoading))
    }

    /**
     * Not an inner class, so it holds only its four views and the current item, not the outer
     * view.
     */
    class ImageLoadListener(val imageView: ImageView, val flLayout: FrameLayout, val tvAgain: TextView, val loading: LottieAnimationView): RequestListener<Drawable> {
        private var imgInfo:DynamicContentImgsInfo? = null
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            // With no item set yet, the callback changes nothing.
            imgInfo?.let {
                it.imgState = 3
                flLayout.visibility = View.VISIBLE
                tvAgain.visibility = View.VISIBLE
                loading.visibility = View.GONE
                Logger.error("devlog","onLoadFailed:${it.imgState}")
            }
            // Returning false leaves the result to Glide's usual handling of the target, so this
            // listener only records state and toggles the overlay.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            imgInfo?.let {
                // Marks the item as loaded, so later binds take the state-2 branch and clicks open
                // the image event.
                it.imgState = 2
                flLayout.visibility = View.GONE
                tvAgain.visibility = View.GONE
                loading.visibility = View.GONE
                Logger.error("devlog","onLoadFailed:${it.imgState}")
            }
            return false
        }

        fun setImgInfo(msgobj: DynamicContentImgsInfo) {
            this.imgInfo = msgobj
        }

    }

    /**
     * Click handling for one grid cell, holding the same arguments bindImageItem received so a
     * retry can rebind it directly.
     */
    inner class ImageClickListener(val imgUrls: ArrayList<DynamicContentImgsInfo>,val imgUrl: DynamicContentImgsInfo,val flAgainAndLoadingLayout: FrameLayout,val tvAgainImage: TextView,
                                   val lavLoadingImage: LottieAnimationView,val imageView: ImageView,val images: ArrayList<ImageView>,val imgListner: ImageLoadListener):View.OnClickListener{

        override fun onClick(view: View?) {
            // Only states 3 and 2 react; a tap while state 1 is loading does nothing.
            if (imgUrl.imgState == 3) {
                //点击重新加载
                imgUrl.imgState = 1
                bindImageItem(imgUrls,imgUrl,flAgainAndLoadingLayout,tvAgainImage,lavLoadingImage,imageView,images,imgListner)
            } else if (imgUrl.imgState == 2) {
                // 点击显示大图
                val contentPage = ContentPage(5)
                // Passes every grid ImageView, including hidden cells, alongside one
                // ReplyImageContent per item; the clicked item's position in imgUrls goes in
                // pageCount, e.g. the third image gives 2.
                contentPage.items = images
                contentPage.extraItems = toReplyImageList(imgUrls)
                contentPage.pageCount = imgUrls.indexOf(imgUrl)
                EventBus.getDefault().post(contentPage)
            }
        }

    }

    inner class SingleImageClickListener(val rlSingleImg: RelativeLayout,val ivSingleImg: ImageView,val imgUrls: ArrayList<DynamicContentImgsInfo>,
                                         val flSingleImg: FrameLayout,val tvSingleAgain:TextView,val lavLoading: LottieAnimationView):View.OnClickListener{

        override fun onClick(view: View?) {
            if (imgUrls[0].imgState == 3) {
                //点击重新加载
                imgUrls[0].imgState = 1
                // Rebinds with state 1, which takes bindSingleImage's loading branch and requests
                // the thumbnail again.
                bindSingleImage(rlSingleImg,ivSingleImg,imgUrls,flSingleImg,tvSingleAgain,lavLoading)
            } else if (imgUrls[0].imgState == 2) {
                // 点击显示大图
                val singleImage = ArrayList<ImageView>()
                singleImage.add(ivSingleImg)
                val currentPage = ContentPage(5)
                currentPage.items = singleImage
                currentPage.extraItems = toReplyImageList(imgUrls)
                currentPage.pageCount = 0
                EventBus.getDefault().post(currentPage)
            }
        }

    }

    /**
     * Copies big_url, thumb_url and imgState from each item into a new list in the same order, so
     * indexes line up with imgUrls and with pageCount.
     */
    private fun toReplyImageList(imgUrls: ArrayList<DynamicContentImgsInfo>): ArrayList<ReplyImageContent?> {
        val array = ArrayList<ReplyImageContent?>()
        for (imageContent in imgUrls) {
            array.add(ReplyImageContent(imageContent.big_url, imageContent.thumb_url, imageContent.imgState))
        }
        return array
    }

    /**
     * Entry point for showing an item; it may be called again on the same view, and it resets the
     * text, the image container and whichever image layout applies.
     */
    fun setContent(conteInfo:DynamicContentInfo,dynId:String,fromReply:Boolean){
        contentInfo = conteInfo
        this.dynId = dynId
        isFromReply = fromReply
        // Blank or null text hides the text view and clears any text left from an earlier item.
        if(!TextUtils.isEmpty(conteInfo.text)){
            dynamic_txt_img_txt.text = conteInfo.text
            dynamic_txt_img_txt.visibility = View.VISIBLE
        }else{
            dynamic_txt_img_txt.text = ""
            dynamic_txt_img_txt.visibility = View.GONE
        }

        // No images hides the whole image container, leaving both the single image and the grid as
        // they were inside it.
        if(conteInfo.imgs.size == 0){
            flContentLayout.visibility = View.GONE
        }else{
            flContentLayout.visibility = View.VISIBLE
            // Exactly one image uses the large single view and hides the grid. Two or more use the
            // grid, where bindMultiImages also hides the single view, so only one layout is
            // visible at a time.
            if(conteInfo.imgs.size == 1){
                if(singleImageListener == null){
                    singleImageListener = ImageLoadListener(ivSingleImg,flSingleImg,tvSingleAgain,lavLoading)
                }
                // Repointed on every call so the shared listener writes into the item shown now,
                // not the previous one.
                singleImageListener?.let {
                    it.setImgInfo(conteInfo.imgs[0])
                }
                bindSingleImage(rlSingleImg,ivSingleImg,conteInfo.imgs,flSingleImg,tvSingleAgain,lavLoading)
                ll9BaseLayout.visibility = View.GONE
            }else{
                bindMultiImages(rlSingleImg,ivSingleImg,conteInfo.imgs,ll123LineImageLayouts,images,flAgainAndLoadingLayouts,tvAgainImages,lavLoadingImages,rlBaseImageLayouts,imageListeners)
                ll9BaseLayout.visibility = View.VISIBLE
            }
        }
    }
}
