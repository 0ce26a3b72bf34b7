// Stands in for com.boredream.bdcodehelper's date helper (a helper library no registry serves):
// formats dates, names weekdays and tells whether a date is today.
package com.boredream.bdcodehelper.a;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class b_2 {

    private static final String[] WEEK = {"日", "一", "二", "三", "四", "五", "六", "日"};

    public static String a(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /** Weekday 1..7 (Monday..Sunday; 0 is Sunday too) as "周一".."周日". */
    public static String a(int week) {
        return week >= 0 && week < WEEK.length ? "周" + WEEK[week] : "";
    }

    /** Whether date falls on today. */
    public static boolean a(Date date) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }
}
