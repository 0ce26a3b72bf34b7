package com.quanotor.payment.generalflow.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.SmsMessage;

import java.util.Observer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the SMS code of a pay from incoming messages and hands it to the page's observer.
 */
public class SmsCodeManager {
    private static final SmsCodeManager INSTANCE = new SmsCodeManager();
    /**
     * A run of exactly six digits, with longer runs skipped: "code 123456" gives 123456, "1234567"
     * gives nothing.
     */
    private static final Pattern CODE = Pattern.compile("(?<!\\d)(\\d{6})(?!\\d)");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Observer observer;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctx, Intent intent) {
            Bundle extras = intent.getExtras();
            // A broadcast without pdus carries no messages and is ignored.
            Object[] pdus = extras == null ? null : (Object[]) extras.get("pdus");
            if (pdus == null) {
                return;
            }
            for (Object pdu : pdus) {
                // The format tells createFromPdu whether the PDU is 3GPP or 3GPP2.
                SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu, extras.getString("format"));
                String code = message == null ? null : parseCode(message.getMessageBody());
                if (code != null) {
                    deliver(code);
                    // Only the first code of a broadcast is delivered.
                    return;
                }
            }
        }
    };

    public static SmsCodeManager getInstance() {
        return INSTANCE;
    }

    /** Starts listening for incoming messages (once). */
    public synchronized void init(Context ctx) {
        // Registered once on the application context, so it outlives any single activity; later
        // calls do nothing.
        if (context == null && ctx != null) {
            context = ctx.getApplicationContext();
            context.registerReceiver(receiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
        }
    }

    public synchronized void setObserver(Observer observer) {
        this.observer = observer;
    }

    static String parseCode(String body) {
        if (body == null) {
            return null;
        }
        Matcher m = CODE.matcher(body);
        return m.find() ? m.group(1) : null;
    }

    private void deliver(final String code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Read when the post runs, so an observer set or cleared in the meantime is the
                // one that counts.
                Observer current = observer;
                if (current != null) {
                    current.update(null, code);
                }
            }
        });
    }
}
