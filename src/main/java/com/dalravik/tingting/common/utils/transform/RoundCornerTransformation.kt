/*
 * A Glide bitmap transformation that clips an image to a rectangle with four separately sized
 * rounded corners, given in dp. Radii are converted to pixels once, at construction. transform
 * paints the source through a shader along a rounded-rect path, so everything outside the path
 * stays transparent. The cache key and equals/hashCode let Glide treat transformations with the
 * same corners as identical.
 */
package com.dalravik.tingting.common.utils.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation

import java.security.MessageDigest

/**
 * 圆角转换
 */
class RoundCornerTransformation(context: Context, topLeftDp: Float = 0f, topRightDp: Float = 0f, bottomRightDp: Float = 0f, bottomLeftDp: Float = 0f) : BitmapTransformation() {

    /**
     * Joins the dp values in the order top-left, top-right, bottom-left, bottom-right. For
     * example, 8,8,0,0 appends "8.08.00.00.0".
     */
    private val cacheKey = "com.example.kotlindiary.RoundCorner$topLeftDp$topRightDp$bottomLeftDp$bottomRightDp"
    private val topLeft = dpToPx(context, topLeftDp).toFloat()
    private val topRight = dpToPx(context, topRightDp).toFloat()
    private val bottomLeft = dpToPx(context, bottomLeftDp).toFloat()
    private val bottomRight = dpToPx(context, bottomRightDp).toFloat()

    private val cacheKeyBytes = cacheKey.toByteArray(Key.CHARSET)

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(cacheKeyBytes)
    }

    /**
     * outWidth and outHeight are ignored, so the result always keeps the source's size.
     */
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val width = toTransform.width
        val height = toTransform.height
        val bitmap = pool.get(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setHasAlpha(true)

        val canvas = Canvas(bitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        paint.shader = BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())

        // Path takes an x,y radius pair per corner, clockwise from top-left, so each value appears
        // twice.
        val radius = floatArrayOf(topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft)
        val path = Path()
        path.addRoundRect(rect, radius, Path.Direction.CW)
        canvas.drawPath(path, paint)
        return bitmap
    }

    /**
     * Adding 0.5 before truncating rounds to the nearest pixel. For example, 4dp at density 2.75
     * gives 11.5, which becomes 12 px.
     */
    fun dpToPx(context: Context, dp: Float) = (dp * context.resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Compares the pixel radii rather than the dp inputs.
     */
    override fun equals(other: Any?): Boolean {
        return other is RoundCornerTransformation
                && topLeft == other.topLeft
                && topRight == other.topRight
                && bottomLeft == other.bottomLeft
                && bottomRight == other.bottomRight
    }

    /**
     * Sums the float bit patterns, so equal instances always hash alike.
     */
    override fun hashCode() = topLeft.toBits() + topRight.toBits() + bottomLeft.toBits() + bottomRight.toBits()
}
