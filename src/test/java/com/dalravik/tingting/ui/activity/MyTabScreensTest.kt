/*
 * Drives the My tab screens under Robolectric, using the inherited helpers to sign in, open
 * screens, wait on the looper and read texts. Each test signs in with its own mobile number, so
 * orders, coupons and gifts kept by the server replacement stay apart between tests, and tearDown
 * signs out again. The purchase and gift tests share paidOrder, which takes an order from preorder
 * through a refused confirmation to a paid one before any screen reads it. The download test fills
 * the local database first, so the screens only read what the test put there.
 */
package com.dalravik.tingting.ui.activity

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CouponInfo
import com.dalravik.tingting.repository.PayOrderRepository
import com.dalravik.tingting.repository.PresentAlbumRepository
import com.dalravik.tingting.repository.CollectionRepository
import com.tt.base.repo.DownloadRepository
import com.tt.base.utils.download.TTDownloadManager.State
import com.tt.common.bean.AlbumDbBean
import com.tt.common.bean.AudioDbBean
import com.tt.common.user.UserSession
import io.reactivex.Completable
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The screens of the My tab, each opened as the tab opens it: downloads and their local album,
 * favourites, coupons, bought albums and transactions, and gifts. Payments stay unpaid: only the
 * test's own call to the server replacement marks an order paid, as the payment service would.
 */
@RunWith(RobolectricTestRunner::class)
class MyTabScreensTest : ListScreensTestBase() {

    @After
    fun tearDown() {
        UserSession.logout()
    }

    /** An order of the signed-in user for album a2, paid by the test's own call; purpose 1 buys, 2 gives. */
    private fun paidOrder(purpose: Int) {
        val pay = PayOrderRepository()
        var order: Any? = null
        // A failure stores the error object itself, so the String cast on the next line throws and
        // the test stops there instead of waiting.
        pay.requestPreorder("a2", 9.9f, 1, 1, "", purpose, { order = it.tt_order_id }, { order = it })
        val id = await { order } as String
        var confirmed: Any? = null
        pay.confirmOrder(id, { confirmed = true }, { confirmed = it.exception.code })
        // Before the server replacement marks the order paid, confirmation is expected to come
        // back with the refusal code 90003.
        assertEquals(90003, await { confirmed })
        LocalServer.start()!!.setOrderPaid(id)
        // Reset so that the await waits for the second answer instead of returning the earlier
        // 90003 at once.
        confirmed = null
        pay.confirmOrder(id, { confirmed = true }, { confirmed = it.exception.code })
        assertEquals(true, await { confirmed })
    }

