package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.view.View
import android.widget.GridView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.classifyview.NewClassifysWindow
import com.dalravik.tingting.viewmodel.RadioAreaViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The home's category window and the station lists it opens, by area and by type. */
@RunWith(RobolectricTestRunner::class)
class CategoryWindowTest : ListScreensTestBase() {
    private fun grid(activity: Activity, id: Int) = await({ activity.findViewById<GridView>(id).takeIf { it.childCount > 0 } })

    @Test
    fun theWindowsShortcutsShowTheirWordsAndLocalStationsOfBeijingListOnlyBeijings() {
        val home = open(Activity::class.java, Intent())
        NewClassifysWindow(home).show()
        val window = ShadowDialog.getLatestDialog().window!!.decorView
        val words = listOf("取消", "国家台", "北京台", "本地电台", "资讯", "音乐", "文艺", "综合", "电视之声", "北京头条", "话题", "读书", "正在直播", "主播", "社区")
        assertEquals(words, texts(window).filter { it in words })
        window.findViewById<View>(R.id.tv_new_classify_location).performClick()

        val local = open(TtLocalRadioActivity::class.java, shadowOf(home).nextStartedActivity)
        local.shows("Beijing", "Shanghai")
        grid(local, R.id.act_local_radio_gridview).run { performItemClick(getChildAt(0), 0, 0) }
        // An area's list takes all types of that area's stations.
        val beijing = open(TtRadioListActivity::class.java, shadowOf(local).nextStartedActivity)
        beijing.shows("Beijing", "News Radio", "Music Radio")
        assert("Story Radio" !in texts(beijing.window.decorView))
    }

    @Test
    fun aTypesListCanBeNarrowedToTheLastArea() {
        // The music stations of all areas, as the window's 音乐 opens them.
        val music = open(TtRadioListActivity::class.java, Intent().putExtra("typeId", "bMwa2pd0zv").putExtra("typeName", "音乐").putExtra("backTxt", "首页"))
        music.shows("Music Radio")
        // The areas have an answer of their own, which may come after the stations'.
        val model = ViewModelProviders.of(music).get(RadioAreaViewModel::class.java)
        await({ Unit.takeIf { model.areaList.any { it.name == "Shanghai" } } }, { model.areaList })
        music.findViewById<View>(R.id.act_radio_list_top_city).performClick()
        // The grid shows the areas once the server's list has come; the last one is Shanghai.
        fun last(g: GridView) = g.getChildAt(g.childCount - 1).findViewById<TextView>(R.id.tt_radio_grid_view_item_txt).text.toString()
        val areas = await({ grid(music, R.id.act_radio_list_gridview).takeIf { last(it) == "Shanghai" } }, { last(grid(music, R.id.act_radio_list_gridview)) })
        // the national stations' area reads as the window's shortcut to them does
        assertEquals(app.getString(R.string.new_classify_country), areas.getChildAt(1).findViewById<TextView>(R.id.tt_radio_grid_view_item_txt).text.toString())
        val last = areas.getChildAt(areas.childCount - 1)
        areas.performItemClick(last, areas.childCount - 1, 0)
        await({ music.findViewById<TextView>(R.id.act_radio_list_top_city_txt).text.toString().takeIf { it == "Shanghai" } })
        await({ Unit.takeIf { "Music Radio" !in texts(music.window.decorView) } }, { texts(music.window.decorView) })
    }
}
