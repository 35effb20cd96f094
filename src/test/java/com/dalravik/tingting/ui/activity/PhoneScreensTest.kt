package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableContainer
import android.graphics.drawable.GradientDrawable
import android.support.v4.view.ViewPager
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.chatroom.utils.PopupActivityUtils
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.util.ReflectionHelpers
import startapp.Sketch

/**
 * What keeps a user from the controls and texts of a window ([root]): each one shown that is 0 px,
 * squashed below its text, off the window or under another view that takes its touch or paints over it,
 * or whose text has its background's colour. One line each.
 */
fun misfits(root: View): List<String> {
    val names = root.resources
    fun name(v: View) = (if (v.id > 0) runCatching { names.getResourceEntryName(v.id) }.getOrNull() else null)
            ?: ((v as? TextView)?.text?.let { "\"$it\"" } ?: v.javaClass.simpleName)
    fun ancestors(v: View) = generateSequence(v.parent as? View) { it.parent as? View }
    fun scroller(v: View) = ancestors(v).firstOrNull { it is AdapterView<*> || it is RecyclerView || it is ScrollView || it is NestedScrollView ||
            it is HorizontalScrollView || it is ViewPager }
    fun scrolled(v: View) = scroller(v) != null
    fun frame(v: View) = IntArray(2).also { v.getLocationInWindow(it) }.let { Rect(it[0], it[1], it[0] + v.width, it[1] + v.height) }
    /** Where a view puts its ink: a text its lines, others their whole frame. */
    fun ink(v: View): Rect {
        val at = frame(v)
        val lines = (v as? TextView)?.layout?.takeIf { v.text.isNotEmpty() } ?: return at
        val left = at.left + v.totalPaddingLeft - v.scrollX
        val top = at.top + v.totalPaddingTop - v.scrollY
        return Rect(left + (0 until lines.lineCount).minOf { lines.getLineLeft(it) }.toInt(), top,
                left + (0 until lines.lineCount).maxOf { lines.getLineRight(it) }.toInt(), top + lines.height)
    }
    fun fill(d: Drawable?): Int? = when (d) {
        is ColorDrawable -> d.color
        is GradientDrawable -> d.color?.defaultColor
        is DrawableContainer -> fill(d.current)
        else -> null
    }
    fun paints(v: View, x: Int, y: Int) = (v.background?.let { fill(it)?.let { c -> Color.alpha(c) > 0 } ?: true } == true ||
            v is ImageView && v.drawable != null) && frame(v).contains(x, y) || v is TextView && v.text.isNotEmpty() && ink(v).contains(x, y)
    fun takesTouch(v: View, x: Int, y: Int) = (v.isClickable || v.isLongClickable || v is AdapterView<*> || v is RecyclerView) && frame(v).contains(x, y)
    /** The top-most view at (x, y) of the window, as touches and drawing go: later children, then higher ones, first. */
    fun top(group: View, x: Int, y: Int, wanted: (View, Int, Int) -> Boolean): View? {
        if (group.visibility != View.VISIBLE || !frame(group).contains(x, y)) return null
        if (group is ViewGroup) (0 until group.childCount).map { group.getChildAt(it) }.withIndex()
                .sortedWith(compareBy({ -it.value.z }, { -it.index })).forEach { top(it.value, x, y, wanted)?.let { found -> return found } }
        return group.takeIf { wanted(it, x, y) }
    }
    val window = Rect(0, 0, root.width, root.height)
    // A text that code has not filled (no word, no shape) is no control yet.
    fun blank(v: View) = v is TextView && v.text.isBlank() && v.background == null && v.compoundDrawables.all { it == null }
    return Sketch.all(root).filter { it.isShown && (it.isClickable && it.hasOnClickListeners() && !blank(it) || it is TextView && it.text.isNotBlank()) }.mapNotNull { v ->
        val at = frame(v)
        val seen = Rect()
        val text = v as? TextView
        when {
            v.width <= 0 || v.height <= 0 -> "${name(v)} is ${v.width}x${v.height} px"
            text != null && text.height - text.totalPaddingTop - text.totalPaddingBottom < text.lineHeight * 2 / 3 -> "${name(v)} is ${v.height} px high for its text"
            !scrolled(v) && (!v.getGlobalVisibleRect(seen) || seen.width() * seen.height() < at.width() * at.height() * 9 / 10 || !window.contains(at)) ->
                "${name(v)} at $at is off the window $window"
            else -> {
                val x = at.centerX()
                val y = at.centerY()
                val touched = if (v.isClickable && v.hasOnClickListeners()) top(root, x, y, ::takesTouch) else null
                val painted = ink(v).takeIf { paints(v, it.centerX(), it.centerY()) }?.let { top(root, it.centerX(), it.centerY(), ::paints) }
                // A row that a list moves under a bar comes out again: what lies over it counts only from its own list.
                fun mine(o: View?) = o == null || o === v || ancestors(o).contains(v) || ancestors(v).contains(o) ||
                        scroller(v)?.let { list -> o !== list && !ancestors(o).contains(list) } == true
                // What the text lies on: a colour, or a picture (which any colour may suit).
                val beneath = ink(v).let { top(root, it.centerX(), it.centerY()) { o, px, py -> o !== v && paints(o, px, py) } }
                val background = if (v.background != null) fill(v.background) else if (beneath == null) Color.WHITE else fill(beneath.background)
                val colour = text?.currentTextColor
                when {
                    !mine(touched) -> "${name(v)} at $at is under ${name(touched!!)}, which takes its touch"
                    !mine(painted) -> "${name(v)} at $at is under ${name(painted!!)}"
                    colour != null && background != null && Color.alpha(colour) > 0 && listOf(Color::red, Color::green, Color::blue).sumOf { Math.abs(it(colour) - it(background)) } < 60 ->
                        "${name(v)} has its background's colour"
                    else -> null
                }
            }
        }
    }.toList()
}

