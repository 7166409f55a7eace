/*
 * Turns a past timestamp into a relative-age phrase built from string resources.
 */
package com.zalterix.game.sdk.ui.utils;

import android.content.Context;

import com.zalterix.game.sdk.common.utils.ResourceUtils;

public class TimeFormatter {

    /**
     * Tells how long ago a time (milliseconds) was: under a minute "just now", then minutes,
     * hours, and from 24 hours on whole days, e.g. 3 hours ago or 2 days ago.
     */
    public static String formatTime(Context context, long time) {
        // Integer division floors at every step: 119 seconds gives 1 minute, and 5400 seconds
        // gives 90 minutes and so 1 hour. A time in the future gives negative seconds and
        // therefore the just-now text.
        long seconds = (System.currentTimeMillis() - time) / 1000;
        if (seconds < 60) {
            return ResourceUtils.getString(context, "R.string.yxt_time_just_now");
        }
        long minutes = seconds / 60;
        if (minutes < 60) {
            return String.format(ResourceUtils.getString(context, "R.string.yxt_time_minutes_ago"), minutes);
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return String.format(ResourceUtils.getString(context, "R.string.yxt_time_hours_ago"), hours);
        }
        return String.format(ResourceUtils.getString(context, "R.string.yxt_time_days_ago"), hours / 24);
    }
}
