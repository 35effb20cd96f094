package com.tt.base.utils;

import java.util.Calendar;

/**
 * Checks on times given in milliseconds since the epoch, in the device's time zone.
 */
public class TimeUtils {

    private static final long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * True when a whole day or more has passed since the given time.
     */
    public static boolean isExpired(long time) {
        return System.currentTimeMillis() - time >= DAY_MILLIS;
    }

    /**
     * True when the given time lies on a calendar day before today.
     */
    public static boolean isPastDay(long time) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return time < today.getTimeInMillis();
    }
}
