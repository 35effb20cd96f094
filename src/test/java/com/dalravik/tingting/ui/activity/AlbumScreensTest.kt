package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.support.v4.media.MediaBrowserServiceCompat
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.common.utils.AppInitializer
import com.dalravik.tingting.core.TTApplication
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.base.ui.activity.ActivityStack
import com.tt.base.utils.ToastUtils
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import com.tt.player.service.MusicService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The on-demand list screens: album categories and their lists, a box of albums and episodes, a program's details. */
@RunWith(RobolectricTestRunner::class)
class AlbumScreensTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        LocalServer.start()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, true)
        val player = Robolectric.setupService(MusicService::class.java)
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, MusicService::class.java),
                player.onBind(Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE)))
        AppInitializer.initSdks(app as TTApplication)
        if (!Fresco.hasBeenInitialized()) Fresco.initialize(app)
    }

    @After
    fun tearDown() {
        screens.asReversed().forEach { ActivityStack.getInstance().removeActivity(it.get() as Activity); it.close() }
        shadowOf(Looper.getMainLooper()).idle()
        PreferenceStore.putBoolean(AppConstants.PRIVACY_HINT_SHOWED_KEY, false)
        ToastUtils.dismissToasts()
        Fresco.shutDown()
    }

    private fun <T : Activity> open(type: Class<T>, intent: Intent): T =
            Robolectric.buildActivity(type, intent.setClass(app, type)).also { screens += it }.setup().get()

    private fun <T> await(get: () -> T?, seen: () -> Any? = { null }): T {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            if (System.currentTimeMillis() > end) fail("not shown; shows ${seen()}")
            Thread.sleep(10)
        }
    }

    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun Activity.shows(vararg text: String) = await({ texts(window.decorView).takeIf { it.containsAll(text.toList()) } }, { texts(window.decorView) })

    @Test
    fun aCategoryShowsItsAlbumsBySubCategoryAndASubCategorysMoreListsItsAlbums() {
        // The album tab opens a top category with its title and class id.
        val category = open(AlbumCategoryActivity::class.java, Intent()
                .putExtra("ALBUM_CATEGORY_TITLE", "Audiobooks").putExtra("ALBUM_CATEGORY_CLS_ID", "c1"))
        category.shows("Audiobooks分类", "Fiction", "History", "The Little Radio", "Ancient Voices")
        // The History section's "more" opens the sub-category's list.
        val sections = category.findViewById<ViewGroup>(R.id.album_ll_container)
        val history = (0 until sections.childCount).map { sections.getChildAt(it) }
                    .last { it.findViewById<TextView>(R.id.tt_base_tag_title)?.text == "History" }
        history.findViewById<View>(R.id.tt_base_tag_more).performClick()
        val next = shadowOf(category).nextStartedActivity
        assertEquals(3, next.getIntExtra("LOAD_ALBUMS_TYPE", 0))
        val list = open(AlbumListActivity::class.java, next)
        list.shows("Ancient Voices")
        assert("The Little Radio" !in texts(list.window.decorView))
    }

    @Test
    fun aBoxListsItsAlbumsAndATapOpensTheAlbum() {
        val box = open(AlbumAndProgramListActivity::class.java, Intent()
                .putExtra("key:album_and_program_list_title_text", "Good listening")
                .putExtra("key:album_and_program_list_content_text", "m3"))
        box.shows("Good listening", "The Little Radio", "Ancient Voices", "Bedtime Songs", "Kids Stories")
        val list = box.findViewById<ProgramListPtrRecyclerView>(R.id.rv_album_and_program_list_content).refreshableView
        list.getChildAt(1).findViewById<View>(R.id.rl_item_album_and_program_text_base_layout).performClick()
        val next = shadowOf(box).nextStartedActivity
        assertEquals(AlbumDetailsActivity::class.java.name to "a2", next.component!!.className to next.getStringExtra("ALBUM_CLASS_ID_KEY"))
    }

    @Test
    fun aProgramShowsItsDetailsAndItsAudios() {
        // My subscriptions open a subscribed program by its id.
        val program = open(ProgramDetailsActivity::class.java, Intent().putExtra("from", "My subscriptions").putExtra("ALBUM_CLASS_ID_KEY", "p1"))
        program.shows("Morning News", "Morning News, 1 June", "Morning News, 2 June")
        assertEquals("Morning News", program.findViewById<TextView>(R.id.album_detail_tv_title).text.toString())
    }
}
