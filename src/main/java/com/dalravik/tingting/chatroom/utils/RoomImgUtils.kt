/*
 * Loads chatroom images with Picasso and maps grade levels to drawable resources. Each message
 * loader and loadRoomImage builds a RequestCreator and asks isInMemoryCache whether the finished
 * image is already in Picasso's memory cache. It may call the binder before the load, then starts
 * the load with a callback object that carries that flag. isInMemoryCache reaches private Picasso
 * members by reflection and rebuilds the cache key with buildCacheKey, so that key layout has to
 * stay in step with Picasso's. The level table is a TypedArray read once, when the object is first
 * used.
 */
package com.dalravik.tingting.chatroom.utils

import android.content.res.TypedArray
import android.graphics.Bitmap
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.message.ChatroomImage
import com.dalravik.tingting.chatroom.message.ChatroomImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomNewImage
import com.dalravik.tingting.chatroom.message.ChatroomNewImgTxt
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImg
import com.dalravik.tingting.chatroom.message.ChatroomWhisperImgTxt
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.view.message.ChatroomImageBinder
import com.dalravik.tingting.ui.view.message.ChatroomImgTxtBinder
import com.dalravik.tingting.ui.view.message.ChatroomNewImageBinder
import com.dalravik.tingting.ui.view.message.ChatroomNewImgTxtBinder
import com.dalravik.tingting.ui.view.message.ChatroomWhisperImageBinder
import com.dalravik.tingting.ui.view.message.ChatroomWhisperImgTxtBinder
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.Request
import com.squareup.picasso.RequestCreator
import com.tt.base.ui.view.BlurTransform
import com.tt.base.utils.image.CustomRoundedCorners
import com.tt.base.utils.image.ImageShowUtils
import com.tt.common.log.Logger
import com.tt.common.utils.ConfigUtils

object RoomImgUtils {
    private val TAG = Logger.getTag(RoomImgUtils::class.java)
    /**
     * Spare room reserved on top of the main key part for the suffix lines. It only presizes the
     * buffer, and a longer key still grows it.
     */
    private const val EXTRA_CAPACITY = 50
    private const val NEWLINE = '\n'
    /**
     * Levels above 15 map straight to small_level_15. Otherwise level n reads index n - 1 of the
     * typed array, so level 3 reads index 2, with small_level_15 as the fallback for an entry
     * without a resource id. small_level_1 is returned only while smallLevelImgs is null.
     */
    fun getGradeLevelImageRes(level: Int): Int {
        if (level > 15) return R.drawable.small_level_15
        if (null != smallLevelImgs) return smallLevelImgs!!.getResourceId(
            level - 1,
            R.drawable.small_level_15
        )
        return R.drawable.small_level_1
    }

    /**
     * Set by the init block below, which runs after this initializer because property initializers
     * and init blocks execute in source order.
     */
    var smallLevelImgs: TypedArray? = null

    init {
        if (smallLevelImgs == null) {
            smallLevelImgs =
                TTApplication.getAppResources().obtainTypedArray(R.array.small_grade_level_img_array)
        }
    }

    /**
     * Builds a memory-cache key from a Request: the stable key, else the uri string, else the
     * resource id. Then it adds one newline-terminated line each for rotation, resize, centerCrop
     * or centerInside, and every transformation key. For loadRoomImage with path p this gives
     * "p\nresize:530x490\ncenterInside\n" followed by the BlurTransform key and a newline.
     */
    private fun buildCacheKey(
        request: Request,
        builder: StringBuilder
    ): String {
        if (request.stableKey != null) {
            builder.ensureCapacity(request.stableKey.length + EXTRA_CAPACITY)
            builder.append(request.stableKey)
        } else if (request.uri != null) {
            val path = request.uri.toString()
            builder.ensureCapacity(path.length + EXTRA_CAPACITY)
            builder.append(path)
        } else {
            builder.ensureCapacity(EXTRA_CAPACITY)
            builder.append(request.resourceId)
        }
        builder.append(NEWLINE)
        if (request.rotationDegrees != 0f) {
            builder.append("rotation:").append(request.rotationDegrees)
            if (request.hasRotationPivot) {
                builder.append('@').append(request.rotationPivotX).append('x')
                    .append(request.rotationPivotY)
            }
            builder.append(NEWLINE)
        }
        if (request.hasSize()) {
            builder.append("resize:").append(request.targetWidth).append('x')
                .append(request.targetHeight)
            builder.append(NEWLINE)
        }
        if (request.centerCrop) {
            builder.append("centerCrop:").append(request.centerCropGravity).append(NEWLINE)
        } else if (request.centerInside) {
            builder.append("centerInside").append(NEWLINE)
        }
        // Transformation keys are appended in list order, so the same transforms in another order
        // give a different key.
        if (request.transformations != null) {
            run {
                var i = 0
                val size = request.transformations.size
                while (i < size) {
                    builder.append(request.transformations[i].key()).append(NEWLINE)
                    i++
                }
            }
        }
        return builder.toString()
    }

