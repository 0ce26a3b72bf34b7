// Stands in for com.boredream.bdcodehelper's DateUtils (a helper library no registry serves):
// formats dates, names weekdays and tells whether a date is today.
package com.boredream.bdcodehelper.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六", "日"};

    public static String date2str(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Weekday 1..7 (Monday..Sunday; 0 is Sunday too) as "周一".."周日". */
    public static String getWeekName(int week) {
        return week >= 0 && week < WEEK.length ? "周" + WEEK[week] : "";
    }

    /** Whether date falls on today. */
    public static boolean isToday(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
