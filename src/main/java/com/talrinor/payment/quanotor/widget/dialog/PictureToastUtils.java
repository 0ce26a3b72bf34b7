package com.talrinor.payment.quanotor.widget.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast that shows an icon above its message.
 */
public class PictureToastUtils {

    public static void showToast(Activity activity, String message, int iconId) {
        // A null activity shows nothing.
        if (activity == null) {
            return;
        }
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // Black at alpha 0xCC, about 80% opaque.
        layout.setBackgroundColor(0xCC000000);
        // 16 dp in pixels, e.g. 48 px at density 3.
        int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        // An icon id of 0 shows the message alone.
        if (iconId != 0) {
            ImageView icon = new ImageView(activity);
            icon.setImageResource(iconId);
            layout.addView(icon);
        }
        TextView text = new TextView(activity);
        text.setText(message);
        text.setTextColor(0xFFFFFFFF);
        layout.addView(text);
        // Built on the application context, so the toast holds no reference to the activity.
        Toast toast = new Toast(activity.getApplicationContext());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
