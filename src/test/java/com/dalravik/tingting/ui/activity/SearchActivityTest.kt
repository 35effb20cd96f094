package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.UserInfo
import com.dalravik.tingting.player.AccountManager
import com.dalravik.tingting.ui.fragment.SearchResultFragment
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The search screen suggests words as the user types, shows the server's hits for a keyword, and the empty result for one that matches nothing. */
@RunWith(RobolectricTestRunner::class)
class SearchActivityTest : ListScreensTestBase() {
    private val mobile = "13900000081"

    @Before
    fun setUp() {
        signIn(mobile)
    }

    @After
    fun tearDown() {
        UserSession.logout()
    }

    private fun search(activity: Activity, keyword: String) {
        activity.findViewById<EditText>(R.id.et_search_content).setText(keyword)
        activity.findViewById<View>(R.id.tv_search_title_right_text).performClick()
    }

    @Test
    fun aKeywordShowsItsHitsAndOneThatMatchesNothingTheEmptyResult() {
        val activity = open(SearchActivity::class.java, Intent())
        val root = activity.window.decorView

        // Typing lists the server's suggestions under the 搜索 “news” row.
        activity.findViewById<EditText>(R.id.et_search_content).setText("news")
        await { texts(root).takeIf { it.containsAll(listOf("Morning News", "News Radio", "Morning News chat")) } }

        search(activity, "Little Radio")
        await { texts(root).takeIf { "The Little Radio" in it } }

        search(activity, "nothingmatchesthis")
        // Nothing found, and fewer than six recommendations to fill the cards: the no-data hint shows.
        await { activity.findViewById<View>(R.id.rl_search_base_no_data_base_layout).takeIf { it.isShown } }
        assertFalse(activity.findViewById<View>(R.id.sv_search_base_recommend_base_layout).isShown)
        assertFalse(activity.findViewById<View>(R.id.fl_search_base_content_layout).isShown)
    }

    /** The texts of the result page of a search type (the tabs' order, 1 All to 8 Topics), once it is made. */
    private fun page(activity: FragmentActivity, type: Int): List<String>? {
        fun all(fragments: List<Fragment>): List<Fragment> = fragments.flatMap { listOf(it) + all(it.childFragmentManager.fragments) }
        return all(activity.supportFragmentManager.fragments).filterIsInstance<SearchResultFragment>()
                .firstOrNull { it.arguments?.getInt("FRAGMENT_SEARCH_TYPE") == type }?.view?.let { texts(it) }
    }

    /** Each result tab lists its own kind: a chat room under 聊天室, none under 音频. */
    @Test
    fun eachResultTabListsItsOwnKind() {
        val activity = open(SearchActivity::class.java, Intent())
        search(activity, "news")
        val tabs = await { (activity.findViewById<ViewGroup>(R.id.view_search_result_tab_layout)?.getChildAt(0) as ViewGroup?)?.takeIf { it.childCount == 8 } }
        fun tab(name: String) = (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { name in texts(it) }.performClick()
        tab("聊天室")
        await { page(activity, 7)?.takeIf { "Morning News chat" in it } }
        tab("音频")
        await { page(activity, 5)?.takeIf { "没有找到相关内容" in it } }
        assertFalse("Morning News chat" in page(activity, 5)!!)
    }

    /** A presenter signed in by the older server may see every station a search finds. */
    @Test
    fun aPresenterSignedInByTheOlderServerSeesEveryStation() {
        AccountManager.login(UserInfo().apply { userid = 81; session_key = "older-81"; nickname = "Ann"; face_url = ""; vip_level = 2 })
        assertTrue(AccountManager.canViewAllContent())
    }
}
