package com.dalravik.tingting.ui.adapter

import android.app.Application
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.MyClipsBean
import com.dalravik.tingting.bean.UserLiveInfo
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.common.CommonEnvironment
import com.tt.common.bean.AudioRecord
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The list adapters of the screens, fed with real item data and inflating their item layouts.
 */
@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {

    private lateinit var app: Application
    private lateinit var parent: FrameLayout

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        CommonEnvironment.setAppContext(app)
        if (!Fresco.hasBeenInitialized()) {
            // a device always names the native library folder; Fresco's loader reads it
            app.applicationInfo.nativeLibraryDir = app.filesDir.path
            Fresco.initialize(app)
        }
        parent = FrameLayout(app)
    }

    private fun record(type: Int, title: String, duration: Long = 0, progress: Long = 0) =
        AudioRecord("a$title", "p$title", type, title, "sub $title", duration, progress, 0, "", "", false)

    @Test
    fun listenHistoryGivesAudioRowsAndStationRowsTheirOwnLayouts() {
        val adapter = ListenHistoryAdapter(app, R.layout.item_listen_history_lv)
        adapter.data = listOf(record(1, "album audio", 60, 45), record(3, "station"),
                record(2, "program audio", 60, 70), record(9, "other"), record(1, "never timed"))

        assertEquals(listOf(1, 2, 1, 2, 1), (0 until adapter.count).map { adapter.getItemViewType(it) })
        val audio = adapter.getView(0, null, parent)
        assertEquals("album audio", audio.findViewById<TextView>(R.id.tv_history_title_01).text)
        assertEquals("01:00", audio.findViewById<TextView>(R.id.tv_history_position).text)
        assertEquals("75%", audio.findViewById<TextView>(R.id.tv_history_progress).text)
        val station = adapter.getView(1, null, parent)
        assertEquals("sub station", station.findViewById<TextView>(R.id.tv_history_subhead_02).text)
        assertNull(station.findViewById<TextView>(R.id.tv_history_progress))
        // progress past the end shows as done, and an audio without duration as not begun
        assertEquals("100%", adapter.getView(2, null, parent).findViewById<TextView>(R.id.tv_history_progress).text)
        assertEquals("0%", adapter.getView(4, null, parent).findViewById<TextView>(R.id.tv_history_progress).text)
    }

    private fun live(status: Int, type: Int = 1, subType: Int = 0) =
        UserLiveInfo("l$status", status, "anchor", "title $status", "", 120, 0, 1700049600, type, subType, "")

    @Test
    fun liveListLabelsEachStateAndEndsWithTheFooter() {
        val adapter = LiveStreamingAdapter(app) {}
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        list.adapter = adapter
        adapter.setData(listOf(live(1), live(4, 3, 1), live(4, 3, 2), live(7)))
        adapter.isShowFooter = true

        assertEquals(5, adapter.itemCount)
        assertEquals(listOf(0, 0, 0, 0, -2), (0 until 5).map { adapter.getItemViewType(it) })
        val labels = (0 until 4).map {
            val holder = adapter.onCreateViewHolder(list, 0)
            adapter.onBindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.live_list_item_jName).text.toString() to
                    holder.itemView.findViewById<TextView>(R.id.live_list_item_date).text.toString()
        }
        assertEquals(listOf("直播中" to "120人", "回放" to "2023.11.15", "回听" to "2023.11.15", "" to ""), labels)
        val footer = adapter.onCreateViewHolder(list, -2)
        assertEquals("没有更多内容了", (footer.itemView as TextView).text)
    }

    @Test
    fun clipsMarkThePlayingClipAndIgnoreTapsWhileOneLoads() {
        val chosen = mutableListOf<Int>()
        val adapter = MyClipsAdapter(app, R.layout.item_my_clips_layout, object : MyClipsAdapter.OnClipSelectListener {
            override fun onClipSelected(position: Int) { chosen += position }
        }, RotateAnimation(0f, 360f))
        adapter.data = (0..2).map { type -> MyClipsBean().apply { title = "clip $type"; setmPlayType(type) } }

        val buttons = (0..2).map { adapter.getView(it, null, parent).findViewById<ImageButton>(R.id.ib_my_clips_item_play_or_pause) }
        assertEquals(listOf(R.mipmap.my_clips_play, R.mipmap.my_clips_pause, R.mipmap.my_clips_loading),
                buttons.map { shadowOf(it.drawable).createdFromResId })
        buttons.forEach { it.performClick() }
        assertEquals(listOf(0, 1), chosen)
    }
}
