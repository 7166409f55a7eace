/*
 * Counts whole calendar days between two millisecond timestamps in the device's default time zone.
 * Each time is first moved to local midnight of its own day, and the gap is then divided by one
 * day.
 */
package com.zalterix.game.sdk.common.utils;

import java.util.Calendar;

public class DateUtil {

    /**
     * Counts calendar days (local time) from the day of startTime to the day of endTime, so any
     * time on the next day gives 1, whatever the hour.
     */
    public static int getDayBetweenTime(long startTime, long endTime) {
        long startDay = dayStart(startTime);
        long endDay = dayStart(endTime);
        // Rounding absorbs days that are not 24 hours long: across a 23-hour daylight-saving day
        // the gap is 23/24 ≈ 0.96, which rounds to 1.
        return (int) Math.round((endDay - startDay) / (24 * 60 * 60 * 1000.0));
    }

    private static long dayStart(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