    @Test
    fun myDownloadsOpenTheLocalAlbumOfTheDownloadedAudios() {
        val repo = DownloadRepository()
        // The inserts run on an io thread, and blockingAwait holds the test until both are stored,
        // so the download screen finds them on its first load.
        Completable.fromAction {
            repo.insertAlbum(AlbumDbBean().apply { h_album_id = "a1"; title = "The Little Radio"; cover = "" })
            // au2 stays WAIT, not COMPLETED, so the check below that the local album leaves it out
            // depends on its state alone.
            for ((id, state) in listOf("au1" to State.COMPLETED, "au2" to State.WAIT, "au3" to State.COMPLETED)) {
                repo.insertAudio(AudioDbBean().apply { h_audio_id = id; mAlbumId = "a1"; title = id; mState = state.ordinal; mDuration = "180"; mAudioStatus = 0 })
            }
        }.subscribeOn(Schedulers.io()).blockingAwait()
        val downloads = open(DownloadActivity::class.java, Intent(app, DownloadActivity::class.java).putExtra("LEFT_BACK_TITLE", "My"))
        downloads.shows("The Little Radio")
        val list = downloads.findViewById<ListView>(R.id.download_listview)
        // Positions passed to performItemClick count the header views, so headerViewsCount is the
        // first real row, the album.
        shadowOf(list).performItemClick(list.headerViewsCount)
        val local = open(LocalAlbumActivity::class.java, shadowOf(downloads).nextStartedActivity)
        local.shows("au1", "au3")
        assertFalse("au2" in texts(local.window.decorView))

        // A batch delete of some of them: 删除 turns grey again once the ticked rows are gone.
        local.findViewById<View>(R.id.title_right3).performClick()
        val rows = local.findViewById<ListView>(R.id.local_audios_listview)
        // Idling lets the list build its rows for the new mode; without it childCount can still be
        // zero when the rows are searched.
        shadowOf(Looper.getMainLooper()).idle()
        (0 until rows.childCount).map { rows.getChildAt(it) }.first { "au3" in texts(it) }
                .findViewById<View>(R.id.cb_local_album_choose).performClick()
        val delete = local.findViewById<Button>(R.id.btn_local_album_delete)
        delete.performClick()
        // 确定, the confirm dialog's right button
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_right).performClick()
        // Waiting for au1 to remain as well confirms that only the ticked row went, not the whole
        // album.
        await { texts(local.window.decorView).takeIf { "au3" !in it && "au1" in it } }
        assertEquals(Color.parseColor("#B4B4B4"), delete.currentTextColor)
    }

    @Test
    fun favouritesListTheCollectedAudio() {
        signIn("13910000600")
        val collect = CollectionRepository()
        collect.addCollection("au1", 2)
        // The wait makes sure the server has stored the collection before the screen asks for it.
        await { collect.addResult.value }
        val mine = open(MyCollectionActivity::class.java, Intent())
        // The no-data view shows that the first tab finished loading, so the tap that follows
        // switches tabs instead of racing that load.
        await { mine.findViewById<View>(R.id.tv_collection_no_data).takeIf { it.isShown } }
        mine.findViewById<View>(R.id.rb_right_broadcast_lv_head).performClick()
        mine.shows("Chapter one")
    }

    @Test
    fun aRedeemedCouponShowsInMyCouponsAndOnTheAlbumPayment() {
        signIn("13910000601")
        val coupons = open(MyCouponActivity::class.java, Intent(app, MyCouponActivity::class.java)
                .putExtra("TTFM:My_coupon_text_back_code", "My"))
        coupons.shows(app.getString(R.string.no_coupon_yet))
        coupons.findViewById<View>(R.id.btn_coupon_redemption).performClick()
        val redeem = open(CouponRedemptionActivity::class.java, shadowOf(coupons).nextStartedActivity)
        // The code is typed with a trailing space; the later check of my coupons shows the
        // redemption still went through.
        redeem.findViewById<EditText>(R.id.et_coupon_redemption_code).setText("WELCOME ")
        redeem.findViewById<View>(R.id.btn_coupon_redemption).performClick()
        // The redemption screen finishes itself on success, and that is the signal waited for.
        await { redeem.takeIf { it.isFinishing } }
        // Back from the redemption, my coupons load again.
        screens.first().pause().stop().restart().start().resume()
        coupons.shows("3.00 off an album")

        val expired = open(InvalidCouponActivity::class.java, Intent())
        expired.shows(app.getString(R.string.no_expired_coupons_are_available))

        // The album payment lists the coupon that fits a2 at its price; the one tapped is handed back.
        val choose = open(AlbumCouponListActivity::class.java, Intent(app, AlbumCouponListActivity::class.java)
                .putExtra("TTFM:Pay_Album_ID", "a2").putExtra("TTFM:Pay_Album_PRICE", 9.9f)
                .putExtra("TTFM:Album_Pay_Coupon_Type_Gift", 1))
        choose.shows("3.00 off an album")
        val list = choose.findViewById<ListView>(R.id.lv_album_coupon)
        shadowOf(list).performItemClick(1)
        val result = shadowOf(choose).resultIntent
        // The tapped row is handed back as an able tag of 1, together with the coupon object
        // itself.
        assertEquals(1, result.getIntExtra("TTFM:Album_Pay_Coupon_Able_tag", -1))
        assertEquals("3.00 off an album", result.getParcelableExtra<CouponInfo>("TTFM:Album_Pay_Coupon_Bean")!!.name)
    }

    @Test
    fun signedOutMyCouponsCloseTheirLoadingWhenTheServerRefuses() {
        open(MyCouponActivity::class.java, Intent())
        // The safe call keeps the wait going while no dialog exists; it ends only once a dialog
        // has been shown and then closed.
        await { ShadowDialog.getLatestDialog()?.takeIf { !it.isShowing } }
    }

    @Test
    fun aPaidAlbumShowsInBoughtAndInTheTransactionRecords() {
        signIn("13910000602")
        open(AlreadyBoughtActivity::class.java, Intent()).shows(app.getString(R.string.no_purchased_content_available))
        paidOrder(1)
        // A fresh screen is opened, since the first one loaded its empty list before the order was
        // paid.
        open(AlreadyBoughtActivity::class.java, Intent()).shows("Ancient Voices")
        val records = open(TransactionRecordsActivity::class.java, Intent())
        records.shows("Ancient Voices")
        // A purchase is money spent.
        records.shows("－9.90元")
    }

    @Test
    fun aPaidGiftShowsInMyPresentsOpensItsPageAndReadsReceivedOnceAFriendTakesIt() {
        signIn("13910000603")
        open(MyPresentActivity::class.java, Intent()).shows(app.getString(R.string.no_complimentary_content_at_this_time))
        paidOrder(2)
        val mine = open(MyPresentActivity::class.java, Intent())
        mine.shows("Ancient Voices")
        // Before a friend takes the gift, its row reads 未赠送.
        mine.shows("未赠送")
        // its button opens the gift's page: the album's cover and the button that sends it show
        val show = mine.findViewById<View>(R.id.btn_show_present_loading)
        // performClick also fires on a view that is hidden or has no size, so the button is first
        // checked to be laid out and visible.
        assertTrue(show.isShown && show.width > 0)
        show.performClick()
        // The intent is kept: its order id lets the friend claim the gift, and it reopens the same
        // gift page at the end.
        val gift = shadowOf(mine).nextStartedActivity
        val page = open(PersentPaySuccesActivity::class.java, gift)
        page.shows(app.getString(R.string.present_friend_btn_text_01))
        listOf(R.id.sdv_persent_pay_icon, R.id.et_persent_pay_success_content, R.id.btn_persent_friend).map { page.findViewById<View>(it) }
                .forEach { assertTrue(it.isShown && it.width > 0 && it.height > 0) }

        // A friend takes it through the shared link (update_give_present as another user).
        signIn("13910000604")
        val friend = PresentAlbumRepository()
        // The empty second argument is passed unchanged; only the order id ties the claim to the
        // gift.
        friend.sendPresent(gift.getStringExtra("TTFM:Album_Pay_Order_ID")!!, "")
        await { friend.presentSuccess.value }
        // Signing back in as the giver, the test opens new screens so both read the state after
        // the claim.
        signIn("13910000603")
        open(MyPresentActivity::class.java, Intent()).shows("已领取")
        open(PersentPaySuccesActivity::class.java, gift).shows("领取人：user0604")
    }
}
