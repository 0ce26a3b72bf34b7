/*
 * Adds a live-stream reminder to the device calendar through the calendar content provider.
 * addEventWithRetry first looks for the app's own calendar with queryCalendarId. If none is found,
 * it creates one with createCalendar and calls itself again, with a counter that limits how often
 * this repeats. Once a calendar id is known, it inserts an event row at the model's time and then
 * a reminder row tied to the new event's id. Every read and write goes through the ContentResolver
 * of the TLApp application instance.
 */
package com.jd.toplife.widget;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.provider.CalendarContract;
import android.text.TextUtils;

import com.jd.app.TLApp;
import com.jd.toplife.bean.EventModel;

import java.util.TimeZone;

/**
 * 日历提醒
 */
public class CalendarReminderHelper {
    private static Uri calendarUri = CalendarContract.Calendars.CONTENT_URI;

    private static Uri eventUri = CalendarContract.Events.CONTENT_URI;

    private static Uri reminderUri = CalendarContract.Reminders.CONTENT_URI;

    private static Uri attendeeUri = CalendarContract.Attendees.CONTENT_URI;

    /**
     * 事件（Event）表查询字段
     */
    public static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.Events._ID,
            CalendarContract.Events.CALENDAR_ID,
            CalendarContract.Events.TITLE,
            CalendarContract.Events.DESCRIPTION,
            CalendarContract.Events.EVENT_LOCATION,
            CalendarContract.Events.DTSTART,
            CalendarContract.Events.DTEND,
            CalendarContract.Events.EVENT_TIMEZONE,
            CalendarContract.Events.HAS_ALARM,
            CalendarContract.Events.ALL_DAY,
            CalendarContract.Events.AVAILABILITY,
            CalendarContract.Events.ACCESS_LEVEL,
            CalendarContract.Events.STATUS,
    };

    /**
     * 提醒（Reminder）表查询字段
     */
    public static final String[] REMINDER_PROJECTION = new String[]{
            CalendarContract.Reminders._ID,
            CalendarContract.Reminders.EVENT_ID,
            CalendarContract.Reminders.MINUTES,
            CalendarContract.Reminders.METHOD,
    };

    /**
     * 参与者（Attendee）表查询字段
     */
    public static final String[] ATTENDEE_PROJECTION = new String[]{
            CalendarContract.Attendees._ID,
            CalendarContract.Attendees.ATTENDEE_NAME,
            CalendarContract.Attendees.ATTENDEE_EMAIL,
            CalendarContract.Attendees.ATTENDEE_STATUS,
    };

    /**
     * The retry counter bounds the recursion. Starting from 0 with no calendar, the trace is:
     * create, call with 1, create again, call with 2, which returns false. So at most two calendar
     * creations are tried before giving up.
     */
    public static boolean addEventWithRetry(final int retry, final EventModel event) {
        boolean isSuccess = false;
        if (retry == 2) {
            return isSuccess;
        }

        String calID = queryCalendarId();
        // isEmpty covers both outcomes of queryCalendarId. It is null when the query threw or
        // returned no cursor, and "" when no calendar row carries the name.
        if (TextUtils.isEmpty(calID)) {
            createCalendar();
            return addEventWithRetry(retry + 1, event);
        }

        /** 插入event表 */
        ContentValues values = new ContentValues();
        values.put(CalendarContract.Events.TITLE, "TOPLIFE直播提醒");//	事件标题
        values.put(CalendarContract.Events.DESCRIPTION, event.getContent());//	事件描述
        values.put(CalendarContract.Events.EVENT_LOCATION, "");//	地点
        // The calendar id stays the string read from the cursor's _ID column.
        values.put(CalendarContract.Events.CALENDAR_ID, calID);
        values.put(CalendarContract.Events.DTSTART, event.getTime());//开始时间的毫秒
        // DTEND equals DTSTART, so the event has zero length and serves only as an anchor for the
        // reminder.
        values.put(CalendarContract.Events.DTEND, event.getTime());//结束
        values.put(CalendarContract.Events.STATUS, 1);//状态 1 已确认
        values.put(CalendarContract.Events.HAS_ATTENDEE_DATA, 1);//是否有嘉宾
        values.put(CalendarContract.Events.HAS_ALARM, 1);    // 设置有闹钟提醒
        values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());

        Uri insertEventUri = TLApp.getTLApp().getContentResolver().insert(eventUri, values);

        // A null insert result means the provider rejected the event, so false is returned and no
        // reminder is written.
        if (insertEventUri == null) {
            return isSuccess;
        }

        /** 得到事件id */
        long eventID = Long.parseLong(insertEventUri.getLastPathSegment());

        ContentValues reminders = new ContentValues();
        reminders.put(CalendarContract.Reminders.EVENT_ID, eventID);
        reminders.put(CalendarContract.Reminders.MINUTES, "3"); // 提前3分钟有提醒
        reminders.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);

        TLApp.getTLApp().getContentResolver().insert(reminderUri, reminders);

        // Returns true once the event was inserted. The result does not depend on whether the
        // reminder insert succeeded.
        isSuccess = true;
        return isSuccess;
    }

    /**
     * 查找日历id
     */
    private static String queryCalendarId() {
        // Returns null when the query throws or yields no cursor, "" when no calendar matches, and
        // otherwise the _ID of the last matching row as a string.
        Cursor cursor = null;
        try {
            cursor = TLApp.getTLApp().getContentResolver().query(
                    calendarUri,
                    null,
                    "name=?",
                    new String[]{"TOPLIFE直播提醒"},
                    null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (cursor == null) {
            return null;
        }

        String calID = "";

        // If several calendars share the name, moveToLast takes the last one in cursor order.
        if (cursor.getCount() > 0) {
            cursor.moveToLast();
            int idx = cursor.getColumnIndex(CalendarContract.Calendars._ID);
            calID = cursor.getString(idx);
        }
        return calID;
    }

    /**
     * 创建日历
     */

    private static void createCalendar() {
        /** 插入calendars表 */
        ContentValues values = new ContentValues();
        // Builds a local-account calendar whose NAME matches the "name=?" lookup in
        // queryCalendarId. That match is what lets the recursive call in addEventWithRetry find
        // it.
        values.put(CalendarContract.Calendars.ACCOUNT_NAME, "TOPLIFE直播提醒");
        values.put(CalendarContract.Calendars.ACCOUNT_TYPE, CalendarContract.ACCOUNT_TYPE_LOCAL);
        values.put(CalendarContract.Calendars._SYNC_ID, "1");
        values.put(CalendarContract.Calendars.DIRTY, "1");

        values.put(CalendarContract.Calendars.NAME, "TOPLIFE直播提醒");
        values.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "TOPLIFE直播提醒");
        values.put(CalendarContract.Calendars.CALENDAR_COLOR, Color.BLUE);
        values.put(CalendarContract.Calendars.CALENDAR_ACCESS_LEVEL, CalendarContract.CalendarEntity.CAL_ACCESS_OWNER);
        values.put(CalendarContract.Calendars.CALENDAR_TIME_ZONE, TimeZone.getDefault().getID());

        values.put(CalendarContract.Calendars.VISIBLE, "1");
        values.put(CalendarContract.Calendars.SYNC_EVENTS, "1");
        values.put(CalendarContract.Calendars.OWNER_ACCOUNT, "TOPLIFE直播提醒");
        values.put(CalendarContract.Calendars.CAN_ORGANIZER_RESPOND, "1");

        // Calendar rows may only be inserted by a sync adapter. So the URI carries
        // CALLER_IS_SYNCADAPTER=true together with the account name and type query parameters.
        Uri calendarUri_ = CalendarContract.Calendars.CONTENT_URI.buildUpon()
                .appendQueryParameter(CalendarContract.CALLER_IS_SYNCADAPTER, "true")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_NAME, "TOPLIFE直播提醒")
                .appendQueryParameter(CalendarContract.Calendars.ACCOUNT_TYPE, "1")
                .build();

        // The returned URI is ignored. Success shows up only when addEventWithRetry queries again.
        TLApp.getTLApp().getContentResolver().insert(calendarUri_, values);

    }

}
