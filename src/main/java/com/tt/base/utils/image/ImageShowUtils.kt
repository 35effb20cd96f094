/*
 * Loads remote images into Android views through three libraries: Fresco for SimpleDraweeView,
 * Picasso for rounded, avatar, cover and plain loads, and Glide for chat images, listener-driven
 * loads and background preloading. Most Picasso paths check ConfigUtils.shouldSkipMemoryCache()
 * and, when it returns true, bypass Picasso's memory cache for both reading and storing. The
 * Fresco entry points defer through View.post so the view's measured size can feed ResizeOptions
 * in loadFresco, which falls back to a plain setImageURI when an argument is out of range.
 * Preloading runs a blocking Glide fetch on the RxJava io scheduler.
 */
package com.tt.base.utils.image

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.tt.base.R
import com.tt.base.ui.view.BlurTransform
import com.tt.common.log.Logger
import com.tt.common.utils.ConfigUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers

object ImageShowUtils {

    /**
     * Exposed as a static field so Java callers can write ImageShowUtils.instance instead of
     * ImageShowUtils.INSTANCE; it refers to the object itself.
     */
    @JvmField
    val instance: ImageShowUtils = this

    private const val newline = '\n'
    private const val defaultLimit = 50

    private val logTag: String = Logger.makeLogTag(ImageShowUtils::class.java)

    // Blocking fetch through Glide so the image lands in its cache; runs off the main thread.
    private fun loadImageToCache(context: Context, url: String, emitter: ObservableEmitter<Boolean>) {
        // Same options as loadChatImage, including ALL disk caching, so the downloaded source data
        // is kept on disk for later chat-image loads of this URL.
        val o = RequestOptions().timeout(30000).dontAnimate().placeholder(R.drawable.chat_choice_img_bg).error(R.drawable.chat_choice_img_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        // Int.MIN_VALUE is Glide's SIZE_ORIGINAL, requesting the full-size image; get() blocks
        // until the load finishes and throws on failure or after the 30 s timeout.
        val drawable = Glide.with(context).load(url).apply(o)
                .submit(Int.MIN_VALUE, Int.MIN_VALUE).get()

        Logger.info("ImageShowUtils", drawable.toString())
    }

    /**
     * Queues the load on the view's message queue so it usually runs after a layout pass has given
     * the view a size; if width or height is still 0 then, loadFresco takes its fallback path.
     */
    fun loadFrescoWhenLaidOut(imgPath: String, iv: SimpleDraweeView) {
        iv.post {
            loadWhenLaidOut(imgPath, iv)
        }
    }

    /**
     * Same deferral as loadFrescoWhenLaidOut, passing resize through to loadFresco, where it must
     * lie between 1 and 8.
     */
    fun loadFrescoWhenLaidOutScaled(imgPath: String, iv: SimpleDraweeView, resize: Float) {
        iv.post {
            loadWhenLaidOutScaled(iv, imgPath, resize)
        }
    }

    /**
     *
     * @param resize  >=1 <=8
     */
    fun loadFresco(imgPath: String, iv: SimpleDraweeView, width: Int, height: Int, maxSize: Float = 2048F, resize: Float = 1F) {
        // Each guard below logs and falls back to an unresized setImageURI instead of building a
        // request; for example, a view not yet measured gives width 0, so the first guard fires.
        if (width <= 0 || height <= 0) {
            Logger.warn(logTag, " 控件宽高不能小于0 : width:$width <> heigh:$height")
            iv.setImageURI(imgPath)
            return
        }
        // Only an upper bound is checked; maxSize is handed to ResizeOptions as the maximum bitmap
        // size.
        if (maxSize > 2048F) {
            Logger.warn(logTag, " 无法绘制长或宽大于2048像素的图片")
            iv.setImageURI(imgPath)
            return
        }
        if (resize < 1 || resize > 8) {
            Logger.warn(logTag, "Resize value : resize / 8，1 <= resize <= 8")
            iv.setImageURI(imgPath)
            return
        }
        // resize / 8 maps the accepted range 1..8 onto 0.125..1.0, passed as ResizeOptions'
        // round-up fraction; the default resize of 1 gives 0.125.
        val imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(imgPath))
                .setResizeOptions(ResizeOptions(width, height, maxSize, resize / 8))
                .build()

        // Passing the view's current controller lets Fresco reuse it rather than start from
        // scratch.
        val controller: PipelineDraweeControllerBuilder = Fresco.newDraweeControllerBuilder()
                .setOldController(iv.controller) as PipelineDraweeControllerBuilder

        controller.setImageRequest(imageRequest)
        iv.controller = controller.build()
    }

