// Stands in for the AR cloud helper's ArTarget (ar), which no registry serves: a target that the
// cloud recognises, its description, where its files are and its manifest.
package ar;

import app.helper.Callback2;

import java.io.File;
import java.io.IOException;

public class ArTarget {
    private final ArHelper helper;
    private final String uri;
    private final String targetDesc;

    ArTarget(ArHelper helper, String uri, String targetDesc) {
        this.helper = helper;
        this.uri = uri;
        this.targetDesc = targetDesc;
    }

    public String getUri() {
        return uri;
    }

    public String getTargetDesc() {
        return targetDesc;
    }

    /** The local path of the target's manifest, once downloaded. */
    public String getManifestPath() {
        return helper.toLocalPath(uri) + File.separator + "manifest.json";
    }

    /** Downloads the target's files; fails when they are not already in the local store. */
    public void download(Callback2<Void> callback) {
        if (new File(getManifestPath()).exists()) {
            callback.onProgress("download", 1f);
            callback.onSuccess(null);
        } else {
            callback.onError(new IOException("AR cloud unreachable: " + uri));
        }
    }
}