    /**
     * Reads the private data field of the RequestCreator, builds its Request and looks up the
     * rebuilt key through Picasso's private quickMemoryCacheCheck; any non-null result counts as
     * cached. Any exception, such as a renamed member or a builder that fails to build, is printed
     * and reported as false, so callers take the not-cached path.
     */
    private fun isInMemoryCache(
        creator: RequestCreator,
        imgPath: String
    ): Boolean {
        try {
            val uri = Uri.parse(imgPath)
            val dataField = creator.javaClass.getDeclaredField("data")
            dataField.isAccessible = true
            val b = dataField[creator] as Request.Builder
            val request = b.build()
            if (uri != null) {
                val key = buildCacheKey(request, StringBuilder())
                val method =
                    Picasso::class.java.getDeclaredMethod("quickMemoryCacheCheck", String::class.java)
                method.isAccessible = true
                val mem = method.invoke(Picasso.get(), key)
                if (mem != null) return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }


    /**
     * Uses the same reflective lookup as isInMemoryCache but returns the cached Bitmap itself. It
     * gives null when the entry is absent or the lookup throws.
     */
    private fun getMemoryCachedBitmap(
        creator: RequestCreator,
        imgPath: String
    ): Bitmap? {
        try {
            val uri = Uri.parse(imgPath)
            val dataField = creator.javaClass.getDeclaredField("data")
            dataField.isAccessible = true
            val b = dataField[creator] as Request.Builder
            val request = b.build()
            if (uri != null) {
                val key = buildCacheKey(request, StringBuilder())
                val method =
                    Picasso::class.java.getDeclaredMethod("quickMemoryCacheCheck", String::class.java)
                method.isAccessible = true
                return method.invoke(Picasso.get(), key) as Bitmap?
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * 加载房间的背景
     */
    fun loadRoomImage(
        imgPath: String,
        iv: ImageView,
        callback: ImageShowUtils.ResultCallback,
        useRoomBg: Boolean
    ) {
        // Placeholder and error image both follow useRoomBg. The 530x490 resize with centerInside
        // and the blur also become part of the cache key.
        val creator = Picasso.get()
            .load(imgPath)
            .placeholder(if (useRoomBg) R.drawable.room_image_bg else R.mipmap.br_room_img1)
            .error(if (useRoomBg) R.drawable.room_image_bg else R.mipmap.br_room_img1)
            .resize(530, 490)
            .centerInside()
            .transform(BlurTransform())
        // The cache check runs before into() because its result is handed to RoomImageCallback
        // when the load starts.
        val isInMemory = isInMemoryCache(creator, imgPath)
        creator.into(iv, RoomImageCallback(callback, isInMemory))
    }


    /**
     * Loads the picture of a ChatroomImgTxt message. bindUploading is called before the load when
     * the image is not in memory or imageStatus is 3. The result then goes to ImgTxtLoadCallback,
     * which receives the same isInMemory flag.
     */
    fun loadImgTxtMessage(
        message: ChatroomImgTxt,
        imgPath: String,
        callback: ChatroomImgTxtBinder,
        iv: ImageView,
        tvAgain: TextView,
        lavLoad: LottieAnimationView
    ) {
        val creator = Picasso.get()
            .load(imgPath)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_default)
        val isInMemory = isInMemoryCache(creator, imgPath)
        if (!isInMemory || message.imageStatus == 3) {
            callback.bindUploading(iv, tvAgain, lavLoad, message)
        }
        creator.into(iv, ImgTxtLoadCallback(isInMemory, callback, tvAgain, lavLoad, message, iv))
    }


    /**
     * 加载房间的图片消息
     */
    fun loadImageMessage(
        message: ChatroomImage,
        imgPath: String,
        callback: ChatroomImageBinder,
        iv: ImageView,
        tvAgain: TextView,
        lavLoad: LottieAnimationView
    ) {
        // Same flow as loadImgTxtMessage, with ChatroomImage, ChatroomImageBinder and
        // ImageLoadCallback.
        val creator = Picasso.get()
            .load(imgPath)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_default)
        val isInMemory = isInMemoryCache(creator, imgPath)
        // A cached image with imageStatus 3 still gets bindUploading first, while a cached image
        // with any other status goes straight to the callback.
        if (!isInMemory || message.imageStatus == 3) {
            callback.bindUploading(iv, tvAgain, lavLoad, message)
        }
        creator.into(iv, ImageLoadCallback(isInMemory, callback, tvAgain, lavLoad, message, iv))
    }

    /**
     * 加载房间的悄悄图片消息
     */
    fun loadWhisperImageMessage(
        message: ChatroomWhisperImg,
        imgPath: String,
        callback: ChatroomWhisperImageBinder,
        iv: ImageView,
        tvAgain: TextView,
        lavLoad: LottieAnimationView
    ) {
        // Same flow for ChatroomWhisperImg, with WhisperImageLoadCallback receiving the cache
        // flag.
        val creator = Picasso.get()
            .load(imgPath)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_default)
        val isInMemory = isInMemoryCache(creator, imgPath)
        if (!isInMemory || message.imageStatus == 3) {
            callback.bindUploading(iv, tvAgain, lavLoad, message)
        }
        creator.into(iv, WhisperImageLoadCallback(isInMemory, callback, tvAgain, lavLoad, message, iv))
    }

    /**
     * 加载房间的悄悄图文消息
     */
    fun loadWhisperImgTxtMessage(
        message: ChatroomWhisperImgTxt,
        imgPath: String,
        callback: ChatroomWhisperImgTxtBinder,
        iv: ImageView,
        tvAgain: TextView,
        lavLoad: LottieAnimationView
    ) {
        // Same cache check as the other message loaders. Here the call made before the load for an
        // uncached image or imageStatus 3 is bindDone rather than bindUploading.
        val creator = Picasso.get()
            .load(imgPath)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_default)
        val isInMemory = isInMemoryCache(creator, imgPath)
        if (!isInMemory || message.imageStatus == 3) {
            callback.bindDone(iv, tvAgain, lavLoad, message)
        }
        creator.into(iv, WhisperImgTxtLoadCallback(isInMemory, callback, tvAgain, lavLoad, message, iv))
    }

    /**
     * 加载房间的图片消息
     */
    fun loadNewImageMessage(
        message: ChatroomNewImage,
        imgPath: String,
        callback: ChatroomNewImageBinder,
        iv: ImageView,
        tvAgain: TextView,
        lavLoad: LottieAnimationView
    ) {
        // Same flow for ChatroomNewImage with NewImageLoadCallback.
        val creator = Picasso.get()
            .load(imgPath)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_default)
        val isInMemory = isInMemoryCache(creator, imgPath)
        if (!isInMemory || message.imageStatus == 3) {
            callback.bindUploading(iv, tvAgain, lavLoad, message)
        }
        creator.into(iv, NewImageLoadCallback(isInMemory, callback, tvAgain, lavLoad, message, iv))
    }


