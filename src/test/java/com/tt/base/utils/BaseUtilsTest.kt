package com.tt.base.utils

import com.tt.common.CommonEnvironment
import com.tt.common.prefs.AppConstants
import com.tt.common.prefs.PreferenceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The conversions and texts the screens build their layouts and labels from.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xhdpi")
class BaseUtilsTest {

    @Before
    fun setUp() = CommonEnvironment.setAppContext(RuntimeEnvironment.getApplication())

    @Test
    fun dpAndSpBecomeRoundedPixelsAtTheScreenDensity() {
        val context = RuntimeEnvironment.getApplication()
        assertEquals(6, DensityUtils.dp2px(context, 3f))
        assertEquals(5, DensityUtils.dpToPx(context, 2.3f))
        assertEquals(1f, DensityUtils.dp2pxFloat(context, 0.5f), 0f)
        assertEquals(28f, DensityUtils.sp2px(context, 14f), 0f)
    }

    @Test
    fun durationsClockTimesAndDays() {
        assertEquals("01:05", TimeUtils.formatDuration(65_000L))
        assertEquals("1:01:01", TimeUtils.formatSeconds(3661L))
        assertEquals("00:00", TimeUtils.formatTime(-5))
        assertEquals("00:00:59", TimeUtils.formatCountDown(59))
        assertEquals(3661L, TimeUtils.parseTime("1:01:01"))
        assertEquals(-1L, TimeUtils.parseTime("1:xx"))
        val midnight = java.util.Calendar.getInstance().apply {
            set(2024, 0, 2, 0, 0, 0)
        }.timeInMillis
        assertEquals("00:00", TimeUtils.formatStartTime(midnight))
        assertEquals("24:00", TimeUtils.formatEndTime(midnight))
        val now = System.currentTimeMillis()
        assertTrue(TimeUtils.isToday(now))
        assertTrue(TimeUtils.isPastDay(now - 2 * 24 * 3600 * 1000L))
        assertFalse(TimeUtils.isPastDay(now))
        assertTrue(TimeUtils.isExpired(now - 25 * 3600 * 1000L))
        assertFalse(TimeUtils.isExpired(now - 3600 * 1000L))
    }

    @Test
    fun greyModeFollowsTheStoredPeriod() {
        val now = System.currentTimeMillis() / 1000
        PreferenceStore.putString(AppConstants.GRAY_INFO, "1_${now - 60}_${now + 60}")
        assertTrue(DisplayUtils.isGrayMode())
        PreferenceStore.putString(AppConstants.GRAY_INFO, "1_${now - 120}_${now - 60}")
        assertFalse(DisplayUtils.isGrayMode())
        PreferenceStore.putString(AppConstants.GRAY_INFO, "0_${now - 60}_${now + 60}")
        assertFalse(DisplayUtils.isGrayMode)
    }

    @Test
    fun namesJoinWithoutBlanksAndCountsShorten() {
        assertEquals("A、B", ListJoinUtils.join(listOf("A", " ", null, "B")))
        assertEquals("", ListJoinUtils.joinNames(null))
        assertEquals("A,B", ListJoinUtils.listToString(listOf("A", "B")))
        assertEquals("1.2w", ListJoinUtils.formatCount(12345))
    }
}
