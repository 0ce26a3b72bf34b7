// Stands in for the AR cloud helper's ArHelper (ar), which no registry serves: the client of an AR
// cloud recognition service (a device/AR service). The cloud is not here, so a target list asked
// for fails with an error; targets and their files are kept in a local store under the app's
// cache, to which URIs are mapped.
package ar;

import android.content.Context;
import android.net.Uri;

import app.helper.Callback2;

import java.io.File;
import java.io.IOException;
import java.util.List;

public final class ArHelper {
    private static ArHelper instance;
    private final File store;
    private String serverUrl;
    private String appKey;

    private ArHelper(Context context) {
        store = new File(context.getCacheDir(), "ar");
    }

    public static synchronized ArHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ArHelper(context.getApplicationContext());
        }
        return instance;
    }

    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public void setAppKeyAndSecret(String appKey, String appSecret) {
        this.appKey = appKey;
    }

    /** Maps a target URI to its folder in the local store. */
    public String toLocalPath(String uri) {
        if (uri == null) {
            return null;
        }
        Uri parsed = Uri.parse(uri);
        String path = parsed.getHost() == null ? uri : parsed.getHost() + parsed.getPath();
        return new File(store, path).getAbsolutePath();
    }

    /** Asks the cloud for the targets of the id; it cannot be reached here. */
    public void loadTargets(String targetId, Callback2<List<ArTarget>> callback) {
        callback.onError(new IOException("AR cloud unreachable: " + serverUrl + " (" + appKey + ", " + targetId + ")"));
    }

    /** A target for a description that the tracker found. */
    public ArTarget createTarget(String targetDescription) {
        return new ArTarget(this, "target://" + Integer.toHexString(targetDescription.hashCode()), targetDescription);
    }
}
