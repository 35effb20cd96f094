/*
 * Exercises the app's list adapters directly under Robolectric. Each test builds an adapter, feeds
 * it item beans through the adapter's own setters, then makes rows through getView or
 * onCreateViewHolder and onBindViewHolder. It checks the texts, drawables, visibility, view types
 * and listener calls on the inflated layouts. setUp hands the common layer the application context
 * and starts Fresco before any row with a drawee view is inflated, and tearDown shuts Fresco down.
 * The private builders fill the long bean constructors with fixed values, so each test names only
 * the fields it checks. RecyclerView adapters are attached to a list from list() before rows are
 * made, and rows() binds each position as the list would.
 */
package com.dalravik.tingting.ui.adapter

import android.app.Activity
import android.app.Application
import android.os.Looper
import android.support.v4.app.FragmentActivity
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.animation.RotateAnimation
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.adapter.DetailAudioFrequencyAdapter
import com.dalravik.tingting.adapter.FmByProgramAdapter
import com.dalravik.tingting.adapter.MyPrivateRadioAudioAdapter
import com.dalravik.tingting.adapter.MyPrivateRadioAudioAdapter02
import com.dalravik.tingting.bean.AlbumInfo
import com.dalravik.tingting.bean.Category
import com.dalravik.tingting.bean.ChannelModelBean
import com.dalravik.tingting.bean.DownloadableAudio
import com.dalravik.tingting.bean.HomeInformationBean
import com.dalravik.tingting.bean.ModelContentBean
import com.dalravik.tingting.bean.MyClipsBean
import com.dalravik.tingting.bean.Programs
import com.dalravik.tingting.bean.RadioFrequency
import com.dalravik.tingting.bean.Topic
import com.dalravik.tingting.bean.UserLiveInfo
import com.dalravik.tingting.response.MyPrivateRadioVodListResponse
import com.dalravik.tingting.ui.view.CollectionTagView
import com.dalravik.tingting.ui.view.HomeInformationMoreView
import com.dalravik.tingting.ui.view.homeview.HomeInformationView
import com.dalravik.tingting.ui.view.homeview.UserInfoView
import com.dalravik.tingting.ui.view.snaphelper.GridSnapHelper
import com.facebook.drawee.view.SimpleDraweeView
import com.liulishuo.filedownloader.FileDownloader
import com.tt.base.bean.AudioInfo
import com.tt.base.utils.download.TTDownloadManager
import com.tt.common.bean.AudioDbBean
import com.tt.common.bean.AudioPositionBean
import com.facebook.drawee.backends.pipeline.Fresco
import com.tt.common.CommonEnvironment
import com.tt.player.bean.ProgramInfo
import com.tt.common.bean.AudioRecord
import com.tt.common.user.UserSession
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.time.Duration
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.util.Date
import java.util.LinkedList
import java.util.TimeZone

/**
 * The list adapters of the screens, fed with real item data and inflating their item layouts.
 */
@RunWith(RobolectricTestRunner::class)
class ListAdaptersTest {

