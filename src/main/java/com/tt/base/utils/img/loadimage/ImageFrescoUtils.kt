/*
 * Loads an image path into a SimpleDraweeView through Fresco and asks the pipeline to decode it at
 * the view's size. The public display methods post to the view so its width and height are read
 * later. They then pass into displayImageResized, which checks size, maximum edge and resize
 * factor. When any check fails, it falls back to a plain setImageURI.
 */
package com.tt.base.utils.img.loadimage

import android.net.Uri
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.tt.common.log.Logger

object ImageFrescoUtils {
    private val tag: String by lazy { Logger.makeLogTag(ImageFrescoUtils::class.java) }
    private fun loadDefault(imgPath: String, iv: SimpleDraweeView) {
        displayImageResized(imgPath, iv, iv.width, iv.height)
    }

    private fun loadWithScale(iv: SimpleDraweeView, imgPath: String, scale: Float) {
        Logger.warn(
            tag, "WIDTH:" + iv.width
                    + ";HEIGHT:" + iv.height
                    + ";Path:" + imgPath
        )
        displayImageResized(imgPath, iv, iv.width, iv.height, 2048f, scale)
    }

    fun displayImage(imgPath: String, iv: SimpleDraweeView) {
        // Posting delays reading iv.width and iv.height until the queued runnable runs. If the
        // view still reports zero, displayImageResized takes its fallback branch.
        iv.post {
            loadDefault(imgPath, iv)
        }
    }

    /**
     * 按比例加载图片
     * resize:
     * Double resize = resize / 8
     */
    fun displayImageWithScale(imgPath: String, iv: SimpleDraweeView, scale: Float) {
        iv.post {
            loadWithScale(iv, imgPath, scale)
        }
    }

    /**
     * @param imgPath    图片路径
     * @param iv         控件
     * @param width      控件宽（用于指定绘制而不是图片原始大小）
     * @param height     控件高（用于指定绘制而不是图片原始大小）
     * @param maxBitmapSize 图片最大边长
     * @param resize     缓存图片质量系数 Double resize = [1,8]; resize / 8<br></br>
     */
    fun displayImageResized(imgPath: String, iv: SimpleDraweeView, width: Int, height: Int, maxBitmapSize: Float = 2048f, resize: Float = 1f) {
        if (width <= 0 || height <= 0) {
            Logger.warn(tag, " 控件宽高不能小于0 : width:" + width + " <> heigh:" + height)
            iv.setImageURI(imgPath)
            return
        }
        if (maxBitmapSize > 2048) {
            Logger.warn(tag, " 无法绘制长或宽大于2048像素的图片")
            iv.setImageURI(imgPath)
            return
        }
        // The valid range 1..8 becomes resize / 8 (for example, resize 4 gives 0.5), which is
        // passed as the fourth ResizeOptions argument. A value of 0.5 or 9 falls back to
        // setImageURI.
        if (resize < 1 || resize > 8) {
            Logger.warn(tag, "Resize value : resize / 8，1 <= resize <= 8")
            iv.setImageURI(imgPath)
            return
        }
        val ip = ImageRequestBuilder.newBuilderWithSource(Uri.parse(imgPath))
                .setResizeOptions(ResizeOptions(width, height, maxBitmapSize, resize / 8))
                .build()
        // Passing the current controller as the old one lets the builder reuse it instead of
        // creating a new one.
        iv.controller = Fresco.newDraweeControllerBuilder()
                .setOldController(iv.controller)
                .setImageRequest(ip)
                .build()
    }
}
