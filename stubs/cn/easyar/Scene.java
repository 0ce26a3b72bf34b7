// Stands in for the EasyAR engine's Scene (cn.easyar), a device (camera and AR engine) service that
// no registry serves: the view the camera picture and the AR content are drawn in. Work asked for
// with runOnLoaded waits until the scene has loaded, which needs a started engine
// (EasyAR3D.initialize); without one it never runs. A target to track is never found without a
// camera, and a snapshot is the view as drawn.
package cn.easyar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.FrameLayout;

import cn.easyar.engine.EasyAR3D;

import java.util.ArrayList;
import java.util.List;

public class Scene extends FrameLayout {
    private static IUriTranslator uriTranslator;
    private final List<Runnable> onLoaded = new ArrayList<>();
    private final List<String> sentMessages = new ArrayList<>();
    private IReceiver receiver;
    private boolean loaded;

    public Scene(Context context) {
        super(context);
        loaded = EasyAR3D.isInitialized();
    }

    public static void setUriTranslator(IUriTranslator translator) {
        uriTranslator = translator;
    }

    public void runOnLoaded(Runnable runnable) {
        if (loaded) {
            runnable.run();
        } else {
            onLoaded.add(runnable);
        }
    }

    public void setMessageReceiver(IReceiver receiver) {
        this.receiver = receiver;
    }

    /** Sends a message to the scene's script. */
    public void sendMessage(String message, String[] args) {
        sentMessages.add(message);
    }

    public void loadJavaScript(String path, String source) {
        if (!loaded) {
            throw new IllegalStateException("scene not loaded");
        }
    }

    public void loadManifest(String path) {
        if (uriTranslator != null) {
            uriTranslator.tryTranslateUriPathToLocalPath(path);
        }
    }

    /** Loads a target into the tracker; without an engine and camera it cannot be loaded. */
    public void preLoadTarget(String targetDescription, PreLoadCallback callback) {
        callback.onLoad(loaded);
    }

    public void snapShot(AsyncCallback callback) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            draw(new Canvas(bitmap));
            callback.onSuccess(bitmap);
        } catch (RuntimeException e) {
            callback.onFail(e);
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void dispose() {
        onLoaded.clear();
        receiver = null;
    }

    public interface IUriTranslator {
        String tryTranslateUriPathToLocalPath(String uri);
    }

    public interface IReceiver {
        void receiveMessage(String message, String[] args);
    }

    public interface PreLoadCallback {
        void onLoad(boolean status);

        void onFound();

        void onLost();
    }

    public interface AsyncCallback {
        void onSuccess(Object result);

        void onFail(Throwable throwable);
    }
}
