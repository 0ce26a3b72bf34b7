package utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Blocking HTTP POST of a JSON body. The answer's bytes come back; a failure comes back as a text
 * that holds the marker "LorasNetUtilError", which HttpManager tells apart from an answer.
 */
public class NetUtil {

    public static byte[] request(String url, String body, int connectTimeout, int readTimeout) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body.getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                // The body of an answer other than 200 is dropped; only its status goes into the
                // marker text.
                return ("LorasNetUtilError: HTTP " + code).getBytes("UTF-8");
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toByteArray();
        } catch (Exception e) {
            // Everything is caught, so this method never throws; a timeout, for example, comes
            // back as marker text. getBytes() uses the platform default charset, which is UTF-8 on
            // Android.
            return ("LorasNetUtilError: " + e).getBytes();
        } finally {
            // connection stays null when opening the URL itself failed, for example with a
            // malformed address.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
