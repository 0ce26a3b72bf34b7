package com.jd.toplife.share;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads a share thumbnail synchronously: "drawable://ID" from the app's resources, http(s) URLs from
 * the network, anything else as a file path. Null when it cannot be loaded.
 */
public class ImageLoader {
    private static ImageLoader instance;
    private final Context context;

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton holds no activity. The first
            // caller's context is the only one ever used.
            instance = new ImageLoader(context.getApplicationContext());
        }
        return instance;
    }

    public Bitmap loadImageSync(String uri) {
        if (uri == null) {
            return null;
        }
        try {
            if (uri.startsWith("drawable://")) {
                return BitmapFactory.decodeResource(context.getResources(), Integer.parseInt(uri.substring("drawable://".length())));
            }
            if (uri.startsWith("http://") || uri.startsWith("https://")) {
                // This blocks until the download ends. On Android's main thread the network call
                // throws, and the catch returns null.
                HttpURLConnection connection = (HttpURLConnection) new URL(uri).openConnection();
                try (InputStream in = connection.getInputStream()) {
                    return BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            }
            return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring("file://".length()) : uri);
        } catch (Exception e) {
            return null;
        }
    }
}
