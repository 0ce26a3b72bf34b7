/*
 * Converts between epoch milliseconds and "yyyy-MM-dd HH:mm:ss" text in the US locale. Each call
 * builds its own SimpleDateFormat, and a failure falls back to the current time rather than
 * throwing.
 */
package com.weltetia.sdk.jdcrashreport.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    public static long parseTime(String date){
        long time=0;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date d=format.parse(date);
            time=d.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable text gives the current time rather than 0, so callers cannot tell a bad
            // date from "now".
            time=System.currentTimeMillis();
        }
        return time;
    }

    public static String formatTime(long time){
        String date="";
        try {
            Date d=new Date(time);
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            date = format.format(d);
        }catch (Exception e){
            // This fallback uses Date.toString, whose layout differs from the pattern above.
            date=new Date().toString();
        }
        return date;
    }

    public static String formatDate(Date time){
        // A null Date yields null, not an empty string as formatTime's default does.
        String date=null;
        try {
            if (time!=null){
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
                date= format.format(time);
            }
        }catch (Exception e){
            date=new Date().toString();
        }
        return date;
    }
}
