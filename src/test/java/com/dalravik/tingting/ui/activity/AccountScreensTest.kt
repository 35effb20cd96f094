/*
 * Drives the account screens against the local API server. Each flow types a number, taps the code
 * button, and reads back the SMS code the server issued for that number. It then submits the form
 * and waits for the screen to finish. The helpers share the user session, a preference flag and
 * the default EventBus. tearDown puts all three back, so one test's sign-in or sticky events do
 * not reach the next.
 */
package com.dalravik.tingting.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import apiserver.LocalServer
import com.dalravik.tingting.R
import com.dalravik.tingting.viewmodel.LoginViewModel
import com.tt.common.prefs.PreferenceStore
import com.tt.common.user.UserSession
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/**
 * The account screens against the API server replacement: register, reset and change the
 * password, change the bound phone number, delete the account.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest : ListScreensTestBase() {
    @After
    fun tearDown() {
        // Guarded because some tests end already signed out, such as the password change and the
        // account deletion.
        if (UserSession.isLoggedIn()) UserSession.logout()
        // Puts this flag back to false so each test starts with it off, whatever a screen set it
        // to.
        PreferenceStore.putBoolean("ttfm:reset_login_flag", false)
        // Sticky events stay on the default bus between tests; clearing them keeps one test's
        // posted state from reaching screens the next one opens.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /** The shared wait, the clock moving 100 ms a round: the screens' delayed work comes due. */
    private fun <T> await(get: () -> T?): T = await(Duration.ofMillis(100), get)

    /**
     * Waits for the code the server issued to this number, so it must come after the code button's
     * tap; starting the server also gives back the running instance.
     */
    private fun code(mobile: String) = await { LocalServer.start()!!.smsCode(mobile) }

    /** Signs in with an SMS code (the shared sign-in) or a password, as the login screen does; gives the user id. */
    private fun signIn(mobile: String, password: String? = null): String {
        // The fully qualified name picks the package-level sign-in, because the unqualified name
        // would call this private member again.
        if (password != null) LoginViewModel(app).loginByPassword(mobile, password) else com.dalravik.tingting.ui.activity.signIn(mobile)
        // Only a user with this very number ends the wait, so a user left over from an earlier
        // sign-in cannot satisfy it.
        return await { UserSession.loadUser()?.takeIf { it.mobile == mobile }?.h_user_id }
    }

    /** The same for a start for a result; the plain starts are listed there too. */
    private fun forResult(from: Activity, type: Class<out Activity>) = await {
        // A start for a result is taken only if its component is the expected class; the kept
        // intent is later passed back with receiveResult.
        shadowOf(from).nextStartedActivityForResult?.takeIf { it.intent.component?.className == type.name }
    }

    /**
     * Short view helpers keep each form step to one line; a wrong id leaves findViewById with null
     * and the call throws.
     */
    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = findViewById<View>(id).performClick()
    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** Fills the register or forgot-password form with the code the server sent and submits it. */
    private fun registerOrReset(tab: String, mobile: String, password: String) {
        // The extra picks the register or forgot-password tab of the same screen; from_page is
        // given an empty value.
        val form = open(RegisterOrForgetPswActivity::class.java,
                Intent().putExtra(LoginActivity.from_page, "").putExtra("TTFM:RegisterOrForgetPassword", tab))
        form.type(R.id.et_phone_number, mobile)
        form.tap(R.id.btn_auth_cord)
        form.type(R.id.et_psd_or_auth, code(mobile))
        form.type(R.id.et_psd, password)
        // Only registering needs the agreement box ticked.
        if (tab == RegisterOrForgetPswActivity.REGISTER) form.tap(R.id.cb_agree)
        form.tap(R.id.btn_register_or_submit)
        await { form.isFinishing.takeIf { it } }
        // Once the form finishes, the latest dialog must be closed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun aRegisteredNumberSignsInWithTheResetAndThenTheChangedPassword() {
        val mobile = "13910000500"
        registerOrReset(RegisterOrForgetPswActivity.REGISTER, mobile, "first1")
        assertTrue(UserSession.isLoggedIn())
        UserSession.logout()

        registerOrReset(RegisterOrForgetPswActivity.FORGET_PASSWORD, mobile, "second2")
        signIn(mobile, "second2")

        val change = open(SettingNewPswActivity::class.java, Intent())
        // The change screen names the bound number it sends the code to.
        assertTrue(change.text(R.id.tv_auth_tap_message).contains(mobile))
        change.tap(R.id.btn_auth_cord)
        change.type(R.id.et_psd_or_auth, code(mobile))
        change.type(R.id.et_psd, "third3")
        change.tap(R.id.btn_new_psw_submit)
        await { change.isFinishing.takeIf { it } }
        assertFalse(UserSession.isLoggedIn())
        started(change, LoginActivity::class.java)
        signIn(mobile, "third3")
    }

    @Test
    fun aSeededAccountSignsInWithItsPassword() {
        // The app sends the password's MD5; the server checks it against the password it keeps.
        assertEquals("u1", signIn("13800000001", "123456"))
    }

    @Test
    fun theBoundNumberChangesAfterTheOldNumbersCode() {
        val id = signIn("13910000501")
        val binding = open(AccountBindingActivity::class.java, Intent())
        assertEquals("13910000501", binding.text(R.id.tv_phone_number_account_binding))
        binding.tap(R.id.rl_phone_number_account_binding_layout)
        // The binding screen starts the modify screen; the test opens it with the intent that was
        // started.
        val modify = open(ModifyBindingPhoneNumberActivity::class.java, started(binding, ModifyBindingPhoneNumberActivity::class.java))
        assertTrue(modify.text(R.id.tv_binding_phone_number).contains("13910000501"))
        modify.tap(R.id.btn_change_bind_phone_number)

        // The old number's check and the new number's binding are each started for a result; their
        // intents are kept to hand the results back.
        val toCheck = forResult(modify, ChangAuthCodeActivity::class.java)
        val check = open(ChangAuthCodeActivity::class.java, toCheck.intent)
        check.tap(R.id.btn_auth_cord)
        check.type(R.id.et_psd_or_auth, code("13910000501"))
        check.tap(R.id.btn_next)
        val toBind = forResult(check, BindPhoneNumberActivity::class.java)
        val bind = open(BindPhoneNumberActivity::class.java, toBind.intent)
        bind.type(R.id.et_phone_number, "13910000502")
        bind.tap(R.id.btn_auth_cord)
        bind.type(R.id.et_psd_or_auth, code("13910000502"))
        bind.tap(R.id.btn_submit)
        await { bind.isFinishing.takeIf { it } }

        // Results are returned by hand, innermost first. The binding screen's code goes to the
        // check screen, then the check screen's code goes to the modify screen. The main looper
        // idles after each so the result callbacks run.
        shadowOf(check).receiveResult(toBind.intent, shadowOf(bind).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(modify).receiveResult(toCheck.intent, shadowOf(check).resultCode, null)
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(check.isFinishing && modify.isFinishing)
        // Pausing and resuming the binding screen makes it show the number again; the new number
        // reads masked, as 139****0502.
        screens.first { it.get() === binding }.pause().resume()
        assertEquals("139****0502", binding.text(R.id.tv_phone_number_account_binding))
        UserSession.logout()
        // The new number signs in to the same user id.
        assertEquals(id, signIn("13910000502"))
    }

    @Test
    fun aDeletedAccountIsSignedOutAndItsNumberStartsAfresh() {
        val id = signIn("13910000503")
        val destroy = open(AccountDestroyActivity::class.java, Intent())
        destroy.tap(R.id.destroy_act_btn)
        val auth = open(AuthenticationActivity::class.java, started(destroy, AuthenticationActivity::class.java))
        assertTrue(auth.text(R.id.authenticationTx).contains("13910000503"))
        auth.tap(R.id.btn_auth_cord)
        auth.type(R.id.et_psd_or_auth, code("13910000503"))
        auth.tap(R.id.authenticationTx_submit)
        // The dialog's second button deletes; its first one only closes it.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_dialog_middle).performClick()

        // After the dialog's delete button, the auth screen starts the success screen and the
        // session is already gone.
        val done = started(auth, DestroySuccActivity::class.java)
        assertFalse(UserSession.isLoggedIn())
        val succ = open(DestroySuccActivity::class.java, done)
        succ.tap(R.id.destory_ok_txt)
        assertTrue(succ.isFinishing && auth.isFinishing && destroy.isFinishing)
        // The same number now gets a new user id, as a new account.
        assertNotEquals(id, signIn("13910000503"))
    }
}
