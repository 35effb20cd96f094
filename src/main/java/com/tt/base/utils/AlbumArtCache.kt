/*
 * Loads cover images through Picasso at 200×200, rounds their corners and keeps them in a
 * byte-sized in-memory LruCache shared through a singleton. loadBitmap answers from the cache when
 * the last load of the same URL succeeded and the bitmap is still cached. Otherwise it installs a
 * callback on the single PicassoTarget and starts a request. loadResultMap records, per URL,
 * whether its last load succeeded.
 */
package com.tt.base.utils

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.LruCache
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import com.tt.base.R
import com.tt.base.utils.image.RoundedBitmapUtils

class AlbumArtCache private constructor() {
    private var memoryCache: BitmapLruCache? = null

    private val loadResultMap: HashMap<String, Boolean> = HashMap()

    companion object {
        private var instance: AlbumArtCache? = null
        fun getInstance(): AlbumArtCache {
            if (instance == null) {
                instance = AlbumArtCache()
            }
            return instance!!
        }
    }

    init {
        val maxMemory = Runtime.getRuntime().maxMemory()
        // Capacity in bytes is a quarter of the heap, capped at 12 MiB: a 256 MiB heap gives 64
        // MiB, so the cap of 12582912 bytes applies.
        val size = Math.min(
            AlbumArtCacheConfig.MAX_CACHE_BYTES,
            Math.min(Int.MAX_VALUE, (maxMemory / 4).toInt())
        )
        memoryCache = BitmapLruCache(size)
    }

    fun loadBitmap(
        artUrl: String,
        fetch: (String, Bitmap) -> Unit
    ) {
        val bitmapCached = memoryCache?.get(artUrl)
        // 防止重复请求 uri
        if (loadResultMap[artUrl] != null && loadResultMap[artUrl] == true) {
            // A URL marked successful but since evicted from the cache falls through and is
            // fetched again.
            if (bitmapCached != null) {
                fetch(artUrl, bitmapCached)
                return
            }
        }
        // Each call replaces the callback on the one shared target before its request starts. On
        // failure fetch is not called and the URL is marked false.
        picassoTarget.setLoadCallback {
            if (it != null) {
                memoryCache?.put(artUrl, it)
                fetch(artUrl, it)
                loadResultMap[artUrl] = true
            } else {
                loadResultMap[artUrl] = false
            }
        }
        // An empty URL starts no request, so fetch is not called.
        if (!TextUtils.isEmpty(artUrl))
            Picasso.get().load(artUrl).placeholder(R.mipmap.def_cover).error(R.mipmap.def_cover)
                .resize(AlbumArtCacheConfig.DEFAULT_SIZE_SMALL, AlbumArtCacheConfig.DEFAULT_SIZE_SMALL)
                .into(picassoTarget)
    }


    fun getCachedBitmap(artUrl: String): Bitmap? {
        return if (memoryCache?.get(artUrl) != null) {
            memoryCache?.get(artUrl)
        } else {
            null
        }
    }

    object AlbumArtCacheConfig {
        // 默认的专辑封面大小
        const val DEFAULT_SIZE_SMALL = 200
        const val DEFAULT_SIZE_LARGE = 400
        // 设置缓存最大的容量为 MAX_CACHE_BYTES
        const val MAX_CACHE_BYTES = 12 * 1024 * 1024
    }

    // 缓存 key value  value 为 Bitmap 的 缓存
    class BitmapLruCache(size: Int) : LruCache<String?, Bitmap?>(size) {
        /**
         * Counting bytes makes the constructor size a byte budget rather than an entry count.
         */
        override fun sizeOf(key: String?, value: Bitmap?): Int {
            return value!!.byteCount
        }
    }

    inner class PicassoTarget : Target {
        private var loadCallback: ((Bitmap?) -> Unit)? = null

        fun setLoadCallback(callback: (Bitmap?) -> Unit) {
            loadCallback = callback
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            // The loaded bitmap is passed to RoundedBitmapUtils with 8f, and that result is what
            // gets cached and delivered.
            val bitmapBlur = RoundedBitmapUtils.toRoundedBitmap(bitmap, 8f)

            loadCallback?.invoke(bitmapBlur)
        }

        override fun onBitmapFailed(e: java.lang.Exception?, errorDrawable: Drawable?) {
            e?.printStackTrace()

            loadCallback?.invoke(null)
        }
    }

    private var picassoTarget: PicassoTarget = PicassoTarget()
}