/**
 * The first touches from the start on a phone of 360 by 740 dp: the privacy hint, the home screen's
 * tabs and the sign-in that "my" opens show each control and text whole, on the window, and take its touch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class PhoneScreensTest {
    private val screens = mutableListOf<ActivityController<*>>()

    /** A first start: no popup of an earlier app on screen, none closed before. */
    @Before
    fun setUp() {
        ReflectionHelpers.setStaticField(PopupActivityUtils::class.java, "instance", null)
        setUpDevice()
    }

    @After
    fun tearDown() {
        screens.asReversed().forEach { it.close() }
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        PreferenceStore.putString(AppConstants.GET_LIVE_POPUP_LIVE_ID_KEY, "")
        Fresco.shutDown()
    }

    private fun <T : Activity> launch(type: Class<T>, intent: Intent?): T =
            Robolectric.buildActivity(type, intent).also { screens += it }.setup().get()

    private fun fits(screen: Activity) = assertEquals(emptyList<String>(), misfits(screen.window.decorView))

    /** The app's next start of a [type] screen from [from]. */
    private fun <T : Activity> next(from: Activity, type: Class<T>): T =
            launch(type, await { shadowOf(from).nextStartedActivity?.takeIf { it.component?.className == type.name } })

    @Test
    fun theFirstTouchesFromTheStartReachWholeControls() {
        val splash = launch(SplashActivity::class.java, null)
        fits(splash)
        press(splash.findViewById(R.id.overlay_welcome_tv_agree))
        val home = next(splash, HomeActivity::class.java)
        // The server's activity popup lies over the home screen until its button closes it.
        press(await { home.findViewById<View>(R.id.iv_discovery_activity_close) })
        val shown = mapOf(R.id.tv_home_tab_home_start to "Recommended", R.id.tv_home_tab_broadcast_start to "Station chat rooms",
                R.id.tv_home_tab_interaction_start to "聊天室", R.id.tv_home_tab_my_start to "点击登录")
        for ((tab, text) in shown) {
            press(home.findViewById(tab))
            assertTrue(home.findViewById<View>(tab).isSelected)
            val item = await { home.window.decorView.let { root -> Sketch.all(root).firstOrNull { (it as? TextView)?.text?.toString() == text && it.isShown } } }
            fits(home)
            if (tab == R.id.tv_home_tab_my_start) press(item)
        }
        fits(next(home, LoginActivity::class.java))
    }
}
