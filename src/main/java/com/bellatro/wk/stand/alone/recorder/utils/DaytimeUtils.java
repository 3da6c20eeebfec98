/*
 * Tells whether the device's local hour is 7 to 17, so 6:59 and 18:00 count as night.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

import java.util.Calendar;

public class DaytimeUtils {
    public static boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return (hour > 6 && hour < 18);
    }
}
