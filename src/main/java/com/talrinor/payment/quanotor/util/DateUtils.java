/*
 * Converts date strings between the yyyy-MM-dd, yyyy-MM-dd HH:mm:ss and yyyyMMdd forms and counts
 * whole days from today, using the default locale and time zone.
 */
package com.talrinor.payment.quanotor.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    /**
     * These formatters are shared statics; SimpleDateFormat is not thread-safe, so the methods
     * using them are synchronized on the class.
     */
    private static Calendar calendar = Calendar.getInstance();
    private static SimpleDateFormat defaultFormat = new SimpleDateFormat();
    private static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat compactFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
    private static DecimalFormat twoDigitFormat = new DecimalFormat("00");

    /**
     * 日期转换
     */
    public static synchronized Date parseDate(String day) throws ParseException {
        // Only the leading yyyy-MM-dd is read, giving midnight of that day in the default time
        // zone; text that does not start with a date throws ParseException.
        return dateFormat.parse(day + " 00:00:00");
    }

    /**
     * 计算日期距今天天数
     *
     * @param day
     * @return 距今天天数（已删减时分秒），若day有错，则返回 Long.MAX_VALUE
     */
    public static synchronized long daysFromToday(String day) {
        long days = Long.MAX_VALUE;
        try {
            Date date = dateFormat.parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            long time1 = calendar.getTimeInMillis();
            String today = dateFormat.format(new Date());
            // Today is formatted and parsed back so its time of day is dropped, matching the
            // parsed day at midnight.
            calendar.setTime(dateFormat.parse(today));
            long time2 = calendar.getTimeInMillis();
            // Integer division by 86,400,000 ms gives whole days: a day two days ahead gives 2 and
            // yesterday gives -1.
            days = (time1 - time2) / (1000 * 3600 * 24);
        } catch (Exception e) {
        }
        return days;
    }

    /**
     * yyyy-MM-dd HH:mm:ss 转为 yyyy-MM-dd，解析失败时原样返回
     */
    public static synchronized String toDateOnly(String dateTime) {
        // null or empty input returns null, not an empty String.
        if (TextUtils.isEmpty(dateTime)) {
            return null;
        }
        try {
            return dateFormat.format(dateTimeFormat.parse(dateTime));
        } catch (ParseException e) {
            return dateTime;
        }
    }

    /**
     * yyyyMMdd 转为 yyyy-MM-dd，解析失败时返回空串
     */
    public static String compactToDate(String cmpctDate) {
        String result = "";
        if (TextUtils.isEmpty(cmpctDate)) {
            return result;
        }
        try {
            // Formatters are local to each call, so this method needs no class lock.
            SimpleDateFormat sdfCompact = new SimpleDateFormat("yyyyMMdd");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            result = sdf.format((Date) sdfCompact.parseObject(cmpctDate));
        } catch (ParseException e) {
            result = "";
        }
        return result;
    }

}
