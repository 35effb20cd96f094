package com.dalravik.tingting.ui.view.wave

import android.graphics.ColorMatrix
import kotlin.math.cos
import kotlin.math.sin

/**
 * Colour adjustments for the wave's paint, each applied after what the matrix already holds.
 */
object ColorMatrixHelper {

    /**
     * Adjusts [cm] by [brightness] (added to each channel, -255..255), [contrast] and
     * [saturation] (percent changes, -100..100) and [hue] (degrees, -180..180); 0 leaves that one
     * as it is.
     */
    fun adjustColor(cm: ColorMatrix, brightness: Float, contrast: Float, saturation: Float, hue: Float) {
        cm.postConcat(ColorMatrix(floatArrayOf(
            1f, 0f, 0f, 0f, brightness,
            0f, 1f, 0f, 0f, brightness,
            0f, 0f, 1f, 0f, brightness,
            0f, 0f, 0f, 1f, 0f)))
        val scale = 1f + contrast / 100f
        val offset = 128f * (1f - scale)
        cm.postConcat(ColorMatrix(floatArrayOf(
            scale, 0f, 0f, 0f, offset,
            0f, scale, 0f, 0f, offset,
            0f, 0f, scale, 0f, offset,
            0f, 0f, 0f, 1f, 0f)))
        cm.postConcat(ColorMatrix().apply { setSaturation(1f + saturation / 100f) })
        cm.postConcat(hueMatrix(hue))
    }

    /** Turns the hue by [degrees] and keeps the luminance (the feColorMatrix hueRotate matrix). */
    private fun hueMatrix(degrees: Float): ColorMatrix {
        val radians = Math.toRadians(degrees.toDouble())
        val c = cos(radians).toFloat()
        val s = sin(radians).toFloat()
        return ColorMatrix(floatArrayOf(
            0.213f + c * 0.787f - s * 0.213f, 0.715f - c * 0.715f - s * 0.715f, 0.072f - c * 0.072f + s * 0.928f, 0f, 0f,
            0.213f - c * 0.213f + s * 0.143f, 0.715f + c * 0.285f + s * 0.140f, 0.072f - c * 0.072f - s * 0.283f, 0f, 0f,
            0.213f - c * 0.213f - s * 0.787f, 0.715f - c * 0.715f + s * 0.715f, 0.072f + c * 0.928f + s * 0.072f, 0f, 0f,
            0f, 0f, 0f, 1f, 0f))
    }
}
