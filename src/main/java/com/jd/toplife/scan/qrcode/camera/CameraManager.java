package com.jd.toplife.scan.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Opens the back camera for the scan screen, shows its preview on the given surface and hands
 * single preview frames to the decoder. The screen resolution is read when the camera opens.
 */
public class CameraManager {
    private final Context context;
    private Camera camera;
    private boolean previewing;
    private Point screenResolution;
    private Handler previewHandler;
    private int previewMessage;

    public CameraManager(Context context) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /** Opens the camera and starts its preview on the holder's surface. */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // An open camera is reused, so a second open only refreshes the screen size and the
        // surface.
        Camera theCamera = camera;
        if (theCamera == null) {
            theCamera = Camera.open();
            // Camera.open() returns null when the device has no back-facing camera. That case
            // becomes an IOException, like a failed setPreviewDisplay.
            if (theCamera == null) {
                throw new IOException("no camera");
            }
            camera = theCamera;
        }
        // The screen size is read again on each open. getScreenResolution returns null until the
        // first open.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenResolution = new Point();
        display.getSize(screenResolution);
        // This turns only the on-screen preview upright for a portrait screen. The frame bytes
        // stay landscape, and CaptureHandler.decode rotates them.
        theCamera.setDisplayOrientation(90);
        theCamera.setPreviewDisplay(holder);
        // Does nothing if the preview is already running.
        startPreview();
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview stops first, which also clears any pending frame request before release.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Dropping the one-shot callback cancels a pending frame request, so no frame reaches
            // a handler after the stop.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /** Sends the next preview frame (its bytes, width and height) to handler as message what. */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // Without a running preview nothing is requested, and the handler gets no frame until
        // asked again.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = what;
            // A one-shot callback delivers at most one frame per call, so the decoder must ask
            // again after each one.
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera c) {
                    Camera.Size size = c.getParameters().getPreviewSize();
                    if (previewHandler != null && size != null) {
                        previewHandler.obtainMessage(previewMessage, size.width, size.height, data).sendToTarget();
                        // Cleared after sending, so a delivery without a new request sends
                        // nothing.
                        previewHandler = null;
                    }
                }
            });
        }
    }

    public Point getScreenResolution() {
        return screenResolution;
    }

    public Camera getCamera() {
        return camera;
    }
}