    private fun loadWhenLaidOut(imgPath: String, iv: SimpleDraweeView) {
        loadFresco(imgPath, iv, iv.width, iv.height)
    }

    private fun loadWhenLaidOutScaled(iv: SimpleDraweeView, imgPath: String, resize: Float) {
        Logger.warn(logTag, "WIDTH:" + iv.width + ";HEIGHT:" + iv.height + ";Path:" + imgPath)
        loadFresco(imgPath, iv, iv.width, iv.height, resize = resize)
    }

    fun loadImage(imgPath: String, iv: ImageView) {
        if (TextUtils.isEmpty(imgPath)) {
            return
        }
        // When the flag is set, NO_CACHE skips reading Picasso's memory cache and NO_STORE keeps
        // the result out of it; every flag-checking branch in this object uses the same pair.
        if (ConfigUtils.shouldSkipMemoryCache()){
            // Using the view's current drawable as placeholder keeps the old image visible until
            // the new one arrives; def_cover is shown on failure.
            Picasso.get().load(imgPath).placeholder(iv.drawable).error(R.mipmap.def_cover)
                    .transform(LargeRoundedCorners()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).placeholder(iv.drawable).error(R.mipmap.def_cover)
                    .transform(LargeRoundedCorners()).into(iv)
        }


    }

