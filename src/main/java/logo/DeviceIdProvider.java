/*
 * Produces a per-device identifier as the MD5 hex of ANDROID_ID followed by Build.SERIAL, and
 * caches it in PrefsStore so later calls reuse the stored value.
 */
package logo;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.security.MessageDigest;

public class DeviceIdProvider {
    public static String computeDeviceHash(Context context) {
        String hash = "";
        try {
            String input = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID)
                    + Build.SERIAL;
            final MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            final byte[] resultByte = messageDigest.digest(input.getBytes());
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < resultByte.length; ++i) {
                // Masking with 0xFF turns the signed byte into 0–255, and a leading zero is added
                // for single digits, e.g. byte 10 becomes "0a", giving 32 hex characters.
                final String tmpStr = Integer.toHexString(0xFF & resultByte[i]);
                if (tmpStr.length() < 2) {
                    sb.append(0);
                }
                sb.append(tmpStr);
            }
            hash = sb.toString();
        } catch (Exception ignored) {
        }
        return hash;
    }

    public static String getDeviceId(Context context) {
        String deviceId = PrefsStore.getDeviceId(context);
        // A failed hash is "", which is saved but still counts as empty, so the next call tries
        // again.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = computeDeviceHash(context);
            PrefsStore.saveDeviceId(context, deviceId);
        }
        return deviceId;
    }


}
