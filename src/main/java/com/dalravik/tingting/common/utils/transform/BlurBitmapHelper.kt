/*
 * Produces a blurred, shrunken copy of a bitmap. It copies the source into a mutable ARGB_8888
 * bitmap, scales it down, and optionally paints an overlay color over it. It then runs the
 * RenderScript intrinsic blur on the result. The RenderScript context is created once per helper
 * and reused by every blur call.
 */
package com.dalravik.tingting.common.utils.transform

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur

/**
 * 高斯模糊处理
 */
class BlurBitmapHelper(val context: Context, val overlayColor: Int, val radius: Float) {

    private var renderScript: RenderScript = RenderScript.create(context)

    fun blur(source: Bitmap): Bitmap {
        var inBitmap = source.copy(Bitmap.Config.ARGB_8888, true)
        // Integer division keeps one eighth of each side, so 1080x1920 becomes 135x240. Sources
        // need at least 8 px per side, or the scaled size is 0.
        val outBitmap = Bitmap.createScaledBitmap(inBitmap, inBitmap.width / 8, inBitmap.height / 8, false)
        // Recycle the original bitmap
        inBitmap.recycle()
        // Create a canvas so that we can draw the overlay color on top of the scaled bitmap
        val canvas = Canvas(outBitmap)
        // 0 is fully transparent, so drawing it would change nothing.
        if (overlayColor != 0) {
            canvas.drawColor(overlayColor)
        }

        val input = Allocation.createFromBitmap(renderScript, outBitmap, Allocation.MipmapControl.MIPMAP_FULL, Allocation.USAGE_SHARED);
        val output = Allocation.createTyped(renderScript, input.type)
        val theIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        theIntrinsicBlur.setInput(input);
        theIntrinsicBlur.setRadius(radius);
        theIntrinsicBlur.forEach(output);
        // Writes the blur back into the scaled bitmap, so the returned bitmap is the one created
        // above.
        output.copyTo(outBitmap)
        input.destroy()
        output.destroy()
        theIntrinsicBlur.destroy()
        return outBitmap
    }

}