    fun loadNewImgTxtMessage(
        message: ChatroomNewImgTxt,
        imgPath: String,
        callback: ChatroomNewImgTxtBinder,
        iv: ImageView,
        tvAgain: TextView,
        lavLoad: LottieAnimationView
    ) {
        // Same flow for ChatroomNewImgTxt with NewImgTxtLoadCallback.
        val creator = Picasso.get()
            .load(imgPath)
            .placeholder(R.mipmap.img_default)
            .error(R.mipmap.img_default)
        val isInMemory = isInMemoryCache(creator, imgPath)
        if (!isInMemory || message.imageStatus == 3) {
            callback.bindUploading(iv, tvAgain, lavLoad, message)
        }
        creator.into(iv, NewImgTxtLoadCallback(isInMemory, callback, tvAgain, lavLoad, message, iv))
    }


    /**
     * Loads a cover with rounded corners of the given radius. An empty path returns without
     * touching the ImageView, so it keeps whatever it showed before.
     */
    fun loadCover(
        imgPath: String,
        iv: ImageView,
        radius: Float
    ) {
        if (TextUtils.isEmpty(imgPath)) return
        // When memory caching is turned off in ConfigUtils, NO_CACHE skips reading Picasso's
        // memory cache and NO_STORE keeps the result out of it. The else branch uses Picasso's
        // default memory policy.
        if (ConfigUtils.isMemoryCacheDisabled()) {
            Picasso.get().load(imgPath).placeholder(R.drawable.room_adlive_background)
                .error(R.mipmap.def_cover)
                .transform(CustomRoundedCorners(radius))
                .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).placeholder(R.drawable.room_adlive_background)
                .error(R.mipmap.def_cover)
                .transform(CustomRoundedCorners(radius)).into(iv)
        }
    }
}