    private lateinit var app: Application
    /**
     * Parent for getView and onCreateViewHolder inflation; it is never attached to a window.
     */
    private lateinit var parent: FrameLayout

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Adapters and views that read the common context need it set before they are built.
        CommonEnvironment.setAppContext(app)
        // a device always names the native library folder; Fresco's loader reads it
        app.applicationInfo.nativeLibraryDir = app.filesDir.path
        // Must follow the native folder assignment, and must run before any SimpleDraweeView is
        // inflated.
        Fresco.initialize(app)
        parent = FrameLayout(app)
    }

    /**
     * Paired with Fresco.initialize in setUp, so every test gets a newly started pipeline.
     */
    @After
    fun tearDown() = Fresco.shutDown()

    /**
     * The subtitle is "sub " plus the title, so the station row's subhead for "station" reads "sub
     * station"; duration and progress default to 0.
     */
    private fun record(type: Int, title: String, duration: Long = 0, progress: Long = 0) =
        AudioRecord("a$title", "p$title", type, title, "sub $title", duration, progress, 0, "", "", false)

    @Test
    fun listenHistoryGivesAudioRowsAndStationRowsTheirOwnLayouts() {
        val adapter = ListenHistoryAdapter(app, R.layout.item_listen_history_lv)
        // The record types are 1, 3, 2, 9 and 1; the last record keeps duration 0 to check the
        // no-duration case.
        adapter.data = listOf(record(1, "album audio", 60, 45), record(3, "station"),
                record(2, "program audio", 60, 70), record(9, "other"), record(1, "never timed"))

        // Types 1 and 2 get view type 1, the audio row; types 3 and 9 both get view type 2, the
        // station row.
        assertEquals(listOf(1, 2, 1, 2, 1), (0 until adapter.count).map { adapter.getItemViewType(it) })
        val audio = adapter.getView(0, null, parent)
        assertEquals("album audio", audio.findViewById<TextView>(R.id.tv_history_title_01).text)
        // A duration of 60 is shown as "01:00".
        assertEquals("01:00", audio.findViewById<TextView>(R.id.tv_history_position).text)
        // 45 of 60 is 75%.
        assertEquals("75%", audio.findViewById<TextView>(R.id.tv_history_progress).text)
        val station = adapter.getView(1, null, parent)
        assertEquals("sub station", station.findViewById<TextView>(R.id.tv_history_subhead_02).text)
        // The station layout has no progress view, so the lookup returns null.
        assertNull(station.findViewById<TextView>(R.id.tv_history_progress))
        // progress past the end shows as done, and an audio without duration as not begun
        assertEquals("100%", adapter.getView(2, null, parent).findViewById<TextView>(R.id.tv_history_progress).text)
        assertEquals("0%", adapter.getView(4, null, parent).findViewById<TextView>(R.id.tv_history_progress).text)
    }

    /**
     * Each live item carries 120 as the count shown with 人 while live, and a fixed start time
     * shown as a date for replays.
     */
    private fun live(status: Int, type: Int = 1, subType: Int = 0) =
        UserLiveInfo("l$status", status, "anchor", "title $status", "", 120, 0, 1700049600, type, subType, "")

    @Test
    fun liveListLabelsEachStateAndEndsWithTheFooter() {
        val adapter = LiveStreamingAdapter(app) {}
        val list = RecyclerView(app).apply { layoutManager = LinearLayoutManager(app) }
        list.adapter = adapter
        // States 1, 4 and 7; the two state-4 items have type 3 with subtypes 1 and 2.
        adapter.setData(listOf(live(1), live(4, 3, 1), live(4, 3, 2), live(7)))
        adapter.isShowFooter = true

        // Four items plus the footer row.
        assertEquals(5, adapter.itemCount)
        assertEquals(listOf(0, 0, 0, 0, -2), (0 until 5).map { adapter.getItemViewType(it) })
        val labels = (0 until 4).map {
            // Every data row has view type 0, so each is created with 0 and bound to its own
            // position.
            val holder = adapter.onCreateViewHolder(list, 0)
            adapter.onBindViewHolder(holder, it)
            holder.itemView.findViewById<TextView>(R.id.live_list_item_jName).text.toString() to
                    holder.itemView.findViewById<TextView>(R.id.live_list_item_date).text.toString()
        }
        // State 1 shows the live label and the count, state 4 shows replay for subtype 1 and
        // listen-back for subtype 2 with the date, and state 7 leaves both texts empty.
        assertEquals(listOf("直播中" to "120人", "回放" to "2023.11.15", "回听" to "2023.11.15", "" to ""), labels)
        // View type -2 is the footer, which inflates a single TextView.
        val footer = adapter.onCreateViewHolder(list, -2)
        assertEquals("没有更多内容了", (footer.itemView as TextView).text)
    }

    @Test
    fun clipsMarkThePlayingClipAndIgnoreTapsWhileOneLoads() {
        val chosen = mutableListOf<Int>()
        val adapter = MyClipsAdapter(app, R.layout.item_my_clips_layout, object : MyClipsAdapter.OnClipSelectListener {
            // Positions reported by the adapter's select callback are collected in order.
            override fun onClipSelected(position: Int) { chosen += position }
        }, RotateAnimation(0f, 360f))
        // Clip n gets play type n, so the three rows cover play types 0, 1 and 2.
        adapter.data = (0..2).map { type -> MyClipsBean().apply { title = "clip $type"; setmPlayType(type) } }

        val buttons = (0..2).map { adapter.getView(it, null, parent).findViewById<ImageButton>(R.id.ib_my_clips_item_play_or_pause) }
        // Play type 0 shows the play icon, 1 the pause icon and 2 the loading icon;
        // createdFromResId names the resource each drawable came from.
        assertEquals(listOf(R.mipmap.my_clips_play, R.mipmap.my_clips_pause, R.mipmap.my_clips_loading),
                buttons.map { shadowOf(it.drawable).createdFromResId })
        buttons.forEach { it.performClick() }
        // Of the three taps, only positions 0 and 1 reach the listener; the loading clip ignores
        // the tap.
        assertEquals(listOf(0, 1), chosen)
    }

    /**
     * Each programme runs 08:00 to 09:00; playUrl and appointed default to empty and not booked.
     */
    private fun program(title: String, playUrl: String = "", appointed: Int = 0) =
        ProgramInfo("p1", title, "", "a-$title", null, playUrl, 0, "", "", title, "h-$title", appointed, null)
            .apply { s_time = "08:00"; e_time = "09:00" }

    @Test
    fun stationPlaylistMarksTheLiveProgrammeAndOffersBookingOrReplay() {
        val booked = mutableListOf<String>()
        // The constructor takes 6 as the date stamp; setDateStamp(4) below is treated as a past
        // day.
        val adapter = RadioPlaylistAdapter(6)
        adapter.setClickListener(object : ProgramClickListener {
            override fun onProgramClick(position: Int, programInfo: ProgramInfo) { booked += "$position ${programInfo.title}" }
        })
        // Only "news" is booked already.
        adapter.setPrograms(listOf(program("news", appointed = 1), program("music"), program("talk")))
        // Row 1, "music", is the programme on air.
        adapter.setLivingPosition(1)

        val rows = (0..2).map { adapter.getView(it, null, parent) }
        val status = rows.map { it.findViewById<TextView>(R.id.item_radio_pl_tv_status) }
        assertEquals(View.VISIBLE, status[1].visibility)
        assertEquals("直播中", status[1].text)
        // The live row hides the booking area entirely.
        assertEquals(View.GONE, rows[1].findViewById<View>(R.id.rl_item_pl_tv_appointed_layout).visibility)
        // The booked row reads 已预约 and the unbooked one 预约.
        assertEquals(listOf("已预约", "预约"), listOf(rows[0], rows[2]).map { it.findViewById<TextView>(R.id.tv_item_pl_tv_appointed).text })
        rows[2].findViewById<View>(R.id.rl_item_pl_tv_appointed_layout).performClick()
        // The click listener gets the row position and the programme, so the test sees "2 talk".
        assertEquals(listOf("2 talk"), booked)

        // a past day offers replay only where the programme kept its audio
        adapter.setDateStamp(4)
        // Only "news" has a play URL.
        adapter.setPrograms(listOf(program("news", "/audio/news.mp3"), program("music")))
        // -1 marks no row as live.
        adapter.setLivingPosition(-1)
        val replay = (0..1).map { adapter.getView(it, null, parent).findViewById<TextView>(R.id.item_radio_pl_tv_status) }
        // A row without audio hides its status as INVISIBLE rather than GONE, so the row keeps its
        // layout.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE), replay.map { it.visibility })
        assertEquals("回听", replay[0].text)
    }

    @Test
    fun aStationProgrammeRunningPastMidnightShowsAsLiveWhileOnAir() {
        // The default zone is saved so finally can put it back.
        val zone = TimeZone.getDefault()
        // a zone where it is 23 o'clock now
        val hours = (23 - ZonedDateTime.now(ZoneOffset.UTC).hour + 24) % 24
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(if (hours > 11) hours - 24 else hours)))
        try {
            val adapter = DetailAudioFrequencyAdapter(app)
            // The programme crosses midnight, so its end time is earlier in the day than its
            // start.
            val late = RadioFrequency().apply { name = "late show"; start_time = "23:00"; end_time = "01:00"; vod_id = 7 }
            // Today's date in the zone set above, in the yyyy-MM-dd form the adapter takes.
            adapter.setData(arrayListOf(late), HashMap(), SimpleDateFormat("yyyy-MM-dd").format(Date()))
            val onPlay = adapter.getView(0, null, parent).findViewById<TextView>(R.id.frequency_item_onplay)
            assertEquals(View.VISIBLE to "直播中", onPlay.visibility to onPlay.text.toString())
            // The programme adapter's status check must also return 1 for the same
            // midnight-crossing slot.
            assertEquals(1, FmByProgramAdapter(app, LinkedList(), HashMap(), false).getBroadcastStatus("23:00:00", "01:00:00"))
        } finally {
            // Restores the zone even when an assertion fails, so later tests keep the runner's
            // zone.
            TimeZone.setDefault(zone)
        }
    }

    /**
     * Attaches the adapter to a RecyclerView with a linear layout manager, so creating holders has
     * a real parent.
     */
    private fun list(adapter: RecyclerView.Adapter<*>) =
        RecyclerView(app).apply { layoutManager = LinearLayoutManager(app); this.adapter = adapter }

    /** creates and binds the row at each position, as the list does */
    private fun <VH : RecyclerView.ViewHolder> rows(adapter: RecyclerView.Adapter<VH>, list: RecyclerView, count: Int = adapter.itemCount) =
        (0 until count).map { adapter.onCreateViewHolder(list, adapter.getItemViewType(it)).apply { adapter.onBindViewHolder(this, it) } }

    /**
     * Every headline shares the same time, link path and source; only the id and title vary.
     */
    private fun headline(id: String, title: String) =
        HomeInformationBean(id, title, 1717200000, "", "", "/mobile/v3/app/toutiao/list", "News Radio", "")

    @Test
    fun channelModulesGetTheViewOfTheirStyle() {
        val adapter = ChannelInformationAdapter()
        val list = list(adapter)
        // Modules of styles 17, 18 and 101, and one of style 99 that the adapter has no view for.
        adapter.setData(listOf(
            ChannelModelBean("17", "Headlines", ModelContentBean(style_17 = listOf(headline("h1", "City opens a new park")))),
            ChannelModelBean("18", "Travel", ModelContentBean(style_18 = listOf(headline("h2", "Rain expected"), headline("h3", "Trains")))),
            ChannelModelBean("101", "One", ModelContentBean(style_101 = headline("h4", "Market day"))),
            ChannelModelBean("99", "unknown", ModelContentBean())))
        adapter.isShowFooter = true

        // Known styles use their number as view type, the unknown style falls to 0, and the footer
        // is -2.
        assertEquals(listOf(17, 18, 101, 0, -2), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // Binds all five rows, the footer included.
        val rows = rows(adapter, list)
        assertTrue((rows[0] as ModelViewHolder<*>).view is HomeInformationView)
        // a list of headlines shows its first under the module's name, the single one without a name bar
        val more = rows[1].itemView as HomeInformationMoreView
        assertEquals("Travel", more.findViewById<TextView>(R.id.tt_base_tag_title).text)
        assertEquals("Rain expected", more.findViewById<TextView>(R.id.home_information_title).text)
        val one = rows[2].itemView as HomeInformationMoreView
        assertEquals("Market day", one.findViewById<TextView>(R.id.home_information_title).text)
        assertEquals(View.GONE, one.findViewById<View>(R.id.include_tag_view_layout).visibility)
        // The unknown style gets the default holder instead of failing.
        assertTrue(rows[3] is DefaultViewHolder)
        assertEquals("没有更多内容了", (rows[4].itemView as TextView).text)
    }

    /**
     * The last argument is the free flag, so au3 below is free and au4 and au5 are paid.
     */
    private fun audio(id: String, title: String, free: Int) =
        AudioInfo("", id, title, "/audio/$id.mp3", "1717200000", "300", "", 0, free)

    /**
     * Matches the resource number in the text of the drawee's controller to tell which image it
     * was given.
     */
    private fun SimpleDraweeView.shows(res: Int) = controller.toString().contains("$res")

    @Test
    fun albumAudiosLockUnboughtPaidAudiosAndMarkThePlayingOne() {
        FileDownloader.setup(app) // as the app's SDK start does before an album opens
        // A paid album not yet bought.
        val adapter = AlbumAudiosAdapter(isPurchased = false, isFreeAlbum = false)
        val list = list(adapter)
        val tapped = mutableListOf<String>()
        // Records the audio id of each download tap that reaches the listener.
        adapter.setOnDownloadClickListener { _, _, audio -> tapped += audio.h_audio_id }
        adapter.handleData(false, listOf(audio("au3", "Chapter one", 1), audio("au4", "Chapter two", 0), audio("au5", "Chapter three", 0)))
        // au3 has been played halfway.
        adapter.handleAudioPositionInfo(AudioPositionBean().apply { audioId = "au3"; position = 150; percent = 50 })
        // au4 has been played to its end, and au5 has no position at all.
        adapter.handleAudioPositionInfo(AudioPositionBean().apply { audioId = "au4"; completed = true })
        // au3 is the audio now playing.
        adapter.setLivingMediaId("au3")

        var rows = rows(adapter, list).map { it as AlbumAudiosAdapter.AudioVH }
        // Only the free au3 shows the download icon while the album is unbought.
        assertEquals(listOf(true, false, false), rows.map { it.mImgDownload.shows(R.mipmap.ic_item_audio_download) })
        assertEquals(listOf(false, true, true), rows.map { it.mImgDownload.shows(R.mipmap.ic_item_audio_download_lock) })
        assertEquals(listOf(View.VISIBLE, View.GONE, View.GONE), rows.map { it.mTVFreeClassesLabel.visibility })
        assertTrue(rows[0].mTVFreeClassesLabel.text.isNotEmpty())
        // Taps on the locked rows do not reach the listener, so only au3 is recorded.
        rows.forEach { it.mImgDownload.performClick() }
        assertEquals(listOf("au3"), tapped)
        // the playing audio is marked, a finished one greyed, one not begun shows no progress
        assertEquals(listOf(R.color.color_4a90e2, R.color.color_acacac, R.color.color_333333).map { app.getColor(it) },
                rows.map { it.mTvTitle.currentTextColor })
        assertEquals(listOf("已播：50%", "已播完"), rows.take(2).map { it.mTvPercent.text.toString() })
        // au5 has no position info, so its whole percent area is hidden.
        assertEquals(View.GONE, (rows[2].mTvPercent.parent as View).visibility)

        // Buying the album unlocks the paid audios for download.
        adapter.setPurchaseState(true)
        // au3's finished download switches its icon to the downloaded one.
        adapter.updateDownloadStateById("au3", TTDownloadManager.State.COMPLETED)
        rows = rows(adapter, list).map { it as AlbumAudiosAdapter.AudioVH }
        assertTrue(rows[0].mImgDownload.shows(R.mipmap.ic_item_audio_downloaded))
        assertTrue(rows[1].mImgDownload.shows(R.mipmap.ic_item_audio_download))
        rows[1].mImgDownload.performClick()
        // The now unlocked au4 reports its tap as well.
        assertEquals(listOf("au3", "au4"), tapped)
    }

    /**
     * Only the id varies; the title is "title" plus the id.
     */
    private fun downloadable(id: String) = DownloadableAudio(id, "title $id", 300, 18181, "/audio/$id.mp3", 0, 0, "1717200000")

    @Test
    fun batchDownloadSelectsOnlyAudiosNotYetDownloaded() {
        val adapter = BatchDownloadAdapter()
        val list = list(adapter)
        val picked = mutableListOf<String>()
        var allPicked = 0
        adapter.setOnSingleSelectListener { audio, selected -> picked += "${audio.h_audio_id} $selected" }
        adapter.setOnSelectAllListener { allPicked++ }
        adapter.setAdapterData(false, listOf(downloadable("au3"), downloadable("au4"), downloadable("au5")))
        // au4 is marked as already downloaded and so cannot be selected.
        adapter.setDisableAudios(listOf(AudioDbBean().apply { h_audio_id = "au4" }))
        adapter.isShowFooter = true

        assertEquals(listOf(0, 0, 0, -2), (0 until adapter.itemCount).map { adapter.getItemViewType(it) })
        // Only the three data rows are made; the footer has no checkbox.
        var rows = rows(adapter, list, 3).map { it as BatchDownloadAdapter.BatchDownViewHolder }
        assertEquals("title au3", rows[0].mTvTitle.text)
        // The checkbox of the disabled au4 is turned off.
        assertEquals(listOf(true, false, true), rows.map { it.mCbSelectAll.isEnabled })
        rows.forEach { it.itemView.performClick() }
        assertEquals(listOf("au3 true", "au5 true"), picked)
        // The select-all listener fires once, when both enabled audios have been chosen; the tap
        // on au4 is ignored.
        assertEquals(1, allPicked)
        rows[0].itemView.performClick()
        // A second tap on au3 deselects it.
        assertEquals(listOf("au5"), adapter.getAllSelectAudios().map { it.h_audio_id })

        adapter.selectAll()
        rows = rows(adapter, list, 3).map { it as BatchDownloadAdapter.BatchDownViewHolder }
        // selectAll checks only the enabled rows and fires the select-all listener again.
        assertEquals(listOf(true, false, true), rows.map { it.mCbSelectAll.isChecked })
        assertEquals(2, allPicked)
        // once its download is gone, the audio can be chosen again
        adapter.setDisableAudios(emptyList())
        adapter.unSelectAll()
        rows = rows(adapter, list, 3).map { it as BatchDownloadAdapter.BatchDownViewHolder }
        assertEquals(listOf(true, true, true), rows.map { it.mCbSelectAll.isEnabled })
        assertEquals(listOf(false, false, false), rows.map { it.mCbSelectAll.isChecked })
    }

    private fun programme(name: String, collected: Boolean) =
        Programs().apply { programme_name = name; is_favo = collected; viewtype = 3 }

    @Test
    fun privateRadioRowsShowWhatIsCollectedAndDeleteInEditMode() {
        // someone else's radio (mode 0): a collected programme shows as collected
        val radio = MyPrivateRadioAudioAdapter(app, arrayListOf(programme("news", true), programme("music", false)), 0, 7)
        // A collected programme reads collect_already and the other collect_normal.
        assertEquals(listOf(R.string.collect_already, R.string.collect_normal).map { app.getString(it) },
                (0..1).map { radio.getView(it, null, parent).findViewById<TextView>(R.id.item_by_private_radio_program_collect_iamgeview).text.toString() })

        // a programme's audio row first drawn in edit mode, as one scrolled in there, deletes by its icon
        val vod = MyPrivateRadioVodListResponse().PrivateRadioVod().apply { audio_name = "talk"; vod_id = 5; viewtype = 1 }
        val audios = MyPrivateRadioAudioAdapter02(app, arrayListOf(vod), 7)
        val deleted = mutableListOf<Int>()
        // The listener receives the position of the audio to delete.
        audios.setVodActionListener { deleted += it }
        // Edit mode is set before the row is first drawn, so the delete icon must work on a fresh
        // view.
        audios.setEditMode(true)
        audios.getView(0, null, parent).findViewById<View>(R.id.delete_my_private_radio_audio).performClick()
        assertEquals(listOf(0), deleted)
    }

    @Test
    fun aRecycledCategoryRowOpensItsOwnCategory() {
        // use closes the screen's controller when the block ends.
        Robolectric.buildActivity(Activity::class.java).setup().use { screen ->
            val adapter = AlbumAdapter(screen.get(), listOf(Category("c1", "Stories", "", emptyList()), Category("c2", "Music", "", emptyList())))
            // the list scrolls the first row away and hands its view to the second category
            val row = adapter.getView(1, adapter.getView(0, null, parent), parent)
            // The tag's more button of the reused view must open the category bound last, not the
            // first one.
            row.findViewById<View>(R.id.tt_base_tag_more).performClick()
            assertEquals("c2", shadowOf(screen.get()).nextStartedActivity.getStringExtra("ALBUM_CATEGORY_CLS_ID"))
        }
    }

    @Test
    fun albumsArrivingForAGridOnScreenShowThere() {
        Robolectric.buildActivity(Activity::class.java).setup().use { screen ->
            // an album category of the discovery page, set up as the page does before its albums arrive
            val section = CollectionTagView(screen.get())
            section.setLayoutAndSnap(GridLayoutManager(section.context, 3, GridLayoutManager.HORIZONTAL, false), GridSnapHelper())
            section.recyclerView.setHasFixedSize(true)
            val adapter = AlbumIndexAdapter()
            section.recyclerView.adapter = adapter
            screen.get().setContentView(section)
            // Runs a layout pass with the empty adapter before data arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

            adapter.setData(listOf(AlbumInfo("", "a1", "Old tales", "", emptyList(), 3, ""), AlbumInfo("", "a2", "New songs", "", emptyList(), 5, "")))
            // A second pass lets the grid lay out the new rows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val grid = section.recyclerView
            assertEquals(listOf("Old tales", "New songs"),
                    (0 until grid.childCount).map { grid.getChildAt(it).findViewById<TextView>(R.id.item_album_title).text.toString() })
        }
    }

    @Test
    fun aPageAddedAfterTheHomesLastRowIsInsertedThere() {
        val adapter = ChannelInformationAdapter()
        list(adapter)
        // The home starts with a single row, index 0.
        adapter.setData(listOf(ChannelModelBean("101", "One", ModelContentBean(style_101 = headline("h1", "Market day")))))
        val inserted = mutableListOf<Pair<Int, Int>>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted += positionStart to itemCount }
        })
        // the home's waterfall hands its next page with the index of its last row
        adapter.addData(listOf(ChannelModelBean("100", "", ModelContentBean()), ChannelModelBean("100", "", ModelContentBean())), adapter.publicData!!.lastIndex)
        // Two rows are inserted starting at position 1, right after the last row.
        assertEquals(listOf(1 to 2), inserted)
    }

    @Test
    fun aRecommendedTopicRowReusedFromTheFirstHasNoPaddingOfTheFirst() {
        // The constructor is given true and 2.
        val adapter = RecommendTopicAdapter(true, 2)
        val list = list(adapter)
        adapter.setData(listOf(Topic("t1", "", "", "One", 0, 0), Topic("t2", "", "", "Two", 0, 0)))
        // the list hands the first row's view to the second topic
        val row = adapter.onCreateViewHolder(list, 0).apply { adapter.onBindViewHolder(this, 0); adapter.onBindViewHolder(this, 1) }
        assertEquals(0, row.itemView.paddingLeft)
    }

    @Test
    fun theUserCardOfAClosedScreenIsNotRefreshedAnyMore() {
        UserSession.login("s1")
        // The first card observes in a screen that use closes at the end of the block.
        val card = Robolectric.buildActivity(FragmentActivity::class.java).setup().use { UserInfoView(it.get()).apply { observeUserInfo(it.get()) } }
        // A second screen stays open while the session logs out, so the logout happens after the
        // first screen is closed.
        Robolectric.buildActivity(FragmentActivity::class.java).setup().use {
            UserInfoView(it.get()).observeUserInfo(it.get())
            UserSession.logout()
        }
        // signed in when its screen closed, the card stays as it was
        assertEquals(View.GONE, card.findViewById<View>(R.id.rl_unlogin_layout).visibility)
    }
}
