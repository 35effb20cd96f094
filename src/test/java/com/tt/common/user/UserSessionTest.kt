package com.tt.common.user

import com.tt.common.CommonEnvironment
import com.tt.common.bean.UserBean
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
            chicken_soup = ""; belong_program = listOf("p1", "p2"); tags = listOf()
        })
        val user = UserSession.loadUser()!!
        assertEquals("Ann", user.nickname)
        assertEquals(listOf("p1", "p2"), user.belong_program)
        assertEquals(listOf<String>(), user.tags)

        UserSession.saveUser(null)
        assertEquals("", UserSession.loadUser()!!.h_user_id)
    }

    @Test
    fun logoutEndsTheSessionAndRunsLogoutCallbacks() {
        var loggedOut = 0
        UserSession.clearLogoutCallbacks()
        UserSession.addLogoutCallback { loggedOut++ }
        UserSession.loginLiveData.observeForever(UserSession.getLoginStateObserver())
        loggedOut = 0

        UserSession.login("session-1")
        assertTrue(UserSession.isLoggedIn())
        UserSession.logout()
        assertFalse(UserSession.isLoggedIn())
        assertEquals(1, loggedOut)
    }
}
