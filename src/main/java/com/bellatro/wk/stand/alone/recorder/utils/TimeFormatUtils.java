/*
 * Formats a second count as minutes and seconds, mm:ss; counts of zero or less give 00:00.
 */
package com.bellatro.wk.stand.alone.recorder.utils;

public class TimeFormatUtils {
    public static String formatSeconds(int totalSeconds) {
        String time = "00:00";
        if (totalSeconds <= 0) return time;
        //时间已秒为单位，先不考虑小时
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;

        time = twoDigits(minutes) + ":" + twoDigits(seconds);
        return time;
    }

    private static String twoDigits(int num) {
        String digits = "";
        if (num >= 0 && num < 10) {
            digits = "0" + Integer.toString(num);
        } else {
            digits = "" + num;
        }
        return digits;
    }
}
