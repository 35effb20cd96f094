package com.tt.common.utils

import org.junit.Assert.assertEquals
import org.junit.Test

class HashUtilsTest {

    @Test
    fun hashIsLowercaseHexMd5() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", HashUtils.hash("abc"))
    }

    @Test
    fun countsFromTenThousandAreCutToOneDecimalOfW() {
        assertEquals("9999", HashUtils.formatCount(9999))
        assertEquals("1.0w", HashUtils.formatCount(10000))
        assertEquals("1.9w", HashUtils.formatCount(19999))
        assertEquals("12.3w", HashUtils.formatCount(123456))
    }
}