    fun loadImageResized(imgPath: String, iv: ImageView, w: Int, h: Int) {
        if (TextUtils.isEmpty(imgPath)) {
            return
        }
        if (ConfigUtils.shouldSkipMemoryCache()){
            // w and h are target pixel sizes; Picasso rejects negative values and needs at least
            // one of them positive.
            Picasso.get().load(imgPath).resize(w, h).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).resize(w, h).into(iv)
        }

    }

    fun loadAvatar(imgPath: String, iv: ImageView) {
        // Unlike the cover and rounded loaders, an empty path shows the default header image
        // instead of leaving the view as it was.
        if (TextUtils.isEmpty(imgPath)) {
            iv.setImageResource(R.mipmap.default_header_large)
            return
        }

        if (ConfigUtils.shouldSkipMemoryCache()){
            Picasso.get().load(imgPath).placeholder(R.mipmap.default_header_large).transform(AvatarTransform()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).placeholder(R.mipmap.default_header_large).transform(AvatarTransform()).into(iv)
        }


    }


    fun loadAvatarResized(imgPath: String, iv: ImageView, w: Int, h: Int) {
        if (TextUtils.isEmpty(imgPath)) {
            iv.setImageResource(R.mipmap.default_header_large)
            return
        }
        if (ConfigUtils.shouldSkipMemoryCache()) {
            Picasso.get().load(imgPath).placeholder(R.mipmap.default_header_large).resize(w, h).transform(AvatarTransform()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).placeholder(R.mipmap.default_header_large).resize(w, h).transform(AvatarTransform()).into(iv)
        }


    }

    fun loadAvatarKeepPlaceholder(imgPath: String, iv: ImageView, w: Int, h: Int) {
        if (TextUtils.isEmpty(imgPath)) {
            iv.setImageResource(R.mipmap.default_header_large)
            return
        }

        // Keeps the currently shown drawable as placeholder, so a previously loaded avatar stays
        // visible while the new one loads.
        if (ConfigUtils.shouldSkipMemoryCache()){
            Picasso.get().load(imgPath).placeholder(iv.drawable).resize(w, h)
                    .transform(AvatarTransform()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).placeholder(iv.drawable).resize(w, h).transform(AvatarTransform()).into(iv)
        }

    }

    fun loadWithoutDiskCache(image: ImageView, url: String) {
        // Both Glide caches are bypassed, so each call fetches the URL again.
        val options = RequestOptions().dontAnimate().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        Glide.with(image).load(url).apply(options).into(image)
    }

    fun loadDefaultWithListener(image: ImageView, url: String, listener: RequestListener<Drawable>) {
        // HIGH priority moves this request ahead of normal-priority ones in Glide's queue.
        val options = RequestOptions().timeout(30000).dontAnimate().placeholder(R.mipmap.img_default).error(R.mipmap.img_default)
                .priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
        // The listener is called before Glide sets the image; if it returns true from a callback,
        // Glide leaves the view untouched.
        Glide.with(image).load(url).listener(listener).apply(options).into(image)
    }


    /**
     * The listener may be null here, unlike the other listener-based loaders; the transformation
     * is built with the view's context.
     */
    fun loadCircle(image: ImageView, url: String, listener: RequestListener<Drawable>?) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        Glide.with(image).load(url)
                .apply(RequestOptions.bitmapTransform(BlurTransformation(image.context)))
                .addListener(listener)
                .into(image)
    }

    fun loadChatImage(image: ImageView, url: String, listener: RequestListener<Drawable>) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // ALL disk caching keeps both the downloaded data and the decoded result on disk.
        val options = RequestOptions().timeout(30000).dontAnimate().placeholder(R.drawable.chat_choice_img_bg).error(R.drawable.chat_choice_img_bg)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(image).load(url).listener(listener).apply(options).into(image)

    }
    fun loadChatImageDontAnimate(image: ImageView, url: String, listener: RequestListener<Drawable>) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // These are the same options as loadChatImage plus skipMemoryCache(true), so changes to one chain
        // should be made to both.
        val options = RequestOptions().timeout(30000).dontAnimate().placeholder(R.drawable.chat_choice_img_bg).error(R.drawable.chat_choice_img_bg)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
        Glide.with(image).load(url).listener(listener).apply(options).into(image)

    }

    /**
     * CheckResult is suppressed because the Disposable is dropped, so the caller cannot cancel a
     * preload; it runs until the fetch completes or fails.
     */
    @SuppressLint("CheckResult")
    fun preloadImage(context: Context, url: String) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // Observable.create routes anything the block throws to onError, so a failed or timed-out
        // Glide get() reaches the error consumer below and is logged; subscribeOn(io) keeps the
        // blocking call off the main thread.
        Observable.create<Boolean> {

            loadImageToCache(context, url, it)
        }
                .subscribeOn(Schedulers.io())
                .subscribe({ v ->
                    onPreloadComplete(v)
                }, { e ->
                    Logger.warn(logTag, "preload failed: " + e.message)
                })
    }

    /**
     * roundRes serves as both the placeholder and the error image.
     */
    fun loadRounded(imgPath: String, iv: ImageView, roundRes: Int) {
        if (TextUtils.isEmpty(imgPath)) {
            return
        }

        if (ConfigUtils.shouldSkipMemoryCache()){
            Picasso.get().load(imgPath).placeholder(roundRes).error(roundRes).transform(SmallRoundedCorners())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).placeholder(roundRes).error(roundRes).transform(SmallRoundedCorners()).into(iv)
        }


    }

    fun loadRoundedResized(imgPath: String, iv: ImageView, roundRes: Int, w: Int, h: Int) {
        if (TextUtils.isEmpty(imgPath)) {
            return
        }

        if (ConfigUtils.shouldSkipMemoryCache()){
            Picasso.get().load(imgPath).placeholder(roundRes).error(roundRes)
                    .resize(w, h).transform(SmallRoundedCorners())
                    .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).placeholder(roundRes).error(roundRes)
                    .resize(w, h).transform(SmallRoundedCorners()).into(iv)
        }

    }

    /**
     * Needs a non-empty path, since Picasso's load throws on an empty string; no placeholder,
     * transform or cache policy is applied.
     */
    fun loadPlain(imgPath: String, iv: ImageView) {
        Picasso.get().load(imgPath).into(iv)
    }

    fun loadBlurred(imgPath: String, iv: ImageView) {
        Picasso.get().load(imgPath).transform(BlurTransform()).into(iv)
    }

    fun loadCover(imgPath: String, iv: ImageView) {
        if (TextUtils.isEmpty(imgPath)) {
            return
        }

        if (ConfigUtils.shouldSkipMemoryCache()){
            Picasso.get().load(imgPath).placeholder(R.mipmap.def_cover)
                    .transform(SmallRoundedCorners()).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(iv)
        } else {
            Picasso.get().load(imgPath).placeholder(R.mipmap.def_cover)
                    .transform(SmallRoundedCorners()).into(iv)
        }

    }

    /**
     * This overload skips the shouldSkipMemoryCache check, so it always uses Picasso's memory
     * cache; Picasso resizes before applying the custom transformation.
     */
    fun loadCover(imgPath: String, iv: ImageView, w: Int, h: Int) {
        if (TextUtils.isEmpty(imgPath)) {
            return
        }
        Picasso.get().load(imgPath).resize(w, h).placeholder(R.mipmap.def_cover)
                .transform(SmallRoundedCorners()).into(iv)
    }

    private fun onPreloadComplete(_it: Boolean) {
    }

    interface ResultCallback {
        fun onResult(result: Boolean)
    }
}
