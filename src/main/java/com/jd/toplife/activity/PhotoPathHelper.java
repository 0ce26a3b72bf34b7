package com.jd.toplife.activity;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/** Turns a picture picked from the gallery into the path of its file. */
public class PhotoPathHelper {

    public static class UriResolver {

        /** The file path of a file: uri, or the data column that the media store keeps for a content: uri. */
        public static String getPath(Context context, Uri uri) {
            // A null uri gives null rather than throwing, so a pick that brought back no data ends
            // here.
            if (uri == null) {
                return null;
            }
            // A file: uri already names the file, so no media store query is needed. The scheme is
            // compared ignoring case.
            if ("file".equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor cursor = context.getContentResolver().query(uri, proj, null, null, null);
            // The resolver can return no cursor, and then there is no path to give.
            if (cursor == null) {
                return null;
            }
            // An empty cursor gives null. The finally block closes the cursor even when
            // getColumnIndexOrThrow throws.
            try {
                return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(proj[0])) : null;
            } finally {
                cursor.close();
            }
        }
    }
}
