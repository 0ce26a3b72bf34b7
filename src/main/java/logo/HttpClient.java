package logo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs to the fingerprint server.
 */
class HttpClient {

    /** The status of an answer, for a caller that judges it itself. */
    static class HttpResponse2 {
        /**
         * Filled in by post; it stays 0 if the request throws before any answer arrives.
         */
        int statusCode;
    }

    static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The answer's text; an answer other than 200 throws HttpStateIOException. */
    static String post(String url, String body) throws IOException {
        HttpResponse2 response = new HttpResponse2();
        // The text is sent as UTF-8, matching the charset named in the Content-Type header.
        String text = post(url, body.getBytes(StandardCharsets.UTF_8), response);
        // Any status other than 200, other 2xx codes included, is an error; the answer's text
        // travels with the exception.
        if (response.statusCode != HttpURLConnection.HTTP_OK) {
            throw new HttpStateIOException(String.valueOf(response.statusCode), text);
        }
        return text;
    }

    /** The answer's text, whatever its status, which goes to response. */
    static String post(String url, byte[] body, HttpResponse2 response) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Ten seconds each for connecting and between reads; a timeout becomes TIMEOUT_ERROR.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            response.statusCode = connection.getResponseCode();
            // getInputStream throws for a status of 400 or above, so those bodies come from the
            // error stream, which can be null.
            InputStream in = response.statusCode < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    text.write(buf, 0, n);
                }
                in.close();
            }
            // The body is decoded as UTF-8 whatever charset the answer names.
            return text.toString("UTF-8");
        } catch (SocketTimeoutException e) {
            throw new ErrorIOException(ErrorCode.TIMEOUT_ERROR);
        } finally {
            // Runs on success and after every exception, so the connection is always released.
            connection.disconnect();
        }
    }
}
