/*
 * Checks UserSession's stored user and its login state under Robolectric, with the app context set
 * in setUp. The first test saves a full UserBean and loads it back, then saves null, which must
 * still load as a user whose fields, nested ones included, are blank. The second test registers a
 * logout callback and the shared login observer, logs in and out once, and expects the callback to
 * have run once.
 */
package com.tt.common.user

import com.tt.common.CommonEnvironment
import com.tt.common.bean.LiteraryVip
import com.tt.common.bean.UserBean
import com.tt.common.bean.UserBirthday
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class UserSessionTest {

    @Before
    fun setUp() {
        CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())
    }

    @Test
    fun savedUserComesBackWithItsLists() {
        UserSession.saveUser(UserBean().apply {
            h_user_id = "u1"; nickname = "Ann"; face_url = ""; is_disabled = "0"; mobile = ""; intro = ""
            // tags is an empty list so the test can check that it loads back empty.
            chicken_soup = ""; belong_program = listOf("p1", "p2"); tags = listOf()
            birthday = UserBirthday().apply { value = "2000-01-01" }
            literary_vip = LiteraryVip().apply { is_vip = 1; accelerate = "2"; expire_date = 99 }
        })
        val user = UserSession.loadUser()!!
        assertEquals("Ann", user.nickname)
        assertEquals(listOf("p1", "p2"), user.belong_program)
        assertEquals(listOf<String>(), user.tags)
        assertEquals(1, user.literary_vip!!.is_vip)

        // Signing out blanks the nested fields too: no VIP or birthday of the last user is left.
        UserSession.saveUser(null)
        val blank = UserSession.loadUser()!!
        assertEquals("", blank.h_user_id)
        assertEquals("", blank.birthday!!.value)
        assertEquals(0, blank.literary_vip!!.is_vip)
        // expire_date was 99 before; after the null save it reads 0.
        assertEquals(0, blank.literary_vip!!.expire_date)
    }

    @Test
    fun logoutEndsTheSessionAndRunsLogoutCallbacks() {
        var loggedOut = 0
        // The callback list is shared state, so clearing it first keeps callbacks from other tests
        // out of the count.
        UserSession.clearLogoutCallbacks()
        UserSession.addLogoutCallback { loggedOut++ }
        UserSession.loginLiveData.observeForever(UserSession.getLoginStateObserver())
        // observeForever delivers the current value at once, which may already run the callback,
        // so the count restarts here.
        loggedOut = 0

        UserSession.login("session-1")
        assertTrue(UserSession.isLoggedIn())
        UserSession.logout()
        assertFalse(UserSession.isLoggedIn())
        // One logout runs the callback exactly once.
        assertEquals(1, loggedOut)
    }
}
