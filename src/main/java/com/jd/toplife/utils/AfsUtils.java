/*
 * Helpers for after-sale screens. They format epoch-millisecond timestamps as text, color a status
 * label, cache one ticket per order as JSON in shared preferences, and turn a commit reply into a
 * toast. saveTicket and loadTicket use the same preferences file and key by order id, so a ticket
 * saved for an order is read back with the same id. Each formatter builds its own SimpleDateFormat
 * per call, so no formatter instance is shared between threads.
 */
package com.jd.toplife.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jd.common.cache.ToastHelper;
import com.jd.toplife.R;
import com.jd.toplife.bean.CSServiceTicketBean;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

public class AfsUtils {
    /**
     * Formats the current moment in the device's default time zone with 24-hour hours.
     */
    public static String nowDateTime() {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(date);
    }

    /**
     * A null timestamp yields an empty string rather than an exception; otherwise the millis
     * render in the default time zone as year.month.day with dots.
     */
    public static String format(Long date) {
        String reMsg = "";
        if (date != null) {
            Date d = new Date(date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
            reMsg = sdf.format(d);
        }
        return reMsg;
    }

    /**
     * Same null handling as format, with dashes instead of dots.
     */
    public static String formatTime(Long date) {
        String reMsg = "";
        if (date != null) {
            Date d = new Date(date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            reMsg = sdf.format(d);
        }
        return reMsg;
    }


    /**
     * Adds hours and minutes to the dashed date.
     */
    public static String formatProgressTime(Long date) {
        String reMsg = "";
        if (date != null) {
            Date d = new Date(date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            reMsg = sdf.format(d);
        }
        return reMsg;
    }

    /**
     * Adds seconds as well, matching the layout of nowDateTime.
     */
    public static String formatApplyTime(Long date) {
        String reMsg = "";
        if (date != null) {
            Date d = new Date(date);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            reMsg = sdf.format(d);
        }
        return reMsg;
    }

    public static void setStatusColor(int status, TextView btn) {
        // Statuses 20, 40, 50 and 60 get the black assistant color; every other value, unknown
        // ones included, gets the gold color.
        if (status == 40 || status == 50 || status == 60 || status == 20) {
            btn.setTextColor(btn.getResources().getColor(R.color.font_A_assistant_color_black));
        } else {
            btn.setTextColor(btn.getResources().getColor(R.color.luxury_gold));
        }
    }

    public static void saveTicket(Context context, String mOrderId, CSServiceTicketBean csServiceTicket) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.jd.topLife.cs.dialog.show", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gsonGoodsDetail = new Gson();
            // A null ticket is stored as an empty string, which loadTicket treats as blank and
            // answers with null, so saving null clears the order's entry in effect.
            if (csServiceTicket != null) {
                String json = gsonGoodsDetail.toJson(csServiceTicket);
                editor.putString(mOrderId, gsonGoodsDetail.toJson(csServiceTicket));
            } else {
                editor.putString(mOrderId, "");
            }
            // commit writes synchronously and blocks the caller until the file is written; any
            // failure is only printed.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static CSServiceTicketBean loadTicket(Context context, String orderId) {
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences(
                    "com.jd.topLife.cs.dialog.show", Context.MODE_PRIVATE);
            // Blank or missing entries return null without parsing; malformed JSON throws inside
            // the try and also ends in null.
            if (!StringUtils.isBlank(sharedPreferences.getString(orderId, ""))) {
                return new Gson().fromJson(sharedPreferences.getString(orderId, ""),
                        CSServiceTicketBean.class);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** A commit's reply: success true shows done and closes the screen; otherwise its message (else failed) is shown. */
    public static void showCommitResult(Activity activity, String reply, int done, int failed) {
        JSONObject json;
        try {
            // An unparsable reply becomes an empty object, which has no success flag and so takes
            // the failure path with the failed text.
            json = new JSONObject(reply);
        } catch (Exception e) {
            json = new JSONObject();
        }
        if (json.optBoolean("success")) {
            ToastHelper.showToast(activity.getString(done));
            activity.finish();
        } else {
            ToastHelper.showToast(json.optString("message", activity.getString(failed)));
        }
    }
}
