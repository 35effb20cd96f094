package com.tt.base.utils.image

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader

/**
 * Copies of bitmaps with rounded corners; the radius is in pixels.
 */
object RoundedBitmapUtils {

    /**
     * Returns null for a missing or recycled bitmap.
     */
    @JvmStatic
    fun toRoundedBitmap(bitmap: Bitmap?, radius: Float): Bitmap? {
        if (bitmap == null || bitmap.isRecycled) return null
        val result = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        Canvas(result).drawRoundRect(RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat()), radius, radius, paint)
        return result
    }

    @JvmStatic
    fun roundCorners(bitmap: Bitmap?, radius: Float): Bitmap? = toRoundedBitmap(bitmap, radius)
}
