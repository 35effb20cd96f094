/*
 * Opens the user's older editing screens through ListScreensTestBase's open, acts on them as a
 * user would, and checks either local state or that the sent request ended in a toast. Each save
 * test ends with an await on ShadowToast.getLatestToast(), which keeps advancing until some toast
 * has been shown, so a screen that sent nothing would not satisfy that wait. Two tests clear
 * CategoryDao's static instance first, so getInstance builds a new DAO for this test's
 * application.
 */
package com.dalravik.tingting.ui.my

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.GridView
import com.dalravik.tingting.R
import com.dalravik.tingting.bean.CategoryItem
import com.dalravik.tingting.common.IntentKeys
import com.dalravik.tingting.db.CategoryDao
import com.dalravik.tingting.player.AccountManager
import com.dalravik.tingting.response.MyPrivateRadioResponse
import com.dalravik.tingting.ui.activity.ListScreensTestBase
import com.dalravik.tingting.ui.activity.await
import com.dalravik.tingting.ui.privateradio.PrivateRadioControlActivity
import com.dalravik.tingting.ui.privateradio.StyleSelectManagerActivity
import com.squareup.picasso.PicassoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.util.ReflectionHelpers

/**
 * The older screens of the user's own pages: editing the profile, a private radio and its styles.
 * The server replacement knows none of their requests, so a save that is sent ends in a failure toast.
 */
@RunWith(RobolectricTestRunner::class)
class MyScreensTest : ListScreensTestBase() {

    @Test
    fun aSignatureTypedOutsideTheOwnPageIsSaved() {
        // The pageType extra names the register flow rather than the own page; with it, saving
        // sends the signature instead of closing the screen.
        val edit = open(EditDataActivity::class.java, Intent().putExtra("pageType", "RegisterActivity").putExtra("userid", 5).putExtra("nickname", "Tom"))
        edit.findViewById<EditText>(R.id.edit_signatrue).setText("Hello")
        edit.findViewById<View>(R.id.title_right3).performClick()
        // The screen stays open while the request is out; the failure toast it later shows ends
        // the test.
        assertFalse(edit.isFinishing)
        await { ShadowToast.getLatestToast() }
    }

    @Test
    fun aConfirmedTypeChangeIsSentWhenTheRadioIsLeft() {
        val radio = MyPrivateRadioResponse.MyPrivateRadio().apply { user_fm = MyPrivateRadioResponse.UserFm().apply { user_fm_id = 3; fm_name = "Mine" } }
        val control = open(PrivateRadioControlActivity::class.java, Intent().putExtra(IntentKeys.KEY_MODE, 82198).putExtra(IntentKeys.KEY_DATA, radio))
        // The type button asks for confirmation in an AlertDialog, and its positive button accepts
        // the change.
        control.findViewById<View>(R.id.my_private_radio_fm_type_right_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Runs the main looper's pending work so the accepted change is applied before the screen
        // is left.
        shadowOf(Looper.getMainLooper()).idle()
        // Leaving the radio is what sends the changed type; the activity stays open until the
        // reply, which here is the failure toast.
        control.onBackPressed()
        assertFalse(control.isFinishing)
        await { ShadowToast.getLatestToast() }
    }

    @Test
    fun aRenamedRadioKeepsItsShownCoverAmongTheAlbums() {
        // Clears the DAO singleton so getInstance builds a fresh one for this test's application.
        ReflectionHelpers.setStaticField(CategoryDao::class.java, "instance", null)
        // the shown cover loads through Picasso, whose provider the system creates at the app's start
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val radio = MyPrivateRadioResponse.MyPrivateRadio().apply { user_fm = MyPrivateRadioResponse.UserFm().apply {
            user_fm_id = 4; fm_name = "Mine"; cover_base_url = "http://127.0.0.1/files/c.jpg"; relative_cover_url = "c.jpg" } }
        val control = open(PrivateRadioControlActivity::class.java, Intent().putExtra(IntentKeys.KEY_MODE, 82198).putExtra(IntentKeys.KEY_DATA, radio))
        control.findViewById<EditText>(R.id.my_private_radio_edit_name).setText("Ours")
        // Going back after the rename stores the album locally; the cover_url read back is
        // cover_base_url as given, not relative_cover_url.
        control.onBackPressed()
        assertEquals("http://127.0.0.1/files/c.jpg", CategoryDao.getInstance(app).getAlbumInfo(4).cover_url)
        await { ShadowToast.getLatestToast() }
    }

    @Test
    fun aChosenCustomStyleLeavesTheCustomGrid() {
        ReflectionHelpers.setStaticField(CategoryDao::class.java, "instance", null)
        // Stores one custom style, id 901, for the current user before the screen opens, so the
        // custom grid has a row to load.
        CategoryDao.getInstance(app).saveCustomStyle(CategoryItem().apply { id = 901; name = "Jazz" }, AccountManager.getUserId())
        // The list of already chosen styles handed in is empty, so the chosen grid starts with
        // nothing.
        val styles = open(StyleSelectManagerActivity::class.java, Intent().putParcelableArrayListExtra(IntentKeys.KEY_STYLE_LIST, arrayListOf<CategoryItem>()))
        val custom = await { styles.findViewById<GridView>(R.id.private_radio_style_custom_gridView).takeIf { it.childCount > 0 } }
        // Choosing the custom style moves it into the chosen grid, which then holds exactly one
        // item.
        custom.performItemClick(custom.getChildAt(0), 0, 0)
        assertEquals(1, styles.findViewById<GridView>(R.id.private_radio_style_GridView).adapter.count)
        // only the add entry is left to choose
        assertEquals(1, custom.adapter.count)
    }
}
