/*
 * Schedules and cancels a repeating wake-up broadcast to the message-center action for this app's
 * package. The manager and pending intent stay in static fields so a later disable can cancel the
 * intent that enable registered.
 */
package com.weltetia.jdpush_new.datahandle;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.weltetia.jdpush_new.util.PushAppUtils;

import java.util.Calendar;

@SuppressLint("NewApi")
public class AlarmHelper {
    private static final String TAG = AlarmHelper.class.getSimpleName();
    private static AlarmManager alarmManager;
    private static PendingIntent alarmIntent;
    private static int requestCode = 0;
    public static boolean alarmEnabled = false;

    private static void startAlarm(Context context) {
        Intent intent = new Intent("com.weltetia.jdpush.MSG_CENTER");
        intent.putExtra("bc_center_action_type", 0);
        intent.putExtra("bc_center_action_packagename",
                PushAppUtils.getPackageName(context));

        // Request code 0 with FLAG_UPDATE_CURRENT makes each enable reuse the same pending intent
        // and update its extras.
        alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        alarmManager = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);

        // The first broadcast fires now and then repeats every 210000 ms (3.5 minutes), waking the
        // device.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, Calendar.getInstance().getTimeInMillis(),
                210000L, alarmIntent);
    }

    public static void setAlarmEnabled(Context context, boolean isEnabled) {
        if (isEnabled) {
            startAlarm(context);
            alarmEnabled = true;
        } else {
            alarmEnabled = false;
            // Null until startAlarm has run, so disabling first only clears the flag.
            if (alarmManager != null) {
                alarmManager.cancel(alarmIntent);
            }
        }
    }

}
