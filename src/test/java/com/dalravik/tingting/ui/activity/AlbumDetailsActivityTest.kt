package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.dalravik.tingting.R
import com.tt.common.user.UserSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Album details show the album and its audios; subscribing puts the album into my subscriptions,
 * and a second tap takes it out;
 * a paid album offers the purchase, which WeChat never confirms, so the album stays unpaid.
 */
@RunWith(RobolectricTestRunner::class)
class AlbumDetailsActivityTest : ListScreensTestBase() {
    private val mobile = "13900000071"

    @Before
    fun setUp() {
        signIn(mobile)
    }

    @After
    fun tearDown() {
        UserSession.logout()
    }

    private fun open(albumId: String) = open(AlbumDetailsActivity::class.java, Intent().putExtra("ALBUM_CLASS_ID_KEY", albumId))

    @Test
    fun detailsShowTheAlbumAndItsAudiosAndSubscribingListsItInMySubscriptions() {
        val album = open("a1")
        val root = album.window.decorView
        await { texts(root).takeIf { "Chapter two" in it } }
        assertEquals("The Little Radio", album.findViewById<TextView>(R.id.album_detail_tv_title).text.toString())
        assertTrue("Chapter one" in texts(root))

        val subscribe = album.findViewById<View>(R.id.album_detail_tv_subscribe)
        // The album's own answer (not yet subscribed) may come after its audios.
        await { (subscribe.tag == 0).takeIf { it } }
        subscribe.performClick()
        await { (subscribe.tag == 1).takeIf { it } }

        val mine = open(MySubscriptionActivity::class.java, Intent())
        await { texts(mine.window.decorView).takeIf { "The Little Radio" in it } }

        // Back on the album, a second tap unsubscribes it.
        subscribe.performClick()
        await { (subscribe.tag == 0).takeIf { it } }
    }

    /** Batch download offers what the user may download: a paid album's free trial, not its locked audios. */
    @Test
    fun batchDownloadOffersOnlyTheAudiosTheUserMayDownload() {
        val album = open("a2")
        await { texts(album.window.decorView).takeIf { "The river people" in it } }
        album.findViewById<View>(R.id.album_audio_tv_batch_download).performClick()
        val batch = open(BatchDownloadActivity::class.java, await { shadowOf(album).nextStartedActivity })
        val rows = batch.findViewById<View>(R.id.batch_down_rv)
        assertEquals(listOf("The first kingdom (free trial)"), await { texts(rows).filter { it.startsWith("The ") }.takeIf { it.isNotEmpty() } })
    }

    @Test
    fun aPaidAlbumOffersThePurchaseThatStaysUnpaid() {
        // Bedtime Songs (a3) is free for members; this user is none, so it is offered at its price.
        val album = open("a3")
        val offer = album.findViewById<View>(R.id.album_detail_include_normal_user_layout)
        await { offer.takeIf { it.isShown } }
        assertEquals("6.00", album.findViewById<TextView>(R.id.tv_left_album_price).text.toString())
        album.findViewById<View>(R.id.rl_left_album_price_layout).performClick()
        val request = shadowOf(album).nextStartedActivityForResult
        assertEquals(AlbumPayActivity::class.java.name, request.intent.component!!.className)

        // WeChat, signed as its SDK expects, is on the phone; it is asked to pay and never confirms.
        val sdk = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        val signature = Signature(sdk.apply { isAccessible = true }.get(null) as String)
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.tencent.mm"; signatures = arrayOf(signature) })
        val pay = open(AlbumPayActivity::class.java, request.intent)
        pay.findViewById<View>(R.id.btn_album_pay).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        assertNull(shadowOf(pay).resultIntent)

        val again = open("a3")
        await { again.findViewById<View>(R.id.album_detail_include_normal_user_layout).takeIf { it.isShown } }
    }
}
