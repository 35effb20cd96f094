package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.ProgramListPtrRecyclerView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The on-demand list screens: album categories and their lists, a box of albums and episodes, a program's details. */
@RunWith(RobolectricTestRunner::class)
class AlbumScreensTest : ListScreensTestBase() {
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
    fun anAlbumAndAProgramRecommendAlbumsLikeThem() {
        open(AlbumDetailsActivity::class.java, Intent().putExtra("ALBUM_CLASS_ID_KEY", "a3")).shows("Bedtime Songs", "More like this", "Kids Stories")
        open(ProgramDetailsActivity::class.java, Intent().putExtra("ALBUM_CLASS_ID_KEY", "p4")).shows("Story Time", "You may also like", "The Little Radio")
    }

    @Test
    fun aProgramShowsItsDetailsAndItsAudios() {
        // My subscriptions open a subscribed program by its id.
        val program = open(ProgramDetailsActivity::class.java, Intent().putExtra("from", "My subscriptions").putExtra("ALBUM_CLASS_ID_KEY", "p1"))
        program.shows("Morning News", "Morning News, 1 June", "Morning News, 2 June")
        assertEquals("Morning News", program.findViewById<TextView>(R.id.album_detail_tv_title).text.toString())
        // The date filter: the earliest month (first year, its last month) lists that month's replay and those before it.
        program.findViewById<View>(R.id.program_list_img_filter).performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        val wheels = allViews(picker).filterIsInstance<NumberPicker>()
        wheels[0].value = 0
        wheels[1].value = wheels[1].maxValue
        picker.findViewById<View>(R.id.custom_picker_view_confirm).performClick()
        await({ texts(program.window.decorView).takeIf { "Morning News, 3 April" in it && "Morning News, 1 June" !in it } }, { texts(program.window.decorView) })
    }

    private fun allViews(view: View): List<View> = listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { allViews(g.getChildAt(it)) } } ?: emptyList())
}
