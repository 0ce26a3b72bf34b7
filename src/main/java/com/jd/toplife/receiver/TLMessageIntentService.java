package com.jd.toplife.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.jd.toplife.activity.MainActivity;
import com.jd.toplife.deeplink.DeeplinkActivity;

/**
 * Push messages: a message's EXTRAS are the deep-link params ({"des": ..., "params": {...}}) of the
 * screen it opens, which DeeplinkActivity routes; a message without them opens the main screen.
 */
public class TLMessageIntentService {

    public static Intent createStartIntent(Context context, String extras) {
        Intent intent;
        // Null or empty extras open the main screen.
        if (TextUtils.isEmpty(extras)) {
            intent = new Intent(context, MainActivity.class);
        } else {
            intent = new Intent(context, DeeplinkActivity.class);
            // The extras text becomes the params query value as it is, without encoding.
            intent.setData(Uri.parse("openapp.toplife://virtual?params=" + extras));
        }
        // NEW_TASK lets this intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
