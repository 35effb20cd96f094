package startapp

import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import java.awt.Color
import java.awt.Font
import java.awt.Graphics2D
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/**
 * The screenshot where Robolectric has no native graphics (Linux on Arm): the windows' views drawn
 * with the JDK's imaging, as boxes in their background colours, pictures as grey boxes and texts in
 * their colours and sizes (with the CJK font that Robolectric's runtime jar carries).
 */
object Sketch {
    private val font: Font by lazy {
        Sketch::class.java.getResourceAsStream("/fonts/NotoSansCJK-Regular.ttc")
                ?.use { Font.createFonts(it).first() } ?: Font(Font.SANS_SERIF, Font.PLAIN, 12)
    }

    fun draw(windows: List<View>, metrics: DisplayMetrics, file: File) {
        val image = BufferedImage(metrics.widthPixels, metrics.heightPixels, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON)
        g.color = Color.WHITE
        g.fillRect(0, 0, image.width, image.height)
        for (root in windows) {
            val frame = frame(root, metrics)
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                g.color = Color(0, 0, 0, (params.dimAmount * 255).toInt())
                g.fillRect(0, 0, image.width, image.height)
            }
            g.color = Color.WHITE
            g.fillRect(frame.left, frame.top, frame.width(), frame.height())
            g.translate(frame.left, frame.top)
            all(root).forEach { draw(g, it) }
            g.translate(-frame.left, -frame.top)
        }
        g.dispose()
        ImageIO.write(image, "png", file)
    }

    private fun draw(g: Graphics2D, view: View) {
        val box = Rect()
        if (!view.isShown || !view.getGlobalVisibleRect(box)) return
        (view.background as? ColorDrawable)?.let {
            g.color = Color(it.color, true)
            g.fillRect(box.left, box.top, box.width(), box.height())
        }
        if (view is ImageView && view.drawable != null) {
            g.color = Color(0xdddddd)
            g.fillRect(box.left, box.top, box.width(), box.height())
        }
        if (view is TextView && !view.text.isNullOrEmpty()) {
            g.color = Color(view.currentTextColor, true)
            g.font = font.deriveFont(view.textSize)
            val location = IntArray(2).also { view.getLocationOnScreen(it) }
            var y = location[1] + view.paddingTop + g.fontMetrics.ascent
            for (line in view.text.toString().split('\n')) {
                g.drawString(line, location[0] + view.paddingLeft, y)
                y += g.fontMetrics.height
            }
        }
    }

    /**
     * Where a window stands: one smaller than the screen where its gravity puts it, moved onto the screen
     * by the window manager unless it may go beyond it (FLAG_LAYOUT_NO_LIMITS, as a popup with clipping off).
     */
    fun frame(root: View, metrics: DisplayMetrics): Rect {
        val params = root.layoutParams as? WindowManager.LayoutParams
        val gravity = params?.gravity ?: Gravity.NO_GRAVITY
        val screen = Rect(0, 0, metrics.widthPixels, metrics.heightPixels)
        return Rect().also {
            Gravity.apply(if (gravity == Gravity.NO_GRAVITY) Gravity.CENTER else gravity, root.width, root.height,
                    screen, params?.x ?: 0, params?.y ?: 0, it)
            if ((params?.flags ?: 0) and WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS == 0) Gravity.applyDisplay(gravity, screen, it)
        }
    }

    /** The view and all views under it, in drawing order. */
    fun all(view: View): List<View> =
            listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { all(group.getChildAt(it)) } } ?: emptyList())
}
