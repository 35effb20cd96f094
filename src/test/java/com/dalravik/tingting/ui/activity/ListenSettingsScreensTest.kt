package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.View
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.tt.base.repo.AudioRecordRepository
import com.tt.common.bean.AudioRecord
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The listener's own screens: the audio quality setting and the listening history. */
@RunWith(RobolectricTestRunner::class)
class ListenSettingsScreensTest : ListScreensTestBase() {
    @After
    fun resetQualityAndHistory() {
        PreferenceStore.putInt(AppConstants.AUDIO_QUALITY_SELECT_KEY, 3)
        AudioRecordRepository().run {
            clearRecords()
            await({ clearResult.value?.takeIf { it == 1 } })
        }
    }

    @Test
    fun aChosenAudioQualityIsTickedAndKeptForThePlayer() {
        // The settings screen opens it with the quality kept so far (3, high, unless chosen).
        val quality = open(AudioQualityActivity::class.java, Intent().putExtra("quality", 3))
        val ticks = listOf(R.id.iv_right_arrows_01, R.id.iv_right_arrows_02, R.id.iv_right_arrows_03).map { quality.findViewById<View>(it) }
        assertEquals(listOf(false, false, true), ticks.map { it.isShown })
        quality.findViewById<View>(R.id.rl_audio_quality_selection_layout_01).performClick()
        assertEquals(listOf(true, false, false), ticks.map { it.isShown })
        // The player service picks a live stream's address by this setting.
        assertEquals(1, PreferenceStore.getInt(AppConstants.AUDIO_QUALITY_SELECT_KEY, 3))
    }

    @Test
    fun theHistoryListsTheAudiosHeardAndResumesOneWhereItWasLeft() {
        Completable.fromAction { AudioRecordRepository().saveRecord(AudioRecord("au1", "a1", 1, "Chapter one", "", 60, 10, 1L, "", "", false)).blockingAwait() }
                .subscribeOn(Schedulers.io()).blockingAwait()
        // The My tab opens it without extras.
        val history = open(ListenHistoryActivity::class.java, Intent())
        history.shows("Chapter one")
        // Tapping it plays the album's audio where it was left (two rows come before the first record).
        val list = history.findViewById<PullToRefreshListView>(R.id.prlv_listen_history_data).refreshableView
        shadowOf(list).performItemClick(2)
        val play = await({ shadowOf(app).nextStartedService?.takeIf { it.hasExtra("ACTION_PLAY") } })
        assertEquals("au1", play.getStringExtra("com.tingtingfm.example.command.MEDIA_ID"))
        assertEquals(10L, play.getBundleExtra("ACTION_PLAY")!!.getLong("com.tingtingfm.example.command.PROGRESS"))
    }

    /** A programme's audio saved before its length was known (duration 0) plays again from the history. */
    @Test
    fun aProgrammeAudioOfUnknownLengthPlaysAgain() {
        Completable.fromAction { AudioRecordRepository().saveRecord(AudioRecord("pa1", "p1", 2, "Morning News, 1 June", "", 0, 0, System.currentTimeMillis(), "", "", false)).blockingAwait() }
                .subscribeOn(Schedulers.io()).blockingAwait()
        val history = open(ListenHistoryActivity::class.java, Intent())
        history.shows("Morning News, 1 June")
        shadowOf(history.findViewById<PullToRefreshListView>(R.id.prlv_listen_history_data).refreshableView).performItemClick(2)
        val play = await({ shadowOf(app).nextStartedService?.takeIf { it.hasExtra("ACTION_PLAY") } })
        assertEquals("pa1", play.getStringExtra("com.tingtingfm.example.command.MEDIA_ID"))
    }
}
