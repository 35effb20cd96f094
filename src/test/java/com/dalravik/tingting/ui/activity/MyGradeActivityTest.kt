package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import com.dalravik.tingting.R
import com.dalravik.tingting.ui.view.pulltorefresh.PullToRefreshListView
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.time.Duration

/**
 * My grades against the API server replacement: the grade in each chat room, and a room's level
 * with the ways to earn points.
 */
@RunWith(RobolectricTestRunner::class)
class MyGradeActivityTest : ListScreensTestBase() {
    @After
    fun tearDown() {
        UserSession.logout()
        PreferenceStore.putBoolean("ttfm:reset_login_flag", false)
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    private fun rowTexts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { rowTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts of each row of [list], headers and footers included. */
    private fun rows(list: ListView) = (0 until list.adapter.count).map { rowTexts(list.adapter.getView(it, null, list)) }

    @Test
    fun myGradesListTheRoomsAndARoomShowsItsLevelAndTheWaysToEarnPoints() {
        signIn("13910000505")

        val grades = open(MyGradeActivity::class.java,
                Intent().putExtra("TTFM:My_grade_code", app.getString(R.string.bottom_navigation_my)))
        val list = grades.findViewById<ListView>(R.id.lv_my_grade)
        // The rooms of the programs; other tests may have opened more.
        val room = await { rows(list).indexOf(listOf("NewcomerLv.1", "Morning News")).takeIf { it > 0 } }
        assertTrue(rows(list).contains(listOf("NewcomerLv.1", "Music Hour")))

        list.performItemClick(null, room, 0)
        val info = open(UserGradeInfoActivity::class.java, started(grades, UserGradeInfoActivity::class.java))
        val levels = info.findViewById<PullToRefreshListView>(R.id.ptrlv_my_grade_info).refreshableView
        val shown = await { rows(levels).flatten().takeIf { it.contains("Daily listening") } }
        assertTrue(shown.containsAll(listOf("Newcomer", "还需要10经验值到达Lv.2", "Lv.1 经验值：0", "0%", "Chat", "Share",
                "在聊天室发言、完成任务可获得积分")))
    }
}
